/*
 * Builds one full-screen dialog whose message and OK label are set again each time it is shown. A
 * touch outside it does not close it. The caller registers one callback, which learns which button
 * was pressed only after the dialog has closed.
 */
package vstc.MLAW.mk.widgts;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * A message with "cancel" and "OK". Either button closes the dialog, then tells the callback.
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    private final TextView msgTv;
    private final TextView okTv;
    private TipDialogCallBack mCallBack;

    public TipDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_tip);
        msgTv = (TextView) findViewById(R.id.tip_msg_tv);
        okTv = (TextView) findViewById(R.id.tip_ok_tv);
        findViewById(R.id.tip_cancel_tv).setOnClickListener(this);
        okTv.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void setTipDialogCallBack(TipDialogCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Uses the standard OK string as the button label, replacing any label that an earlier
     * showDialog(msg, okText) call set.
     */
    public void showDialog(String msg) {
        showDialog(msg, getContext().getString(R.string.str_ok));
    }

    public void showDialog(String msg, String okText) {
        msgTv.setText(msg);
        okTv.setText(okText);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means that a callback which reopens this dialog with showDialog is not
        // undone by this dismiss.
        dismiss();
        if (mCallBack == null) {
            return;
        }
        if (v.getId() == R.id.tip_ok_tv) {
            mCallBack.submit();
        } else {
            mCallBack.cancel();
        }
    }

    public interface TipDialogCallBack {
        void cancel();

        void submit();
    }
}
