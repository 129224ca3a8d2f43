/*
 * Checked exception with no fields of its own, made with or without a message.
 */
package com.lanviren.ageofwarriors.push.exception;

public class ServiceException extends Exception {
    public ServiceException() {
        super();
    }

    public ServiceException(String s) {
        super(s);
    }
}
