/*
 * Gives each campaign's downloaded image or video one fixed path: a file named by the campaign id
 * in an openback_media folder under the app's files.
 */
package com.belrefen;

import android.content.Context;

import java.io.File;

class MediaFileUtils {

    /** Where the image or video of the campaign is kept. */
    static File getFile(Context context, long campaignId) {
        File folder = new File(context.getFilesDir(), "openback_media");
        // This runs on every lookup, so the folder exists before a download writes into it; the
        // mkdirs result is not checked.
        folder.mkdirs();
        return new File(folder, String.valueOf(campaignId));
    }
}
