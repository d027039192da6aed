package vstc.MLAW.utilss;

import android.util.Log;

/**
 * The app's log calls: android.util.Log under one tag per call site.
 */
public class LogTools {
    private static final String TAG = "MLAW";

    public static void saveLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void LogWe(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logW(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void api(String msg) {
        Log.d("api", String.valueOf(msg));
    }

    /** The camera library of this build keeps no log of its own to switch on. */
    public static void jniLog(boolean on) {
    }
}
