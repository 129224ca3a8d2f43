package com.d.ads;

/**
 * Checked exception whose getMessage returns only the message given to the constructor, in place
 * of Exception's own.
 */
public class AdException extends Exception {
    private final String message;

    public AdException(String msg) {
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
