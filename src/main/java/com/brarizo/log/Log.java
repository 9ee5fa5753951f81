/*
 * Thin static wrappers that pass a tag and message to android.util.Log's debug and error levels.
 */
package com.brarizo.log;

/**
 * The project's logger, writing through android.util.Log.
 */
public class Log {

    private Log() {
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
