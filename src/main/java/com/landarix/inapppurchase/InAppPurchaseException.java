/*
 * A checked exception with no extra fields, whose four constructors mirror those of Exception and
 * delegate to them, so message and cause behave exactly as in the base class.
 */
package com.landarix.inapppurchase;

public class InAppPurchaseException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public InAppPurchaseException() {
        super();
    }

    public InAppPurchaseException(String message) {
        super(message);
    }

    public InAppPurchaseException(Throwable throwable) {
        super(throwable);
    }

    public InAppPurchaseException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
