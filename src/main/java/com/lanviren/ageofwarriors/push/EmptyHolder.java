/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanviren.ageofwarriors.push;

public final class EmptyHolder {
}
