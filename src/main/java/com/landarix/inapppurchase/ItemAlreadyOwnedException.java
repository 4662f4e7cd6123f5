/*
 * A plain checked exception: the four constructors mirror Exception's and delegate to them, so it
 * holds only an optional message and an optional cause.
 */
package com.landarix.inapppurchase;

public class ItemAlreadyOwnedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ItemAlreadyOwnedException() {
        super();
    }

    public ItemAlreadyOwnedException(String message) {
        super(message);
    }

    public ItemAlreadyOwnedException(Throwable throwable) {
        super(throwable);
    }

    public ItemAlreadyOwnedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
