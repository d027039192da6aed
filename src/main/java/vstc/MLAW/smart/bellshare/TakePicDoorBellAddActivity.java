/*
 * Shows the shared bell's name and owner from the intent, and on the add button posts an
 * add-device form for the signed-in account. The server's answer code picks the outcome: 200
 * stores the account's device mark, saves the bell locally and returns to the add-instruction
 * screen, 401 opens the forced-logout dialog, 403 reports the device already exists, and any other
 * code reports failure. The three fields filled in onCreate are read later by addSharedBell and
 * saveBell.
 */
package vstc.MLAW.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.ForcedLogoutDialog;

/**
 * Adds a door bell that another user shared by QR code: "from_uid" is the bell's server id
 * ("mac#type#ver"), "from_bellName" its name, "from_userid" its owner. It is added to the account
 * on the server with its owner, then to the phone's smart-device list, and the add screens close.
 */
public class TakePicDoorBellAddActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Prefix for the "device_add" log lines and for saveBell's error log.
     */
    private static final String TAG = "TakePicDoorBellAddActivity";
    private Context mContext;
    /**
     * Set once in onCreate from the intent extras; each is null when its extra is missing.
     */
    private String fromUserid, fromUid, bellName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_share_add);
        mContext = this;
        fromUserid = getIntent().getStringExtra("from_userid");
        fromUid = getIntent().getStringExtra("from_uid");
        bellName = getIntent().getStringExtra("from_bellName");
        ((TextView) findViewById(R.id.bsa_name_tv)).setText(bellName);
        ((TextView) findViewById(R.id.bsa_owner_tv)).setText(getString(R.string.bell_share_owner, fromUserid));
        // Only these two views get this listener, so onClick treats any id other than the add
        // button as the back button.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bsa_add_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bsa_add_btn) {
            addSharedBell();
        } else {
            finish();
        }
    }

    private void addSharedBell() {
        // "" when no user id has been stored, and the request is still sent with it.
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // The bell's name, its server id and its owner's id all come from the intent; the other
        // two literal arguments are passed exactly as written.
        String rParams = ParamsForm.getAddDeviceSmartBellParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid,
                bellName, fromUid, "abcdef", "D1", fromUserid);
        LogTools.saveLog("device_add", TAG + "---add shared bell " + fromUid);
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showToast(mContext, R.string.net_connetcion_falie);
            }

            @Override
            public void onResponse(int code, String json) {
                // Every answer is logged with its code before being handled, including the codes
                // that only show a toast.
                LogTools.saveLog("device_add", TAG + "---code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        try {
                            // optString gives "" when the answer has no "device_mark"; if the body
                            // is not JSON the exception is caught, so the bell is still saved and
                            // the screens still close.
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid,
                                    new JSONObject(json).optString("device_mark"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs before navigating away, so the local list already holds the bell
                        // when the earlier screen comes back.
                        saveBell();
                        ToastUtils.showToast(mContext, R.string.sensor_add_sucess);
                        Intent back = new Intent(mContext, ScanAddInstructionActivity.class);
                        back.putExtra("startTask", 1);
                        // CLEAR_TOP closes the activities above ScanAddInstructionActivity if it
                        // is already in the task, which takes away the add screens stacked on it.
                        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(back);
                        finish();
                        break;
                    case 401:
                        try {
                            JSONObject obj = new JSONObject(json);
                            // getString throws when either key is absent; the catch then only
                            // prints the trace and no dialog is shown.
                            new ForcedLogoutDialog(mContext).showDialog(obj.getString("last_time"),
                                    obj.getString("client_name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 403:
                        ToastUtils.showToast(mContext, R.string.device_exists);
                        break;
                    default:
                        ToastUtils.showToast(mContext, R.string.add_camera_fail);
                        break;
                }
            }
        });
    }

    /** The bell in the phone's smart-device list, unless a device with its mac is there already. */
    private void saveBell() {
        try {
            // Example: "AB12#67#3" splits into ["AB12","67","3"], giving type 67 and ver 3; with
            // no '#' there is one part, so type falls back to 0x43 and ver to 0.
            String[] parts = fromUid.split("#");
            OneDev dev = new OneDev();
            dev.mac = StringUtils.convertUidMac(fromUid);
            // The cast keeps only the low 8 bits, so 200 is stored as -56; a part that is not a
            // number throws NumberFormatException, which the catch logs, and nothing is saved.
            dev.type = parts.length > 1 ? (byte) Integer.parseInt(parts[1].trim()) : 0x43;
            dev.ver = parts.length > 2 ? (byte) Integer.parseInt(parts[2].trim()) : 0;
            dev.devname = bellName;
            // Compared by the mac as text, so sharing the same bell twice leaves one local entry.
            if (!OneDev.checkSameDevice(mContext, "" + dev.mac)) {
                dev.addToDatabase(mContext);
            }
        } catch (Exception e) {
            // Failures here are only logged; the server-side add has already succeeded and the
            // success toast still shows.
            LogTools.e(TAG, "saveBell " + fromUid + ": " + e);
        }
    }
}
