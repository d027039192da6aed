/*
 * A spinner dialog that does not close on an outside touch. showDialog shows it only when it is
 * hidden and cancelDialog dismisses it only when it is showing, so repeated calls do nothing
 * extra.
 */
package vstc.MLAW.widgets.common;

import android.app.Dialog;
import android.content.Context;

import vstc.MLAW.client.R;

/**
 * A spinner shown while a found device is being bound (ShowCheckNewDevActivity).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void cancelDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
