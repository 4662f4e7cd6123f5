/*
 * A checked exception that stores nothing of its own; its constructors hand message and cause
 * directly to Exception, so it differs from sibling exceptions by class only.
 */
package com.landarix.inapppurchase;

public class MissingBillingInfoException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingBillingInfoException() {
        super();
    }

    public MissingBillingInfoException(String message) {
        super(message);
    }

    public MissingBillingInfoException(Throwable throwable) {
        super(throwable);
    }

    public MissingBillingInfoException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
