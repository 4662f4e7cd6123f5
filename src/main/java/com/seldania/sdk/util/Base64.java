/*
 * Wraps Android's Base64 decoder with its DEFAULT flags. Input with incorrect padding makes it
 * throw IllegalArgumentException.
 */
package com.seldania.sdk.util;

public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
