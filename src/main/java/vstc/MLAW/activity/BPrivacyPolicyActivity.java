package vstc.MLAW.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import vstc.MLAW.client.R;

/**
 * Shows the privacy policy the user agrees to on the login screen.
 */
public class BPrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.pp_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
