package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import elle.home.shake.ShakeService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.bean.affair.PushAffair;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.data.SensorDoorData;
import vstc.MLAW.data.SharedFlowData;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.CameraPlayActivity;
import vstc.MLAW.net.common.NewApi;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.push.DoorBellAlarmActivity;
import vstc.MLAW.push.LockAlarmActivity;
import vstc.MLAW.push.TakePicDoorBellPushActivity;
import vstc.MLAW.receiver.AlarmInfoBroadCastReceiver;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.SmartHomeUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LoadRemoteLib;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
    LoginTokenDB loginDB;
    public static boolean isNeed = false;

    // Static listener shared by all instances; it is notified with 3 after a camera is deleted.
    public static RefreshDeviceInterface mRefreshDevice;


    public void getPartDate() {
        int count = LocalCameraData.listItems.size();
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = LocalCameraData.listItems.get(i);
            String did = (String) map.get("cameraid");
            final String cameraName = (String) map.get("camera_name");
            final String cameraPwd = (String) map.get("camera_pwd");
            if (SystemVer.isSupportRzi(did, getSystemVer(did))
                    || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
                // Starts one thread per camera whose firmware supports either Rzi variant. All
                // these threads use the shared dbUtil.
                new Thread(new Runnable() {
                    public void run() {
                        String result = NewApi.partShow2New(did);
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                int ret = obj.optInt("ret");
                                int errcode = obj.optInt("errcode");
                                // Only ret == 1 with errcode == 0 counts as success; any other
                                // reply leaves the local data untouched.
                                if (ret == 1 && errcode == 0) {
                                    JSONArray arraylist = obj
                                            .getJSONArray("list");
                                    int size = arraylist.length();
                                    Log.e("vst", "size" + size);
                                    if (size != 0) {
                                        dbUtil.open();
                                        // A non-empty list replaces this camera's local entries.
                                        // An empty list (below) only clears them. Both outcomes
                                        // post what=1.
                                        removeLocalRziDeviceData(did);
                                        for (int i = 0; i < size; i++) {
                                            JSONObject json = arraylist
                                                    .getJSONObject(i);
                                            String name = json.optString(
                                                    "name", "");
                                            String type = json.optString(
                                                    "type", "");
                                            String uid = json
                                                    .optString("uid", "");
                                            String mac = json
                                                    .optString("mac", "");
                                            String mum = json.optString("mum",
                                                    "");
                                            String libid = json.optString(
                                                    "libid", "");
                                            // An entry with mum "-1" and a usable libid is stored
                                            // as "m". An entry with libid "-1" and a usable mum is
                                            // stored as "p". All other combinations are dropped.
                                            // The literal text "null" is treated as absent.
                                            if (mum.equals("-1")
                                                    && !libid.equals("null")
                                                    && !libid.equals("-1")) {
                                                String[] data = {uid, name,
                                                        type, "null", "m"};
                                                dbUtil.insertRZIData(data);
                                                // Each name must contain at least one ':'. The
                                                // segment before the last is passed on; for example,
                                                // "a:b:c" gives "b".
                                                String[] parts = name
                                                        .split(":");
                                                LoadRemoteLib.downLibMy(uid,
                                                        type,
                                                        parts[parts.length - 2],
                                                        libid);
                                            } else if (libid.equals("-1")
                                                    && !mum.equals("-1")
                                                    && !mum.equals("null")) {
                                                String[] data = {uid, name,
                                                        type, "null", "p"};
                                                dbUtil.insertRZIData(data);
                                                String[] parts = name
                                                        .split(":");
                                                LoadRemoteLib.downLib(uid, type,
                                                        parts[parts.length - 2],
                                                        mum);
                                            }
                                        }
                                        dbUtil.close();
                                    } else if (size == 0) {
                                        removeLocalRziDeviceData(did);
                                    }
                                    upDateDataHandler.sendEmptyMessage(1);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    // DIDs seen in the last server list, filled by ComparativeData.
    private Set<String> tags;

    private Set dbCameraUID;

    private ExecutorService pool;

    private ACTOneByOneDB actDB;

    /**
     * Compares the cameras from the server with the local ones: changed cameras are updated,
     * new ones are added and local ones missing on the server are reported for removal.
     */
    public void ComparativeData() {
        LocalCameraData.listItems.size();
        int netCount = LocalCameraData.serviceData.size();
        tags.clear();
        // Walks the server list from last to first. Every server DID goes into tags. Each DID
        // found in dbCameraUID is removed from it, so after the loop dbCameraUID holds only local
        // cameras the server no longer lists. dbCameraUID must therefore be filled with the local
        // UIDs before this is called.
        for (int i = netCount - 1; i >= 0; i--) {
            Map<String, Object> map = LocalCameraData.serviceData.get(i);
            String did = (String) map.get("cameraid");
            String name = (String) map.get("camera_name");
            String pwd = (String) map.get("camera_pwd");
            String push = (String) map
                    .get("camera_push");
            tags.add(did);
            if (dbCameraUID.contains(did)) {
                dbCameraUID.remove(did);
                CameraParamsBean camera = LocalCameraData.getCameraParams(did);
                String cameraname = camera.getName();
                String camerapwd = camera.getPwd();
                // A camera whose local name or password is null is never updated here, even if the
                // server values differ.
                if (cameraname != null && camerapwd != null) {
                    if (!(cameraname.equals(name) && camerapwd.equals(pwd))) {
                        LocalCameraData.updateCameraInfo(did, name, pwd);
                        LocalCameraData.UpdateCameraInfoFromNet(did, name, pwd);
                        Message msg = upDateDataHandler.obtainMessage();
                        msg.what = 3;
                        Bundle b = new Bundle();
                        b.putString("cameraid", did);
                        b.putString("camera_name", name);
                        b.putString("camera_pwd", pwd);
                        // The same server push value fills both push slots, and door push is
                        // always sent as "-1".
                        b.putString("camera_push1", push);
                        b.putString("camera_push2", push);
                        b.putString("door_push", "-1");
                        msg.setData(b);
                        msg.sendToTarget();
                        upDateDataHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                // New cameras are always stored with user "admin" and "0" for the two trailing
                // fields.
                LocalCameraData.AddCamera(name, did, "admin", pwd, "0", "0");
                loginDB.open();
                loginDB.insertNoInspectDid(did, 0);
                loginDB.close();
                // isNeed is static, so the flag is shared by all instances; onDestroy resets it to
                // false.
                if (isNeed) {
                    actDB.open();
                    actDB.saveChangeClientCheck(did, 0);
                    actDB.close();
                }
                Message msg = upDateDataHandler.obtainMessage();
                msg.what = 4;
                Bundle b = new Bundle();
                b.putString("cameraid", did);
                b.putString("camera_name", name);
                b.putString("camera_pwd", pwd);
                b.putString("camera_push1", push);
                b.putString("camera_push2", push);
                b.putString("door_push", "-1");
                msg.setData(b);
                msg.sendToTarget();
                upDateDataHandler.sendEmptyMessage(1);
            }
        }
        // Each leftover local DID is posted as what=5 for removal.
        if (dbCameraUID.size() != 0) {
            Iterator it = dbCameraUID.iterator();
            while (it.hasNext()) {
                String did = (String) it.next();
                Message msg = upDateDataHandler.obtainMessage();
                msg.obj = did;
                msg.what = 5;
                msg.sendToTarget();
            }
        }
        // This is posted after all per-camera messages from this thread, so the handler receives
        // what=0 last.
        upDateDataHandler.sendEmptyMessage(0);
    }

    // Saves the login type, clears the stored sina and qq data, and blanks the saved password.
    // commit() writes synchronously.
    private void saveLoginType(String type) {
        SharedPreferences shared = mContext.getSharedPreferences("login_type", 0);
        shared.edit().putString("login_type", type).commit();

        SharedPreferences sharedsina = mContext.getSharedPreferences("sinaInfo", 0);
        sharedsina.edit().clear().commit();

        SharedPreferences sharedqq = mContext.getSharedPreferences("qq_username", 0);
        sharedqq.edit().clear().commit();

        SharedPreferences sp = mContext.getSharedPreferences("userinfo", 0);
        sp.edit().putString("userpwd", "").commit();
    }


    public void setPPPPMsgNotifyData(String did, int type, int param) {
        LogTools.d("person", "setPPPPMsgNotifyData---did:" + did + ",type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        // The notify type becomes the message code for PPPPMsgHandler.
        msg.what = type;
        bd.putString("did", did);
        // Reset on every call, so a result from an earlier DID never carries over.
        personContain = false;
        if (FinalConstants.personUidLists != null && FinalConstants.personUidLists.size() > 0) {
            for (int i = 0; i < FinalConstants.personUidLists.size(); i++) {
                if (FinalConstants.personUidLists.get(i).equals(did)) {
                    personContain = true;
                }
            }
            // A DID listed in personUidLists always reports msgparam 20, whatever param was
            // passed. Other DIDs, or an empty or null list, pass param through unchanged.
            if (personContain) {
                bd.putInt("msgparam", 20);
            } else {
                bd.putInt("msgparam", param);
            }
        } else {
            bd.putInt("msgparam", param);
        }

        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    private Handler PPPPMsgHandler;
    private Handler upDateDataHandler, saveBmpHandler;
    private boolean personContain;

    public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {
        // Decodes the first len bytes. Data that does not decode to a bitmap is silently ignored.
        Bitmap bmp = BitmapFactory.decodeByteArray(bImage, 0, len);
        if (bmp != null) {
            Message msg = saveBmpHandler.obtainMessage();
            msg.obj = bmp;
            Bundle b = new Bundle();
            b.putString("did", did);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    /**
     * Saves the snapshot on a background thread.
     *
     * @param did
     * @param bmp
     */
    private void saveBitmapThread(final String did, final Bitmap bmp) {
        new Thread() {
            @Override
            public void run() {
                saveBmpToSDcard(did, bmp);
            }
        }.start();
    }

    /**
     * Writes the snapshot as a JPEG to the external storage.
     *
     * @param did
     * @param bitmap
     */
    private void saveBmpToSDcard(String did, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // One file per DID: each snapshot overwrites eye4/epitome/<did>.jpg.
            File file = new File(dir, did + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            file.getAbsolutePath();
            // Written as JPEG at quality 50.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                fos.flush();
                fos.close();
            }
            // The bitmap is recycled after writing, so callers must not use it afterwards.
            // Exceptions are swallowed, so a failed save leaves no trace.
            if (bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    private void setCameraTimeZoneByPhoneTime(String did) {
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset, negated and in seconds, is sent as seconds west of UTC. For example,
        // UTC+8 gives 28800000 ms, which becomes -28800. Daylight saving is not included in the
        // raw offset.
        int tz = 0 - timeZone.getRawOffset() / 1000;

        Calendar calendar = Calendar.getInstance();
        // Current epoch time in seconds, narrowed to int.
        int now = (int) (calendar.getTimeInMillis() / 1000);

        NativeCaller.PPPPDatetimeSetting(did, now, tz, 1, "time.windows.com");
    }

    // The isNeed parameter shadows the static field; only the argument decides whether the request
    // is sent.
    public void upCameraUserList(String did, String pwd, boolean isNeed) {
        if (isNeed) {
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=" + "admin" + "&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd, 1);
        }
    }


    private String getSystemVer(String did) {
        // Returns "0" when no firmware version has been stored for this DID. mContext must be an
        // Activity.
        String ver = ((Activity) mContext).getSharedPreferences("system_firm", 0).getString(did, "0");
        return ver;
    }

    public void getSensorParam(String did) {
        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
        String pwd = bean.getPwd();
        String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);
        // "0" means the firmware version is unknown, so the sensor status request is skipped.
        if (!systemver.equals("0") && SystemVer.supportSensorCgi(did, systemver)) {
            NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=" + "admin" + "&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd, 1);
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message msgs = new Message();
                    msgs.obj = did;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private boolean UpdataCamera2db(String oldDID, String name, String did, String user,
                                    String pwd, String push1, String push2, String doorPush) {
        // Returns true only when the database reports the update succeeded. The database is opened
        // and closed on every call.
        boolean bRes = false;
        dbUtil.open();
        if (dbUtil.updateCamera(oldDID, name, did, user, pwd, push1, push2, doorPush)) {
            bRes = true;
        }
        dbUtil.close();
        return bRes;
    }

    private void addCamera2db(String name, String did, String user, String pwd, String linktype, String push1,
                              String push2, String doorPush) {
        dbUtil.open();
        dbUtil.createCamera(name, did, user, pwd, linktype, push1, push2, doorPush, "-1");
        dbUtil.close();
    }


    private void showExitLoginDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(
                R.string.exitlogin_again));

        builder.setPositiveButton(
                getResources().getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                getResources().getString(
                        R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    @Override
    public void onResume() {
        LogTools.print("\u751f\u547d\u5468\u671f\uff1aonResume");
        super.onResume();
        // Posted on every resume so the device list is refreshed.
        upDateDataHandler.sendEmptyMessage(1);
        // Push extras are checked in the order affair, doorbell, alarm; at most one screen is
        // opened per resume.
        if (getIntent().getSerializableExtra("affair") != null) {
            LogTools.print("do have affair here");
            PushAffair affair = (PushAffair) getIntent().getSerializableExtra("affair");
            Intent takePicIntent = new Intent(IHomeMainActivity.this, TakePicDoorBellPushActivity.class);
            takePicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            takePicIntent.putExtra("time", affair.getTime());
            takePicIntent.putExtra("imgurl", affair.getImgurl());
            takePicIntent.putExtra("uid", affair.getUid());
            startActivity(takePicIntent);
        } else if (getIntent().getSerializableExtra("doorbell") != null) {
            Intent i = new Intent(IHomeMainActivity.this, DoorBellAlarmActivity.class);
            i.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
            startActivity(i);
        } else if (getIntent().getSerializableExtra("alarm") != null) {
            Intent i = new Intent(IHomeMainActivity.this, LockAlarmActivity.class);
            i.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {

        LogTools.print("\u751f\u547d\u5468\u671f\uff1aonDestroy");
        SmartHomeUtils.getInstance().destroy();
        // unbindService and unregisterReceiver throw IllegalArgumentException for a connection or
        // receiver that is not currently bound or registered. Everything released here must have
        // been set up earlier in the activity's life.
        this.mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        // Static state (isNeed, the auth key, the sensor door list) is cleared here because it
        // outlives the activity.
        this.isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }

        LogTools.e("IHomeMainActivity", "onDestroy");
        SensorDoorData.sensordoorItems.clear();

        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null;

        if (mContext != null) {

            this.mContext.unregisterReceiver(delreceiver);
            this.mContext.unregisterReceiver(alarmreceiver);
            this.mContext.unregisterReceiver(receiver);
            this.mContext.unbindService(mConn);
        }
        // The download service is unbound before the bridge drops its reference to this activity.
        if (this.mBridgeService != null) {
            this.mBridgeService.setUnBindDownloadService();
        }
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("IHomeMainActivity");
        }

        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }

        Log.e("vst", " CameraGridActivity onDestroy() 1");
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        // The services are stopped before FreeJNI, which clears the camera data and then frees the
        // native library.
        stopService(intent);
        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));
        FreeJNI();
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        cleanExternalCache(this);
        // Both traffic counters restart from 0.0 on the next launch.
        SharedFlowData.setSharedPreference3gFlowData(0.0, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0.0, getApplicationContext());
        userUnbindService();
        super.onDestroy();

    }

    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private void deleteFilesByDirectory(File directory) {
        // Deletes only the top-level entries. File.delete fails on a non-empty subdirectory, so
        // those remain.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Clears the local camera data and frees the native library.
     */
    private void FreeJNI() {
        // Local camera data is cleared before the native side is freed.
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    /**
     * Opens the live view of the camera at the given list position.
     */
    public void goPlayActivity(int pos, int isAlarm) {
        // pos must be a valid index into listItems.
        Map<String, Object> mapItem = LocalCameraData.listItems.get(pos);
        if (mapItem != null) {
            // pppp_status, camera_type and camera_type_zoom must be stored as Integers; a missing
            // value fails on unboxing.
            int status = (Integer) mapItem.get("pppp_status");
            String name = (String) mapItem.get("camera_name");
            String did = (String) mapItem.get("cameraid");
            String user = (String) mapItem.get("camera_user");
            String pwd = (String) mapItem.get("camera_pwd");
            int p2pMode = (Integer) mapItem.get("camera_type");
            int type_zoom = (Integer) mapItem.get("camera_type_zoom");
            Intent in = new Intent(mContext, CameraPlayActivity.class);
            in.putExtra("camera_name", name);
            in.putExtra("cameraid", did);
            in.putExtra("camera_user", user);
            in.putExtra("camera_pwd", pwd);
            in.putExtra("isAlarm", isAlarm);
            in.putExtra("camera_type", p2pMode);
            in.putExtra("enterFlag", "play");
            in.putExtra("type_zoom", type_zoom);
            // Position is passed as a String, not an int.
            in.putExtra("position", "" + (pos));
            in.putExtra("pppp_status", status);
            in.putExtra("listobj", LocalCameraData.listItems);
            // Request code 2 is not handled in onActivityResult; only 200 is.
            startActivityForResult(in, 2);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // a returned DID means that camera was deleted
            if (data != null && data.hasExtra("DID")) {
                String backDid = data.getStringExtra("DID");
                LocalCameraData.delCamera(backDid);
                NativeCaller.StopPPPP(backDid);

                // The deleted DID is also dropped from DB1DOOR so no doorbell state remains for
                // it.
                if (LocalCameraData.DB1DOOR.containsKey(backDid)) {
                    LocalCameraData.DB1DOOR.remove(backDid);
                }
                // mRefreshDevice is static and may be null when no listener is set.
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(3);
                }
            }
        }
    }

    private void saveUpdateVer(String ver) {
        SharedPreferences sp = this.mContext.getSharedPreferences("Localver", 0);
        sp.edit().putString("ver", ver).commit();
    }

    private String getUpdateVer() {
        SharedPreferences sp = this.mContext.getSharedPreferences("Localver", 0);
        // Returns "0" when no version has been saved yet.
        String path = sp.getString("ver", "0");
        return path;
    }


    private DatabaseUtil dbUtil;
    Context mContext;

    private CameraInfoReceiver receiver;
    private BridgeService mBridgeService;

    private ServiceConnection mConn;

    private MyDelBroadReciver delreceiver;

    private AlarmInfoBroadCastReceiver alarmreceiver;

    private IHomeMainActivity.exitAppBroadcast broadcast;

    private ServiceConnection sConnection;
}
