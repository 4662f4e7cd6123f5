/*
 * Checked Exception subclass with no state of its own, recognized only by type; each constructor
 * forwards whichever message and cause it receives straight to the superclass.
 */
package com.landarix.inapppurchase;

public class InvalidSubscriberPlanException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidSubscriberPlanException() {
        super();
    }

    public InvalidSubscriberPlanException(String message) {
        super(message);
    }

    public InvalidSubscriberPlanException(Throwable throwable) {
        super(throwable);
    }

    public InvalidSubscriberPlanException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
