/*
 * Supplies the current time in milliseconds and as formatted text, all taken from now().
 */
package com.belrefen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TimeUtils {

    /** Milliseconds since the epoch. */
    static long now() {
        return System.currentTimeMillis();
    }

    /** Now moved by the given milliseconds. */
    static long timeOffset(long offsetMillis) {
        return now() + offsetMillis;
    }

    /** The date in RFC 1123 form, in GMT, as the x-ms-date header takes it. */
    static String currentHttpDate() {
        // A new formatter on each call, because SimpleDateFormat instances are not safe to share
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(now()));
    }

    static long getTimestamp() {
        return now();
    }

    static String getTimestampText() {
        // Uses the device's default time zone with a numeric offset such as +0100, unlike the GMT
        // form above.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now()));
    }
}
