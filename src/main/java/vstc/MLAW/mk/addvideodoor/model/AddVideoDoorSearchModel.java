/*
 * Drives phone-side setup of a doorbell or IP camera that starts as its own Wi-Fi access point. A
 * timer scans every 5 seconds for networks whose SSID starts with wifiPrefix and hands matches to
 * the view. After the user picks one, the phone joins that network, asks the device for its id
 * through get_status.cgi, sends it the home Wi-Fi credentials through set_wifi.cgi, rejoins the
 * home network and then registers the device with the server. The status field records the current
 * step, and the Wi-Fi handler, the HTTP callbacks and the timeout task each act only on their own
 * step.
 */
package vstc.MLAW.mk.addvideodoor.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.example.smartlife.util.ConnectAp;

import elle.home.hal.WifiAdmin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.apconnection.NewWifiReceiver;
import vstc.MLAW.bean.BindSmartBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mk.addvideodoor.view.IAddVideoDoorSearchView;
import vstc.MLAW.net.myhttp.MyCallback;
import vstc.MLAW.net.myhttp.MyHttpUtils;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.MyStringUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.WifiUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.ForcedLogoutDialog;

/**
 * Implements both the model interface the screen calls and the screen's callback interface, so one
 * instance holds all state for a setup session.
 */
public class AddVideoDoorSearchModel implements IAddVideoDoorSearchModel, IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel {
    // <editor-fold desc="变量或者常量">
    protected final String TAG = getClass().getName();
    /**
     * Becomes null after release, so every use is guarded by a null check.
     */
    protected IAddVideoDoorSearchModelCallBackView mCallBackView;
    /**
     * The same list instance is cleared and refilled on each scan and then passed to showDoorList.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<>();
    protected Context mContext;
    /**
     * Runs the repeating scan task and the one-shot connect-timeout task on one background thread;
     * release sets it to null.
     */
    protected Timer timer = new Timer();
    private NewWifiReceiver wifiReceiver;
    /**
     * Set when wifiReceiver is registered, so repeated connect attempts register it only once.
     */
    private boolean isOpenWifiListen = false;
    /**
     * Holds the device AP SSID at first; after set_wifi.cgi it holds the home SSID, because
     * connectDoorWifi is called again with those credentials.
     */
    protected String doorSSID = "";
    protected String doorPWD = "";
    /**
     * The deviceid from get_status.cgi, later saved as the camera id.
     */
    protected String uid = "";
    protected String wifiSSID = "";
    protected String wifiPWD = "";
    protected String doorName = "";
    /**
     * Setting it to null in release stops the retry loops in GetDoorUidCallBack.onError and
     * bindCameraSuce.
     */
    protected STATUS status = STATUS.CONNECT_DOOR_WIFI;
    protected String model = "DB1";
    /**
     * Counts every bindCameraSuce call, including the first, and is never reset, so one instance
     * posts at most ten times.
     */
    private int saveTime = 0;
    /**
     * Both this and model switch to the IPC values through setCameraModel(true).
     */
    protected String wifiPrefix = "DoorBell-";
    /**
     * The device's address while the phone is on its access point; both CGI requests use it.
     */
    protected String strIp = "192.168.168.1:81";
    private final int SEARCHTIMES_SUM = 8;
    /**
     * Scan count checked against SEARCHTIMES_SUM: the first run is at 0 s, so the eighth, and the
     * first timeout, comes at about 35 s.
     */
    protected int SEARCHTIMES = 0;

    /**
     * Steps run in declaration order, from joining the device AP to saving the device.
     */
    protected enum STATUS {
        CONNECT_DOOR_WIFI, SEND_WIFI_CGI, CHANGE_WIFI, SAVE_DEVICES;
    }

    // </editor-fold>

    public AddVideoDoorSearchModel(Context context) {
        mContext = context;
        mMKTimerTask = new MKTimerTask();
        // Scanning starts at once, before a view is attached; matches found while mCallBackView is
        // null are not shown and the task keeps running.
        timer.schedule(mMKTimerTask, 0, 5000);
        connectAp = new ConnectAp(context);
        wifiUtils = new WifiUtils(context);
    }

