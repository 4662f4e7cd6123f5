/*
 * A plain checked exception that adds no fields or behavior; its constructors forward a message, a
 * cause, both or neither unchanged to the Exception superclass.
 */
package com.landarix.inapppurchase;

public class CancelledByUserException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public CancelledByUserException() {
        super();
    }

    public CancelledByUserException(String message) {
        super(message);
    }

    public CancelledByUserException(Throwable throwable) {
        super(throwable);
    }

    public CancelledByUserException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
