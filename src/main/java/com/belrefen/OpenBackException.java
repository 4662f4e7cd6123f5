package com.belrefen;

import android.support.annotation.Keep;

/**
 * General public exceptions for the OpenBack SDK
 */
@Keep
public class OpenBackException extends Exception
{
    private static final long serialVersionUID = 6201007370361370201L;

    /**
     * Package-private, so only SDK code creates these.
     */
    OpenBackException(String message)
    {
        super(message);
    }
}
