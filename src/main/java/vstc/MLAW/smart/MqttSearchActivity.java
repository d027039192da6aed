/*
 * Adds a smart plug or light through its own access point. It lists scanned SSIDs that start with
 * SOCKET, joins the one the user picks, and sends the router SSID and password to the device over
 * HTTP. It then polls the device until it reports joining the router, registers it with
 * SmartDeviceManager and opens ShowCheckNewDevActivity. Four main-thread Handlers form the state
 * machine, with network calls on worker threads: wifiHandler reacts to Wi-Fi broadcasts,
 * typeCheckHandler sends and polls, smartCheckHandler registers, and rHandler runs the progress
 * dialog plus a UDP, AirKiss and cloud-upload path for the D1, D2, LIGHT and PLUG types.
 */
package vstc.MLAW.smart;

import android.app.ActivityManager;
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.airkiss.AirKiss;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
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

/***  mqtt设备连接apmode wifi 配网界面***/
public class MqttSearchActivity extends GlobalActivity implements  View.OnClickListener ,CustomProgressDialog.OnTimeOutListener{
    public static int SHOW_TYPE = 1;
    /**
     * Tag used only for LogTools.d debug lines; the persistent LogTools.saveLog calls use their
     * own category strings instead.
     */
    private final String TAG="taketakepicpic";
    private Context mContext;
    private ImageButton as_back_ib;
    private ImageView as_search_btn;
    /**
     * Rebuilt from scratch on every initWiFiLists call: it is cleared and then refilled with one
     * BindSmartBean per SOCKET-prefixed SSID, and the result is handed to
     * bindSmartDialog.showDialog.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
    private Intent intent;
    private CustomProgressDialog cProgressDialog;//等待条
    private BindSmartDialog bindSmartDialog;
    /**
     * Receives the result of each quickConnWifi call, both when joining the device access point
     * and when switching back to the router.
     */
    private WifiConfiguration cWifiConfig = null;
    private WifiUtils wifiUtils;
    private ConnectAp connectAp;
    protected NewWifiReceiver wifiReceiver=null;
    /**
     * Filled by the ServiceConnection below and set to null on disconnect; onDoneClick and
     * configRecvListener queue BasicPackets through it.
     */
    private AutoService.AutoBinder autoBinder;// 核心
    /**
     * Guards the first conwifi request so that it goes out once, even though the receiver may
     * report the connected state (message 110) many times; onDestroy resets it.
     */
    private boolean isAgain=false;
    /**
     * Set true only in WIFI_CONNECT_BACK. Afterwards wifiHandler ignores message 110 and treats
     * message 103 as a wrong router password, which hides the progress dialog and returns home.
     */
    private boolean serachSuccess=false;
    /**
     * rHandler message codes 100 to 105; they only need to be distinct within rHandler, since the
     * other handlers use their own small numbers.
     */
    private final int SEARCH_DEVICE = 100;//查找到设备信息
    private final int WIFI_CONNECT_BACK = 101;//切换回路由
    private static final int HIDE_PROGRESS = 102;// 隐藏进度
    private static final int SHOW_PROGRESS = 103;// 显示进度
    private static final int ABNORMAL_CONDITION = 104;// 异常情况
    private static final int stopSearch = 105;// 结束搜索连接
    /**
     * Replaced by udpchecknew.newdevs on SEARCH_DEVICE, or cleared and refilled with the single
     * device in smartCheckHandler case 3, and then passed to ShowCheckNewDevActivity as the
     * "Listview" extra.
     */
    private ArrayList<OneDev> devs = new ArrayList<OneDev>();//设备列表
    /**
     * wifiName and wifiPwd come from the intent and are sent to the device, both in the conwifi
     * query and in packWifiConfigSet; conssid records the SSID the phone was on when the screen
     * opened.
     */
    private String wifiName, wifiPwd,conssid;//连接的路由器的ssid,password
    /**
     * Read from the "isAP" intent extra (default false); in this class it is only logged.
     */
    private boolean isAP=true;
    /**
     * The access point password the user typed in BindSmartDialog, forwarded unchanged to
     * ShowCheckNewDevActivity.
     */
    private String requessPwdDev = null;
    /**
     * Holds the device being added: bindSmart fills devname, dealDevs copies the first discovered
     * device's identity into it, and the packet builders and uploadToService read it.
     */
    private OneDev onedev;//设备
    /**
     * Credentials of the device's own access point, set in bindSmart; startAirkiss broadcasts
     * them.
     */
    private String wifiNameDev, wifiPwdDev;//设备发射的WIFI的ssid,password
    /**
     * True while the list of found access points is on screen; onResume skips a new scan in that
     * case so the dialog is not rebuilt under the user.
     */
    private boolean bindStatus = false;
    /**
     * The "door_type" extra. MQTT_LIGHT and MQTT_PLUG enable the SOCKET filter in initWiFiLists,
     * while D1, D2, LIGHT and PLUG select the branches of the UDP and upload path.
     */
    private String type;
    private CheckWifiDialog bindWifiDialog;//提示打开wifi
    private AnimationDrawable animationDrawable;
    /**
     * Fed by NewWifiReceiver once wifiReceiverOp(true) registers it. It overrides dispatchMessage,
     * so the switch runs after the default dispatch for every message, including those that carry
     * a callback.
     */
    protected Handler wifiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 110://已连接
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---dispatchMessage---CONNECTED---isAgain="+isAgain);
                    if (serachSuccess){
                        LogTools.d(TAG,"=======================执行下面");
                    }else {
                        // isAgain is set before the worker thread starts, so later connected
                        // broadcasts that arrive while the request is still in flight do not start
                        // a second request.
                        if(!isAgain){
                        isAgain = true;
                        // The HTTP request runs on its own thread because Android forbids network
                        // I/O on the main thread, where this handler runs.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---dispatchMessage---CONNECTED---192.168.4.1");
                                // Both values are URL-encoded as UTF-8 so that spaces and symbols
                                // survive the query string; for example, the SSID "My Net&1"
                                // becomes "My+Net%261".
                                HttpGet wifiHttpRequest = new HttpGet("http://192.168.4.1/conwifi.html?ssid="+URLEncoder.encode(wifiName, "UTF-8")+"&pwd="+URLEncoder.encode(wifiPwd, "UTF-8"));
                                HttpClient wifiHttpclient=new DefaultHttpClient();
                                HttpResponse wifiHttpResponse = wifiHttpclient.execute(wifiHttpRequest);
                                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---code="+wifiHttpResponse.getStatusLine().getStatusCode());
                                // On 200 the device has accepted the router credentials. The
                                // receiver is dropped so no more connect events arrive, pending
                                // polls are cleared so only one loop runs, and polling of the
                                // device state starts at once with message 1.
                                if(wifiHttpResponse.getStatusLine().getStatusCode() == 200){
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---设备wifi连接成功---1");
                                    wifiReceiverOp(false);
                                    typeCheckHandler.removeCallbacksAndMessages(null);
                                    typeCheckHandler.sendEmptyMessage(1);
                                }else{
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---设备wifi连接失败---2");
                                    // A non-200 reply, like an exception below, hands over to
                                    // typeCheckHandler case 2, which repeats the same conwifi
                                    // request every 500 ms until it returns 200.
                                    typeCheckHandler.sendEmptyMessage(2);
                                }
                                }catch (Exception e){
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---dispatchMessage---CONNECTED---Exception="+e);
                                    typeCheckHandler.sendEmptyMessage(2);
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    }
                    break;
                case 103://wifi密码验证错误
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---wifiHandler---dispatchMessage---WIFI_ERROR_AUTHENTICATING---设备wifi密码错误");
                    // A password error only matters after the switch back to the router; before
                    // that it comes from joining the device access point and is ignored here.
                    if (serachSuccess){
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext,getString(R.string.wifi_pwd_wrong));
                        goBackHome();
                    }
                    break;
            }
        }
    };
    /**
     * one, macDev and typeDev are written by the polling thread from the device's getwifiinfo
     * reply and read later by timeOutCheckSsid and smartCheckHandler case 3; "no" is the value
     * before any reply has been parsed.
     */
    OneDev one=null;
    String macDev="no";
    String typeDev="no";
    /**
     * Case 1 polls the device state, and case 2 resends the router credentials. Both do their HTTP
     * work on a fresh thread and reschedule themselves through this handler, because Handler.send*
     * calls are safe from any thread.
     */
    private Handler typeCheckHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When this activity is no longer on top, for example after the user opens the system
            // Wi-Fi picker or leaves the app, every pending message is dropped and the loop ends
            // instead of polling in the background.
            if (!checkExit()){
                typeCheckHandler.removeCallbacksAndMessages(null);
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---exit!!!!!!");
                return;
            }
            switch (msg.what){
                case 1:
                    // The SSID is read here only for the log line; the decision on how to continue
                    // comes from the HTTP result.
                    final String currentssid= WifiUtils.getCurrentSSID(mContext);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---currentssid="+currentssid);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The client is created outside the try block so that the finally
                                // block can always shut down its connection manager; each poll
                                // builds a new client, so its sockets must be released each time.
                                HttpClient wifiHttpclient=new DefaultHttpClient();
                                try{
                                    HttpGet wifiHttpRequest = new HttpGet("http://192.168.4.1/getwifiinfo.html");
                                    // A 3000 ms socket and connect timeout keeps one poll from
                                    // hanging. A timeout surfaces as an IOException, which hands
                                    // control to timeOutCheckSsid.
                                    wifiHttpclient.getParams().setIntParameter("http.socket.timeout", 3000);
                                    wifiHttpclient.getParams().setIntParameter("http.connection.timeout", 3000);
                                    HttpResponse wifiHttpResponse = wifiHttpclient.execute(wifiHttpRequest);
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---code="+wifiHttpResponse.getStatusLine().getStatusCode());
                                    if(wifiHttpResponse.getStatusLine().getStatusCode() == 200){
                                        // The reply body is expected to be JSON carrying the CS
                                        // (state), MAC and TYPE keys; getString throws if a key is
                                        // missing, and the generic catch below handles that.
                                        String string=EntityUtils.toString(wifiHttpResponse.getEntity(), "UTF-8");
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---string="+string);
                                        JSONObject json=null;
                                        try {
                                            json=new JSONObject(string);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String cs=json.getString("CS");
                                        macDev=json.getString("MAC");
                                        typeDev=json.getString("TYPE");
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---cs="+cs+", macDev="+macDev+", typeDev="+typeDev);
                                        one=new OneDev();
                                        one.ver = 0;
                                        // Only WS01 and WL01 map to a type byte; any other TYPE
                                        // leaves one.type at its default.
                                        if (typeDev.equals("WS01")){
                                            one.type = (byte)0x90;
                                        }else if (typeDev.equals("WL01")){
                                            one.type = (byte)0xA0;
                                        }
                                        // MAC is parsed as hexadecimal, so "00000000001A" gives
                                        // 26. Non-hex text throws NumberFormatException, which
                                        // ends in timeOutCheckSsid.
                                        one.mac=Long.parseLong(macDev, 16);
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---one.mac="+one.mac);
                                        // CS "1" means the device is still configuring, so the
                                        // queue is cleared and the poll repeats in 500 ms. CS "2"
                                        // means the device has switched Wi-Fi, so polling stops
                                        // and smartCheckHandler case 3 runs after 3 s with did set
                                        // to the MAC text. Any other value polls again.
                                        if ("1".equals(cs)){//配网
                                            typeCheckHandler.removeCallbacksAndMessages(null);
                                            typeCheckHandler.sendEmptyMessageDelayed(1, 500);
                                        }else if (cs.equals("2")){
                                            typeCheckHandler.removeCallbacksAndMessages(null);
                                            Message message = new Message();
                                            Bundle b2 = new Bundle();
                                            b2.putString("did", macDev);
                                            b2.putString("type", typeDev);
                                            message.setData(b2);
                                            message.what = 3;
                                            smartCheckHandler.sendMessageDelayed(message,3000);
                                        }else{
                                            typeCheckHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                    }else{
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---FAIL");
                                        typeCheckHandler.sendEmptyMessageDelayed(1, 500);
                                    }
                                } catch (ClientProtocolException e) {
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---ClientProtocolException"+e);
                                    timeOutCheckSsid();
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---IOException"+e);
                                    timeOutCheckSsid();
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---1---Exception"+e);
                                    timeOutCheckSsid();
                                    e.printStackTrace();
                                } finally {
                                    wifiHttpclient.getConnectionManager().shutdown();
                                }
                            }
                        }).start();
                    break;
                // Repeats the conwifi request; on 200 it switches to the state poll exactly as the
                // wifiHandler path does, otherwise it retries after 500 ms.
                case 2:
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---2");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                HttpGet wifiHttpRequest = new HttpGet("http://192.168.4.1/conwifi.html?ssid="+URLEncoder.encode(wifiName, "UTF-8")+"&pwd="+URLEncoder.encode(wifiPwd, "UTF-8"));
                                HttpClient wifiHttpclient=new DefaultHttpClient();
                                HttpResponse wifiHttpResponse = wifiHttpclient.execute(wifiHttpRequest);
                                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---2---code="+wifiHttpResponse.getStatusLine().getStatusCode());
                                if(wifiHttpResponse.getStatusLine().getStatusCode() == 200){
                                    // The body is read to consume the response; its content is not
                                    // used.
                                    String string=EntityUtils.toString(wifiHttpResponse.getEntity(), "UTF-8");
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---2---OK");
                                    wifiReceiverOp(false);
                                    //重复查询
                                    typeCheckHandler.removeCallbacksAndMessages(null);
                                    typeCheckHandler.sendEmptyMessage(1);

                                }else{
                                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---2---FAIL");
                                    typeCheckHandler.sendEmptyMessageDelayed(2, 500);
                                }
                            } catch (Exception e) {
                                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---typeCheckHandler---handleMessage---2---Exception"+e);
                                typeCheckHandler.sendEmptyMessageDelayed(2, 500);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };
    /**
     * Case 3 checks for a duplicate and starts registration, case 1 calls addSmartDevice and
     * retries it every 5 s, case 2 opens the result screen, and case 4 asks the device to accept a
     * password. Every case carries did and type in the message Bundle.
     */
    private Handler smartCheckHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!checkExit()){
                smartCheckHandler.removeCallbacksAndMessages(null);
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---exit!!!!!!");
                return;
            }
            switch (msg.what){
                case 1:
                    Bundle data = msg.getData();
                    final String did = data.getString("did");
                    final String type = data.getString("type");
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---1---did="+did);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---1---type="+type);
                    // Listening is switched on before addSmartDevice, so the manager is receiving
                    // when the device's result callback arrives.
                    SmartDeviceManager.getInstance().openListener(true);
                    // The callback may run later, so its retries and its success step are posted
                    // back through this handler with did and type rebuilt into a new Bundle each
                    // time.
                    SmartDevice smartDevice = SmartDeviceManager.getInstance().addSmartDevice( did,type,"",did, new NativeCaller.AddSmartDeviceListener() {
                        @Override
                        public void addSmartDevice(boolean success, String device_id, String mqtt_address) {
                            LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---checkNetwork---success=" + success);
                            if (!success){
                                Message message = new Message();
                                Bundle b1 = new Bundle();
                                b1.putString("did", did);
                                b1.putString("type", type);
                                message.setData(b1);
                                message.what = 1;
                                // Failure re-posts case 1 after 5000 ms; this repeats until the
                                // device is added or checkExit stops the handler.
                                smartCheckHandler.sendMessageDelayed(message,5000);
                            }else{
                                // On success any queued retry is removed before moving on, so case
                                // 2 runs once and no stale case 1 fires afterwards.
                                smartCheckHandler.removeCallbacksAndMessages(null);
                                Message message = new Message();
                                Bundle b2 = new Bundle();
                                b2.putString("did", did);
                                b2.putString("type", type);
                                message.setData(b2);
                                message.what = 2;
                                smartCheckHandler.sendMessage(message);
                            }
                        }
                    });
                    // A null result means the device could not be created at all, and the screen
                    // closes without navigating.
                    if (smartDevice==null){
                        finish();
                    }
                    break;
                case 2:
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    // Case 2 reads only "type" from the Bundle, which is why case 4's success
                    // message omits did.
                    String type1 = msg.getData().getString("type");
                    LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---smartCheckHandler---2---type1=" + type1);
                    Intent intent=new Intent(MqttSearchActivity.this,ShowCheckNewDevActivity.class);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---2---devs.size=" + devs.size());
                    intent.putExtra("Listview", devs);
                    // -112 and -96 are the signed byte values of 0x90 and 0xA0, the same type
                    // bytes that typeCheckHandler stores in one.type for WS01 and WL01.
                    if (type1.equals("WS01")){
                        intent.putExtra("type", -112);
                    }else if (type1.equals("WL01")){
                        intent.putExtra("type", -96);
                    }
                    intent.putExtra("requessPwdDev", requessPwdDev);
                    startActivity(intent);
                    finish();
                    break;
                // Clears the queue first so that a late duplicate case 3, for example one
                // scheduled by both the poll and timeOutCheckSsid, cannot start a second
                // registration.
                case 3:
                    smartCheckHandler.removeCallbacksAndMessages(null);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---3---设备WIFI切换了!!");
                    Bundle data3 = msg.getData();
                    String didD = data3.getString("did");
                    String typeD = data3.getString("type");
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---3---didD="+didD);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---3---typeD="+typeD);
                    // An id that is already registered is reported as existing and not added
                    // again.
                    if (SmartDeviceManager.getInstance().getSmartDevice(didD)!=null){
                        ToastUtils.showToast(MqttSearchActivity.this,getResources().getString(R.string.device_exists));
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        goBackHome();
                    }else{
                        // devs is reduced to the device read from getwifiinfo, so
                        // ShowCheckNewDevActivity receives exactly that one entry.
                        devs.clear();
                        devs.add(one);
                        Message message = new Message();
                        Bundle b2 = new Bundle();
                        b2.putString("did", didD);
                        b2.putString("type", typeD);
                        message.setData(b2);
                        message.what = 1;
                        // Waits 2 s before the first addSmartDevice attempt in case 1.
                        smartCheckHandler.sendMessageDelayed(message, 2000);
                    }
                    break;
                // Looks up the registered device and asks it to accept a fixed password. Success
                // stores that password on the device and continues with case 2; failure re-posts
                // case 4 at once with the same did and type, so the request repeats until it
                // succeeds.
                case 4://请求SmartLife设备密码
                    Bundle pwdB = msg.getData();
                    final String didPwd = pwdB.getString("did");
                    final String typePwd = pwdB.getString("type");
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---didPwd="+didPwd);
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---typePwd="+typePwd);
                    // Kept in a field because the asynchronous callback below calls
                    // setDevicePassword on it.
                    device = SmartDeviceManager.getInstance().getSmartDevice(didPwd);
                    if (device!=null){
                        device.requestEditPassword("adfasdfadf",new SmartDevice.Callback<byte[]>(){
                            @Override
                            public void callback(boolean is_success, byte[] result) {
                                if (is_success){
                                    if (result==null){
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---success---value is null");
                                    }else{
                                        String str = new String(result);
                                        // The result bytes are logged both as a byte list and as
                                        // text decoded with the platform charset.
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---success---value="+Arrays.toString(result));
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---success---str="+str);
                                    }
                                    device.setDevicePassword("adfasdfadf");
                                    Message message = new Message();
                                    Bundle b2 = new Bundle();
                                    b2.putString("type", typePwd);
                                    message.setData(b2);
                                    message.what = 2;
                                    smartCheckHandler.sendMessage(message);
                                }else{//密码错误
                                    if (result==null){
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---error!!!!!!!!!---value is null");
                                    }else{
                                        String str = new String(result);
                                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---error!!!!!!!!!---str="+str);
                                    }
                                    Message message = new Message();
                                    Bundle b2 = new Bundle();
                                    b2.putString("did", didPwd);
                                    b2.putString("type", typePwd);
                                    message.setData(b2);
                                    message.what = 4;
                                    smartCheckHandler.sendMessage(message);
                                }
                            }
                        });
                    }else{
                        // When no device is registered under that id, the request is dropped and
                        // nothing is re-posted.
                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---smartCheckHandler---4---请求密码---device is null !!!!!!!!!!");
                    }
                    break;
            }
        }
    };
    private SmartDevice device;
    /**
     * Receives the AutoService binder when userBindService binds and clears it on disconnect, so
     * autoBinder is non-null only while bound.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            autoBinder = null;
        }
    };

    /**
     * Created on the main thread, so its cases can touch the UI. Worker threads and listeners post
     * here for dialog and Wi-Fi changes instead of acting directly.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE");
                    // Takes the list kept by CheckNewDevice instead of the callback argument; an
                    // empty list is ignored and the next onOneDeviceFound tries again.
                    devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---devs.size" + devs.size());
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---SEARCH_DEVICE---devs.string" + devs.toString());
                    if (devs.size() != 0) {
                        dealDevs(devs);
                    }
                    break;
                case WIFI_CONNECT_BACK:
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK");
                    // The UDP search is stopped on a worker thread and udpchecknew cleared, so
                    // checkNewDevice would create a new one if called again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (udpchecknew != null){
                                LogTools.d(TAG,"停止查找设备信息=======----------===============");
                                udpchecknew.stopCheck();
                                udpchecknew = null;
                            }
                        }
                    }).start();
                    // From here on wifiHandler treats connect events as already handled and reads
                    // authentication errors as a wrong router password.
                    serachSuccess = true;//搜索成功
                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK---切换到路由wifiName=" + wifiName);
                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---rHandler---handleMessage---WIFI_CONNECT_BACK---切换到路由wifiPwd isEmpty=" + TextUtils.isEmpty(wifiPwd));
                    // Reconnects the phone to the router using wifiType: "no", "wep" and "wpa" map
                    // to modes 0, 1 and 2 of quickConnWifi for D1 and D2, and to the matching
                    // ConnectAp cipher for PLUG and LIGHT; any other value leaves the connection
                    // unchanged.
                    if (type.equals("D1") || type.equals("D2")) {
                        if (wifiType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 0);
                        } else if (wifiType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 1);
                        } else if (wifiType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 2);
                        }
                    }else if (type.equals("PLUG") || type.equals("LIGHT")){
                        if (wifiType.equals("no")){
                            connectAp.ConnectionHot(wifiName,wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
                        }else if (wifiType.equals("wep")){
                            connectAp.ConnectionHot(wifiName,wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_WEP);
                        }else if (wifiType.equals("wpa")){
                            connectAp.ConnectionHot(wifiName,wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_WPA);
                        }
                    }
                    break;
                case HIDE_PROGRESS:
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---HIDE_PROGRESS");
                    // Both progress cases go through this handler because SHOW_PROGRESS and
                    // HIDE_PROGRESS are sent from callbacks and worker threads as well as from the
                    // main thread.
                    stopProgressDialog();
                    break;
                case SHOW_PROGRESS:
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---SHOW_PROGRESS");
                    startProgressDialog();
                    break;
                // Hides the dialog, reports a timeout and returns to the instruction screen.
                case ABNORMAL_CONDITION:
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---ABNORMAL_CONDITION");
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    ToastUtils.showToast(mContext,getString(R.string.apmode_time_out));
                    goBackHome();
                    break;
                case stopSearch://停止搜索
                    LogTools.saveLog("DEVICE_ADD", "TSearchActivity---rHandler---handleMessage---stopSearch");
                    // Stops and drops the UDP search off the main thread, as WIFI_CONNECT_BACK
                    // does, without changing serachSuccess.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (udpchecknew != null){
                                udpchecknew.stopCheck();
                                udpchecknew = null;
                            }
                        }
                    }).start();
                    break;
            }
        }
    };
    private AirKiss airKiss;//发WIFI smartconfig
    //config WIFI回调,dev到wifi
    OnRecvListener configRecvListener=new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---configRecvListener---OnRecvData");
            if(packetcheck!=null){
                if(packetcheck.xdata[0]==4){//0x04是回复
                    try {
                        BasicPacket packet = new BasicPacket(
                                InetAddress.getByName("255.255.255.255"),
                                5880);
                        packet.setImportance(2);
                        // Whether the packet goes out remotely follows the device's own
                        // getDevRemote value; the packet's replies go to recvListener.
                        packet.setPacketRemote(onedev.getDevRemote());
                        packet.setListener(recvListener);

                        packet.packWifiConfigRestart(onedev);
                        if (autoBinder==null){
                            LogTools.d(TAG, "---------- autoBinder为空了 --------------");
                        }
                        LogTools.saveLog("DEVICE_ADD","TSearchActivity---configRecvListener---OnRecvData---autoBinder.addPacketToSend(packet)---直接发送重启命令到设备");
                        autoBinder.addPacketToSend(packet);

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        LogTools.d(TAG, "崩溃了 ==============  configRecvListener");
                    }
                    // WIFI_CONNECT_BACK is posted even when building the packet failed, so the
                    // switch back to the router still happens.
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    Bundle bundle = new Bundle();
                    bundle.putString("text",
                            getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(bundle);
                    rHandler.sendMessage(msg);
                }
            }else{
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---configRecvListener---OnRecvData---packetcheck为空了!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                getSSidAndPassWord();
            }
        }
    };
    /**
     * Ensures that only the first device ever reported is copied into onedev; later dealDevs calls
     * keep that identity.
     */
    private boolean doFirstFlag=true;//判断是否是第一次执行,只要获取了一个和多个是一样的
    /**
     * Created by checkNewDevice and set to null when a search stops, so a null value means no
     * search is running.
     */
    CheckNewDevice udpchecknew;

    /**
     * Parses a reply laid out as [2][ssidLen][ssid...][pwdLen][pwd...]. For xdata
     * {2,3,'a','b','c',2,'x','y'} (length 8), ssidlen is 3, the check 5 < 8 passes, passwordlen is
     * xdata[5] = 2, and 3+3+2 = 8 does not exceed 8, so the SSID is copied from index 2 and the
     * password from index 6.
     */
    OnRecvListener recvListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---recvListener---OnRecvData");
            if(packetcheck!=null){
                LogTools.d(TAG, "收到wifi配置的回应");
                byte[] xdata = packetcheck.xdata;
                if(xdata != null && xdata.length > 1 && xdata[0]==2){//0x02是回复
                    // Masking with 0xff reads the length byte as 0 to 255 instead of a negative
                    // value; the two bound checks that follow keep arraycopy inside xdata.
                    int ssidlen = xdata[1]&0xff;
                    if (ssidlen + 2 >= xdata.length) {
                        LogTools.d(TAG, "wifi配置回应长度不正确");
                        return;
                    }
                    int passwordlen = xdata[ssidlen+2]&0xff;//2SSID lEN,ssid,pwd len,pwd
                    if (ssidlen + 3 + passwordlen > xdata.length) {
                        LogTools.d(TAG, "wifi配置回应长度不正确");
                        return;
                    }
                    byte[] ssidtmp = new byte[ssidlen];
                    byte[] passwordtmp = new byte[passwordlen];

                    // 解析出的ssid和密码目前未使用
                    System.arraycopy(xdata, 2, ssidtmp, 0, ssidlen);
                    System.arraycopy(xdata, ssidlen+3, passwordtmp, 0, passwordlen);
                }
            }else{
                LogTools.d(TAG, "wifi配置超时");
            }
        }
    };
    /**
     * The dialog is built once, with a 500 * 1000 ms (500 s) timeout that calls onTimeOut; it is
     * not shown while finishing, because showing a dialog on a dying activity's window fails.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext,500 * 1000,this);
        }
        if (!isFinishing()) {
            cProgressDialog.show();
        }

    }
    /**
     * The dialog is set to null after dismiss, so the next startProgressDialog builds a fresh one
     * with a new timeout.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }


    /**
     * Expected values are "no", "wep" and "wpa", which WIFI_CONNECT_BACK uses to pick the router
     * encryption.
     */
    private String wifiType; //连接设备wifi的加密方式
    private LoginTokenDB loginDB;
    /**
     * Timestamp format for the add time that uploadToService stores after a successful upload.
     */
    private SimpleDateFormat formatInsertTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext=this;
        initViews();
        initValues();
        initListener();
    }

    /**初始化id*/
    private void initViews() {
        as_back_ib= (ImageButton) findViewById(R.id.as_back_ib);
        as_search_btn= (ImageView) findViewById(R.id.as_search_btn);
    }

    /**初始化数据*/
    private void initValues() {
        // Produces text such as "2000-01-31 13:05:09" for the stored add time.
        formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        serachSuccess = false;
        bindStatus = false;
        wifiUtils = new WifiUtils(mContext);
        connectAp = new ConnectAp(this);
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");//路由的wifiname
        wifiPwd = intent.getStringExtra("wifiPwd");//路由的wifipwd
        LogTools.saveLog("DEVICE_ADD","MqttSearchActivity---initValues---传递过来的路由wifiName:"+wifiName+"，wifiPwd isEmpty："+TextUtils.isEmpty(wifiPwd));
        type = intent.getStringExtra("door_type");//设备类型
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initValues---type："+type);
        // Reads isAP through a second getIntent call; it is the same intent as the local variable
        // above.
        isAP=getIntent().getBooleanExtra("isAP",false);
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initValues---isAP："+isAP);
        conssid =WifiUtils.getCurrentSSID(mContext);
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initValues---当前连接WIFI-conssid："+conssid);
        bindSmartDialog = new BindSmartDialog(mContext);
        onedev = new OneDev();
        // The wifi-check dialog is built with the device type, so its prompt can depend on it.
        bindWifiDialog = new CheckWifiDialog(mContext,type);
        // The search icon's background must be an AnimationDrawable, or this cast throws; the
        // animation runs while scanning and stops once a result is shown.
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
    }
    /**控件添加事件*/
    private void initListener() {
        as_back_ib.setOnClickListener(this);
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(final String ssid, final String ssidPwd, String name, Intent it, boolean flag) {
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---ssid="+ssid);
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---ssidPwd isEmpty="+TextUtils.isEmpty(ssidPwd));
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---name="+name);
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---it="+it);
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---flag="+flag);
                if (flag) {
                    if (it != null) {
                        rHandler.sendEmptyMessage(SHOW_PROGRESS);
                        intent = it;
                        onedev.devname = name;
                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---填充onedev.devname="+onedev.devname);
                        // The cipher is looked up from the chosen SSID. Only "no", "wep" and "wpa"
                        // lead to a connection attempt, yet the receiver is registered either way.
                        String ssidType = connectAp.getCipherType(mContext, ssid);
                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---ssidType="+ssidType);
                        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setBindSmartCallback---bindSmart---wifiUtils.quickConnWifi---WIFI切换，连接到设备的WIFI");
                        wifiNameDev = ssid;
                        wifiPwdDev = ssidPwd;
                        requessPwdDev=ssidPwd;
                        if (ssidType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 0);
                        } else if (ssidType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 1);
                        } else if (ssidType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 2);
                        }

                        // The receiver is registered only after the join has started, so the
                        // connected event that wifiHandler acts on belongs to this join.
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
        // This dialog appears when no SOCKET access point was found. Choosing yes opens the system
        // Wi-Fi picker (onResume rescans on return); choosing no restarts the animation and
        // rescans at once.
        bindWifiDialog.setOnSelectListenner(new CheckWifiDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean flag) {
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onFinsh---flag="+flag);
                bindWifiDialog.dismiss();
                if (flag) {
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } else {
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
        // Dismissing the prompt behaves like choosing no: the animation restarts and the scan runs
        // again.
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindWifiDialog.setOnSelectListenner---onCancel");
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
        // Cancelling the access point list aborts pairing and returns to the instruction screen.
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initListener---bindSmartDialog.setOnCancelListener---onCancel");
                if (bindSmartDialog.isShowing()) {
                    bindSmartDialog.cancelDialog();
                }
                goBackHome();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---onDestroy");
        rHandler.removeCallbacksAndMessages(null);
        wifiHandler.removeCallbacksAndMessages(null);
        typeCheckHandler.removeCallbacksAndMessages(null);
        smartCheckHandler.removeCallbacksAndMessages(null);
        serachSuccess = false;
        isAgain = false;
        wifiReceiverOp(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_ib:
                LogTools.saveLog("device_add_mqtt","MqttSearchActivity---onClick---as_back_ib");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });
                goBackHome();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---onTimeOut");
        if (MqttSearchActivity.this != null) {
            if (!MqttSearchActivity.this.isFinishing()) {
                if (bindSmartDialog.isShowing()) {
                    bindSmartDialog.cancelDialog();
                }
            }
        }
        ToastUtils.showToast(mContext,getString(R.string.apmode_time_out));
        goBackHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogTools.saveLog("device_add_mqtt","MqttSearchActivity---onKeyDown");
            if (this != null) {
                if (!this.isFinishing()) {
                    if (bindSmartDialog.isShowing()) {
                        bindSmartDialog.cancelDialog();
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing ScanAddInstructionActivity and closes the
     * activities above it; "startTask" = 1 is passed along, and this screen finishes itself as
     * well.
     */
    private void goBackHome() {
        Intent homeIntent = new Intent(mContext, ScanAddInstructionActivity.class);
        homeIntent.putExtra("startTask", 1);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        this.finish();
    }

    /**
     * Uses the scan results WifiAdmin already holds. For MQTT_LIGHT and MQTT_PLUG, an SSID matches
     * when its upper-case form starts with SOCKET, so "socket_ab12" matches; every other type
     * yields an empty list.
     */
    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> tmp = wifiAdmin.getWifiList();
        int size = tmp.size();
        LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initWiFiLists---WIFI列表-size="+size);
        doorBellLists.clear();
        for (int i = 0; i < size; i++) {
            LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---initWiFiLists---遍历列表tmp.get(i).SSID=" + tmp.get(i).SSID);
            if (type.equals("MQTT_LIGHT") || type.equals("MQTT_PLUG")){
                if (tmp.get(i).SSID.toUpperCase().startsWith("SOCKET")) {
                    BindSmartBean bindSmartBean = new BindSmartBean();
                    bindSmartBean.setSSID(tmp.get(i).SSID);
                    doorBellLists.add(bindSmartBean);
                    LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---initWiFiLists---找到需要的WIFI-doorBellLists.add---SSID === :" + tmp.get(i).SSID);
                }
            }
        }
        // With matches, the animation stops and the list dialog opens at once, with bindStatus
        // marking it as shown.
        if (doorBellLists.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initWiFiLists---找到需要的WIFI-doorBellLists.size="+doorBellLists.size());
            LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initWiFiLists---bindSmartDialog.showDialog");
            bindStatus = true;
            bindSmartDialog.showDialog(doorBellLists, type);
        } else {
            // With no match, the animation keeps running for 15 s before the Wi-Fi prompt appears.
            // The runnable sits on rHandler, so onDestroy's clear cancels it.
            rHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    LogTools.saveLog("device_add_mqtt","MqttSearchActivity---initWiFiLists---bindWifiDialog.show");
                    if (null != bindWifiDialog)
                        bindWifiDialog.show();
                    bindStatus = false;
                }
            }, 15000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!bindStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                }
            });
            LogTools.saveLog("device_add_mqtt","MqttSearchActivity---onResume---initWiFiLists");
            initWiFiLists();
        }
    }

    /**
     * One NewWifiReceiver bound to wifiHandler is created lazily and reused. Passing true
     * registers it for scan, signal, network, supplicant and connectivity changes, and false
     * unregisters it.
     */
    public void wifiReceiverOp(boolean isOp) {
        if (wifiHandler != null) {
        try {
            if (wifiReceiver == null) {
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }
            if (isOp == true) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);/* 網路列表有變化 */
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);/* 設定連接變化 */
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(wifiReceiver, filter); // register broadcast receiver
            } else {
                // Unregistering a receiver that is not registered throws, for example on the
                // second call after success and again in onDestroy; the empty catch below swallows
                // that, so repeated calls are harmless.
                mContext.unregisterReceiver(wifiReceiver);


            }
        } catch (Exception e) {

        }
        }
    }

    /**
     * Runs on the polling thread after a failed request. An empty SSID, or no getwifiinfo reply
     * yet, polls again after 500 ms. Otherwise an SSID starting with wifiName, or any SSID that
     * does not start with SOCKET, goes to smartCheckHandler case 3 after 3 s. Still being on a
     * SOCKET network polls again.
     */
    private void timeOutCheckSsid(){
        // Pending polls are cleared first, so only the branch chosen below keeps the loop going.
        typeCheckHandler.removeCallbacksAndMessages(null);
        final String currentssid= WifiUtils.getCurrentSSID(mContext);
        LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---timeOutCheckSsid---currentssid=" + currentssid);
        LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---timeOutCheckSsid---currentssid.length=" + currentssid.length());
        LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---timeOutCheckSsid---currentssid.isEmpty=" + currentssid.isEmpty());
        LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---timeOutCheckSsid---currentssid.startsWith=" + currentssid.startsWith(""));
        if (currentssid.isEmpty() || currentssid.length()==0){
            LogTools.saveLog("device_add_mqtt", "MqttSearchActivity---timeOutCheckSsid---currentssid is null");
            typeCheckHandler.sendEmptyMessageDelayed(1, 500);
        }else if (one == null){
            typeCheckHandler.sendEmptyMessageDelayed(1, 500);
        }else{
            // startsWith, not equals, so a current SSID that only extends the router name also
            // counts as the router.
            if (currentssid.startsWith(wifiName)) {
                Message message = new Message();
                Bundle b2 = new Bundle();
                b2.putString("did", macDev);
                b2.putString("type", typeDev);
                message.setData(b2);
                message.what = 3;
                smartCheckHandler.sendMessageDelayed(message,3000);
            }else{
                if (currentssid.toUpperCase().startsWith("SOCKET")) {
                    typeCheckHandler.sendEmptyMessageDelayed(1, 500);
                }else{
                    Message message = new Message();
                    Bundle b2 = new Bundle();
                    b2.putString("did", macDev);
                    b2.putString("type", typeDev);
                    message.setData(b2);
                    message.what = 3;
                    smartCheckHandler.sendMessageDelayed(message,3000);
                }
            }
        }
    }

    //检查当前activity是否存在
    private boolean checkExit(){
        ActivityManager am=(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn=am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName=cn.getClassName();
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("vstc.MLAW.smart.MqttSearchActivity");
    }

    /**
     * BIND_AUTO_CREATE starts AutoService if needed; the binder reaches autoBinder through
     * connection.
     */
    private void userBindService() {
        Intent bindIntent = new Intent(this, AutoService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Unbinding does not run onServiceDisconnected, so autoBinder keeps its last value after this
     * call.
     */
    private void userUnbindService() {
        unbindService(connection);
    }

    /**
     * startScan is asynchronous, so the results read right after it may still be those of an
     * earlier scan; SSIDs starting with DoorBell or ELLE.DB (case-insensitive) are logged.
     */
    private void scanWifi(){
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for(int i=0;i<scanResults.size();i++){
            if(scanResults.get(i).SSID.startsWith("DoorBell")
                    || scanResults.get(i).SSID.toUpperCase().startsWith("ELLE.DB")){
                LogTools.d(TAG, "SSID --- :" + scanResults.get(i).SSID);
            }
        }
    }
    /**
     * WifiInfo.getSSID wraps UTF-8 names in quotes, so "\"Home\"" becomes Home. When Wi-Fi is off
     * it switches Wi-Fi on and returns the empty string.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            if (conssid != null) {
                if (conssid.contains("\"")) {
                    conssid = conssid.substring(1, conssid.length() - 1);
                }
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);//打开wifi
        }
        return conssid;
    }
    /**
     * Creates the UDP search once; each onOneDeviceFound posts SEARCH_DEVICE, and rHandler then
     * reads the full list from udpchecknew.newdevs. onDeviceFound only logs.
     */
    private void checkNewDevice(){
        if (udpchecknew == null){
            udpchecknew = new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {
                @Override
                public void onDeviceFound(List<OneDev> newdevs) {
                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---checkNewDevice---onDeviceFound---newdevs.string="+newdevs.toString());
                }

                @Override
                public void onOneDeviceFound(OneDev newdev) {
                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---checkNewDevice---onDeviceFound---newdev.string="+newdev.toString());
                    Message msg = new Message();
                    msg.what = SEARCH_DEVICE;
                    rHandler.sendMessage(msg);
                }
            });
            udpchecknew.startCheck();
        }
    }
    /**
     * Starts a single AirKiss sender with the device access point credentials; later calls do
     * nothing until stopAirkiss clears it.
     */
    private void startAirkiss() {
        if (airKiss == null){
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---startAirkiss");
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---startAirkiss---设备的WIFI-wifiNameDev="+wifiNameDev);
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---startAirkiss---设备的WIFI-wifiPwdDev isEmpty="+TextUtils.isEmpty(wifiPwdDev));
            airKiss=new AirKiss(wifiNameDev,wifiPwdDev);
            airKiss.start();
        }
    }
    /**
     * Stops the sender and clears it, so a later startAirkiss creates a new one.
     */
    private void stopAirkiss() {
        if (airKiss!=null) {
            airKiss.stop();
            airKiss = null;
        }
    }
    /**
     * D1 and D2 use the UDP search alone. LIGHT and PLUG also start AirKiss, but only while Wi-Fi
     * is connected, and then start the UDP search in either case.
     */
    private void startUdpCheckNewDevice(){
        LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---WIFI切换成功，寻找设备");
        LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---type=" + type);
        if (type.equals("D1") || type.equals("D2")){
            checkNewDevice();
        }else if (type.equals("LIGHT")){
            String ssidTest = getCurrentSSID();
            LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---检查当前WIFIssidTest=" + ssidTest);
            if (PublicDefine.isWiFiConnect(this) == true) {
                WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
                String conssid = wifiAdminTest.getWifiInfo().getSSID();
                if (conssid.contains("\"")) {
                    conssid = conssid.substring(1, conssid.length() - 1);
                }
                LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---再次检查当前连接的WIFI-conssid=" + conssid);
                startAirkiss();
            } else{
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---startUdpCheckNewDevice---!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!error");
            }
            checkNewDevice();
        }else if (type.equals("PLUG")){
            String ssidTest = getCurrentSSID();
            LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---检查当前WIFIssidTest=" + ssidTest);
            if (PublicDefine.isWiFiConnect(this) == true) {
                WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
                String conssid = wifiAdminTest.getWifiInfo().getSSID();
                if (conssid.contains("\"")) {
                    conssid = conssid.substring(1, conssid.length() - 1);
                }
                LogTools.saveLog("DEVICE_ADD", "TSearchActivity---startUdpCheckNewDevice---再次检查当前连接的WIFI-conssid=" + conssid);
                startAirkiss();
            } else{
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---startUdpCheckNewDevice---!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!error");
            }
            checkNewDevice();
        }

    }
    /**
     * A device answered, so AirKiss stops for LIGHT and PLUG. The first device's identity is
     * copied into onedev, and the router credentials are then sent to it.
     */
    private void dealDevs(ArrayList<OneDev> devs){
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---size="+devs.size());
        if (!type.equals("D1") && !type.equals("D2")){
            if (type.equals("LIGHT")){
                stopAirkiss();
            }else if(type.equals("PLUG")){
                stopAirkiss();
            }
        }

        // The loop visits every entry, but doFirstFlag lets it copy only the first one; its
        // devname replaces the name set in bindSmart.
        for (int i = 0;i<devs.size();i++){
            if (doFirstFlag){
                onedev.mac=devs.get(i).mac;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.mac="+onedev.mac);
                onedev.type=devs.get(i).type;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.type="+onedev.type);
                onedev.mac32=devs.get(i).mac32;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.mac32="+onedev.mac32);
                onedev.ismac32 = devs.get(i).ismac32;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.ismac32="+onedev.ismac32);
                onedev.devname = devs.get(i).devname;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.devname="+onedev.devname);
                onedev.ver = devs.get(i).ver;
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---填充onedev.ver="+onedev.ver);
                doFirstFlag = false;
            }
        }
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---dealDevs---单个设备信息onedev"+onedev.toString());
        getSSidAndPassWord();
    }
    /**
     * Sends the router credentials only when wifiName is non-empty; otherwise nothing is sent and
     * no retry is scheduled.
     */
    public void getSSidAndPassWord(){
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---getSSidAndPassWord---路由的wifiName:"+wifiName);
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---getSSidAndPassWord---路由的wifiPwd isEmpty:"+TextUtils.isEmpty(wifiPwd));
        if (wifiName!=null && wifiName.length()>0){
            onDoneClick(wifiName, wifiPwd);
        }
    }
    /**
     * Builds a wifi-config packet for onedev carrying the router SSID and password, broadcasts it
     * locally (not remote), and lets configRecvListener handle the reply or the timeout.
     */
    public void onDoneClick(String ssid, String password) {
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---onDoneClick---路由的ssid:"+ssid+",password isEmpty:"+TextUtils.isEmpty(password));
        if(ssid.length() > 0){
            try {
                BasicPacket packet = new BasicPacket(
                        InetAddress.getByName("255.255.255.255"),
                        5880);
                packet.setImportance(2);
                packet.setPacketRemote(false);
                packet.setListener(configRecvListener);
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---onDoneClick---mac:"+onedev.mac+"type:"+onedev.type+"ver:"+onedev.ver);
                packet.packWifiConfigSet(onedev,ssid,password);
                if (autoBinder==null){
                    LogTools.d(TAG, "---------- autoBinder为空了 --------------");
                }
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---onDoneClick---autoBinder.addPacketToSend(packet)---直接发送路由信息以及设备信息onedev到设备");
                autoBinder.addPacketToSend(packet);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogTools.d(TAG, "崩溃了 ==============  onDoneClick");
            }
        }else{
            LogTools.d(TAG, "---------- ssid长度小于0 --------------");
        }
    }
    /**
     * Prevents overlapping uploads. It is cleared before each failure retry and after a 200 reply.
     */
    private boolean isUploadToServiceing = false;
    /**
     * Registers the device with the cloud account, using a uid built from mac, type and ver, and
     * retries every 3 s on network failure. The reply code then decides between saving locally,
     * showing an error, or the full success path.
     */
    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver, final String mac32) {
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---上传服务器---deviceName="+deviceName);
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---mac="+mac);
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---type="+type);
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---ver="+ver);
        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---mac32="+mac32);
        String ssidTest = getCurrentSSID();
        LogTools.saveLog("DEVICE_ADD", "TSearchActivity---uploadToService---检查当前WIFIssidTest=" + ssidTest);
        if (PublicDefine.isWiFiConnect(this) == true) {
            WifiAdmin wifiAdminTest = new WifiAdmin(mContext);
            WifiInfo info = wifiAdminTest.getWifiInfo();
            String conssid = info.getSSID();
            if (conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
            LogTools.saveLog("DEVICE_ADD", "TSearchActivity---uploadToService---再次检查当前连接的WIFI-conssid=" + conssid);
        } else{
            LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!error");
        }
        if (!isUploadToServiceing) {
            isUploadToServiceing = true;
            // && binds tighter than ||, so the upload is skipped when (mac is 0 and mac32 is
            // empty) or type is 0. For example, mac 0 with mac32 "X1" and type 0x43 still uploads.
            if (("" + mac).equals("0") && "".equals(mac32) || ("" + type).equals("0")) {
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---没有获取到设备信息,不上传");
            } else {
                final String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---accountName="+accountName);
                loginDB.open();
                final String authkey = loginDB.getLastLoginToken("vstarcam", accountName);
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---authkey isEmpty="+TextUtils.isEmpty(authkey));
                loginDB.close();
                final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---userid="+userid);

                // Maps the device type byte to the service type code, defaulting to D1 for any
                // other byte.
                String types = "D1";
                if (type == 0x20) {
                    types = "B1";
                } else if (type == 0x10) {
                    types = "S1";
                } else if (type == 0x50) {
                    types = "C1";
                } else if (type == 0x43) {
                    types = "D1";
                }

                String add_uid = "https://api.devicecloud.example/device/add";
                String rParams;
                final String uid;
                // The uid is "mac#type#ver" with the byte printed as signed decimal; for example,
                // mac 26, type 0x43 and ver 1 give "26#67#1". For D1 and D2 with mac 0 and a
                // non-empty mac32, mac32 takes the place of mac and the v2 endpoint with v2
                // parameters is used.
                if (this.type.equals("D1") || this.type.equals("D2") ) {
                    if (mac==0 && !"".equals(mac32)){
                        uid=mac32 + "#" + type + "#" + ver;
                        add_uid = "https://api.devicecloud.example/device/v2/add";
                        rParams = ParamsForm.getAddV2DeviceSmartBellParams(authkey, userid,deviceName, uid, "abcdef", types, userid);
                    }else {
                        uid = mac + "#" + type + "#" + ver;
                        rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid,deviceName, uid, "abcdef", types, userid);
                    }
                }else if(this.type.equals("LIGHT")){
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceParams(authkey, userid,deviceName, uid, "abcdef", types,"");
                }else if(this.type.equals("PLUG")){
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceParams(authkey, userid,deviceName, uid, "abcdef", types,"");
                } else{
                    uid = mac + "#" + type + "#" + ver;
                    rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid,deviceName, uid, "abcdef", types, userid);
                }
                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---添加单品--- rParams："+rParams);
                OkHttpHelper.getInstance().post(add_uid, rParams, new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onFailure---添加单品 -- onFailure");
                        // The retry waits 3 s and runs only if the screen is still alive. The flag
                        // is cleared first, because otherwise the guard would block the recursive
                        // call.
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
                        LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---添加单品  -- code:"+code+",json:"+json);
                        switch (code) {
                            // 403 still saves the device locally, if its name is free, and leaves
                            // without a message; 400 and any other code show a network error.
                            case 403:
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                if (!onedev.checkSameName(mContext, onedev.devname))
                                    onedev.addToDatabase(mContext);
                                goBackHome();
                                break;
                            case 400:
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                                goBackHome();
                                break;
                            case 200:
                                String device_mark;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    device_mark = jsonObject.getString("device_mark");
                                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---device_mark="+device_mark);
                                    // The device_mark from a 200 reply is saved per user. A parse
                                    // failure is caught and skipped, so saving the device
                                    // continues.
                                    MySharedPreferenceUtil.saveDeviceMark(mContext,userid, device_mark);
                                } catch (Exception e) {
                                    e.toString();
                                }
                                // The UDP search is told to stop checking, since the device is now
                                // registered.
                                udpchecknew.isneedcheck = false;
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                if (StringUtils.isEmpty(onedev.devname)) {
                                    String name = "";
                                    if (MqttSearchActivity.this.type.equals("D1") || MqttSearchActivity.this.type.equals("D2")) {
                                        // Picks the first unused label with suffixes 1 to 14, such
                                        // as label + "1" when that is free; if all 14 are taken,
                                        // the name stays empty.
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                                name = mContext.getString(R.string.sensor_Doorbell) + i;
                                                break;
                                            }
                                        }
                                    } else if (MqttSearchActivity.this.type.equals("LIGHT")) {
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.zigbee_light) + i)) {
                                                name = mContext.getString(R.string.zigbee_light) + i;
                                                break;
                                            }
                                        }
                                    } else if (MqttSearchActivity.this.type.equals("PLUG")) {
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                                name = mContext.getString(R.string.smartlife_sit) + i;
                                                break;
                                            }
                                        }
                                    }
                                    onedev.devname = name;
                                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---填充onedev.devname="+onedev.devname);
                                }
                                String userName = LoginData.getUserInfoPwdShare(MqttSearchActivity.this, "username");//从SharedPreferences中读取用户名和密码
                                String password = LoginData.getUserInfoPwdShare(MqttSearchActivity.this, "userpwd");
                                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---填充onedev.userName ="+userName);
                                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---填充onedev.password isEmpty ="+TextUtils.isEmpty(password));
                                // The stored login user name and password are attached to onedev
                                // before it is written to the local database.
                                onedev.setCameraUserName(userName);
                                onedev.setCameraPassWord(password);
                                if (!onedev.checkSameName(mContext, onedev.devname)) {
                                    LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---数据库保存onedev"+onedev.toString());
                                    onedev.addToDatabase(mContext);
                                }
                                // Records which user added this uid, keyed by the uid string
                                // itself.
                                MySharedPreferenceUtil.putString(mContext, uid, userid);//存储本设备
                                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---保存设备uid："+uid+",from_user:"+userid);
                                String currentTime =formatInsertTime.format(System.currentTimeMillis());
                                LogTools.saveLog("DEVICE_ADD","TSearchActivity---uploadToService---OkHttpHelper---onResponse---上传成功后保存门铃添加时间key:" + mac+",value时间："+currentTime);
                                // The add time is stored under the mac in decimal form, such as
                                // "26".
                                MyDBUtils.getDbUtils(mContext).forInsertTime(""+mac, currentTime);
                                ToastUtils.showToast(mContext,getString(R.string.userset_binding_suecss));
                                goBackHome();
                                // The flag is cleared after goBackHome, so no further upload can
                                // start while this screen finishes.
                                isUploadToServiceing = false;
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
