/*
 * Builds the window from its layout and keeps the bar and the text label in step through
 * setProgress. Touches outside the window do not close it.
 */
package vstc.MLAW.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Loading window of the cloud player, with the percentage of the record being downloaded.
 */
public class CustomSetProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public CustomSetProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_set_progress);
        progressBar = (ProgressBar) findViewById(R.id.set_progress_bar);
        progressText = (TextView) findViewById(R.id.set_progress_text);
        setCanceledOnTouchOutside(false);
    }

    /** percent 0-100. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        // The bar clamps to its range, but the label shows the raw number, so a percent of 120
        // shows "120%".
        progressText.setText(percent + "%");
    }
}
