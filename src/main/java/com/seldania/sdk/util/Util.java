/*
 * Small static helpers for streams, collections and strings, with no shared state between them.
 */
package com.seldania.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class Util {

    /**
     * Reads until end of stream and buffers everything in memory. The stream is left open for the
     * caller to close.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at end of stream. Any other count, even 0, is copied as given.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String toString(InputStream in) throws IOException {
        // The whole stream is buffered first, so a multi-byte UTF-8 character split across reads
        // still decodes correctly.
        return new String(toByteArray(in), "UTF-8");
    }

    /** A list that can be changed, unlike Arrays.asList. */
    public static <T> LinkedList<T> asLinkedList(T... items) {
        return new LinkedList<T>(Arrays.asList(items));
    }

    /** A map of key1, value1, key2, value2, ... in that order. */
    public static Map<String, String> mapWithKeysValues(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // With an odd count, the trailing key is dropped: ("a","1","b") gives {a=1}. A repeated
        // key keeps its first position but takes the later value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static <T> String join(String separator, T... items) {
        StringBuilder builder = new StringBuilder();
        for (T item : items) {
            // The separator is added only once something has been written, so leading empty items
            // vanish: join(",", "", "a") gives "a". Null items print as "null".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
