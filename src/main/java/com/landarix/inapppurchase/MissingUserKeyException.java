/*
 * Carries only a message and cause, both forwarded unchanged to Exception by its four
 * constructors; as a checked type it must be declared or caught.
 */
package com.landarix.inapppurchase;

public class MissingUserKeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingUserKeyException() {
        super();
    }

    public MissingUserKeyException(String message) {
        super(message);
    }

    public MissingUserKeyException(Throwable throwable) {
        super(throwable);
    }

    public MissingUserKeyException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
