/*
 * Checked exception type holding nothing beyond the standard message and cause, which the four
 * constructors hand unchanged to Exception; callers must catch or declare it.
 */
package com.landarix.inapppurchase;

public class PurchaseTokenUserNotMatchException extends Exception {
    private static final long serialVersionUID = 1L;

    public PurchaseTokenUserNotMatchException() {
        super();
    }

    public PurchaseTokenUserNotMatchException(String message) {
        super(message);
    }

    public PurchaseTokenUserNotMatchException(Throwable throwable) {
        super(throwable);
    }

    public PurchaseTokenUserNotMatchException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
