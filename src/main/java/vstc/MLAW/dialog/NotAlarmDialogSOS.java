package vstc.MLAW.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Tells the user that the added camera sends no SOS alarms; OK closes it.
 */
public class NotAlarmDialogSOS extends Dialog {

    public NotAlarmDialogSOS(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_home_notice);
        ((TextView) findViewById(R.id.dhn_msg_tv)).setText(R.string.not_alarm_sos);
        findViewById(R.id.dhn_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
