/*
 * Increments the stored session count and records the start time in one preferences edit, then
 * logs a session-start user event.
 */
package com.belrefen;

import android.content.Context;

class SessionInitializer {

    /** Counts a new session and logs its start. */
    static void initialize(Context context) {
        int sessions = Prefs.get(context).getInt("SessionCount", 0) + 1;
        Prefs.get(context).edit().putInt("SessionCount", sessions).putLong("SessionStart", TimeUtils.now()).apply();
        PollLogsHelper.logUserEvent(context, "SDK_SESSION_STARTED", PollLogsHelper.PollLogLevel.MEDIUM);
    }
}
