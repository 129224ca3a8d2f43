/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

class EmptyHolder {
}
