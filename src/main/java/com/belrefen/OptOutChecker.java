/*
 * Reads the forget-user flag from the SDK preferences. SdkStateManager.setForgetUser writes it
 * under the same FORGET_USER key.
 */
package com.belrefen;

import android.content.Context;

class OptOutChecker {

    static final String FORGET_USER = "ForgetUser";

    /** True once OpenBack.gdprForgetUser has asked to forget the user. */
    static boolean isOptedOut(Context context) {
        return Prefs.get(context).getBoolean(FORGET_USER, false);
    }
}