    /**
     * 监听wifi状态，做出相应的处理
     */
    protected Handler wifiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LogTools.d(TAG, "" + msg.what + msg.obj);
            switch (msg.what) {

                case 110:
                    LogTools.d(TAG, "status" + status + "==>" + msg.what + msg.obj + "");
                    // On the first step, joining the chosen device AP moves to SEND_WIFI_CGI and
                    // queries the device; any other network triggers another connect attempt.
                    if (status == STATUS.CONNECT_DOOR_WIFI) {
                        //连接上了可视门铃的wifi。
                        if (doorSSID.equals(msg.obj)) {
                            status = STATUS.SEND_WIFI_CGI;
                            String url = "http://" + strIp;
                            MyHttpUtils.getInstances().get(url + "/get_status.cgi?loginuse=admin&loginpas=888888", new GetDoorUidCallBack());
                            LogTools.d(TAG, "status ===》");
                        } else {
                            if (doorSSID != null && doorPWD != null) {
                                connectDoorWifi(doorSSID, doorPWD);
                            }
                            LogTools.d(TAG, "status ===》111");
                        }
                    } else if (status == STATUS.CHANGE_WIFI) {
                        //先保存设备。
                        bindCameraSuce(uid, "888888");
                        status = STATUS.SAVE_DEVICES;
                    }
                    break;
            }
        }
    };
    // <editor-fold desc="IAddVideoDoorSearchModel接口的方法">

    /**
     * 设置回调接口
     *
     * @param mIAddVideoDoorSearchModelCallBackView
     */
    @Override
    public void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView mIAddVideoDoorSearchModelCallBackView) {
        this.mCallBackView = mIAddVideoDoorSearchModelCallBackView;
    }


    @Override
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setIAddVideoDoorSearchModelCallBackView(null);
        // Unregistering throws if nothing was registered, but wifiReceiverOp swallows that.
        wifiReceiverOp(false);
        status = null;
        mCallBackView = null;
    }

    @Override
    public void setWifi(String ssid, String pwd) {
        this.wifiSSID = ssid;
        this.wifiPWD = pwd;
    }

    /**
     * 添加IPC相关设置
     *
     * @param flag
     */
    @Override
    public void setCameraModel(boolean flag) {
        // false keeps the doorbell defaults; nothing switches back once the IPC values are set.
        if (flag) {
            wifiPrefix = "IPC-";
            model = "0";
        }
    }

    private MKTimerTask mMKTimerTask;
    private ConnectAp connectAp;
    private WifiUtils wifiUtils;

    // </editor-fold>
    class MKTimerTask extends TimerTask {
        @Override
        public void run() {
            serachWifiList();
        }
    }

    /**
     * 搜索WIFI列表
     */
    private void serachWifiList() {

        // Incremented before scanning, so the first run counts as 1.
        SEARCHTIMES++;

        //搜索到设备的WIFI，则把设备的wifi添加到集合中。
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        //获取接入点列表
        wifiAdmin.scanWifiList();
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        // Cleared each run so the list reflects only the latest scan.
        doorBellLists.clear();
        for (int i = 0; i < size; i++) {
            if (tmp.get(i).SSID.startsWith(wifiPrefix)) {
                BindSmartBean bindSmartBean = new BindSmartBean();
                bindSmartBean.setSSID(tmp.get(i).SSID);
                doorBellLists.add(bindSmartBean);
            }
        }
        //关闭定时器
        if (doorBellLists.size() > 0 && mCallBackView != null) {
            if (mMKTimerTask != null)
                mMKTimerTask.cancel();
            if (mCallBackView != null) {
                mCallBackView.showDoorList(doorBellLists);
            }
        }
        //超时
        if (SEARCHTIMES >= SEARCHTIMES_SUM && mCallBackView != null) {
            mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-") ? 1 : 2);
        }
    }

    // <editor-fold desc="AddVideoDoorSearchViewCallBackModel接口实现的方法">

    /**
     * 连接可视门铃的wifi
     *
     * @param doorSSID
     * @param doorPWD
     * @param cameraName
     */
    @Override
    public void connectDoorWifi(String doorSSID, String doorPWD, String cameraName) {
        // Used as the device name in the server upload and the camera-info broadcast.
        this.doorName = cameraName;

        connectDoorWifi(doorSSID, doorPWD);
        // Fifty seconds later ConnectTimerTask checks whether the phone actually reached the
        // device AP.
        timer.schedule(new ConnectTimerTask(), 50000);

    }

    /**
     * 取消连接设备
     */
    @Override
    public void cancelConnectDialog() {
        // Restarts the timeout count, but does not reschedule a scan task that was cancelled.
        SEARCHTIMES = 0;
    }
    // </editor-fold>

    /**
     * 连接门铃的方法
     *
     * @param doorSSID
     * @param doorPWD
     */
    public void connectDoorWifi(String doorSSID, String doorPWD) {
        // Skips the attempt only when setWifi stored a null home SSID.
        if (wifiSSID != null) {
            this.doorSSID = doorSSID;
            this.doorPWD = doorPWD;
            // Cipher lookup and connect run off the caller's thread; "no", "wep" and "wpa" map to
            // types 0, 1 and 2, and any other result skips connecting but still registers the
            // receiver.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String ssidType = connectAp.getCipherType(mContext, doorSSID);
                    if (ssidType.equals("no")) {
                        wifiUtils.quickConnWifi(mContext, doorSSID, doorPWD, 0);
                    } else if (ssidType.equals("wep")) {
                        wifiUtils.quickConnWifi(mContext, doorSSID, doorPWD, 1);
                    } else if (ssidType.equals("wpa")) {
                        wifiUtils.quickConnWifi(mContext, doorSSID, doorPWD, 2);
                    }
                    if (!isOpenWifiListen) {
                        wifiReceiverOp(true);
                    }
                }
            }.start();
        }

    }

    /**
     * 注册或者销毁wifi注册器
     *
     * @param flag
     */
    public void wifiReceiverOp(boolean flag) {
        try {
            // Created once and reused, so register and unregister act on the same receiver object.
            if (wifiReceiver == null) {
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }

            //打开wifi状态监听注册器
            if (flag) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                isOpenWifiListen = true;
                mContext.registerReceiver(wifiReceiver, filter);
            } else {
                isOpenWifiListen = false;
                mContext.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
        }

    }

