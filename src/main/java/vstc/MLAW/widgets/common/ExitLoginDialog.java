/*
 * One two-button confirmation serves several situations. showDialog remembers the mode, chooses
 * the message for it and shows the dialog; a button press dismisses it and then reports which
 * button was pressed together with that mode. Because the mode comes back with the answer, one
 * callback can tell all the cases apart. Touches outside the dialog do not close it.
 */
package vstc.MLAW.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vstc.MLAW.able.ExitLoginCallBack;
import vstc.MLAW.client.R;

/**
 * Two-button confirmation whose question depends on the mode it is shown with: 5 camera already
 * added, 7 switch recording while one is being saved, 8 and 9 leave while one is being saved
 * (9 for an H.265 stream). Answers exitLogin(1, mode) for cancel and exitLogin(2, mode) for
 * confirm.
 */
public class ExitLoginDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView edl_message_tv, edl_cancel_tv, edl_confirm_tv;
    private ExitLoginCallBack exitLoginCallBack;
    /**
     * Kept from the last showDialog, so the answer carries the same mode that chose the message.
     */
    private int mode;

    public ExitLoginDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.setContentView(R.layout.dialog_exit_login);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        setCanceledOnTouchOutside(false);

        edl_message_tv = (TextView) findViewById(R.id.edl_message_tv);
        edl_cancel_tv = (TextView) findViewById(R.id.edl_cancel_tv);
        edl_confirm_tv = (TextView) findViewById(R.id.edl_confirm_tv);
        edl_cancel_tv.setOnClickListener(this);
        edl_confirm_tv.setOnClickListener(this);
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.exitLoginCallBack = callBack;
    }

    public void showDialog(int mode) {
        this.mode = mode;
        int text;
        switch (mode) {
            case 5:
                text = R.string.exit_dialog_camera_added;
                break;
            case 7:
                text = R.string.exit_dialog_switch_saving;
                break;
            case 9:
                text = R.string.exit_dialog_leave_saving_h265;
                break;
            case 8:
            // Any mode other than 5, 7 or 9 gets the mode 8 message; for example 3 shows the plain
            // leave-while-saving text.
            default:
                text = R.string.exit_dialog_leave_saving;
                break;
        }
        edl_message_tv.setText(mContext.getString(text));
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback check, so the dialog closes even when no callback is set.
        dismiss();
        if (exitLoginCallBack == null) {
            return;
        }
        // Clicks from any view other than the two buttons only close the dialog.
        switch (v.getId()) {
            case R.id.edl_cancel_tv:
                exitLoginCallBack.exitLogin(1, mode);
                break;
            case R.id.edl_confirm_tv:
                exitLoginCallBack.exitLogin(2, mode);
                break;
        }
    }
}
