package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng share SDK's logger (the SDK is not available to this build): writes to
 * android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
