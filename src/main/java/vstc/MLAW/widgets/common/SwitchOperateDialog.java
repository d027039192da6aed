package vstc.MLAW.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Asks the user to confirm a switch of the signed-in session. Type 10: the account is signed in
 * on another phone already; type 1: the third-party sign-in is no longer valid and the app
 * signs out. Confirm runs the given listener, both buttons close the dialog.
 */
public class SwitchOperateDialog {
    private final Dialog dialog;
    private final TextView msgView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View.OnClickListener onConfirm;

    public SwitchOperateDialog(Context context) {
        dialog = new Dialog(context, R.style.ResultErrDialog);
        dialog.setContentView(R.layout.dialog_switch_operate);
        msgView = (TextView) dialog.findViewById(R.id.dso_msg_tv);
        dialog.findViewById(R.id.dso_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.onClick(v);
                }
            }
        });
        dialog.findViewById(R.id.dso_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** May be called from any thread; the dialog shows on the main thread. */
    public void showDialog(final int type, final View.OnClickListener onConfirm) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SwitchOperateDialog.this.onConfirm = onConfirm;
                msgView.setText(type == 1 ? R.string.switch_operate_signout : R.string.switch_operate_signed_elsewhere);
                dialog.show();
            }
        });
    }

    public void cancelDialog() {
        handler.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
