package vstc.MLAW.activity.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast that replaces the one still showing, so repeated taps do not queue toasts.
 */
public class AutoToast {
    private static Toast toast;

    public static void showText(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
