/*
 * A checked exception identified only by its type: the four constructors delegate any message and
 * cause to Exception, and callers must catch or declare it.
 */
package com.landarix.inapppurchase;

public class MissingSubscriberIDException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingSubscriberIDException() {
        super();
    }

    public MissingSubscriberIDException(String message) {
        super(message);
    }

    public MissingSubscriberIDException(Throwable throwable) {
        super(throwable);
    }

    public MissingSubscriberIDException(String message, Throwable throwable) {
        super(message, throwable);
    }
     
}
