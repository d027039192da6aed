/*
 * Confirmation dialog for removing a device: on confirm it closes, sends a delete request to the
 * server, removes the device's local records and its own database, and finishes the hosting
 * activity. showDialog supplies the device name, mac, auth key, user id and uid used by these
 * steps, so it must run before the delete button is tapped. The server reply is handled in a
 * callback that may arrive after the activity has finished, and only a 200 reply triggers the
 * extra local cleanup.
 */
package vstc.MLAW.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import elle.home.database.HelperBenond;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.client.R;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "DeleteDialog";
    private TextView dd_delete_tv, dd_cancel_tv;
    private String devName;
    private String mac;
    private String authkey;
    private Context mContext;
    private String userid;
    private String uid;

    /**
     * Fills the screen width, centred, and ignores taps outside the dialog, so the choice comes
     * from the two buttons.
     */
    public DeleteDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_delete);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        setCanceledOnTouchOutside(false);

        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dd_delete_tv = (TextView) findViewById(R.id.dd_delete_tv);
        dd_cancel_tv = (TextView) findViewById(R.id.dd_cancel_tv);
    }

    private void initValues() {

    }

    private void initListeners() {
        dd_delete_tv.setOnClickListener(this);
        dd_cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The steps run in this order: the dialog is cancelled, the request is sent, local
            // data is removed, and the activity is finished; mContext must be an Activity for the
            // final cast.
            case R.id.dd_delete_tv:


                cancelDialog();


                deleteFromService();

                HelperBenond helper = new HelperBenond(mContext);
                SceneDao dao = new SceneDao(mContext);
                dao.getAll(mContext);
                // Local cleanup needs a device name, which is both the key passed to delDev and
                // the name of the database that dropDb deletes.
                if (devName != null) {
                    helper.delDev("" + mac, devName);
                    DbUtils mDbUtils = DbUtils.create(mContext, devName);
                    try {
                        mDbUtils.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                ((Activity) mContext).finish();

                break;
            case R.id.dd_cancel_tv:
                cancelDialog();
                break;
        }
    }

    //删除设备 网络
    private void deleteFromService() {
        String rParams = ParamsForm.getdeleteDeviceParams(authkey, userid, "D1", uid);
        String urlString = "https://api.vendor.example/device/delete";
        // mac must not be null; a value longer than 13 characters selects the v2 address and
        // parameters, which leave out the "D1" type, and a shorter one keeps the request built
        // above.
        if (mac.length() > 13) {
            rParams = ParamsForm.getdeleteV2DeviceParams(authkey, userid, uid);
            urlString = "https://api.vendor.example/device/v2/delete";
        }
        LogTools.d("api", "删除门铃 -- rParams:" + rParams);
        OkHttpHelper.getInstance().post(urlString, rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "删除门铃 -- onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", " 删除门铃 -- code:" + code + ",json:" + json);
                // Only a 200 reply is acted on; failures and other codes are only logged.
                switch (code) {
                    case 200:
                        try {
                            // A missing device_mark still saves optString's default, while a JSON
                            // parse error skips the save but not the cleanup below.
                            String mark = new JSONObject(json).optString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, mark);
                            LogTools.d("api", "保存device_mark：" + mark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //删除该设备的数据库信息以及 sp：pic:mac
                        MyDBUtils.getDbUtils(mContext).deleteFromUid("" + mac);
                        MySharedPreferenceUtil.putString(mContext, "pic:" + mac, "");
                        break;
                }
            }
        });
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * The dialog is shown before the fields are stored; they are read only when a button is
     * tapped, so this order does not affect the delete.
     */
    public void showDialog(String devName, String mac, String authkey, String userid, String uid) {
        show();
        LogTools.d(TAG, "devName:" + devName + ",mac:" + mac + ",userid:" + userid + ",uid:" + uid);
        this.devName = devName;
        this.mac = mac;
        this.authkey = authkey;
        this.userid = userid;
        this.uid = uid;
    }

}
