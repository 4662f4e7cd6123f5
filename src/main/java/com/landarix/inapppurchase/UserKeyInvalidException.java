/*
 * A plain checked exception whose four constructors mirror Exception's and pass message and cause
 * through unchanged, so callers must catch or declare it.
 */
package com.landarix.inapppurchase;

public class UserKeyInvalidException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserKeyInvalidException() {
        super();
    }

    public UserKeyInvalidException(String message) {
        super(message);
    }

    public UserKeyInvalidException(Throwable throwable) {
        super(throwable);
    }

    public UserKeyInvalidException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
