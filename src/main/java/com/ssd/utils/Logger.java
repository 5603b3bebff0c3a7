/*
 * Each method passes its message on only when its Log priority is at least the level from
 * setLogLevel, which starts at VERBOSE so everything is logged. With setLogLevel(Log.WARN), v, d
 * and i are dropped while w and e pass.
 */
package com.ssd.utils;

import android.util.Log;

/**
 * android.util.Log behind one level: messages below the level are dropped (8 silences all).
 */
public final class Logger {
    private static int logLevel = Log.VERBOSE;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public static void v(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO)) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(Log.WARN)) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR)) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        // String.valueOf makes a throwable with no message log the text "null".
        if (isLoggable(Log.ERROR)) Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    // Reports a failure that has no caller to hand it to
    public static void send(Throwable throwable) {
        // Goes through e, so it is also dropped when the level is above ERROR.
        e("SSDLOG", throwable);
    }
}
