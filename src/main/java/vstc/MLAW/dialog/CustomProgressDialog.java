/*
 * Shows a progress spinner with no title that touches outside the window do not cancel. Each start
 * of the dialog posts one delayed check on the main looper, and each stop removes it. The listener
 * therefore fires only when the dialog has stayed up for the whole timeout since it was last
 * shown.
 */
package vstc.MLAW.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog. With a timeout above 0, the listener is told when the dialog is still
 * showing that long after it was shown.
 */
public class CustomProgressDialog extends Dialog {
    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeOut;
    private OnTimeOutListener listener;
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // The check tests isShowing again when it runs, so a dialog hidden just before the
            // check does not report, and a null listener is skipped.
            if (isShowing() && listener != null) {
                listener.onTimeOut(CustomProgressDialog.this);
            }
        }
    };

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context, long timeOut, OnTimeOutListener listener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTimeOut(timeOut, listener);
        return dialog;
    }

    /**
     * The new values take effect at the next onStart; a dialog already on screen keeps the
     * countdown it started with.
     */
    public void setTimeOut(long timeOut, OnTimeOutListener listener) {
        this.timeOut = timeOut;
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing the earlier check first means showing the dialog again restarts the countdown
        // instead of queuing a second one; a timeOut of 0 or below posts nothing.
        handler.removeCallbacks(timeOutTask);
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(timeOutTask);
    }
}
