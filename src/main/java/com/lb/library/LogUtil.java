package com.lb.library;

import android.util.Log;

/**
 * The app's log. DEBUG is the one debug switch (set by AppInitializer); messages are written only
 * while it is on, errors always.
 */
public class LogUtil {

    public static boolean DEBUG = false;

    public static void log(String tag, Object message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
