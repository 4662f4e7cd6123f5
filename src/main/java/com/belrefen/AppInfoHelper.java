/*
 * Asks the PackageManager about this app: whether a receiver or service class is declared in its
 * manifest, and what the app's visible label is. Lookup failures become false or null instead of
 * exceptions.
 */
package com.belrefen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

class AppInfoHelper {

    static String describeSdkLevel(int sdkLevel) {
        return "Android API " + sdkLevel;
    }

    static boolean isReceiverDeclared(Context context, Class<?> cls) {
        try {
            // getReceiverInfo throws NameNotFoundException when the component isn't declared,
            // which is the only case that gives false; flags 0 asks for no extra metadata.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, cls), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isServiceDeclared(Context context, Class<?> cls) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, cls), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any failure gives null, and NotificationHelper then names its channel by the channel
            // id instead.
            return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
