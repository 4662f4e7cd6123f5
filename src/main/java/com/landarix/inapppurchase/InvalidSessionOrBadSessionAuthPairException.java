/*
 * A checked exception carrying nothing beyond the standard message and cause, which its four
 * constructors forward unchanged to Exception; throwing code must declare it and calling code must
 * handle it.
 */
package com.landarix.inapppurchase;

public class InvalidSessionOrBadSessionAuthPairException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidSessionOrBadSessionAuthPairException() {
        super();
    }

    public InvalidSessionOrBadSessionAuthPairException(String message) {
        super(message);
    }

    public InvalidSessionOrBadSessionAuthPairException(Throwable throwable) {
        super(throwable);
    }

    public InvalidSessionOrBadSessionAuthPairException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
