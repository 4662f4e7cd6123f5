/*
 * A checked exception with no added members besides serialVersionUID; the four constructors
 * forward message and cause unchanged to Exception.
 */
package com.landarix.inapppurchase;

public class SubscriberMissingException extends Exception {
    private static final long serialVersionUID = 1L;

    public SubscriberMissingException() {
        super();
    }

    public SubscriberMissingException(String message) {
        super(message);
    }

    public SubscriberMissingException(Throwable throwable) {
        super(throwable);
    }

    public SubscriberMissingException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
