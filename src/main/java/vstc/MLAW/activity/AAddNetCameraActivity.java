/*
 * Takes a camera id, name and password, checks them in a fixed order and hands the camera over by
 * broadcast instead of adding it itself, then returns to the add-instructions screen. onCreate
 * wires the form and prefills it from the extras; onClick either closes the screen or runs the
 * checks and the handoff.
 */
package vstc.MLAW.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * Adds a camera by its id, name and password. The extras "did" and "name" fill the fields in. The
 * home screen does the adding (local list, P2P connection and server) on the camera-info
 * broadcast with option 1; the add screens then close.
 */
public class AAddNetCameraActivity extends GlobalActivity implements View.OnClickListener {
    private static final String TAG = "AAddNetCameraActivity";
    private Context mContext;
    private EditText uidEt, nameEt, pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_net_camera);
        mContext = this;
        uidEt = (EditText) findViewById(R.id.anc_uid_et);
        nameEt = (EditText) findViewById(R.id.anc_name_et);
        pwdEt = (EditText) findViewById(R.id.anc_pwd_et);
        String did = getIntent().getStringExtra("did");
        String name = getIntent().getStringExtra("name");
        if (did != null) {
            uidEt.setText(did);
        }
        if (name != null) {
            nameEt.setText(name);
        }
        findViewById(R.id.anc_back_iv).setOnClickListener(this);
        findViewById(R.id.anc_done_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views have this listener, so any click that is not back is the done button.
        if (v.getId() == R.id.anc_back_iv) {
            finish();
            return;
        }
        String uid = uidEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        // The format is checked first, then the id is converted when uidFormat2 matches, and the
        // already-exists check runs on that converted id.
        if (!StringUtils.uidFormat(uid)) {
            ToastUtils.showToast(mContext, R.string.add_camera_uid_wrong);
            return;
        }
        if (StringUtils.uidFormat2(uid)) {
            uid = StringUtils.convertCameraUid(uid);
        }
        // A false from CheckCameraInfo stops here with the already-exists message.
        if (!LocalCameraData.CheckCameraInfo(uid)) {
            ToastUtils.showToast(mContext, R.string.add_netcamera_isexists);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(mContext, R.string.login_password_emput);
            return;
        }
        // An empty name falls back to the id.
        if (StringUtils.isEmpty(name)) {
            name = uid;
        }
        LogTools.saveLog("device_add", TAG + "---add " + uid);
        Intent in = new Intent("object.ipcam.client.camerainforeceiver");
        // setPackage keeps the broadcast inside this app; the user is always "admin".
        in.setPackage(getPackageName());
        in.putExtra("camera_option", 1);
        in.putExtra("camera_name", name);
        in.putExtra("cameraid", uid);
        in.putExtra("camera_user", "admin");
        in.putExtra("camera_pwd", pwd);
        sendBroadcast(in);

        Intent back = new Intent(mContext, ScanAddInstructionActivity.class);
        back.putExtra("startTask", 1);
        // CLEAR_TOP brings back an existing ScanAddInstructionActivity and finishes the screens
        // above it.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        finish();
    }
}
