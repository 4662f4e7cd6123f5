/*
 * Checked exception type distinguished from others only by its class; the four constructors
 * forward message and cause unchanged, and the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.landarix.inapppurchase;

public class InputPriceMismatchException extends Exception {
    private static final long serialVersionUID = 1L;

    public InputPriceMismatchException() {
        super();
    }

    public InputPriceMismatchException(String message) {
        super(message);
    }

    public InputPriceMismatchException(Throwable throwable) {
        super(throwable);
    }

    public InputPriceMismatchException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
