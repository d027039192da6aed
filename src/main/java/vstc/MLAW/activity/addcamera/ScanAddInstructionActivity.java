/*
 * Entry screen for adding a device: the scan button opens ScanAddActivity for a result, and the
 * other-way button forwards the three extras this screen received to OtherWayAddActivity. When
 * ScanAddActivity returns -10, a toast placed below the tip view reports an invalid QR code. A
 * launch carrying startTask 1, as ScanAddActivity's goIndex sends, makes the screen finish
 * immediately.
 */
package vstc.MLAW.activity.addcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utilss.LogTools;

/**
 * 扫一扫添加设备指引
 */
public class ScanAddInstructionActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "ScanAddInstructionActivity";
    private Button asa_other_add_btn, asa_scan_add_btn;
    private Context mContext;
    private final int SCAN_QR_REQUEST = 1001;
    private RelativeLayout asa_back_relative;

    /**
     * Values read from the launching intent in initValues and passed unchanged to
     * OtherWayAddActivity.
     */
    private boolean isNewDeviceFound;
    private int shownum;
    private String locatname;
    private int startTask = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_instruction);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        asa_back_relative = (RelativeLayout) findViewById(R.id.asa_back_relative);
        asa_other_add_btn = (Button) findViewById(R.id.asa_other_add_btn);
        asa_scan_add_btn = (Button) findViewById(R.id.asa_scan_add_btn);
    }

    private void initValues() {
        Intent intent = getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        shownum = intent.getIntExtra("shownum", 0);
        startTask = getIntent().getIntExtra("startTask", 0);
        // finish() does not stop onCreate, so initListener still runs; the screen then closes as
        // soon as the system processes the finish.
        if (startTask == 1) {
            finish();
        }
    }

    private void initListener() {
        asa_back_relative.setOnClickListener(this);
        asa_other_add_btn.setOnClickListener(this);
        asa_scan_add_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asa_back_relative:
                finish();
                break;
            case R.id.asa_scan_add_btn:  /* 扫一扫按钮 */
                Intent intentScan = new Intent(mContext, ScanAddActivity.class);
                startActivityForResult(intentScan, SCAN_QR_REQUEST);
                break;
            case R.id.asa_other_add_btn:  /* 其他添加方式 */
                Intent intent = new Intent(mContext, OtherWayAddActivity.class);
                intent.putExtra("isNewDeviceFound", isNewDeviceFound);
                intent.putExtra("locatname", locatname);
                intent.putExtra("shownum", shownum);
                LogTools.e("keshimenling", "ScanAddInstructionActivity---isNewDeviceFound=" + isNewDeviceFound);
                LogTools.e("keshimenling", "ScanAddInstructionActivity---locatname=" + locatname);
                LogTools.e("keshimenling", "ScanAddInstructionActivity---shownum=" + shownum);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_QR_REQUEST) {
            // -10 is the code ScanAddActivity sets for empty, unrecognised or malformed QR text.
            if (resultCode == -10) {
                qrToast(findViewById(R.id.ig_qrcode_tip));
            }
        }
    }

    private void qrToast(View v) {
        Toast toast = Toast.makeText(this, R.string.qrcode_invalid, Toast.LENGTH_LONG);
        // The toast's vertical offset is the tip view's y position plus its height plus 10 pixels;
        // for example, y 400 and height 120 give an offset of 530.
        toast.setGravity(Gravity.TOP, 0, (int) v.getY() + v.getHeight() + 10);
        toast.show();
    }
}
