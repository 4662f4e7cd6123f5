/*
 * Checked Exception subclass recognized purely by its class; every constructor delegates whichever
 * message and cause it is given directly to the superclass.
 */
package com.landarix.inapppurchase;

public class SubscriptionNotExistException extends Exception {
    private static final long serialVersionUID = 1L;

    public SubscriptionNotExistException() {
        super();
    }

    public SubscriptionNotExistException(String message) {
        super(message);
    }

    public SubscriptionNotExistException(Throwable throwable) {
        super(throwable);
    }

    public SubscriptionNotExistException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
