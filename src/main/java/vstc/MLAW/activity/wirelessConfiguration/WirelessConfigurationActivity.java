package vstc.MLAW.activity.wirelessConfiguration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.smart.TSelectWiFiActivity;
import vstc.MLAW.smart.TakePicDoorAddSelectTypeActivity;

/**
 * Puts a camera on the home Wi-Fi: after the tip, "next" picks the Wi-Fi (TSelectWiFiActivity,
 * door type 4), and AddVideoDoorSearch then finds the camera's hotspot, hands it the Wi-Fi and
 * adds the camera.
 */
public class WirelessConfigurationActivity extends GlobalActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add_tip);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.wireless_config_title);
        ((TextView) findViewById(R.id.cat_tip_tv)).setText(R.string.wireless_config_tip);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.cat_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cat_next_btn) {
            Intent in = new Intent(this, TSelectWiFiActivity.class);
            in.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 4);
            startActivity(in);
        } else {
            finish();
        }
    }
}
