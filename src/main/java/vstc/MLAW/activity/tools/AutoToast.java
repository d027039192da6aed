package vstc.MLAW.activity.tools;

import android.content.Context;

import vstc.MLAW.utils.ToastUtils;

/**
 * A short toast that replaces the one still showing, so repeated taps do not queue toasts.
 */
public class AutoToast {

    public static void showText(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
