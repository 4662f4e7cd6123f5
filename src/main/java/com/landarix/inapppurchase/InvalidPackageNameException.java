/*
 * A checked Exception subclass with no added state; callers tell it apart by type alone, and every
 * constructor simply delegates its message and cause arguments to super.
 */
package com.landarix.inapppurchase;

public class InvalidPackageNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidPackageNameException() {
        super();
    }

    public InvalidPackageNameException(String message) {
        super(message);
    }

    public InvalidPackageNameException(Throwable throwable) {
        super(throwable);
    }

    public InvalidPackageNameException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
