/*
 * Checked Exception subclass that adds no state or logic; its four constructors delegate message
 * and cause unchanged, so handlers distinguish it from others purely by class.
 */
package com.landarix.inapppurchase;

public class PackageNameAndSKUNotMatchException extends Exception {
    private static final long serialVersionUID = 1L;

    public PackageNameAndSKUNotMatchException() {
        super();
    }

    public PackageNameAndSKUNotMatchException(String message) {
        super(message);
    }

    public PackageNameAndSKUNotMatchException(Throwable throwable) {
        super(throwable);
    }

    public PackageNameAndSKUNotMatchException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
