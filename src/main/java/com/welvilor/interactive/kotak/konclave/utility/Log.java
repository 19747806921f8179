package com.welvilor.interactive.kotak.konclave.utility;

/**
 * Logging wrapper that accepts null messages (android.util.Log throws on them).
 */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg == null ? "null" : msg);
    }
}
