/*
 * Inflates the forgot-password tip layout; the back button is its only behavior and finishes the
 * screen, returning to the screen that opened it.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import vstc.MLAW.client.R;

/**
 * Forgot-password screen: tells how to get the password reset.
 */
public class BForgetPwdTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_tip);
        findViewById(R.id.fpt_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
