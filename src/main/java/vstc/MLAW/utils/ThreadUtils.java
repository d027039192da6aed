package vstc.MLAW.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {
    private static ThreadUtils ins;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ThreadUtils getIns() {
        if (ins == null) {
            ins = new ThreadUtils();
        }
        return ins;
    }

    /** Runs r on the main thread after delay ms. */
    public void runOnMainThread(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }
}
