/*
 * Adds no fields or logic to Exception; the four constructors delegate message and cause directly,
 * making this a checked type identified purely by its class.
 */
package com.landarix.inapppurchase;

public class InvalidSKUException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidSKUException() {
        super();
    }

    public InvalidSKUException(String message) {
        super(message);
    }

    public InvalidSKUException(Throwable throwable) {
        super(throwable);
    }

    public InvalidSKUException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
