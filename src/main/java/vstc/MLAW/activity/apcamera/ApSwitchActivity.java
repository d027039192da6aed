package vstc.MLAW.activity.apcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.addvideodoor.APCameraConnectActivity;

/**
 * Tells the user to switch the camera to its own hotspot ("IPC-…"); "next" opens
 * APCameraConnectActivity, which joins that hotspot and adds the camera.
 */
public class ApSwitchActivity extends GlobalActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add_tip);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.ap_switch_title);
        ((TextView) findViewById(R.id.cat_tip_tv)).setText(R.string.ap_switch_tip);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.cat_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cat_next_btn) {
            startActivity(new Intent(this, APCameraConnectActivity.class));
        } else {
            finish();
        }
    }
}
