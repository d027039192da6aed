/*
 * Shows one result message and an OK view in a dialog with the full-screen dialog theme.
 * showDialog sets the message only for mode 6, where ok chooses the saved or not-saved string. For
 * any other mode the text already in the view stays.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Tells the result of a finished task; mode 6 is a TF-card recording saved to the phone.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView dr_result_tv, dr_ok_tv;

    public ResultDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.setContentView(R.layout.dialog_result);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;

        dr_result_tv = (TextView) findViewById(R.id.dr_result_tv);
        dr_ok_tv = (TextView) findViewById(R.id.dr_ok_tv);
        dr_ok_tv.setOnClickListener(this);
    }

    public void showDialog(int mode, boolean ok) {
        if (mode == 6) {
            dr_result_tv.setText(mContext.getString(ok ? R.string.result_record_saved : R.string.result_record_not_saved));
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // A click on OK only closes the dialog; nothing is reported back to the caller.
        dismiss();
    }
}
