/*
 * Reads the camera's id, name, old password and connection status from the launching intent, then
 * on save checks the two entries in turn and stops at the first one that fails. When all checks
 * pass, it sends the password command to the camera, broadcasts the new password to the home
 * screen and closes with RESULT_OK.
 */
package vstc.MLAW.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc2.nativecaller.NativeCaller;

/**
 * Gives a camera with a weak password ("camera_pwd") a new one: the camera takes it over its P2P
 * session (set_users.cgi), then the home screen stores it, reconnects and tells the server
 * (camera-info broadcast, option 5). Only a camera that is online ("pppp_status" 2) can take it.
 */
public class CDeviceWeakPwdSettingActivity extends GlobalActivity implements View.OnClickListener {
    private static final String TAG = "CDeviceWeakPwdSettingActivity";
    private String did, name, oldPwd;
    private int status;
    private EditText pwdEt, pwdAgainEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weakpwd_change);
        did = getIntent().getStringExtra("cameraid");
        name = getIntent().getStringExtra("camera_name");
        oldPwd = getIntent().getStringExtra("camera_pwd");
        // A missing "pppp_status" extra reads as 0, so a caller that omits it always fails the
        // online check on save.
        status = getIntent().getIntExtra("pppp_status", 0);
        ((TextView) findViewById(R.id.wpc_name_tv)).setText(name);
        pwdEt = (EditText) findViewById(R.id.wpc_pwd_et);
        pwdAgainEt = (EditText) findViewById(R.id.wpc_pwd_again_et);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.wpc_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than save, in practice the back button, closes the screen without sending
        // anything.
        if (v.getId() != R.id.wpc_save_btn) {
            finish();
            return;
        }
        // Both fields are trimmed before any check, so "abc " matches "abc", and a field of only
        // spaces counts as empty.
        String pwd = pwdEt.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, R.string.login_password_emput);
            return;
        }
        if (!pwd.equals(pwdAgainEt.getText().toString().trim())) {
            ToastUtils.showToast(this, R.string.weak_pwd_not_same);
            return;
        }
        // The order of checks is empty, mismatch, unchanged, offline; only the first failure shows
        // its toast.
        if (pwd.equals(oldPwd)) {
            ToastUtils.showToast(this, R.string.weak_pwd_same_old);
            return;
        }
        if (status != 2) {
            ToastUtils.showToast(this, R.string.connect_failed);
            return;
        }
        try {
            // Both passwords are URL-encoded so characters such as & or = cannot split the query,
            // for example "a&b" becomes "a%26b". A null old password is sent as an empty string,
            // and it is used for both loginpas and pwd.
            String old = URLEncoder.encode(oldPwd == null ? "" : oldPwd, "UTF-8");
            NativeCaller.TransferMessage(did, "set_users.cgi?admin_pwd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&loginuse=admin&loginpas=" + old + "&user=admin&pwd=" + old, 1);
        } catch (Exception e) {
            // If building or sending the command throws, the method returns before the broadcast,
            // so nothing reports success and the screen stays open.
            LogTools.e(TAG, "set_users.cgi: " + e);
            return;
        }
        Intent in = new Intent("object.ipcam.client.camerainforeceiver");
        // setPackage limits the broadcast to receivers in this app's own package.
        in.setPackage(getPackageName());
        in.putExtra("camera_option", 5);
        in.putExtra("camera_name", name);
        in.putExtra("cameraid", did);
        in.putExtra("camera_pwd", pwd);
        sendBroadcast(in);
        // Success is reported as soon as the command is handed off; no reply from the camera is
        // awaited here.
        ToastUtils.showToast(this, R.string.edit_userinfo_ok);
        setResult(RESULT_OK);
        finish();
    }
}
