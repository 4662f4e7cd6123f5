/*
 * Writes one file into a new zip archive as a single entry, copying it in 4096-byte chunks.
 */
package com.belrefen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipUtils {

    /** Zips the one file into the zip file, under its own name. */
    static boolean zip(File file, File zipFile) {
        InputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            out.closeEntry();
            // Closing here finishes the archive before the exists check. The finally block also
            // closes both streams when an exception cuts the copy short.
            out.close();
            return zipFile.exists();
        } catch (Exception e) {
            Logger.logException(e);
            // Any failure, including a missing source file, yields false.
            return false;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }
}
