/*
 * Routes each of six add-method buttons through one click handler to its setup screen. The two
 * door buttons open the same select-type screen and differ only in their "door_type" extra. When
 * the launching intent sets isNewDeviceFound, a line with the device count and place is filled in
 * and made visible.
 */
package vstc.MLAW.activity.addcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.activity.AHandAddCameraActivity;
import vstc.MLAW.activity.ALanNetSearchCameraActivity;
import vstc.MLAW.activity.apcamera.ApSwitchActivity;
import vstc.MLAW.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.smart.TakePicDoorAddSelectTypeActivity;

/**
 * The ways to add a device without a QR code, with a line when the main screen's check found new
 * devices nearby (shownum: the devices paired at the current place, locatname).
 */
public class OtherWayAddActivity extends GlobalActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_way_add);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.owa_wireless_btn).setOnClickListener(this);
        findViewById(R.id.owa_ap_btn).setOnClickListener(this);
        findViewById(R.id.owa_lan_btn).setOnClickListener(this);
        findViewById(R.id.owa_hand_btn).setOnClickListener(this);
        findViewById(R.id.owa_doorbell_btn).setOnClickListener(this);
        findViewById(R.id.owa_videodoor_btn).setOnClickListener(this);
        Intent intent = getIntent();
        // Without this extra, which reads false when absent, the new-device line is left as the
        // layout defines it.
        if (intent.getBooleanExtra("isNewDeviceFound", false)) {
            String locatname = intent.getStringExtra("locatname");
            TextView newDevice = (TextView) findViewById(R.id.owa_newdev_tv);
            // shownum reads 0 when absent. With shownum 2 and locatname "Office", the format
            // arguments are 2 and " at Office"; with no locatname the place part is empty.
            newDevice.setText(getString(R.string.other_way_new_device, intent.getIntExtra("shownum", 0),
                    locatname == null ? "" : " at " + locatname));
            newDevice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.owa_wireless_btn:
                in = new Intent(this, WirelessConfigurationActivity.class);
                break;
            case R.id.owa_ap_btn:
                in = new Intent(this, ApSwitchActivity.class);
                break;
            case R.id.owa_lan_btn:
                in = new Intent(this, ALanNetSearchCameraActivity.class);
                break;
            case R.id.owa_hand_btn:
                in = new Intent(this, AHandAddCameraActivity.class);
                break;
            case R.id.owa_doorbell_btn:
                in = new Intent(this, TakePicDoorAddSelectTypeActivity.class);
                // "D1" and "C95" are the only difference between the two door entries.
                in.putExtra("door_type", "D1");
                break;
            case R.id.owa_videodoor_btn:
                in = new Intent(this, TakePicDoorAddSelectTypeActivity.class);
                in.putExtra("door_type", "C95");
                break;
            // The back button falls here; returning keeps startActivity from running with an
            // unassigned intent.
            default:
                finish();
                return;
        }
        // This screen stays on the stack, so backing out of the chosen screen returns here.
        startActivity(in);
    }
}
