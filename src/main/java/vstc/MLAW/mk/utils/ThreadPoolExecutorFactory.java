/*
 * Builds each executor lazily on its first request and returns that same instance afterwards. Both
 * getters are synchronized on the class, so concurrent first calls still create only one of each.
 */
package vstc.MLAW.mk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared worker pool, and an executor that runs its tasks on the main thread.
 */
public class ThreadPoolExecutorFactory {
    private static ExecutorService commonThreadPool;
    private static Executor mainThreadPool;

    public static synchronized ExecutorService getCommonThreadPool() {
        if (commonThreadPool == null) {
            commonThreadPool = Executors.newCachedThreadPool();
        }
        return commonThreadPool;
    }

    public static synchronized Executor getMianThreadPool() {
        if (mainThreadPool == null) {
            // The handler is bound to the main looper, so each command given to execute runs on
            // the main thread in the order it was posted, whatever thread calls execute.
            final Handler handler = new Handler(Looper.getMainLooper());
            mainThreadPool = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }
        return mainThreadPool;
    }
}
