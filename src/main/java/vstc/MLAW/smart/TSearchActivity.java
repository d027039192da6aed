/*
 * Drives adding a smart device (doorbell, light or plug, chosen by the "door_type" extra) by
 * moving the phone between Wi-Fi networks and talking to the device over UDP. It scans for device
 * access points whose SSIDs match the type and lets the user pick one in a dialog. It then joins
 * that access point and finds the device with a CheckNewDevice search, plus AirKiss for lights and
 * plugs. The router SSID and password go to the device as a packet queued through the bound
 * AutoService; once the device answers, the phone rejoins the router, and the next CONNECTED
 * message from the Wi-Fi receiver triggers a server upload, a local database insert and a return
 * to ScanAddInstructionActivity. The flags serachSuccess, bindStatus, wifiSearchStatus and
 * isUploadToServiceing carry this sequence between the two Handlers, the dialogs and the receiver.
 */
package vstc.MLAW.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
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
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.able.BindSmartCallBack;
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
import vstc.MLAW.service.AutoService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utils.WifiUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.BindSmartDialog;
import vstc.MLAW.widgets.CheckWifiDialog;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Implements OnTimeOutListener so the progress dialog's time limit can end the flow through
 * onTimeOut; the click listener only serves the back button.
 */
public class TSearchActivity extends GlobalActivity implements View.OnClickListener ,CustomProgressDialog.OnTimeOutListener{
    private final String TAG = "taketakepicpic";

    /**
     * Message codes for rHandler; together with the instance constants SEARCH_DEVICE (100) and
     * WIFI_CONNECT_BACK (101) declared below, all six codes in its switch are distinct. The 103
     * handled by wifiHandler belongs to a different Handler and is unrelated to SHOW_PROGRESS.
     */
    private static final int HIDE_PROGRESS = 102; // 隐藏progress
    private static final int SHOW_PROGRESS = 103; // 显示progress
    private static final int ABNORMAL_CONDITION = 104; // 异常状态
    private static final int stopSearch = 105;

    public static int SHOW_TYPE = 1;
    private Context mContext;
    private ImageButton as_back_ib;
    private ImageView as_search_btn;

    /**
     * Holds one BindSmartBean per matching access point SSID for whichever type was requested,
     * including lights and plugs; it is cleared and refilled on every initWiFiLists call and then
     * passed to bindSmartDialog.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
    private AnimationDrawable animationDrawable;

    private ConnectAp connectAp;
    private Intent intent;

    /**
     * Last WifiConfiguration returned by quickConnWifi, overwritten on each network switch,
     * whether to the device access point or back to the router.
     */
    private WifiConfiguration cWifiConfig = null;
    private BindSmartDialog bindSmartDialog; // 扫码绑定门铃的对话框
    private CheckWifiDialog bindWifiDialog; // 提示选择Wi-Fi的dialog
    private CustomProgressDialog cProgressDialog; // 加载进度条的对话框
    private OneDev onedev;
    private String wifiName;// 路由wifiName
    private String wifiPwd;// 路由wiffPwd
    private String wifiType;

