/*
 * Checked exception with no state of its own: all four constructors pass an optional message and
 * cause straight to Exception, so callers must catch or declare it.
 */
package com.landarix.inapppurchase;

public class BadAPIKeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadAPIKeyException() {
        super();
    }

    public BadAPIKeyException(String message) {
        super(message);
    }

    public BadAPIKeyException(Throwable throwable) {
        super(throwable);
    }

    public BadAPIKeyException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
