/*
 * Adds a smart plug or light without switching the phone to the device's access point. On resume
 * it starts a CheckNewDevice scan, and rHandler filters the scanner's list by the "door_type"
 * extra. Once a device matches, the scan stops and BindSmartNoApDialog opens. When the user
 * confirms a device, its fields are copied into onedev, a progress dialog appears, and after a
 * delay the device is checked for duplicates, named if needed and posted to the server; a 200
 * reply saves it locally. Back, cancel, timeout, the 30 s search limit and server replies all end
 * in goBackHome, and stopping the scanner always happens on short background threads.
 */
package vstc.MLAW.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;

import elle.home.airkiss.AirKiss;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.publicfun.PublicDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.able.BindSmartNoApCallBack;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.apconnection.NewWifiReceiver;
import vstc.MLAW.bean.BindSmartBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utils.WifiUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.BindSmartNoApDialog;
import vstc.MLAW.widgets.CheckWifiDialog;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

/**
 *  免AP配设备
 */
public class TSearchActivityNoAp extends GlobalActivity implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener {
    public static int SHOW_TYPE = 1;
    private final String TAG = "taketakepicpic";
    private AirKiss airKiss;
    private ImageButton as_back_ib;
    private ImageView as_search_btn;
    /**
     * The running scanner, or null when none runs. It is volatile because stop paths read and
     * clear it from background threads, while checkNewDevice builds a new one only when it sees
     * null.
     */
    volatile CheckNewDevice udpchecknew;
    /**
     * The one device being bound. The dialog callback fills it field by field, and its name, ids
     * and type then feed naming, upload parameters and the local database save.
     */
    private OneDev onedev;
    /**
     * Devices that passed TypeChoose's filter and are handed to the bind dialog; checkNewDevice
     * clears it before each scan.
     */
    private ArrayList<OneDev> oneDevs;
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
    private WifiConfiguration cWifiConfig = null;
    protected NewWifiReceiver wifiReceiver = null;
    private boolean serachSuccess = false;
    /**
     * Message codes handled by rHandler; stopSearch is queued 30 s after a scan starts and is
     * removed once TypeChoose finds a match.
     */
    private static final int stopSearch = 105;
    private final int SEARCH_DEVICE = 100;
    private final int WIFI_CONNECT_BACK = 101;
    private static final int HIDE_PROGRESS = 102;
    private static final int SHOW_PROGRESS = 103;
    private static final int ABNORMAL_CONDITION = 104;
    private static final int BIND_DEVICE = 106;
    private static final int UPDATE_DEVICE = 107;
    private ArrayList<OneDev> devs;
    private CustomProgressDialog cProgressDialog;
    private boolean isAP = true;
    private Context mContext;
    /**
     * Becomes true once a matching device is found. From then on, onnewdev queues no more
     * SEARCH_DEVICE messages and onResume does not restart the scan.
     */
    private boolean bindStatus = false;
    private String type;
    private Intent intent;
    private String wifiPwdDev, wifiNameDev;
    private String conssid;
    private ConnectAp connectAp;
    private AnimationDrawable animationDrawable;
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * activity, the main thread; every message and posted runnable here therefore runs on the UI
     * thread.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    try {
                        // Reads the checker's whole accumulated list, not just the newest device.
                        // It runs inside try because udpchecknew may already have been nulled by a
                        // stop path.
                        devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---rHandler---handleMessage---SEARCH_DEVICE---devs.size=" + devs.size());
                        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---rHandler---handleMessage---SEARCH_DEVICE---devs.string=" + devs.toString());
                        // An empty list is ignored; the scan keeps running until another device
                        // callback or the 30 s stopSearch message.
                        if (devs.size() != 0) {
                            TypeChoose(devs);
                        }
                    } catch (Exception e) {
                        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---rHandler---handleMessage---SEARCH_DEVICE---e=" + e);
                    }
                    break;
                // Sent by the bind dialog's confirm callback only after onedev has been filled
                // from the chosen device.
                case WIFI_CONNECT_BACK:
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---rHandler---handleMessage---WIFI_CONNECT_BACK");
                    // Waits 2.5 s before checking for duplicates and uploading. It is posted to
                    // rHandler, so the runnable runs on the main thread.
                    rHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The duplicate check keys on the numeric mac as a decimal string; a
                            // device already stored shows a toast and leaves without uploading.
                            if (OneDev.checkSameDevice(mContext, "" + onedev.mac)) {
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                ToastUtils.showToast(mContext, getResources().getString(R.string.device_exists));
                                LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---rHandler---handleMessage---已经存在该设备");
                                goBackHome();
                            } else {
                                // Only an empty name gets a default. Each branch tries label+1
                                // through label+14 (i < 15) and takes the first unused one. For
                                // example, with label1 and label2 taken the name becomes label3.
                                // If all 14 are taken, or the type matches no branch, the name
                                // stays "" and is still uploaded.
                                if (StringUtils.isEmpty(onedev.devname)) {
                                    String name = "";
                                    if (onedev.type == 0x43) {//门铃(叫姬)
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                                name = mContext.getString(R.string.sensor_Doorbell) + i;
                                                break;
                                            }
                                        }
                                    } else if (onedev.type == 0x20) {//zigbee灯
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, getString(R.string.zigbee_light) + i)) {
                                                name = getString(R.string.zigbee_light) + i;
                                                break;
                                            }
                                        }
                                    } else if (onedev.type == 0x10) {//智能插座
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                                name = mContext.getString(R.string.smartlife_sit) + i;
                                                break;
                                            }
                                        }
                                    } else if (onedev.type == -112) {//智能插座--MQTT
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                                name = mContext.getString(R.string.smartlife_sit) + i;
                                                break;
                                            }
                                        }
                                    } else if (onedev.type == -96) {//智能灯--MQTT
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, getString(R.string.zigbee_light) + i)) {
                                                name = getString(R.string.zigbee_light) + i;
                                                break;
                                            }
                                        }
                                    }
                                    // The chosen name is written back so the later checkSameName
                                    // and addToDatabase calls in the 200 reply use the same name
                                    // that was sent to the server.
                                    onedev.devname = name;
                                    LogTools.saveLog("device_add_mqtt", "TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK---填充onedev.devname=" + onedev.devname);
                                    uploadToService(name, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                } else {
                                    uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                }
                            }
                        }
                    }, 2500);
                    break;
                case HIDE_PROGRESS:
                    LogTools.saveLog("device_add_mqtt", "TSearchActivity---rHandler---handleMessage---HIDE_PROGRESS");
                    stopProgressDialog();
                    break;
                case SHOW_PROGRESS:
                    LogTools.saveLog("device_add_mqtt", "TSearchActivity---rHandler---handleMessage---SHOW_PROGRESS");
                    startProgressDialog();
                    break;
                // Hides the progress dialog, shows the timeout toast and leaves the screen.
                case ABNORMAL_CONDITION:
                    LogTools.saveLog("device_add_mqtt", "TSearchActivity---rHandler---handleMessage---ABNORMAL_CONDITION");
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                    goBackHome();
                    break;
                // Fires when 30 s pass with no matching device. The reference is copied and the
                // field nulled first, so other paths see no scanner, and the copy is then stopped
                // off the main thread. The shown CheckWifiDialog leads to goBackHome on select or
                // cancel.
                case stopSearch:
                    LogTools.saveLog("device_add_mqtt", "TSearchActivity---rHandler---handleMessage---stopSearch");
                    final CheckNewDevice checker = udpchecknew;
                    udpchecknew = null;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (checker != null) {
                                checker.stopCheck();
                                checker.isneedcheck = false;
                            }
                        }
                    }).start();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    bindWifiDialog.show();
                    break;
                // Queued by TypeChoose after it has cleared every other pending message.
                case BIND_DEVICE:
                    dealDevs(oneDevs);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean doFirstFlag = true;
    private BindSmartNoApDialog bindSmartDialog;
    private CheckWifiDialog bindWifiDialog;
    private WifiUtils wifiUtils;
    private LoginTokenDB loginDB;
    private SimpleDateFormat formatInsertTime;

    /**
     * The call order matters: initValues reads as_search_btn's background, so views must exist
     * first, and initListener attaches to dialogs that initValues creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
        as_search_btn = (ImageView) findViewById(R.id.as_search_btn);


    }

    /**
     * The cast below throws ClassCastException unless the button's background is an
     * AnimationDrawable.
     */
    private void initValues() {
        formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        serachSuccess = false;
        wifiUtils = new WifiUtils(mContext);
        loginDB = new LoginTokenDB(getApplicationContext());
        // TypeChoose compares this against LIGHT, PLUG, MQTT_PLUG and MQTT_LIGHT; any other value
        // lets no device through the filter.
        type = getIntent().getStringExtra("door_type");
        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initValues---type：" + type);
        connectAp = new ConnectAp(this);
        // Captured once at start for logging; the methods below read the SSID again into locals of
        // the same name.
        conssid = WifiUtils.getCurrentSSID(mContext);
        LogTools.saveLog("device_add_mqtt", "当前conssid：" + conssid);
        bindSmartDialog = new BindSmartNoApDialog(mContext, type);
        onedev = new OneDev();
        oneDevs = new ArrayList<OneDev>();
        bindWifiDialog = new CheckWifiDialog(mContext);
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
    }


    private void initListener() {
        as_back_ib.setOnClickListener(this);
        // A true flag means the user picked a device. Its six fields are copied into the existing
        // onedev instead of replacing the reference, the progress dialog is queued, and
        // WIFI_CONNECT_BACK starts the delayed upload. A false flag closes the dialog and leaves.
        bindSmartDialog.setBindSmartCallback(new BindSmartNoApCallBack() {
            @Override
            public void bindSmart(OneDev oneDev, boolean bindStatus) {
                if (bindStatus) {
                    rHandler.sendEmptyMessage(SHOW_PROGRESS);
                    onedev.mac = oneDev.mac;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.mac=" + onedev.mac);
                    onedev.type = oneDev.type;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.type=" + onedev.type);
                    onedev.mac32 = oneDev.mac32;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.mac32=" + onedev.mac32);
                    onedev.ismac32 = oneDev.ismac32;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.ismac32=" + onedev.ismac32);
                    onedev.devname = oneDev.devname;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.devname=" + onedev.devname);
                    onedev.ver = oneDev.ver;
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---initListener---bindSmart---dealDevs---填充onedev.ver=" + onedev.ver);
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    rHandler.sendMessage(msg);
                } else {
                    if (bindSmartDialog.isShowing()) {
                        bindSmartDialog.cancelDialog();
                    }
                    goBackHome();
                }
            }
        });

        // This dialog appears only from stopSearch, and both its select result and a cancel return
        // to the instruction screen.
        bindWifiDialog.setOnSelectListenner(new CheckWifiDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean select) {
                LogTools.saveLog("device_add_mqtt", "TSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onFinsh---flag=" + select);
                bindWifiDialog.dismiss();
                goBackHome();

            }
        });
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogTools.saveLog("device_add_mqtt", "TSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onCancel");
                goBackHome();
            }
        });
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogTools.saveLog("device_add_mqtt", "TSearchActivity---initListener---bindSmartDialog.setOnCancelListener---onCancel");
                if (bindSmartDialog.isShowing()) {
                    bindSmartDialog.cancelDialog();
                }
                goBackHome();
            }
        });
    }


    /**
     * The scan restarts only while nothing has matched yet. checkNewDevice creates a scanner only
     * when udpchecknew is null, so resuming with a live scanner starts no second one.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---onResume");
        if (!bindStatus) {
            // onResume already runs on the UI thread, so runOnUiThread starts the animation at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            });
            startUdpCheckNewDevice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindStatus = false;
        // Removes every pending message and delayed runnable, including the stopSearch timer, the
        // 2.5 s upload step and any 3 s retry, so none of them runs after destruction.
        rHandler.removeCallbacksAndMessages(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (udpchecknew != null) {
                    LogTools.d(TAG, "停止查找设备信息=======------onDestroy ----===============");
                    udpchecknew.isneedcheck = false;
                    udpchecknew.stopCheck();
                }
            }
        }).start();
        serachSuccess = false;
        LogTools.d(TAG, "serachSuccess-----------------false = 372");
        LogTools.d(TAG, "--------关闭广播---------");
        if (bindSmartDialog != null && bindSmartDialog.isShowing()) {
            bindSmartDialog.cancelDialog();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * The back button stops the animation, stops the scanner on a background thread without
     * clearing the field, then leaves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_ib:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (udpchecknew != null) {
                            LogTools.d(TAG, "停止查找设备信息=======------onDestroy ----===============");
                            udpchecknew.isneedcheck = false;
                            udpchecknew.stopCheck();
                        }
                    }
                }).start();
                goBackHome();
                break;

            default:
                break;
        }
    }

    /**
     * 展开进度条
     */
    private void startProgressDialog() {
        // Built once with 150000 ms as its timeout argument and this activity as its
        // OnTimeOutListener, then reused until stopProgressDialog clears it.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext,
                    150000, this);
        }
        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so it is shown only while the activity stays.
        if (!TSearchActivityNoAp.this.isFinishing()) {
            cProgressDialog.show();
        }
    }

    /**
     * 取消进度条
     */
    private void stopProgressDialog() {
        if ((cProgressDialog != null) && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            // Clearing the field makes the next startProgressDialog build a fresh dialog.
            cProgressDialog = null;
        }
    }

    /**
     * The progress dialog's timeout closes the bind dialog, stops and clears the scanner off the
     * main thread, shows the timeout toast and leaves.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        LogTools.d(TAG, "====================onTimeOut=====================");
        if (TSearchActivityNoAp.this != null && !isFinishing() && bindSmartDialog.isShowing()) {
            bindSmartDialog.cancelDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (udpchecknew != null) {
                    LogTools.d(TAG, "停止查找设备信息=======----------===============");
                    udpchecknew.stopCheck();
                    udpchecknew.isneedcheck = false;
                    udpchecknew = null;
                }
            }
        }).start();
        ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
        goBackHome();

    }

    /**
     * The back key runs the same teardown as the back button; super still receives the key after
     * goBackHome has already called finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (udpchecknew != null) {
                        LogTools.d(TAG, "停止查找设备信息=======------onDestroy ----===============");
                        udpchecknew.isneedcheck = false;
                        udpchecknew.stopCheck();
                    }
                }
            }).start();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            goBackHome();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing ScanAddInstructionActivity to the front and
     * clears activities above it in the task. The startTask extra of 1 goes with it, and finish
     * ends this screen in every case.
     */
    private void goBackHome() {
        final Intent ii = new Intent(mContext, ScanAddInstructionActivity.class);
        ii.putExtra("startTask", 1);
        ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
        finish();
    }


    /**
     * Returns the SSID without its surrounding quotes, or "" when Wi-Fi is not connected; in that
     * case it also asks PublicDefine.toggleWiFi to turn Wi-Fi on. For example, "\"Home\"" becomes
     * Home through substring(1, length-1).
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;
    }

    /**
     * Both SSID reads only feed the log; the scan starts whether or not Wi-Fi is connected.
     */
    private void startUdpCheckNewDevice() {
        String ssidTest = getCurrentSSID();
        // ssid已经去掉双引号
        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---startUdpCheckNewDevice---检查当前WIFIssidTest=" + ssidTest);
        if (PublicDefine.isWiFiConnect(this)) {
            WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
            String conssid = wifiAdminTest.getWifiInfo().getSSID();
            if (conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
            LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---startUdpCheckNewDevice---再次检查当前连接的WIFI-conssid=" + conssid);
        } else {
            LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---startUdpCheckNewDevice---!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!error");
        }

        checkNewDevice();
    }

    /**
     * It clears the previous filter result every time, but arms the 30 s stopSearch timer and
     * builds a scanner only when none exists.
     */
    private void checkNewDevice() {
        oneDevs.clear();
        if (udpchecknew == null) {
            LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---checkNewDevice");
            rHandler.sendEmptyMessageDelayed(stopSearch, 30 * 1000);
            udpchecknew = new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {
                @Override
                public void onOneDeviceFound(OneDev newdev) {
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---checkNewDevice---onOneDeviceFound---newdev.string=" + newdev.toString());
                    // The device callback may arrive off the main thread, so it hops to the UI
                    // thread before touching rHandler and bindStatus.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onnewdev();
                        }
                    });
                }

                @Override
                public void onDeviceFound(List<OneDev> newdevs) {
                    LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---checkNewDevice---onDeviceFound---newdevs.string=" + newdevs.toString());
                }

                public void onnewdev() {
                    if (!bindStatus) {
                        // Each found device queues a SEARCH_DEVICE 1 s later, and each of those
                        // reads the scanner's whole list again.
                        rHandler.sendEmptyMessageDelayed(SEARCH_DEVICE, 1000);
                    }
                }
            });
            udpchecknew.startCheck();
        }
    }


    /**
     * 按类型筛选
     *
     * @param mList
     */
    private void TypeChoose(ArrayList<OneDev> mList) {
        // Keeps devices whose type code fits the requested kind: LIGHT takes 0x20, PLUG takes
        // 0x10, MQTT_PLUG takes -112 and MQTT_LIGHT takes -96. For example, with type PLUG and
        // scanned types {0x20, 0x10}, only the second device is added to oneDevs.
        for (int i = 0; i < mList.size(); i++) {
            LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---TypeChoose---type=" + type);
            LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---TypeChoose---mList.get(i).type=" + mList.get(i).type);
            if (type.equals("LIGHT")) {
                if (mList.get(i).type == 0x20) {
                    oneDevs.add(mList.get(i));
                }
            } else if (type.equals("PLUG")) {
                if (mList.get(i).type == 0x10) {
                    oneDevs.add(mList.get(i));
                }
            } else if (type.equals("MQTT_PLUG")) {
                if (mList.get(i).type == -112) {
                    oneDevs.add(mList.get(i));
                }
            } else if (type.equals("MQTT_LIGHT")) {
                if (mList.get(i).type == -96) {
                    oneDevs.add(mList.get(i));
                }
            }
        }
        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---TypeChoose---oneDevs.size=" + oneDevs.size());
        if (oneDevs.size() != 0) {
            // The order matters: the queue is cleared before BIND_DEVICE is sent, so pending
            // SEARCH_DEVICE and stopSearch messages are dropped without losing BIND_DEVICE itself.
            bindStatus = true;
            rHandler.removeCallbacksAndMessages(null);
            rHandler.sendEmptyMessage(BIND_DEVICE);
            rHandler.removeMessages(stopSearch);
        }
    }

    /**
     * flagSearch is fixed at true, so this always shows the dialog with the filtered list, stops
     * and clears the scanner off the main thread and stops the animation.
     */
    private void dealDevs(ArrayList<OneDev> devs) {
        boolean flagSearch = true;


        if (flagSearch) {
            bindSmartDialog.showDialog(devs, type);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (udpchecknew != null) {
                        LogTools.saveLog("device_add_mqtt", "TSearchActivityNoAp---dealDevs---udpchecknew.stopCheck!!!!!!");
                        udpchecknew.stopCheck();
                        udpchecknew.isneedcheck = false;
                        udpchecknew = null;
                    }
                }
            }).start();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Replaces the device list shown in the open bind dialog.
     */
    private void updateDevs(ArrayList<OneDev> devs) {
        bindSmartDialog.updateDialog(devs);
    }

    /**
     * True while an upload is running; it blocks re-entry and is reset on the invalid-data exit,
     * before each retry and after a 200 reply.
     */
    private boolean isUploadToServiceing = false;

    /**
     * Builds the request for the device type and posts it. A 200 reply stores the device locally,
     * a failure retries after 3 s, and every other reply leaves the screen.
     */
    private void uploadToService(final String deviceName, final long mac,
                                 final byte type, final byte ver, final String mac32) {
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---上传服务器---deviceName=" + deviceName);
        String ssidTest = getCurrentSSID();
        // ssid已经去掉双引号
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---检查当前WIFIssidTest=" + ssidTest);
        if (PublicDefine.isWiFiConnect(this)) {
            WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
            String conssid = wifiAdminTest.getWifiInfo().getSSID();
            if (conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
            LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---再次检查当前连接的WIFI-conssid=" + conssid);
        } else {
            LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!error");
        }
        if (isUploadToServiceing) {
            return;
        }
        isUploadToServiceing = true;
        // && binds tighter than ||, so this skips the upload when (mac is 0 and mac32 is "") or
        // type is 0. For example, mac 0 with mac32 "" stops here, while mac 0 with a non-empty
        // mac32 and type 0x43 goes on.
        if ((mac + "").equals("0") && "".equals(mac32) || ("" + type).equals("0")) {
            LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---没有获取到设备信息,不上传");
            isUploadToServiceing = false;
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            goBackHome();
            return;
        }
        final String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---accountName=" + accountName);
        // The server token is read from LoginTokenDB, keyed by the account name in shared
        // preferences, between open and close.
        loginDB.open();
        //从数据库拿出token
        String authkey = loginDB.getLastLoginToken("vstarcam", accountName);//用于服务器验证
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---authkey loaded");
        loginDB.close();
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---userid=" + userid);
        String rParams = "";
        String url = "";
        // The server type tag defaults to D1 and is replaced according to the device type code.
        String types = "D1";
        if (type == 0x20) {//智能灯
            types = "B1";
        } else if (type == 0x10) {//智能插座
            types = "S1";
        } else if (type == 0x50) {//智能HUB
            types = "C1";
        } else if (type == 0x43) {//智能门铃--叫姬
            types = "D1";
        } else if (type == -112) {//smart插座--MQTT
            types = "WS01";
        } else if (type == -96) {//smart智能灯--MQTT
            types = "WL01";
        }
        // The uid joins mac, the signed byte type and ver with #. For example, mac 1234, type 0x10
        // and ver 3 give "1234#16#3", and type -112 gives "1234#-112#3".
        String uid;
        url = "https://api.eye4.example/device/add";
        if (type == 0x43) {//智能门铃--叫姬
            // A bell that reported no numeric mac but did report mac32 goes to the v2 endpoint,
            // with mac32 in its uid.
            if (mac == 0 && !"".equals(mac32)) {//mac为0但是mac32不为空
                uid = mac32 + "#" + type + "#" + ver;
                url = "https://api.eye4.example/device/v2/add";
                rParams = ParamsForm.getAddV2DeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
            } else {
                uid = mac + "#" + type + "#" + ver;
                rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
            }
        } else if (type == 0x20) {//智能灯
            uid = mac + "#" + type + "#" + ver;
            rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", types, "");
        } else if (type == 0x10) {//智能插座
            uid = mac + "#" + type + "#" + ver;
            rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", types, "");
        } else if (type == -112 || type == -96) {//MQTT单品
            // MQTT devices use the v2 endpoint with LoginData's stored auth key instead of the
            // database token, and pass onedev.getDeviceID() for both id arguments; the uid is
            // still built for the local save.
            uid = mac + "#" + type + "#" + ver;
            url = "https://api.eye4.example/device/v2/add";
            rParams = ParamsForm.getAddV2DeviceSmartMQTTParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, deviceName, onedev.getDeviceID(), onedev.getDeviceID(), types);
            Log.d(TAG, "添加单品参数 -- rParams built");
        } else {
            uid = mac + "#" + type + "#" + ver;
            rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
        }
        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---添加单品--- rParams built");
        // A final copy, so the response callback can use the uid that was chosen.
        final String addedUid = uid;
        OkHttpHelper.getInstance().post(url, rParams, new BaseCallback() {

            /*** 上传失败，3秒后重试*/
            @Override
            public void onFailure(Request request, Exception e) {
                // Each failure schedules the same upload again 3 s later on rHandler unless the
                // activity is finishing; the guard is cleared first so the new call is not
                // rejected. onDestroy drops any pending retry.
                LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onFailure---添加单品 -- onFailure");
                rHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            isUploadToServiceing = false;
                            uploadToService(deviceName, mac, type, ver, mac32);
                        }
                    }
                }, 3000);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---添加单品  -- code:" + code + ",json:" + json);
                switch (code) {
                    // A parse error on device_mark is ignored and the success steps still run. The
                    // steps are: set credentials, save to the database if the name is unused, map
                    // the uid to the user, record the insertion time under the decimal mac, then
                    // show a toast and leave.
                    case 200:
                        try {
                            JSONObject jObject = new JSONObject(json);
                            String device_mark = jObject.getString("device_mark");
                            LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---device_mark=" + device_mark);
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
                        } catch (Exception e) {
                            e.toString();
                        }
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        String userName = LoginData.getUserInfoPwdShare(TSearchActivityNoAp.this, "username");
                        String password = LoginData.getUserInfoPwdShare(TSearchActivityNoAp.this, "userpwd");
                        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---填充onedev.userName =" + userName);
                        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---填充onedev.password");
                        onedev.setCameraUserName(userName);
                        onedev.setCameraPassWord(password);
                        //添加进数据库
                        //查找是否已经有相同名字的设备
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            //保存到数据库
                            LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---数据库保存onedev" + onedev.toString());
                            onedev.addToDatabase(mContext);
                        }
                        //保存添加设备信息到本地
                        MySharedPreferenceUtil.putString(mContext, addedUid, userid);
                        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---保存设备uid：" + addedUid + ",from_user:" + userid);
                        //保存当前添加时间
                        String currentTime = formatInsertTime.format(System
                                .currentTimeMillis());
                        LogTools.saveLog("device_add_mqtt", "TSearchActivity---uploadToService---OkHttpHelper---onResponse---上传成功后保存门铃添加时间key:" + mac + ",value时间：" + currentTime);
                        MyDBUtils.getDbUtils(mContext).forInsertTime(mac + "", currentTime);
                        ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
                        goBackHome();
                        isUploadToServiceing = false;

                        break;

                    case 400:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        goBackHome();
                        break;
                    // 403 still saves the device locally when its name is unused, but skips
                    // credentials, the uid mapping, the time record and the toast.
                    case 403:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            //保存到数据库
                            onedev.addToDatabase(mContext);
                        }
                        goBackHome();
                        break;
                    // Any other code is handled like 400: hide progress, show the connection toast
                    // and leave.
                    default:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        goBackHome();
                        break;
                }
            }
        });
    }
}
