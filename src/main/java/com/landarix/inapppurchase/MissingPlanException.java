/*
 * Checked Exception subclass adding no behavior; each of the four constructors forwards its
 * optional message and cause unchanged to the superclass.
 */
package com.landarix.inapppurchase;

public class MissingPlanException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingPlanException() {
        super();
    }

    public MissingPlanException(String message) {
        super(message);
    }

    public MissingPlanException(Throwable throwable) {
        super(throwable);
    }

    public MissingPlanException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
