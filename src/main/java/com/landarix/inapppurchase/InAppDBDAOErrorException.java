/*
 * Carries only what Exception carries: each constructor hands its message and/or cause directly to
 * super, and being checked it must be caught or declared by callers.
 */
package com.landarix.inapppurchase;

public class InAppDBDAOErrorException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public InAppDBDAOErrorException() {
        super();
    }

    public InAppDBDAOErrorException(String message) {
        super(message);
    }

    public InAppDBDAOErrorException(Throwable throwable) {
        super(throwable);
    }

    public InAppDBDAOErrorException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
