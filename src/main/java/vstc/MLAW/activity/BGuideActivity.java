package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vstc.MLAW.client.R;

/**
 * First-run guide: a short introduction, then on to the start screen as the splash would go.
 */
public class BGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BGuideActivity.this, BStartActivity.class));
                finish();
            }
        });
    }
}
