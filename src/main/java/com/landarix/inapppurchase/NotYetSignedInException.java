/*
 * A checked exception with no extra fields, whose constructors mirror those of Exception and pass
 * message and cause straight through to the superclass.
 */
package com.landarix.inapppurchase;

public class NotYetSignedInException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotYetSignedInException() {
        super();
    }

    public NotYetSignedInException(String message) {
        super(message);
    }

    public NotYetSignedInException(Throwable throwable) {
        super(throwable);
    }

    public NotYetSignedInException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
