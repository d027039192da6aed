package vstc.MLAW.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import vstc.MLAW.content.Custom;
import vstc.MLAW.utilss.LogTools;

/**
 * Toasts through one reused Toast, so a new message replaces the one showing.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        clearToast();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    /** For callers on a worker thread: the toast is shown from the main thread. */
    public static void showInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    /** A server answer the screen did not expect: logged, and shown too in a build with logs on. */
    public static void showRequestLog(Context context, int code, String json) {
        LogTools.d("api", "code:" + code + ",json:" + json);
        if (Custom.showLog) {
            showToast(context, code + ":" + json, Toast.LENGTH_LONG);
        }
    }

    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
