/*
 * Reads and writes the SDK's running flag, custom trigger values and privacy flags in the shared
 * preferences. setForgetUser writes the key that OptOutChecker.isOptedOut reads. isCoppaCompliant
 * combines the stored flag with OpenBackConfig, so either source can switch it on.
 */
package com.belrefen;

import android.content.Context;

/**
 * Whether the SDK runs, the custom trigger values and the user's privacy choices.
 */
class SdkStateManager {

    static void setRunning(Context context, boolean running) {
        Prefs.get(context).edit().putBoolean("Running", running).apply();
    }

    static boolean isRunning(Context context) {
        return Prefs.get(context).getBoolean("Running", false);
    }

    /** Keeps the value of custom trigger 1 to 10 as text; other trigger numbers are refused. */
    static void setCustomTrigger(Context context, int trigger, Object value) {
        if (trigger < OpenBack.CUSTOM_TRIGGER_1 || trigger > OpenBack.CUSTOM_TRIGGER_10) {
            Logger.warn("[SdkStateManager] Invalid custom trigger " + trigger);
            return;
        }
        // A null value removes the stored trigger. Other values are kept as String.valueOf text,
        // so 42 and "42" read back the same.
        Prefs.get(context).edit().putString("CustomTrigger" + trigger, value == null ? null : String.valueOf(value)).apply();
    }

    /**
     * No range check here, so an unknown trigger reads as null.
     */
    static String getCustomTrigger(Context context, int trigger) {
        return Prefs.get(context).getString("CustomTrigger" + trigger, null);
    }

    static void setForgetUser(Context context, boolean forget) {
        Prefs.get(context).edit().putBoolean(OptOutChecker.FORGET_USER, forget).apply();
    }

    static void setCoppaCompliant(Context context, boolean compliant) {
        Prefs.get(context).edit().putBoolean("CoppaCompliant", compliant).apply();
    }

    /** By OpenBack.coppaCompliant or the campaign list's setting. */
    static boolean isCoppaCompliant(Context context) {
        return Prefs.get(context).getBoolean("CoppaCompliant", false) || OpenBackConfig.isCoppaEnabled(context);
    }
}
