/*
 * A plain checked exception: every constructor forwards its optional message and cause directly to
 * Exception, and the fixed serialVersionUID keeps its serialized form stable.
 */
package com.landarix.inapppurchase;

public class ProductAlreadyConsumedException extends Exception {
    private static final long serialVersionUID = 1L;
  
    public ProductAlreadyConsumedException() {
        super();
    }

    public ProductAlreadyConsumedException(String message) {
        super(message);
    }

    public ProductAlreadyConsumedException(Throwable throwable) {
        super(throwable);
    }

    public ProductAlreadyConsumedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
