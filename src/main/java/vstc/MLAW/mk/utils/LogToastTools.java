/*
 * Shows a server error toast that includes the given code, posting the display to the main thread
 * pool; nothing happens when no application context exists.
 */
package vstc.MLAW.mk.utils;

import android.content.Context;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.ToastUtils;

public class LogToastTools {
    public static void showServiceToast(String code) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            // The message is formatted on the calling thread; only the toast runs on the main
            // pool.
            String tempToastStrig = String.format(context.getString(R.string.service_result_code_500), code);
            final String toastStrig = tempToastStrig;
            ThreadPoolExecutorFactory.getMianThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(BaseApplication.getContext(), toastStrig);
                }
            });
        }

    }
}
