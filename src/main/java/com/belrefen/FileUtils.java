/*
 * File helpers for the app's private files folder that log or swallow failures instead of
 * throwing.
 */
package com.belrefen;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

class FileUtils {

    /** A file of that name in the app's private files folder. */
    static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    static void delete(File file) {
        // A null or missing file is a no-op; only a failed delete of an existing file logs a
        // warning.
        if (file != null && file.exists() && !file.delete()) {
            Logger.warn("[FileUtils] Unable to delete " + file);
        }
    }

    static void closeQuietly(Closeable closeable) {
        try {
            // Close errors are ignored, which suits finally blocks.
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
        }
    }
}
