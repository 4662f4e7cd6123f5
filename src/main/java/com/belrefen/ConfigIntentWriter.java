/*
 * Carries OpenBack.Config in an intent as a Serializable extra for OpenBackService's ACTION_START
 * work; getConfig returns null when the extra is absent.
 */
package com.belrefen;

import android.content.Intent;

class ConfigIntentWriter {

    private static final String EXTRA_CONFIG = "com.belrefen.EXTRA_CONFIG";

    static void putConfig(Intent intent, OpenBack.Config config) {
        intent.putExtra(EXTRA_CONFIG, config);
    }

    static OpenBack.Config getConfig(Intent intent) {
        return (OpenBack.Config) intent.getSerializableExtra(EXTRA_CONFIG);
    }
}
