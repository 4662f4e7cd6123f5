/*
 * A checked Exception subclass without fields of its own; its constructors delegate message and
 * cause to super, so it is told apart from sibling exceptions only by type.
 */
package com.landarix.inapppurchase;

public class RetrieveProductListErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public RetrieveProductListErrorException() {
        super();
    }

    public RetrieveProductListErrorException(String message) {
        super(message);
    }

    public RetrieveProductListErrorException(Throwable throwable) {
        super(throwable);
    }

    public RetrieveProductListErrorException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
