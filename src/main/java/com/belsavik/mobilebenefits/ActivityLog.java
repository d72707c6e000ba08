/*
 * Writes debug lines to Logcat, formatting the message with its arguments.
 */
package com.belsavik.mobilebenefits;

import android.util.Log;

/**
 * Debug log of requests, timeouts and activity lifecycles.
 */
public class ActivityLog {

    public static void log(String tag, Object message, Object... args) {
        String text = String.valueOf(message);
        if (args.length > 0) {
            // A non-String message gets only the first argument appended: 42 with "x" logs "42,
            // x".
            text = message instanceof String ? String.format((String) message, args) : text + ", " + args[0];
        }
        Log.d(tag, text);
    }
}