    /**
     * Read once in initValues; getCurrentSSID and uploadToService declare local variables with the
     * same name, which shadow this field inside those methods.
     */
    private String conssid;// 获得当前连接的WIFI名称
    // 是否搜索成功
    private boolean serachSuccess = false;
    /**
     * SEARCH_DEVICE is sent when CheckNewDevice reports a device; WIFI_CONNECT_BACK is sent once
     * the device has answered the configuration packet and starts the switch back to the router.
     */
    private final int SEARCH_DEVICE = 100;
    private final int WIFI_CONNECT_BACK = 101;
    private AirKiss airKiss;
    private WifiUtils wifiUtils;
    private String type;
    private LoginTokenDB loginDB;
    /**
     * bindStatus becomes true once a matching access point is listed, which stops onResume from
     * rescanning.
     */
    private boolean bindStatus = false;// 是否扫描到设备
    /**
     * Becomes true when a scan found nothing and the Wi-Fi picker dialog is shown; while it is
     * true, a CONNECTED message that arrives before a successful search does not start the UDP
     * search.
     */
    private boolean wifiSearchStatus = false;// 是否进入配置界面
    /**
     * Formats the time stored per device MAC after a successful upload.
     */
    private SimpleDateFormat formatInsertTime; // 时间转换的格式
    /**
     * Set when AutoService connects and cleared on disconnect; onDoneClick and configRecvListener
     * need it non-null to queue packets, so sending before the bind completes aborts the flow or
     * retries.
     */
    private AutoService.AutoBinder autoBinder;
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
        }

        public void onServiceDisconnected(ComponentName name) {
            autoBinder = null;
        }
    };
    /**
     * Created lazily by wifiReceiverOp around wifiHandler, so its messages are handled by
     * wifiHandler on the main thread.
     */
    protected NewWifiReceiver wifiReceiver = null;
    /**
     * Receives NewWifiReceiver's messages; the switch runs after the default dispatch. Only codes
     * 103 and 110 are acted on, and both are read through serachSuccess: before it is set, a
     * connection means the phone joined the device access point; after it, the phone is back on
     * the router.
     */
    protected android.os.Handler wifiHandler = new android.os.Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 103:// WIFI_ERROR_AUTHENTICATING 密码错误
                    LogTools.saveLog("device_add","TSearchActivity---wifiHandler---dispatchMessage---WIFI_ERROR_AUTHENTICATING---设备wifi密码错误");
                    // An authentication failure aborts the flow only after WIFI_CONNECT_BACK has
                    // set serachSuccess; failures while joining the device access point are
                    // ignored here.
                    if (serachSuccess) {
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.wifi_pwd_wrong));
                        goBackHome();
                    }
                    break;
                case 110:// CONNECTED
                    LogTools.saveLog("device_add","TSearchActivity---wifiHandler---dispatchMessage---CONNECTED");
                    if (serachSuccess) {
                        LogTools.d(TAG,"=======================执行下面");
                        // A device with the same MAC, type and version already stored locally ends
                        // the flow before anything is uploaded.
                        if (onedev.checkSameSmartBell(mContext, "" + onedev.mac,onedev.type, onedev.ver)) {
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext,getString(R.string.device_exists));
                            goBackHome();
                        } else {
                            // The flag is checked here and again inside uploadToService because
                            // several CONNECTED messages can arrive within the 2500 ms before the
                            // delayed upload sets it.
                            if (!isUploadToServiceing) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When neither the dialog nor the device supplied a name,
                                        // picks the first of label+1 through label+14 that
                                        // checkSameName reports as unused, with the label chosen
                                        // by type 67, 32 or 16. For example, if label+1 and
                                        // label+2 are taken the loop stops at i = 3; if all
                                        // fourteen are taken, or the type is another value, the
                                        // name stays empty.
                                        if (StringUtils.isEmpty(onedev.devname)) {
                                            String name = "";
                                            if (onedev.type == 67) {// 门铃
                                                for (int i = 1; i < 15; i++) {
                                                    boolean is = new OneDev().checkSameName(mContext,mContext.getString(R.string.sensor_Doorbell)+ i);
                                                    if (is == false) {
                                                        name = mContext.getString(R.string.sensor_Doorbell)+ i;
                                                        break;
                                                    }
                                                }
                                            } else if (onedev.type == 32) {// 灯泡
                                                for (int i = 1; i < 15; i++) {
                                                    boolean is = new OneDev().checkSameName(mContext,getString(R.string.zigbee_light)+ i);
                                                    if (is == false) {
                                                        name =  getString(R.string.zigbee_light)+ i;
                                                        break;
                                                    }
                                                }
                                            } else if (onedev.type == 16) { // 插座
                                                for (int i = 1; i < 15; i++) {
                                                    boolean is = new OneDev().checkSameName(mContext,mContext.getString(R.string.smartlife_sit)+ i);
                                                    if (is == false) {
                                                        name =mContext.getString(R.string.smartlife_sit)+ i;
                                                        break;
                                                    }
                                                }
                                            }
                                            onedev.devname = name;
                                            LogTools.saveLog("device_add","TSearchActivity---wifiHandler---dispatchMessage---CONNECTED---填充onedev.devname="+ onedev.devname);
                                            uploadToService(name, onedev.mac,onedev.type, onedev.ver, onedev.mac32);
                                        } else {
                                            uploadToService(onedev.devname,onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                        }
                                    }
                                }, 2500);
                            }
                        }
                    } else {
                        if (!wifiSearchStatus) {// wifi已经连上但是居然还没有搜索到设备，重新执行搜索设备命令
                            // Joining the device access point after bindSmart lands here with
                            // serachSuccess false, which is how the UDP search starts;
                            // startUdpCheckNewDevice starts nothing for a type other than D1, D2,
                            // LIGHT or PLUG.
                            startUdpCheckNewDevice();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler typeCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * Views must be bound before initValues because it reads the animation drawable from
     * as_search_btn's background, and listeners are attached last because they use the dialogs
     * created in initValues.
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
     * Reads the "door_type", "wifiName" and "wifiPwd" extras (type must be non-null, since later
     * code calls type.equals on it), binds AutoService and creates the dialogs. The router cipher
     * type is resolved here once, so WIFI_CONNECT_BACK reconnects with whatever getCipherType
     * returned at startup.
     */
    private void initValues() {
        formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        bindStatus = false;
        serachSuccess = false;
        wifiUtils = new WifiUtils(mContext);
        userBindService();
        loginDB = new LoginTokenDB(getApplicationContext());
        Intent intent = getIntent();
        type = intent.getStringExtra("door_type");
        LogTools.saveLog("device_add","TSearchActivity---initValues---type："+type);
        wifiName = intent.getStringExtra("wifiName");
        wifiPwd = intent.getStringExtra("wifiPwd");
        LogTools.saveLog("device_add","传递过来的路由wifiName:"+wifiName);
        connectAp = new ConnectAp(this);
        wifiType = connectAp.getCipherType(mContext, wifiName);
        LogTools.saveLog("device_add","wifiType："+wifiType);
        conssid = WifiUtils.getCurrentSSID(mContext);
        LogTools.saveLog("device_add","conssid："+conssid);

        bindSmartDialog = new BindSmartDialog(mContext);
        onedev = new OneDev();
        oneDevs = new ArrayList<OneDev>();
        bindWifiDialog = new CheckWifiDialog(mContext, type);
        // The search button's background must be an AnimationDrawable or this cast throws;
        // onResume starts the animation, and both a successful and an empty scan stop it.
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
    }

    /**
     * The two cancel paths differ: cancelling the device list ends the flow, while cancelling the
     * Wi-Fi picker restarts the animation and rescans.
     */
    private void initListener() {
        as_back_ib.setOnClickListener(this);
        // Called when the user confirms or abandons a device access point in the list dialog.
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(String ssid, String ssidPwd, String name,
                                  Intent it, boolean flag) {
                LogTools.saveLog("device_add","TSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---ssid="+ssid+", name="+name+", flag="+flag);
                // With flag true and a non-null intent, the progress dialog is shown, the phone is
                // moved onto the chosen device access point and the Wi-Fi receiver is registered;
                // the resulting CONNECTED message starts the UDP search because serachSuccess is
                // still false. A true flag with a null intent does nothing.
                if (flag) {
                    if (it != null) {
                        rHandler.sendEmptyMessage(SHOW_PROGRESS);
                        intent = it;
                        onedev.devname = name;
                        LogTools.saveLog("device_add","填充onedev.devname="+ onedev.devname);
                        String ssidType = connectAp.getCipherType(mContext, ssid);
                        LogTools.saveLog("device_add","wifiUtils.quickConnWifi---WIFI切换，连接到设备的WIFI");
                        wifiNameDev = ssid;
                        wifiPwdDev = ssidPwd;
                        // The cipher string picks the security argument to quickConnWifi: "no"
                        // gives 0, "wep" gives 1 and "wpa" gives 2; any other string skips the
                        // switch, though the receiver is still registered.
                        if (ssidType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid,ssidPwd, 0);
                        } else if (ssidType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid,ssidPwd, 1);
                        } else if (ssidType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid,ssidPwd, 2);
                        }
                        wifiReceiverOp(true);
                    }
                } else {
                    if (bindSmartDialog.isShowing()) {
                        bindSmartDialog.cancelDialog();
                    }
                    goBackHome();
                }
            }
        });

        // Shown after a scan finds nothing. Flag true sends the user to the system Wi-Fi screens,
        // and the rescan happens in onResume on return because bindStatus is still false.
        bindWifiDialog.setOnSelectListenner(new CheckWifiDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean flag) {
                LogTools.saveLog("device_add","TSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onFinsh---flag="+flag);
                bindWifiDialog.dismiss();
                if (flag) {
                    String mobile = MySharedPreferenceUtil.getMobileTypen(mContext);
                    // One stored phone-model value opens the general Wi-Fi settings screen; every
                    // other value uses the network-picker action.
                    if ("MEIZU".equals(mobile)) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        startActivity(intent);
                    }
                } else {
                    // Flag false means retry in place: the animation restarts and the list is read
                    // again, which shows this dialog again after another 15 seconds if it is still
                    // empty.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                    });
                    initWiFiLists();
                }
            }
        });

        // Cancelling the picker behaves like the retry branch of onFinsh.
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogTools.saveLog("device_add","TSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onCancel");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                });
                initWiFiLists();
            }
        });

        // Cancelling the device list leaves the activity through goBackHome.
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogTools.saveLog("device_add","TSearchActivity---initListener---bindSmartDialog.setOnCancelListener---onCancel");
                if (bindSmartDialog.isShowing()) {
                    bindSmartDialog.cancelDialog();
                }
                goBackHome();
            }

        });

    }

    /**
     * Rescans on every resume until a matching access point has been found, which covers the first
     * launch and the return from the Wi-Fi settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bindStatus == false) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            });
            LogTools.saveLog("device_add","TSearchActivity---onResume---initWiFiLists");
            initWiFiLists();
        }
    }

    /**
     * Unbinds AutoService, stops the UDP search and the animation on a worker thread, and clears
     * serachSuccess so a message already queued to wifiHandler no longer takes the upload path.
     * The receiver is unregistered after that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        userUnbindService();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (udpchecknew != null) {
                    udpchecknew.isneedcheck = false;
                    udpchecknew.stopCheck();
                }
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        }).start();

        serachSuccess = false;
        // wifiReceiverOp swallows exceptions, so reaching here without ever registering the
        // receiver ends quietly, although unregisterReceiver throws IllegalArgumentException in
        // that case.
        wifiReceiverOp(false);
        if (bindSmartDialog != null && bindSmartDialog.isShowing()) {
            bindSmartDialog.cancelDialog();
        }
    }

    /**
     * The back button stops the animation and leaves through goBackHome, the same exit as the
     * hardware back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_ib:
                runOnUiThread(new Runnable() {//停止动画
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });

                goBackHome();
                break;
        }
    }

    private void userBindService() {
        Intent bindIntent = new Intent(this, AutoService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private void userUnbindService() {
        unbindService(connection);
    }

    /**
     * The dialog is created once and reused until stopProgressDialog drops it, so a later
     * SHOW_PROGRESS builds a new one; the isFinishing check keeps a dialog window from being shown
     * for an activity that is closing.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext,150000L, TSearchActivity.this);// 加载时间150秒
        }
        if(!isFinishing()) {
            cProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /**
     * Called by CustomProgressDialog when its limit passes; it closes the device list if it is
     * still open, shows the timeout message and ends the flow.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        if (this != null && !this.isFinishing() && bindSmartDialog.isShowing()) {
            bindSmartDialog.cancelDialog();
        }
        ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
        goBackHome();
    }

    /**
     * The back key runs goBackHome, which already calls finish; super still receives the event and
     * its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exit path of the flow: ScanAddInstructionActivity is started with "startTask" set to 1 and
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance, and this
     * activity then finishes.
     */
    private void goBackHome() {
        Intent ii = new Intent(mContext, ScanAddInstructionActivity.class);
        ii.putExtra("startTask", 1);
        ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
        this.finish();
    }

    /**
     * Requests a scan and logs the matching doorbell SSIDs; getScanResults returns the last
     * completed scan, not the one just requested.
     */
    private void scanWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            if(scanResults.get(i).SSID.startsWith("DoorBell") || scanResults.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                LogTools.d(TAG, "SSID --- :"+scanResults.get(i).SSID);
            }
        }
    }

    /**
     * Returns the connected SSID without surrounding quotes; when Wi-Fi is not connected it turns
     * Wi-Fi on and returns an empty string.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // Android reports SSIDs that decode as UTF-8 wrapped in double quotes, so a quoted
            // value such as "Home" with its quotes becomes Home; the first and last characters are
            // dropped whenever any quote appears.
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
     * Filters the Wi-Fi list from WifiAdmin by the requested type, then either shows the device
     * list at once or, if nothing matched, waits 15 seconds and shows the Wi-Fi picker. Both
     * picker callbacks call it again to retry.
     */
    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        LogTools.saveLog("device_add","TSearchActivity---initWiFiLists---size="+size);
        doorBellLists.clear();
        for (int i = 0; i < size; i++) {
            LogTools.saveLog("device_add","tmp.get(i).SSID="+tmp.get(i).SSID);
            // Doorbells match "DoorBell." with that exact case or "ELLE.DB" in any case. Lights
            // and plugs share one rule: "EllE." with that exact case but no "ELLE.DB" prefix in
            // any case. So "EllE.DB01" is listed only for D1 or D2, "elle.ab" for no type, and an
            // unknown type lists nothing.
            if(type.equals("D1") || type.equals("D2")) {
                if(tmp.get(i).SSID.startsWith("DoorBell.") || tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                    BindSmartBean bindSmartBean = new BindSmartBean();
                    bindSmartBean.setSSID(tmp.get(i).SSID);
                    doorBellLists.add(bindSmartBean);
                    LogTools.saveLog("device_add","doorBellLists.add---SSID === :" + tmp.get(i).SSID);
                }
            } else if(type.equals("LIGHT")) {
                if(tmp.get(i).SSID.startsWith("EllE.") && !tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                    BindSmartBean bindSmartBean = new BindSmartBean();
                    bindSmartBean.setSSID(tmp.get(i).SSID);
                    doorBellLists.add(bindSmartBean);
                    LogTools.saveLog("device_add","doorBellLists.add---SSID === :" + tmp.get(i).SSID);
                }

            } else if(type.equals("PLUG")) {
                if((tmp.get(i).SSID.startsWith("EllE.") && !tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB"))) {
                    BindSmartBean bindSmartBean = new BindSmartBean();
                    bindSmartBean.setSSID(tmp.get(i).SSID);
                    doorBellLists.add(bindSmartBean);
                    LogTools.saveLog("device_add","doorBellLists.add---SSID === :" + tmp.get(i).SSID);
                }
            }
        }

        // Finding at least one entry marks the scan done, so onResume stops rescanning, and clears
        // wifiSearchStatus so the later CONNECTED message can start the UDP search.
        if (doorBellLists.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            LogTools.saveLog("device_add","doorBellLists.size="+doorBellLists.size());
            bindStatus = true;
            wifiSearchStatus = false;
            if (bindWifiDialog.isShowing()) {
                bindWifiDialog.cancelDialog();
            }
            bindSmartDialog.showDialog(doorBellLists, type);

        } else {
            // The empty case is reported only after a 15-second delay on a Handler created on the
            // calling thread; if the activity is finishing by then, the flags and dialog are left
            // alone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                        }
                    });
                    if (!isFinishing()) {
                        bindStatus = false;
                        wifiSearchStatus = true;
                        bindWifiDialog.show();
                    }
                }
            }, 15000);
        }
    }

    /**
     * isOp true registers for scan, RSSI, network, Wi-Fi state, supplicant and connectivity
     * broadcasts; false unregisters. The same receiver object is reused each time, nothing happens
     * when wifiHandler is null, and any exception from registering or unregistering is swallowed.
     */
    public void wifiReceiverOp(boolean isOp) {
        if (wifiHandler != null) {
            try {
                if (wifiReceiver == null)
                    wifiReceiver = new NewWifiReceiver(wifiHandler);
                if (isOp) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mContext.registerReceiver(wifiReceiver, filter);
                } else
                    mContext.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Main-thread driver of the search and configuration steps; messages come from the UDP search
     * callback, configRecvListener, the dialog callbacks and the upload callbacks.
     */
    private Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE");
                    try {
                        // Reads the search's accumulated list at the time of each message, so a
                        // later SEARCH_DEVICE also sees devices found earlier; the cast takes the
                        // same list object without copying it. If udpchecknew was already stopped
                        // and nulled this throws, and the catch only logs.
                        devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                        LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---devs.size" + devs.size());
                        LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---devs.string" + devs.toString());
                        // The break leaves the switch, so an empty list also skips the oneDevs
                        // check below.
                        if (devs.size() == 0) {
                            break;
                        } else {
                            // oneDevs is rebuilt from scratch each time, so it holds only the
                            // current matches from devs.
                            oneDevs.clear();
                            TypeChoose(devs);
                        }
                    } catch (Exception e) {
                        LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---e=" + e);
                    }
                    // Each non-empty match calls dealDevs, which sends the router credentials
                    // again, so every SEARCH_DEVICE that still finds a device repeats the
                    // configuration packet.
                    if (oneDevs.size() != 0) {
                        LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---oneDevs.size" + oneDevs.size());
                        dealDevs(oneDevs);
                    }
                    break;
                // The search is stopped and nulled off the main thread, serachSuccess is set so
                // the next CONNECTED message takes the upload path, and the phone rejoins the
                // router using the cipher type found in initValues.
                case WIFI_CONNECT_BACK:
                    LogTools.saveLog("device_add", "TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (udpchecknew != null) {
                                LogTools.d(TAG,"停止查找设备信息=======----------===============");
                                udpchecknew.isneedcheck = false;
                                udpchecknew.stopCheck();
                                udpchecknew = null;
                            }
                        }
                    }).start();
                    serachSuccess = true;
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK---切换到路由wifiName="+wifiName);
                    // Type 67 and any type other than 32 or 16 reconnect through
                    // WifiUtils.quickConnWifi; types 32 and 16 use ConnectAp.ConnectionHot. A
                    // wifiType other than "no", "wep" or "wpa" issues no reconnect in any branch.
                    if (onedev.type == 67) {
                        if (wifiType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 0);
                        } else if (wifiType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext,wifiName, wifiPwd, 1);
                        } else if (wifiType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext,wifiName, wifiPwd, 2);
                        }
                    } else if((onedev.type == 32) || (onedev.type == 16)) {
                        if (wifiType.equals("no")) {
                            connectAp.ConnectionHot(wifiName, wifiPwd,
                                    ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
                        } else if (wifiType.equals("wep")) {
                            connectAp.ConnectionHot(wifiName, wifiPwd,
                                    ConnectAp.WifiCipherType.WIFICIPHER_WEP);
                        } else if (wifiType.equals("wpa")) {
                            connectAp.ConnectionHot(wifiName, wifiPwd,
                                    ConnectAp.WifiCipherType.WIFICIPHER_WPA);
                        }
                    } else {
                        if (wifiType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 0);
                        } else if (wifiType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext,wifiName, wifiPwd, 1);
                        } else if (wifiType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext,wifiName, wifiPwd, 2);
                        }
                    }
                    break;

                case HIDE_PROGRESS: // 隐藏bar
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---HIDE_PROGRESS");
                    stopProgressDialog();
                    break;

                case SHOW_PROGRESS: // 显示bar
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---SHOW_PROGRESS");
                    startProgressDialog();
                    break;

                // Ends the flow with the timeout message; HIDE_PROGRESS is queued rather than
                // handled at once, so the dialog closes when that message is processed.
                case ABNORMAL_CONDITION: // 扫码过程异常，配置超时
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---ABNORMAL_CONDITION");
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                    goBackHome();
                    break;
                // Stops and drops the UDP search off the main thread, as WIFI_CONNECT_BACK does,
                // but leaves serachSuccess unchanged.
                case stopSearch://停止搜索
                    LogTools.saveLog("device_add","TSearchActivity---rHandler---handleMessage---stopSearch");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (udpchecknew != null) {
                                udpchecknew.stopCheck();
                                udpchecknew.isneedcheck = false;
                                udpchecknew = null;
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    /**
     * The single active search; non-null means a search exists, and it is nulled when stopped so
     * checkNewDevice can create a fresh one.
     */
    CheckNewDevice udpchecknew;
    private String wifiNameDev;
    private String wifiPwdDev;
    /**
     * devs is assigned from udpchecknew.newdevs in SEARCH_DEVICE, so it refers to that same list.
     */
    private ArrayList<OneDev> devs;// 搜索到的所有设备
    private ArrayList<OneDev> oneDevs;// 从devs中筛选出来的集合
    /**
     * Starts a UDP search only when none exists. onOneDeviceFound switches to the UI thread and
     * posts SEARCH_DEVICE, and the handler reads the full device list back from udpchecknew;
     * onDeviceFound only logs.
     */
    private void checkNewDevice() {

        if (udpchecknew == null) {
            LogTools.saveLog("device_add","TSearchActivity---checkNewDevice");
            udpchecknew = new CheckNewDevice(this,new CheckNewDevice.OnDeviceListener() {

                @Override
                public void onDeviceFound(List<OneDev> newdevs) {
                    LogTools.saveLog("device_add","TSearchActivity---checkNewDevice---onDeviceFound---newdevs.string="+newdevs.toString());
                }

                @Override
                public void onOneDeviceFound(OneDev newdev) {
                    LogTools.saveLog("device_add","TSearchActivity---checkNewDevice---onDeviceFound---newdev.string="+newdev.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onnewdev();
                        }
                    });
                }

                public void onnewdev() {
                    Message msg = new Message();
                    msg.what = SEARCH_DEVICE;
                    rHandler.sendMessage(msg);
                }
            });
            udpchecknew.startCheck();
        }
    }

    /**
     * At most one AirKiss sender runs; a second call while one exists is ignored, and stopAirkiss
     * clears the field so a later start creates a new one.
     */
    private void startAirkiss(String name, String pwd) {
        if (airKiss == null) {
            airKiss = new AirKiss(name, pwd);
            airKiss.start();
        }
    }

    private void stopAirkiss() {
        if (airKiss != null) {
            airKiss.stop();
            airKiss = null;
        }
    }

    /**
     * Doorbell types go straight to the UDP search. Light and plug types first send the router
     * name and password with AirKiss, then search. The connection check only logs, because the
     * startAirkiss call after it runs in both branches and does nothing if the first call already
     * started a sender.
     */
    private void startUdpCheckNewDevice() {
        if (type.equals("D1") || type.equals("D2")) {//门铃
            checkNewDevice();
        } else if (type.equals("LIGHT") || type.equals("PLUG")) {
            // getCurrentSSID also switches Wi-Fi on when it is off.
            String ssidTest = getCurrentSSID();
            LogTools.saveLog("device_add","TSearchActivity---startUdpCheckNewDevice---check ssid="+ssidTest);
            if (PublicDefine.isWiFiConnect(this)) {
                WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
                String conssid = wifiAdminTest.getWifiInfo().getSSID();
                if (conssid.contains("\"")) {
                    conssid = conssid.substring(1, conssid.length() - 1);
                }
                LogTools.saveLog("device_add","TSearchActivity---startUdpCheckNewDevice---check ssid agin="+conssid);
                LogTools.saveLog("device_add","TSearchActivity---startUdpCheckNewDevice---startAirkiss---light and plug send 路由信息 to device wifiName="+ wifiName);
                startAirkiss(wifiName, wifiPwd);
            } else {
                LogTools.saveLog("device_add","TSearchActivity---startUdpCheckNewDevice---is no connect");
            }
            startAirkiss(wifiName, wifiPwd);
            checkNewDevice();
        }
    }


    /**
     * Appends to oneDevs, so callers clear it first; LIGHT keeps type 32, PLUG keeps type 16, and
     * every device passes for any other requested type.
     */
    private void TypeChoose(ArrayList<OneDev> mList) {
        for (int i = 0; i < mList.size(); i++) {
            LogTools.saveLog("device_add_mqtt","TSearchActivity---TypeChoose---mList.get(i).type="+ mList.get(i).type);
            if(type.equals("LIGHT")) {
                if (mList.get(i).type == 32) {
                    oneDevs.add(mList.get(i));
                }
            } else if(type.equals("PLUG")) {
                if (mList.get(i).type == 16) {
                    oneDevs.add(mList.get(i));
                }
            } else {//Type == D1, D2
                oneDevs.add(mList.get(i));
            }
        }
        try {
            LogTools.saveLog("device_add_mqtt","TSearchActivity---TypeChoose---oneDevs.size=" + oneDevs.size());
        } catch (Exception e) {
            LogTools.saveLog("device_add_mqtt","TSearchActivity---TypeChoose---e=" + e);
        }
    }

    /**
     * Ensures only the first device ever handed to dealDevs is copied into onedev; it is never
     * reset, so later searches keep that device's identity.
     */
    private boolean doFirstFlag = true;

    /**
     * Copies the first device's identity into onedev, then sends it the router credentials. The
     * guard below reduces to type being LIGHT or PLUG, and it stops AirKiss once a device has
     * answered the search.
     */
    private void dealDevs(ArrayList<OneDev> devs) {
        if(!type.equals("D1") && !type.equals("D2") && (type.equals("LIGHT") || type.equals("PLUG"))) {
            stopAirkiss();
        }

        for (int i = 0; i < devs.size(); i++) {
            if (doFirstFlag) {
                onedev.mac = devs.get(i).mac;
                onedev.type = devs.get(i).type;
                onedev.mac32 = devs.get(i).mac32;
                onedev.ismac32 = devs.get(i).ismac32;
                // A name typed into the bind dialog takes priority over the name the device
                // reported.
                if (StringUtils.isEmpty(onedev.devname)) {
                    onedev.devname = devs.get(i).devname;
                }
                onedev.ver = devs.get(i).ver;
                doFirstFlag = false;
            }
        }
        LogTools.saveLog("device_add","TSearchActivity---dealDevs---单个设备信息onedev"+onedev.toString());
        getSSidAndPassWord();
    }

    /**
     * Sends the router credentials only when a router name came in with the intent; a null or
     * empty wifiName sends nothing here.
     */
    public void getSSidAndPassWord() {
        if(wifiName != null && wifiName.length() > 0) {
            onDoneClick(wifiName, wifiPwd);
        }
    }

    /**
     * Counts failed configuration replies; configRecvListener resends while the count is below 3
     * and resets it to 0 once the restart packet is queued.
     */
    private int countSendToDevice = 0;
    public void onDoneClick(String ssid, String password) {
        LogTools.saveLog("device_add","TSearchActivity---onDoneClick---路由的ssid:" + ssid);
        if(ssid.length() > 0) {
            try {
                BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                packet.setImportance(2);
                packet.setPacketRemote(false);
                packet.setListener(configRecvListener);
                LogTools.saveLog("device_add","TSearchActivity---onDoneClick---send onedev to device : "+ onedev.toString());
                LogTools.saveLog("device_add","TSearchActivity---onDoneClick---send 路由信息 to device ssid:" + ssid);
                packet.packWifiConfigSet(onedev, ssid, password);
                if(autoBinder == null) {
                    LogTools.saveLog("device_add","TSearchActivity---onDoneClick---autoBinder error!!!!!!!!!!!!!!!!!!!!");
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    goBackHome();
                } else {
                    autoBinder.addPacketToSend(packet);
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogTools.saveLog("device_add","TSearchActivity---onDoneClick---UnknownHostException!!!!!!!!!!!!!!!!!!!!");
                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                goBackHome();
            }
        } else {
            LogTools.saveLog("device_add","TSearchActivity---onDoneClick---ssid length is 0!!!!!!!!!!!!!!!!!!!!");
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            goBackHome();
        }
    }

    /**
     * Handles the reply to the configuration packet. A non-null reply whose first data byte is 4
     * triggers a restart packet and then WIFI_CONNECT_BACK; a null reply counts as a failure and
     * resends; other non-null replies are ignored.
     */
    OnRecvListener configRecvListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            LogTools.saveLog("device_add","TSearchActivity---configRecvListener---OnRecvData");
            if (packetcheck != null) {
                if (packetcheck.xdata != null && packetcheck.xdata.length > 0 && packetcheck.xdata[0] == 4) {
                    try {// 数据发送给自己的handler处理
                        BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                        packet.setImportance(2);
                        packet.setPacketRemote(onedev.getDevRemote());
                        packet.setListener(recvListener);
                        packet.packWifiConfigRestart(onedev);
                        // Without the binder the restart packet is not sent; the credentials are
                        // resent instead, under the same counter as a null reply.
                        if(autoBinder == null) {//服务异常
                            LogTools.saveLog("device_add","TSearchActivity---configRecvListener---OnRecvData---autoBinder error!!!!!!!!!!!!!!!!!!!!");
                            countSendToDevice++;
                            if(countSendToDevice < 3) {
                                getSSidAndPassWord();
                            }
                        } else {
                            LogTools.saveLog("device_add","TSearchActivity---configRecvListener---OnRecvData---send device reboot to device");
                            countSendToDevice = 0;
                            autoBinder.addPacketToSend(packet);
                        }
                    } catch (UnknownHostException e) {
                        LogTools.saveLog("device_add","TSearchActivity---configRecvListener---OnRecvData---UnknownHostException!!!!!!!!!!!!!!!!!!!!");
                        countSendToDevice++;
                        if(countSendToDevice < 3) {
                            getSSidAndPassWord();
                        }
                    }
                    // WIFI_CONNECT_BACK is posted even when the restart packet could not be
                    // queued, so the switch back to the router does not wait for that packet.
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    Bundle bundle = new Bundle();
                    bundle.putString("text",
                            getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(bundle);
                    rHandler.sendMessage(msg);
                }
            } else {// 容错，无数据时重新发送，最多3次
                LogTools.saveLog("device_add","TSearchActivity---configRecvListener---OnRecvData---packetcheck为空了!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // The counter is incremented before the check, so the first two null replies
                // trigger a resend and the third does not: counts 1 and 2 are below 3, count 3 is
                // not.
                countSendToDevice++;
                if(countSendToDevice < 3) {
                    getSSidAndPassWord();
                }
            }
        }
    };

    /**
     * Listener for the restart packet's reply. For a reply whose first byte is 2 it reads a
     * length-prefixed layout: byte 1 holds the SSID length, the SSID starts at byte 2, then one
     * password-length byte is followed by the password.
     */
    OnRecvListener recvListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            LogTools.saveLog("device_add","TSearchActivity---recvListener---OnRecvData");
            if (packetcheck != null) {
                LogTools.d(TAG,"收到wifi配置的回应");
                if (packetcheck.xdata != null && packetcheck.xdata.length > 1 && packetcheck.xdata[0] == 2) {
                    // Masking with 0xff reads the length as 0 to 255 instead of a negative byte
                    // value.
                    int ssidlen = (packetcheck.xdata[1] & 0xff);
                    // Both bounds checks keep the copies inside the array. For example, with 10
                    // bytes and an SSID length of 3, the password length sits at index 5 and must
                    // be at most 4, since 3 + 3 + 4 = 10.
                    if (ssidlen + 2 < packetcheck.xdata.length) {
                        int passwordlen = (packetcheck.xdata[ssidlen + 2] & 0xff);
                        if (ssidlen + 3 + passwordlen <= packetcheck.xdata.length) {
                            byte[] ssidtmp = new byte[ssidlen];
                            byte[] passwordtmp = new byte[passwordlen];
                            System.arraycopy(packetcheck.xdata, 2, ssidtmp, 0, ssidlen);
                            System.arraycopy(packetcheck.xdata, ssidlen + 3, passwordtmp,
                                    0, passwordlen);
                        }
                    }
                }
            } else {
                LogTools.d(TAG,"wifi配置超时");
            }

        }
    };

    /**
     * Set on entry to an upload and cleared after success or just before each retry, so the
     * delayed calls from wifiHandler and the retry path cannot run two uploads at once.
     */
    private boolean isUploadToServiceing = false;

    /**
     * Registers the device with the server and, on success, names it, stores it locally and ends
     * the flow. The SSID checks at the top only log the current network.
     */
    private void uploadToService(final String deviceName, final long mac,final byte type, final byte ver,final String mac32) {
        String ssidTest = getCurrentSSID();
        LogTools.saveLog("device_add","TSearchActivity---uploadToService---检查当前WIFIssidTest="+ ssidTest);
        if (PublicDefine.isWiFiConnect(this)) {
            WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
            String conssid = wifiAdminTest.getWifiInfo().getSSID();
            if (conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
            LogTools.saveLog("device_add","TSearchActivity---uploadToService---再次检查当前连接的WIFI-conssid="+ conssid);
        } else {
            LogTools.saveLog("device_add","TSearchActivity---uploadToService---wifi is no connect!!!!!!!!!!!!!!!!!!");
        }
        if (isUploadToServiceing == false) {
            isUploadToServiceing = true;
            // && binds tighter than ||, so the upload is skipped when the type is 0, or when the
            // MAC is 0 and mac32 is empty; a MAC of 0 with a non-empty mac32 still uploads.
            if(("" + mac).equals("0") && "".equals(mac32) || ("" + type).equals("0")) {
                LogTools.saveLog("device_add","TSearchActivity---uploadToService---not receive device info and not send service!!!!!!!!!!!!!!!");
            } else {
                String accountName = MySharedPreferenceUtil.getString(mContext,"accountname", "");
                LogTools.saveLog("device_add","accountName="+accountName);
                // The auth key is the last login token stored under a fixed key and the saved
                // account name; the database is opened and closed around this single read.
                loginDB.open();
                final String authkey = loginDB.getLastLoginToken(
                        "vstarcam", accountName);
                loginDB.close();
                final String userid = MySharedPreferenceUtil.getString(mContext,"userid", "");
                LogTools.saveLog("device_add","userid="+userid);
                // Maps the device type byte to a server type code: 32 to B1, 16 to S1, 80 to C1,
                // and 67 or anything else to D1.
                String types = "D1";// 设备类型
                if (type == 32) {
                    types = "B1";
                } else if (type == 16) {
                    types = "S1";
                } else if (type == 80) {
                    types = "C1";
                } else if (type == 67) {
                    types = "D1";
                }
                String uid = null;
                String rParams = null;
                String add_url = "https://api.vendor.example/device/add";
                // uid is joined as mac#type#ver, so MAC 123456, type 67 and version 2 give
                // 123456#67#2. A doorbell with MAC 0 and a non-empty mac32 puts mac32 in place of
                // the MAC and uses the second add endpoint with its own parameter builder.
                if (type == 67) {// 门铃
                    if (mac == 0 && !"".equals(mac32)) {
                        uid = mac32 + "#" + type + "#" + ver;
                        add_url = "https://api.vendor.example/device/v2/add";
                        rParams = ParamsForm.getAddV2DeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
                    } else {
                        uid = mac + "#" + type + "#" + ver;
                        rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
                    }
                } else if (type == 32) { // 灯泡
                    // Lights and plugs pass an empty final parameter, where doorbells and other
                    // types pass the user id.
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", types, "");
                } else if (type == 16) { // 插座
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceParams(authkey, userid, deviceName, uid, "abcdef", types, "");
                } else {
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, deviceName, uid, "abcdef", types, userid);
                }
                LogTools.saveLog("device_add","添加单品--- uid："+uid);
                // A final copy is needed for the anonymous callback, which stores this uid against
                // the user id on success.
                final String addedUid = uid;
                OkHttpHelper.getInstance().post(add_url, rParams,new BaseCallback() {
                    // Retries the whole upload every 3 seconds for as long as the activity is not
                    // finishing; the flag is cleared just before the call so the guard at the top
                    // lets it through.
                    public void onFailure(Request request, Exception e) {
                        LogTools.saveLog("device_add","OkHttpHelper---onFailure");
                        rHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isFinishing()) {
                                    isUploadToServiceing = false;
                                    uploadToService(deviceName,mac,type, ver, mac32);
                                }
                            }
                        }, 3000);//上传服务器失败延时3秒重新执行
                    }
                    public void onResponse(int code, String json) {
                        LogTools.saveLog("device_add","OkHttpHelper---onResponse---添加单品  -- code:"+ code+ ",json:" + json);
                        switch (code) {
                            // On 200 the response's device_mark is stored per user; a missing
                            // field or bad JSON is caught, and the success steps below still run.
                            case HttpURLConnection.HTTP_OK://添加单品成功，这是服务器返回设备校验码，保存到sp
                                try {
                                    JSONObject js;
                                    js = new JSONObject(json);
                                    String device_mark = js.getString("device_mark");
                                    LogTools.saveLog("device_add","OkHttpHelper---onResponse---device_mark="+device_mark);
                                    MySharedPreferenceUtil.saveDeviceMark(
                                            mContext, userid,
                                            device_mark);
                                } catch (Exception e) {
                                    e.toString();
                                }
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                // Same naming rule as in wifiHandler, applied here to the type
                                // passed in.
                                if (StringUtils.isEmpty(onedev.devname)) {
                                    String name = "";
                                    if (type == 67) {// 门铃
                                        for (int i = 1; i < 15; i++) {
                                            boolean is = new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell)+ i);
                                            if (is == false) {
                                                name = mContext.getString(R.string.sensor_Doorbell) + i;
                                                break;
                                            }
                                        }
                                    } else if (type == 32) {// 灯泡
                                        for (int i = 1; i < 15; i++) {
                                            boolean is = new OneDev().checkSameName(mContext,mContext.getString(R.string.zigbee_light) + i);
                                            if (is == false) {
                                                name = mContext.getString(R.string.zigbee_light)   + i;
                                                break;
                                            }
                                        }
                                    } else if (type == 16) { // 插座
                                        for (int i = 1; i < 15; i++) {
                                            boolean is = new OneDev().checkSameName(mContext,mContext.getString(R.string.smartlife_sit)+ i);
                                            if (is == false) {
                                                name = mContext.getString(R.string.smartlife_sit)+ i;
                                                break;
                                            }
                                        }
                                    }
                                    onedev.devname = name;
                                    LogTools.saveLog("device_add","OkHttpHelper---onResponse---填充onedev.devname="+ onedev.devname);
                                }
                                String userName = LoginData.getUserInfoPwdShare(TSearchActivity.this, "username");// 读取登录服务器接口返回到保存sp的用户名
                                String password = LoginData.getUserInfoPwdShare(TSearchActivity.this, "userpwd");// 读取登录服务器接口返回到保存sp的密码
                                LogTools.saveLog("device_add","OkHttpHelper---onResponse---填充onedev.userName ="+userName);
                                onedev.setCameraUserName(userName);// 在onedev中加入账号和密码字段，用于存入数据库
                                onedev.setCameraPassWord(password);
                                // The device is added to the local database only when no stored
                                // device already has this name; an empty name left by a full
                                // naming loop is checked like any other.
                                if (!(onedev.checkSameName(mContext,onedev.devname))) {
                                    LogTools.saveLog("device_add","OkHttpHelper---onResponse---数据库保存onedev"+onedev.toString());
                                    onedev.addToDatabase(mContext);
                                }
                                MySharedPreferenceUtil.putString(mContext, addedUid,userid);
                                LogTools.saveLog("device_add","OkHttpHelper---onResponse---保存设备uid："+ addedUid + ",from_user:" + userid);
                                String currentTime = formatInsertTime.format(System.currentTimeMillis());
                                LogTools.saveLog("device_add","OkHttpHelper---onResponse---上传成功后保存门铃添加时间key:"+mac+",value时间："+currentTime);
                                // The insert time is keyed by the decimal MAC string, so a
                                // doorbell registered through mac32 with MAC 0 is stored under
                                // "0".
                                MyDBUtils.getDbUtils(mContext).forInsertTime(mac + "", currentTime);
                                ToastUtils.showToast(mContext,getString(R.string.userset_binding_suecss));
                                goBackHome();
                                isUploadToServiceing = false;
                                break;
                            // A 403 still saves the device locally under the same name check, but
                            // shows no message and stores neither the uid nor the insert time.
                            case HttpURLConnection.HTTP_FORBIDDEN:
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                if (!(onedev.checkSameName(mContext, onedev.devname))) {
                                    onedev.addToDatabase(mContext);
                                }
                                goBackHome();
                                break;
                            // 400 and every other status end the flow with the same
                            // network-failure message and store nothing locally.
                            case HttpURLConnection.HTTP_BAD_REQUEST://连接服务器不成功,跳转掉主页
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                                goBackHome();
                                break;
                            default:
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                                goBackHome();
                                break;
                        }
                    }
                });
            }
        }
    }
}
