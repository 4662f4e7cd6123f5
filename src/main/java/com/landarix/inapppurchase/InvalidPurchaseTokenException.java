/*
 * Checked exception whose only content is what Exception already stores: each of the four
 * constructors passes its optional message and cause on unchanged to the superclass.
 */
package com.landarix.inapppurchase;

public class InvalidPurchaseTokenException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public InvalidPurchaseTokenException() {
        super();
    }

    public InvalidPurchaseTokenException(String message) {
        super(message);
    }

    public InvalidPurchaseTokenException(Throwable throwable) {
        super(throwable);
    }

    public InvalidPurchaseTokenException(String message, Throwable throwable) {
        super(message, throwable);
    }    

}
