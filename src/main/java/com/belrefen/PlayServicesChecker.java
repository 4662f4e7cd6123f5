/*
 * Reports availability by looking up the Play Services package by name. Only the package manager's
 * knowledge of the package is checked, not its version.
 */
package com.belrefen;

import android.content.Context;
import android.content.pm.PackageManager;

class PlayServicesChecker {

    /** True when Google Play Services are installed. */
    static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
