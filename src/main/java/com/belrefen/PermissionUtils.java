/*
 * Tells whether the calling process, or this one, has been granted a given Android permission.
 */
package com.belrefen;

import android.content.Context;
import android.content.pm.PackageManager;

class PermissionUtils {

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
