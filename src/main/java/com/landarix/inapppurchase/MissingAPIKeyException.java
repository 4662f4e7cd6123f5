/*
 * Checked exception type with no added members beyond serialVersionUID; message and cause pass
 * unchanged through its four constructors to Exception.
 */
package com.landarix.inapppurchase;

public class MissingAPIKeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingAPIKeyException() {
        super();
    }

    public MissingAPIKeyException(String message) {
        super(message);
    }

    public MissingAPIKeyException(Throwable throwable) {
        super(throwable);
    }

    public MissingAPIKeyException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
