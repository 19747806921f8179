package com.welvilor.interactive.kotak.konclave.utility;

/**
 * Logging wrapper that accepts null messages (android.util.Log throws on them).
 */
public final class Log {

    static final boolean LOG = true;

    private Log() {
    }

    public static void e(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag == null ? "" : tag, msg == null ? "null" : msg);
        }
    }
}
