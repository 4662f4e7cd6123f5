/*
 * Keeps each campaign's asset download state in the shared Prefs, under "AssetState" plus the
 * campaign id.
 */
package com.belrefen;

import android.content.Context;

/**
 * The download state of a campaign's image or video: 0 none, 1 downloading, 2 done, 3 failed.
 */
class AssetStore {

    static void setAssetState(Context context, long campaignId, int state) {
        // commit writes before returning, so the new state is stored once this call ends.
        Prefs.get(context).edit().putInt("AssetState" + campaignId, state).commit();
    }

    static int getAssetState(Context context, long campaignId) {
        return Prefs.get(context).getInt("AssetState" + campaignId, 0);
    }
}
