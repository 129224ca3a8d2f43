package com.c.a.a.util;

/**
 * A text that Strings resolves or formats.
 */
public interface StringResource {
    String getText();
}
