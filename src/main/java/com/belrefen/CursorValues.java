/*
 * Shared by the database readers to build campaigns and inbox messages from rows without failing
 * on columns the table lacks.
 */
package com.belrefen;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name; a missing column or NULL gives the default.
 */
class CursorValues {

    static String getString(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    static int getInt(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    static long getLong(Cursor cursor, String name) {
        return getLong(cursor, name, 0);
    }

    static long getLong(Cursor cursor, String name, long defaultValue) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getLong(index);
    }

    static float getFloat(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // A missing or NULL float reads as 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getFloat(index);
    }

    static boolean getBoolean(Cursor cursor, String name) {
        // Any nonzero stored value reads as true, which matches the 1 that SQLite keeps for a
        // boolean true.
        return getInt(cursor, name) != 0;
    }

    /**
     * Exceptions from close are swallowed, so cleanup in a finally block can't replace the real
     * error.
     */
    static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) cursor.close();
        } catch (Exception ignored) {
        }
    }
}
