/*
 * Reuses the home notice layout with the ResultErrDialog style and replaces its message with the
 * network error text.
 */
package vstc.MLAW.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Tells the user the network cannot be reached; OK closes it.
 */
public class NetWorkErrDialog extends Dialog {

    public NetWorkErrDialog(Context context) {
        super(context, R.style.ResultErrDialog);
        setContentView(R.layout.dialog_home_notice);
        ((TextView) findViewById(R.id.dhn_msg_tv)).setText(R.string.network_err_dialog);
        // The OK button only dismisses the dialog; no other action follows.
        findViewById(R.id.dhn_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
