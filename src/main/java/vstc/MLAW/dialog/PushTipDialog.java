package vstc.MLAW.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * A small window at the top of the screen with a push message's title and time.
 */
public class PushTipDialog extends Dialog {

    public PushTipDialog(Context context, int themeResId, String title, String time) {
        super(context, themeResId);
        setContentView(R.layout.dialog_push_tip);
        ((TextView) findViewById(R.id.push_tip_title)).setText(title);
        ((TextView) findViewById(R.id.push_tip_time)).setText(time);
        setCanceledOnTouchOutside(true);
    }
}
