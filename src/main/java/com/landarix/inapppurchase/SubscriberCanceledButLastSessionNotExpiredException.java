/*
 * Checked exception that carries only what Exception stores: each of the four constructors passes
 * its message and/or cause straight to the superclass, and since it is checked, throwing methods
 * must declare it.
 */
package com.landarix.inapppurchase;

public class SubscriberCanceledButLastSessionNotExpiredException extends Exception {
    private static final long serialVersionUID = 1L;

    public SubscriberCanceledButLastSessionNotExpiredException() {
        super();
    }

    public SubscriberCanceledButLastSessionNotExpiredException(String message) {
        super(message);
    }

    public SubscriberCanceledButLastSessionNotExpiredException(Throwable throwable) {
        super(throwable);
    }

    public SubscriberCanceledButLastSessionNotExpiredException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