// <editor-fold desc="定时器，AP连接失败状态处理">

    class ConnectTimerTask extends TimerTask {
        @Override
        public void run() {
            // Strips the double quotes Android puts around SSIDs before comparing.
            String currSSID = WifiUtils.getCurrentSSIDName(mContext).replace("\"", "");
            if (!currSSID.equals(doorSSID)) {
                // Reports a timeout only while still on the first step; once the device answered,
                // status has moved on.
                if (status == STATUS.CONNECT_DOOR_WIFI && mCallBackView != null) {
                    mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-") ? 1 : 2);
                }
            }

        }
    }

// </editor-fold>

    @Override
    public void onResume() {
        if (mCallBackView != null) {
            mCallBackView.resetConnectTimeOutView();
        }
        // Restarts the scan timeout count each time the screen resumes.
        SEARCHTIMES = 0;
    }

    /**
     * Get_status.cgi返回的结果处理类
     */
    private class GetDoorUidCallBack implements MyCallback {
        @Override
        public void onSuccess(String results) {
            LogTools.d(TAG, "status ===》2222");
            String url = "http://" + strIp;
            // Reads the deviceid value from the response text and drops its quotes.
            uid = MyStringUtils.spitValue(results, "deviceid").replace("\"", "");
            LogTools.d(TAG, "uid  ===》" + uid);
            // An id that fails the format check reports the raw response; status stays
            // SEND_WIFI_CGI and nothing retries.
            if (!StringUtils.uidFormat(uid)) {
                if (mCallBackView != null) {
                    mCallBackView.connectWifiFail(results);
                }
            } else {
                //设置设备要连接的wifi：ssid为wifi名称，wpa_psk为wifi密码
                String set_wifi = url + "/set_wifi.cgi?enable=1&ssid=%s&encrypt=0&defkey=0&key1=&key2=&key3=&key4=&authtype=2&keyformat=0&key1_bits=0&key2_bits=0&key3_bits=0&key4_bits=0&channel=13&mode=0&wpa_psk=%s&loginuse=admin&loginpas=888888";
                // Fills ssid and wpa_psk with URL-encoded home credentials, using the platform
                // default charset, so "My Home" is sent as "My+Home".
                set_wifi = String.format(set_wifi, URLEncoder.encode(wifiSSID), URLEncoder.encode(wifiPWD));
                MyHttpUtils.getInstances().get(set_wifi, new MyCallback() {
                    @Override
                    public void onSuccess(String results) {
                        // Success and error take the same path: move to CHANGE_WIFI and rejoin the
                        // home network, whose 110 message then triggers the save.
                        status = STATUS.CHANGE_WIFI;
                        connectDoorWifi(wifiSSID, wifiPWD);
                        LogTools.d(TAG, "status" + status + "==>" + results);
                    }

                    @Override
                    public void onError() {
                        status = STATUS.CHANGE_WIFI;
                        connectDoorWifi(wifiSSID, wifiPWD);
                    }
                });
            }
        }

        @Override
        public void onError() {
            LogTools.d(TAG, "status ===》222211");
            // Stops retrying once release has nulled status.
            if (status == null) {
                return;
            }
            // Retries about once a second with no attempt limit while still on SEND_WIFI_CGI; the
            // sleep blocks the callback's thread.
            if (status == STATUS.SEND_WIFI_CGI) {
                try {
                    Thread.sleep(1000);
                    String url = "http://" + strIp;
                    MyHttpUtils.getInstances().get(url + "/get_status.cgi?loginuse=admin&loginpas=888888", new GetDoorUidCallBack());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogTools.d(TAG, "status" + status + "onError");
            }
        }
    }

    private void bindCameraSuce(final String uid, final String pwd) {
        LogTools.d(TAG, "bindCameraSuce saveTime" + saveTime);
        saveTime++;
        // Read before the worker thread starts and reused in the response handler for the device
        // mark.
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        new Thread() {
            @Override
            public void run() {

                try {
                    // Waits 7 seconds before checking and uploading, and each retry waits again.
                    sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Case-insensitive check against locally known cameras; a match reports
                // alreadyHaveDevice and skips the upload.
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    String cameraid = (String) LocalCameraData.listItems.get(i).get("cameraid");
                    if (cameraid.toLowerCase().equals(uid.toLowerCase())) {
                        if (mCallBackView != null) {
                            mCallBackView.alreadyHaveDevice();
                        }
                        return;
                    }

                }
                String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, doorName, uid, pwd, "0", model);
                LogTools.d(TAG, "bindCameraSuce  post" + rParams);
                OkHttpHelper.getInstance().post("https://api.vendor.example/device/add"
                        , rParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                // Retries while saveTime is below 10 and release has not run; the
                                // retry counts toward saveTime too.
                                if (saveTime < 10 && status != null) {
                                    bindCameraSuce(uid, "888888");
                                }
                                LogTools.d(TAG, "bindCameraSuce  onFailure");
                            }

                            /**
                             * @param code 返回代码（200 成功  401帐号在别处登录   403设备已存在）
                             * @param json 返回的json字符串
                             */
                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.d(TAG, "bindCameraSuce  onResponse" + json);
                                switch (code) {
                                    // Stores activation time and model under the uid, the device
                                    // mark under the user id, then broadcasts the new camera with
                                    // option -1.
                                    case 200:
                                        try {
                                            JSONObject obj = new JSONObject(json);
                                            String mark = obj.optString("device_mark");
                                            String time = obj.optString("activation_time");
                                            MySharedPreferenceUtil.saveActivationTime(mContext, uid, time);
                                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, mark);
                                            MySharedPreferenceUtil.saveModel(mContext, uid, model);
                                            Intent in = new Intent();
                                            in.setAction("object.ipcam.client.camerainforeceiver");
                                            in.putExtra("camera_option", -1);
                                            in.putExtra("camera_name", doorName);
                                            in.putExtra("cameraid", uid);
                                            in.putExtra("camera_user", "admin");
                                            in.putExtra("camera_pwd", pwd);
                                            mContext.sendBroadcast(in);
                                            if (mCallBackView != null) {
                                                mCallBackView.setWIFISuccess();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Shows ForcedLogoutDialog with client_name and last_time from
                                    // the body; any code other than 200, 401 or 403 is ignored.
                                    case 401:
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String client_name = jsonObject.getString("client_name");
                                            String last_time = jsonObject.getString("last_time");
                                            LogTools.d("force", "last_time:" + last_time);
                                            new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // The server says the device already exists, which reaches the
                                    // view the same way as the local duplicate check.
                                    case 403:
                                        if (mCallBackView != null) {
                                            mCallBackView.alreadyHaveDevice();
                                        }
                                        break;
                                }
                            }
                        });
            }
        }.start();

    }
}
