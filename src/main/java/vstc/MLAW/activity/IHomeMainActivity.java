/*
 * Runs the app's main screen: it binds to the bridge and auto services, loads the account's
 * cameras from its own database into LocalCameraData, logs in again, registers a push token and
 * reconciles the server's device list with the local one. Callbacks from the bridge service and
 * the native layer are packed into Handler messages, so database writes, native commands and list
 * refreshes run on the main thread's looper. Much of the shared state sits in static holders such
 * as LocalCameraData, LoginData and the static listeners mRefreshDevice and
 * mRefreshProtectInterface, which are told about changes with plain int codes. onCreate has to run
 * first because it fixes the database name, opens the helpers and binds the services. The
 * BridgeService connection then starts getData and the login, and onDestroy unwinds all of it.
 */
package vstc.MLAW.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.testin.agent.TestinAgent;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.shake.ShakeService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.BaseApplication;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.adapter.MenuAdapter;
import vstc.MLAW.bean.AddCameraBean;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.bean.Sensor;
import vstc.MLAW.bean.affair.PushAffair;
import vstc.MLAW.bean.db.IsSupportCS;
import vstc.MLAW.bean.results.NewInterFaceResult;
import vstc.MLAW.client.R;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LANCamera;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.data.SensorDoorData;
import vstc.MLAW.data.SharedFlowData;
import vstc.MLAW.data.UpDataInfo;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.dialog.NetWorkErrDialog;
import vstc.MLAW.dialog.NotAlarmDialogSOS;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.fragment.MenuWoFragment;
import vstc.MLAW.fragment.MessAgeFragment;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.mk.cameraplay.CameraPlayActivity;
import vstc.MLAW.mk.utils.CameraForceUpdateTools;
import vstc.MLAW.mk.utils.CameraToos;
import vstc.MLAW.mk.utils.ConstantString;
import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.mvp.helper.MsgFireareHelper;
import vstc.MLAW.net.WebData;
import vstc.MLAW.net.common.NewApi;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.DoorBellAlarmActivity;
import vstc.MLAW.push.LockAlarmActivity;
import vstc.MLAW.push.TakePicDoorBellPushActivity;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.receiver.AlarmInfoBroadCastReceiver;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.AnimationUtils;
import vstc.MLAW.utils.AppUtils;
import vstc.MLAW.utils.LinkCameraSound;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.MyStringUtils;
import vstc.MLAW.utils.NetUtils;
import vstc.MLAW.utils.SmartHomeUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.AlarmStartSharedPreferenceUtil;
import vstc.MLAW.utilss.CharacterUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc.MLAW.utilss.DuoVstcSharedPreferenceUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LoadRemoteLib;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.NetWorkUtil;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.utilss.UserInfo;
import vstc.MLAW.widgets.FixedSpeedScroller;
import vstc.MLAW.widgets.ForcedLogoutDialog;
import vstc.MLAW.widgets.NoScrollViewPager;
import vstc.MLAW.widgets.RedPointView;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * app的主窗体,包含但是不只局限与用户的操作
 * 首页 继承的BaseActivity
 * 主页
 * Main screen with three tabs (message, index and wo) in a NoScrollViewPager backed by fragList,
 * where position 1 is the MenuIndexFragment. It also receives callbacks from the service and
 * dialog interfaces.
 */
@SuppressLint({ "ValidFragment", "Instantiatable" })
@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class IHomeMainActivity extends BaseActivity  implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener,SensorListActivityAllDataInterface, NVSCameraListInterface,
        UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {

	 private static final String TAG = "IHomeMainActivity";
    Context mContext;
	private RecoderDownDBManager dbManager;
	public static NewInterFaceResult mNewInterFaceResult;
    // Token read from the login database in autoLogin. A value of the form "prefix:token" is cut
    // down to the part after the colon. AUTO_LOGIN_SUCCESS compares it with "0" to choose between
    // saving a first-login token and updating the last one.
    private String lastToken;
	private String ali_push_token;
    // Authkey from the latest login reply. Both login callbacks, the normal-login retry and the
    // device-refresh broadcast write it. It is read when push tokens are posted and when rHandler
    // stores the token on success.
    private String loginResultNew;
	String accountName;
    LoginTokenDB loginDB; // 用户数据库


	String[] localUploadSmartMac;
	String[] serviceUploadSmartMac;
	String smartType;
	// Single-product devices read from DevLocationInfo. The first-run upload in autoLogin fills
	// it, and so does the single-product comparison at the end of getDeviceListAgain.
	List<OneDev> oneDevs;


	private static final String UPDATE_SAVENAME = "update.apk";
    private String downloadurl = null;
    // These constants share their values with literals passed to mRefreshDevice.refreshStatus
    // elsewhere in the class (102, 91, 92, 94, 96). The call sites use the literals, not these
    // names.
    private final int FLOAT_SHOW = 102;
    private final int DELETE_REFRESH = 91; // 首页 - 删除一个设备刷新
    private final int MODIFY_PWD = 92;
    private final int MODIFY_CAMERA_PWD = 94;
    // Static listener shared by all instances; it is notified with 3 after a camera is deleted.
	// Static, so the listener outlives the activity that set it. It receives plain int codes such
	// as 91, 96 and 102.
    public static RefreshDeviceInterface mRefreshDevice;
    // Static and set through setRefreshProtectInterface. SensorStatusHandler hands it each arming
    // change as (did, isArming). isArming is 1, 0 or -1 when it comes from
    // changeCameraSensorStatus, or the parsed armsetstatus value when it comes from
    // setSensorStatus.
    public static RefreshProtectInterface mRefreshProtectInterface;
    private final int CLICK_SETTING_CALLBACK = 96;
    // The camera-info, delete and alarm receivers are created and registered only on the first
    // onStart, behind isFristLogin and a null check. onDestroy unregisters them through mContext.
    private CameraInfoReceiver receiver = null; // 接收其他界面传过来的广播
    private MyDelBroadReciver delreceiver = null;// 接收删除摄像机的广播
    // Camera database helper for the account. Each use is wrapped in open()/close(). getDBName
    // sets its database name in onCreate, and that has to happen before any query.
    private DatabaseUtil dbUtil = null; // 摄像机数据库
    // Change-check table helper. It shares the database name chosen by getDBName with dbUtil. A
    // row here for a DID makes PPPPMsgHandler resend the push-user list when that camera connects.
    private ACTOneByOneDB actDB = null; // 摄像机告警数据库
    private exitAppBroadcast broadcast = null;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    // Cleared on the first onStart, so the intent extras are read and the receivers registered
    // only once per activity instance.
    boolean isFristLogin = true;

    // Set when getCameraList meets a camera whose stored model is "DB1". The low-power server
    // lookup in initDB1Server then runs at most once for this instance.
    private boolean hasDB1 = false;
    private final int SNAPSHOT = 200;
    private ProgressDialog progressDialog = null;
    private String accname = "";
    private String accpwd = "";

    // DIDs this activity knows about. getCameraList fills it from both database tables,
    // ComparativeData clears it and refills it from server data, the add paths of
    // CameraInfoReceiver add to it, and MyDelBroadReciver removes from it.
    private Set<String> tags = new LinkedHashSet<String>();
	private static final String uriUpdate = Custom.apkupdate;
    // DIDs of ordinary cameras (not NVS-bound) loaded from the database by getCameraList.
    // ComparativeData removes each DID the server also reports, so what is left afterwards are the
    // local cameras to delete.
    private Set dbCameraUID = new HashSet();
	//标记刚添加设备
    private boolean isAddNewCamera = false;
    private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();
    private boolean isHideInfo = false;

    // Set after a login succeeds. showCamera then calls getPartDate to fetch sub-device lists from
    // the server.
    private boolean isGetPartDate = false;
    // NVS ids of the NVS-bound cameras that getCameraList read from the database.
    private Set dbNVSUID = new HashSet();
    // Cleared after the first camera to reach status 2 is sent get_params.cgi. Only one camera per
    // activity instance gets that request.
    private boolean ipcDateTime = true;

    // Connection to BridgeService. On connect it registers this activity as the target for native
    // callbacks and then calls getData. Login and the update check therefore wait until the
    // service is bound.
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = myBinder.getBridgeService();
            mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
            getData();
        }
    };


    // Reached through ConnectionServiceSuccess. For each camera in LocalCameraData.listItems it
    // creates a three-thread pool, runs one startPPPP task on it and shuts it down. Shutdown lets
    // the queued task finish, so each camera connects on its own worker thread.
    private Handler ConnectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            for (int i = 0, m = LocalCameraData.listItems.size(); i < m; i++) {
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);

                final String cameradid = (String) mapItem.get("cameraid");
                final String camerauser = (String) mapItem.get("camera_user");
                final String camerapwd = (String) mapItem.get("camera_pwd");

                ExecutorService pool = Executors.newFixedThreadPool(3);
                // 创建一个实现了Runnable接口的线程
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        startPPPP(cameradid, camerauser, camerapwd);
                    }
                };

                pool.execute(run);

                pool.shutdown();

            }

        }

    };

    // DIDs that had no stored connection-mode record for the current network. getStartPPPPIntType
    // adds them; saveCameraConnectionMode inserts their first record and removes them.
    private Set<String> networkMarkNewCamera = new HashSet<String>();

    private final String sGetAddrUrl = "http://ip-api.com/json/";
    private int serverStatus = -1;
    // Five-thread pool that getdateHandler uses to query each camera's P2P status. onDestroy calls
    // shutdownNow on it, and getdateHandler submits nothing once it is shut down.
    private ExecutorService pool = Executors.newFixedThreadPool(5);
    boolean isHaveCameraFromNet = false;
    private boolean isnvs = false;
	/**
	 * false显示本地，true显示网络.
	 */
    private boolean getWebDataSucess = false;
    // Guards the NVS case 7 of upDateDataHandler. While one NVS camera list is arriving it stays
    // true. The local NVS camera set is therefore read from the database only for the first entry,
    // and the flag is cleared when isEnd is 1 or 2.
    public boolean isNeedGetData = false;
    private boolean personContain = false;


    // Time of the back press that last showed the exit toast. onKeyDown compares the next press
    // against it.
    private long firstime = 0;


    // What codes sent to rHandler after a login attempt. rHandler overrides dispatchMessage, so
    // any what other than 12 and these two shows the network-failure toast.
    private final int AUTO_LOGIN_FAILURE = 1000;// 自动登录失败
    private final int AUTO_LOGIN_SUCCESS = 1001;// 自动登录成功
    // autoBinder comes from the connection bound in userBindService and feeds the add-device
    // button. dpBinder comes from sConnection, bound in dpBindService; it is handed to
    // MenuIndexFragment when initValues runs and is returned by getAutoBinder.
    private AutoService.AutoBinder autoBinder;
    private AutoService.AutoBinder dpBinder;

    // Set by the UDP scan listener installed in connection: true after onnewdev, false after
    // onnonew. The add button passes it to the add screen.
    private boolean isNewDeviceFound;


	// Music-stream volume saved just before sensorAlarmSound raises the stream to its maximum. It
	// is written back when the alarm sound stops.
	private AudioManager mAudioManager; // 调节音量
	private int currentVolume;// 当前音量
    // Content length of the update download and the percentage written so far. downLoad sets both
    // on its worker thread, and downhandler reads them on the main thread to update the dialog.
    private int fileLength;
    private int downlaodLength = 0;
	private static final int SHOW_PROGRESS =12;
	
	private  String[] serviceSmartMac;
	private  String[] localSmartMac;
	private  String[] localCameraUid;
	// The same action string that MyDelBroadReciver is registered for and that getDeviceListAgain
	// broadcasts, although both of those use the literal.
	private static final String   DEL_ACTION = "com.setting.del";
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	public Dialog dia;


	// Created lazily by startProgressDialog with a 30000 ms timeout and this activity as the
	// timeout listener. stopProgressDialog drops the reference only if the dialog was showing.
	private CustomProgressDialog cProgressDialog;

    // Receives the results of getCameraStatus. arg1 0 stores service status 2 for the DID; any
    // other value stores 6.
    private Handler cameraP2PStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            if (msg.arg1 == 0) {
                LocalCameraData.UpdataCameraServiceStatus(did, 2);
            } else {
                LocalCameraData.UpdataCameraServiceStatus(did, 6);
            }
        }
    };

    private String ver = null;
    // Working sets for getDeviceListAgain: server camera UIDs, local cameras to delete, server
    // cameras to add (with name and password in addCameraMap) and server single-product MACs.
    // Every set is cleared at the start of each 200 reply except addCameraMap, which keeps entries
    // from earlier runs.
    private String[] serviceCameraUid = null;
    private ArrayList<String> setviceCameraTempLists = new ArrayList<>();
    private ArrayList<String> deleteCameraLists = new ArrayList<>();
    private ArrayList<String> addCameraLists = new ArrayList<>();
    private Map<String, AddCameraBean> addCameraMap = new HashMap<>();
    private ArrayList<String> serviceSmartUidLists = new ArrayList<>();
    private ArrayList<String> deleteSmartMac = new ArrayList<>();
    // Starts at 65535, the value CameraInfoReceiver treats as "no option". getDeviceListAgain
    // replaces it with 1 before broadcasting, so cameras it re-adds take the receiver's option-1
    // add path.
    private int option = 65535;
    ArrayList<String> serviceUploadSmartUidLists = new ArrayList<>();
    ArrayList<String> uploadSmartMac = new ArrayList<>();


	// Registered in onCreate for the exit action. On receipt it asks the application to exit and
	// finishes this activity. onDestroy unregisters it.
	class exitAppBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			IHomeMainActivity.this.finish();
		}

	}


    // Read from the launch intent on the first onStart. Only 0 takes the account name and password
    // from the intent extras.
    private int isThirdLogin = -1;

    // Keeps the auto-service binder for getAutoBinder and MenuIndexFragment. The binding is
    // asynchronous, so dpBinder stays null until onServiceConnected runs.
    private ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            dpBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


// Index into the auto service's location list. setDataVib fixes it at 0, and the add button reads
// the device count of that entry.
private int currentLocatViewId;


    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    /**
     * 更新数据
     */
    private BaseCallback requestCallback1 = new BaseCallback() {
        // Callback for the stored-token login posted by autoLogin. A failure sends
        // AUTO_LOGIN_FAILURE. A reply body with a true Update_System_info flag lights the red
        // point first; then the status code chooses the path. 200 stores the authkey, registers
        // push and may refetch devices. 401 shows a forced-logout dialog unless the other client
        // is this device. 401 falling through, and 601, retry with a normal login. 500 only
        // toasts. Any other code counts as failure.
        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---requestCallback1---自动登录 --  onFailure");
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }

        @Override
        public void onResponse(int code, final String json) {
            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---requestCallback1---自动登录--code:" + code + ",json:" + json);
            // contains is a cheap text check before the full parse. A parse error here is only
            // printed, and the status switch below runs anyway.
            if (json.contains("Update_System_info")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = JSONUtils.getBool(jsonObject, "Update_System_info");
                    if (status) {
                        showRedPoint(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (code) {
                case 200:
                    // Push registration and the red-point check run on their own thread so this
                    // callback can go on at once. showRedPoint is posted back with runOnUiThread
                    // because it touches views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.has("system_mark")) {
                                    String system_mark = JSONUtils.getString(jsonObject,
                                            "system_mark");
                                    // system_mark is compared with the value MsgFireareHelper
                                    // saved. Only a changed mark is stored and lights the red
                                    // point, so the same mark arriving again does not light it a
                                    // second time.
                                    String system_mark_InSp = MsgFireareHelper.getHelper(mContext).getRedPointString();
                                    if (!system_mark.equals(system_mark_InSp)) {
                                        MsgFireareHelper.getHelper(mContext).setRedPointString(system_mark);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showRedPoint(true);
                                            }
                                        });
                                    }
                                }

                                // getString throws when authkey is missing. That skips the
                                // smart-device init and the push registration below and lands in
                                // the catch at the end of this thread.
                                loginResultNew = jsonObject.getString("authkey");
                                LogTools.saveLog("DEVICE_ADD_MQTT", "IHomeMainActivity---requestCallback1---initSmartDeviceManager---loginResultNew=" + loginResultNew);
                                // Integer.parseInt throws for an empty or non-numeric userid. That
                                // also ends this thread's work in the catch, before the push
                                // branches.
                                SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---requestCallback1---自动登录--loginResultNew=" + loginResultNew);
                                String device_mark = null;
                                if (jsonObject.has("device_mark")) {
                                    device_mark = jsonObject.getString("device_mark");
                                }
                                boolean pushTokenState = false;
                                if (jsonObject.has("pushTokenState")) {
                                    pushTokenState = jsonObject.getBoolean("pushTokenState");
                                }
                                LogTools.print("IHomeMainActivity  IHomeMainActivity---requestCallback1---PushType=" + PushConsoleManager.getInstance().getPushType());
                                LogTools.print("IPPUSH IHomeMainActivity---requestCallback1---PushType=" + PushConsoleManager.getInstance().getPushType());
                                // Push type 0: a null token or the string "0" counts as
                                // unavailable. The commit is then marked failed and PUSH_AGAIN is
                                // posted so pushHandler keeps retrying.
                                if (PushConsoleManager.getInstance().getPushType() == 0) {
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    String ge_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext,
                                            mConfigurationPara);
                                    LogTools.print("authkey" + " 点击直接进入(获取用户信息) -- " + "authkey：" + authkey);
                                    LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---getu_token=" + ge_token);
                                    if (ge_token != null && !"0".equals(ge_token)) {
                                        String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid,
                                                "MLAW", ge_token);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---loginResultNew=" + loginResultNew);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---tParams=" + tParams);
                                        // A non-200 reply only marks the commit as failed. Unlike
                                        // onFailure it does not post PUSH_AGAIN, so no retry
                                        // starts from here.
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                                pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---push token tParams---code=" + code + ", json=" + json);
                                                LogTools.print("IPPUSH IHomeMainActivity---requestCallback1---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, ge_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 0);
                                            }
                                        });
                                    } else {
                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                        pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 1) {
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                                    mConfigurationPara.miParaSet(0, 0, 23, 59);
                                    ConfigurationManager.getInstance().mMiConfig.setAcceptTime(mContext,
                                            mConfigurationPara);
                                    mConfigurationPara = new ConfigurationPara(1);
                                    String mi_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext,
                                            mConfigurationPara);
                                    LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---briverio_token=" + mi_token);
                                    if (mi_token != null && !"0".equals(mi_token)) {
                                        LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        String tParams = ParamsForm.setPushXiaoMiTokenParams(
                                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW",
                                                mi_token);
                                        LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---tParams=" + tParams);
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                                pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, mi_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 1);
                                            }
                                        });
                                    } else {
                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                        pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 2) {
                                    String hua_token = PushConsoleManager.getInstance().getToken();
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---requestCallback1---valrolia_token="
                                            + hua_token);
                                    if (hua_token != null && !"0".equals(hua_token)) {
                                        LogTools.print(
                                                "HUAPUSH IHomeMainActivity---requestCallback1---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.print("HUAPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", hua_token);
                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---requestCallback1---tParams="
                                                + tParams);
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.print(
                                                        "HUAPUSH IHomeMainActivity---requestCallback1---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                                pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.print(
                                                        "HUAPUSH IHomeMainActivity---requestCallback1---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, hua_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 2);
                                            }
                                        });
                                    } else {
                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                        ConfigurationPara mConfigurationPara = new ConfigurationPara(2);
                                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext,
                                                mConfigurationPara);
                                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext,
                                                mConfigurationPara);
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 3) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                String ip = getNetIp1();
                                                String local = locateCityName(ip);
                                                ConfigurationPara mConfigurationPara;
                                                if (local.toUpperCase().indexOf("CN") != -1 || local.toUpperCase().indexOf("ERROR") != -1) {
                                                    mConfigurationPara = new ConfigurationPara(0); // CN
                                                } else {
                                                    mConfigurationPara = new ConfigurationPara(3); // 非CN
                                                }

                                                MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,
                                                        mConfigurationPara.pushType);
                                                PushConsoleManager.getInstance()
                                                        .setPushType(mConfigurationPara.pushType);
                                                ConfigurationManager.getInstance().initPush(IHomeMainActivity.this,
                                                        mConfigurationPara);
                                                if (mConfigurationPara.pushType == 0) {
                                                    // 获得WRITE_EXTERNAL_STORAGE的授权状态
                                                    PackageManager pkgManager = getPackageManager();
                                                    boolean sdCardWritePermission = pkgManager.checkPermission(
                                                            "android.permission.WRITE_EXTERNAL_STORAGE",
                                                            getPackageName()) == PackageManager.PERMISSION_GRANTED;

                                                    // 获得READ_PHONE_STATE的授权状态
                                                    boolean phoneSatePermission = pkgManager.checkPermission(
                                                            "android.permission.READ_PHONE_STATE",
                                                            getPackageName()) == PackageManager.PERMISSION_GRANTED;

                                                    // For type 0 the service is registered only when the
                                                    // phone-state permission is granted and, on SDK 23
                                                    // or later, the storage-write permission too. The
                                                    // intent service is registered in every case.
                                                    if ((Build.VERSION.SDK_INT < 23 || sdCardWritePermission) && phoneSatePermission) {
                                                        ConfigurationManager.getInstance().mGeConfig.registerService(
                                                                IHomeMainActivity.this, mConfigurationPara);
                                                    }
                                                    ConfigurationManager.getInstance().mGeConfig
                                                            .registerIntentService(IHomeMainActivity.this, mConfigurationPara);
                                                }
                                                // Any exception in this thread is swallowed, and
                                                // PUSH_AGAIN is then never sent from here.
                                                pushHandler.sendEmptyMessage(PUSH_AGAIN);
                                            } catch (Exception e) {
                                            }

                                        }
                                    }.start();
                                }

                            } catch (Exception e) {
                                LogTools.print("IHomeMainActivity IHomeMainActivity---requestCallback1---error=" + e);
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // Runs on the callback's own thread right after the push thread starts,
                    // without waiting for it.
                    CameraToos.requsetDevicesP2pString(IHomeMainActivity.this);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // set here too: AUTO_LOGIN_SUCCESS below may be handled before the thread above sets it
                        loginResultNew = jsonObject.getString("authkey");
                        // Example: stored mark "5" and server mark "7": getDeviceListAgain runs
                        // and "7" is saved. Stored mark "-1": no refresh, but "7" is still saved,
                        // so the next login compares against "7".
                        String device_mark_SP = MySharedPreferenceUtil.getDeviceMark(mContext, userid);
                        if (jsonObject.has("device_mark")) {
                            // 如果返回的mark值与存储的值不同则更新，存储的mark为“-1”时不更新
                            if (device_mark_SP.equals("-1") || device_mark_SP.equals(jsonObject.getString("device_mark"))) {
                                LogTools.d("mark", "不更新=====================================");
                            } else {
                                LogTools.d("mark", "更新------------------------------------");
                                getDeviceListAgain(loginResultNew, userid);
                            }
                            MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this,
                                    userid, jsonObject.getString("device_mark"));
                        }
                        // Reached only when the JSON parses and holds an authkey. A failure before
                        // this point leaves isGetPartDate as it was, yet AUTO_LOGIN_SUCCESS is
                        // still sent below.
                        isGetPartDate = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // rHandler may handle this before the push thread above has finished. It reads
                    // the loginResultNew set just above.
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
                // There is no break when the reported client name equals this device's info or
                // when the body cannot be parsed. Control then falls through into the 601
                // normal-login path.
                case 401:   // 被迫下线
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String client_name2 = jsonObject.getString("client_name");
                        String last_time = jsonObject.getString("last_time");

                        LogTools.d("api", "被迫下线：client_name：" + client_name2 + ",last_time:" + last_time);

                        String deviceInfo = LoginData.getDeviceInfo(mContext);
                        if (!client_name2.equals(deviceInfo)) {
                            ForcedLogoutDialog forcedLogout = new ForcedLogoutDialog(mContext);
                            forcedLogout.showDialog(last_time, client_name2);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 其余情况继续执行普通登录
                case 601:
                    // 普通登录
                    userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                    // The normal-login parameters are built from the stored userid and password;
                    // userName is only logged. A 200 reply replaces the stored token in the login
                    // database, and only push type 0 then turns push back on.
                    String userName = LoginData.getUserInfoPwdShare(mContext, "username");
                    String password = LoginData.getUserInfoPwdShare(mContext, "userpwd");
                    LogTools.api("userName" + userName);
                    String client_uuid = LoginData.getDeviceUUID(mContext);
                    String client_name = LoginData.getDeviceInfo(mContext);
                    String client_model = LoginData.getDeviceModel(mContext);
                    String language = LanguageUtil.getCurrent();
                    String rParams = ParamsForm.getNormalLoginParams(userid, password, client_uuid, client_model, client_name, language);
                    LogTools.d("api", "601普通登录" + " -- " + "rParams");
                    // Failures and non-200 replies of this post are only logged. This path never
                    // sends AUTO_LOGIN_SUCCESS, so the camera display is not refreshed from here.
                    okHttpHelper.post("https://api.vendor.example/login/common", rParams, new BaseCallback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogTools.d("api", "601普通登录" + " -- " + "onFailure");
                        }

                        @Override
                        public void onResponse(int code, String json) {
                            LogTools.d("api", "601普通登录：code:" + code + ",json" + json);
                            switch (code) {
                                case 200:
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        loginResultNew = jsonObject.getString("authkey");
                                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;

                                        loginDB.open();
                                        loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
                                        loginDB.close();

                                        if (PushConsoleManager.getInstance().getPushType() == 0) {
                                            ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                            ConfigurationManager.getInstance().mGeConfig.turnOnPush(IHomeMainActivity.this, mConfigurationPara);
                                        } else if (PushConsoleManager.getInstance().getPushType() == 1) {
                                        } else if (PushConsoleManager.getInstance().getPushType() == 2) {
                                        } else if (PushConsoleManager.getInstance().getPushType() == 3) {
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });

                    break;
                // 500 only shows a toast. Neither success nor failure reaches rHandler.
                case 500:  // 服务器异常
                    ToastUtils.showToast(mContext, "Cache Server Error");
                    break;
                default:
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };



/**
 * 控制界面显示和隐藏
 */
public interface RefreshDeviceInterface{

	/**
	 * Called with int codes from this class. Values sent here include 0, 2, 3, 4, 5, 6, 90, 91,
	 * 92, 94, 96, 100 and 102. Calls come from main-thread handlers and also from the update-check
	 * worker thread (code 4), so implementations cannot assume the main thread.
	 */
	abstract void refreshStatus(int position);

}


public interface RefreshProtectInterface{

	/**
	 * Receives a camera DID and its arming state from SensorStatusHandler.
	 */
	abstract void refreshProtectStatus(String macAddr,int protectState);

}


private NetWorkErrDialog dialogErrNetWork;

    // Retry budget for pushHandler. It is reset to 3 on each PUSH_AGAIN, and the loop runs while
    // it is at least 0. That gives up to four passes, 2000 ms apart, until a commit succeeds.
    private int timeCnt = 3;
    // Account id read from preferences in onCreate. Login, device and push posts send it, and
    // several worker threads re-read it from preferences before posting.
    private String userid;
    String authkey;

    private BaseCallback requestCallback2 = new BaseCallback() {
        // Callback for the device-list post in the intent-login branch of autoLogin. On 200 it
        // takes the authkey and rebuilds LocalCameraData.serviceData from the camera entries, with
        // push fixed at "0", then signals success. Any other code, or a network failure, signals
        // AUTO_LOGIN_FAILURE. A JSON error signals nothing.
        @Override
        public void onFailure(Request request, Exception e) {
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }

        @Override
        public void onResponse(int code, String json) {
            if (code == 200) {
                try {
                    loginResultNew = new JSONObject(json).getString("authkey");
                    // The account's cameras, for ComparativeData (dev_type "0" is a camera)
                    JSONArray list = new JSONObject(json).optJSONArray("list");
                    LocalCameraData.serviceData.clear();
                    // optJSONArray returns null when list is absent. The loop then adds nothing
                    // and serviceData stays empty, which ComparativeData reads as "no cameras on
                    // the server".
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        if (obj.optString("dev_type").equals("0")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("cameraid", obj.optString("uid"));
                            map.put("camera_name", obj.optString("nickname"));
                            map.put("camera_pwd", obj.optString("password"));
                            map.put("camera_push", "0");
                            LocalCameraData.serviceData.add(map);
                        }
                    }
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
            }
        }
    };


    // PUSH_AGAIN starts a background loop that re-sends the token for the current push type until
    // PushConsoleManager reports a commit or timeCnt runs out. Each pass only starts an
    // asynchronous post, so the commit status checked on the next pass is whatever earlier replies
    // have set by then.
    protected Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_AGAIN:
                    timeCnt = 3;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Example: each post fails. Passes run with timeCnt 3, 2, 1 and 0,
                            // each followed by a 2000 ms sleep, and the loop ends about 8 seconds
                            // after it started.
                            while (!PushConsoleManager.getInstance().getCommitStatus() && (timeCnt >= 0)) {
                                LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---pushHandler---handleMessage---timeCnt=" + timeCnt);
                                LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---pushHandler---handleMessage---TYPE=" + PushConsoleManager.getInstance().getPushType());
                                timeCnt--;
                                // Type 0 sends loginResultNew as the authkey, while types 1 to 3
                                // send LoginData.LOGIN_SUCESS_AUTHKEY_NEW. The two can differ if
                                // one was changed without the other.
                                if (PushConsoleManager.getInstance().getPushType() == 0) { // 0 GE;
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    String getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext,
                                            mConfigurationPara);
                                    LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---getu_token=" + getu_token);
                                    if (getu_token != null && !"0".equals(getu_token)) {
                                        String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid,
                                                "MLAW", getu_token);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---loginResultNew=" + loginResultNew);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---tParams=" + tParams);
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",
                                                tParams, new BaseCallback() {
                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        LogTools.saveLog("GEPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams fail");
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                    }

                                                    @Override
                                                    public void onResponse(int code, String json) {
                                                        LogTools.saveLog("GEPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams---code=" + code
                                                                + ", json=" + json);
                                                        if (code != HttpURLConnection.HTTP_OK) {
                                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                                            return;
                                                        }
                                                        MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getu_token);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 0);
                                                    }
                                                });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 1) { // 1 mi
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                                    String mi_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext,
                                            mConfigurationPara);
                                    LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---briverio_token="
                                            + mi_token);
                                    if (mi_token != null && !"0".equals(mi_token)) {
                                        LogTools.saveLog("MIPUSH",
                                                "IHomeMainActivity---pushHandler---LoginData.LOGIN_SUCESS_AUTHKEY_NEW="
                                                + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        String tParams = ParamsForm.setPushXiaoMiTokenParams(
                                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW",
                                                mi_token);
                                        LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---tParams="
                                                + tParams);
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",
                                                tParams, new BaseCallback() {
                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        LogTools.saveLog("MIPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams fail");
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                    }

                                                    @Override
                                                    public void onResponse(int code, String json) {
                                                        LogTools.saveLog("MIPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams---code=" + code
                                                                + ", json=" + json);
                                                        if (code != HttpURLConnection.HTTP_OK) {
                                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                                            return;
                                                        }
                                                        MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, mi_token);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 1);
                                                    }
                                                });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 2) { // 2 华为
                                    // Type 2 only reads the cached token. When it is missing this
                                    // pass posts nothing and just waits out its sleep.
                                    String hua_token = PushConsoleManager.getInstance().getToken();
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---valrolia_token="
                                            + hua_token);
                                    if (hua_token != null && !"0".equals(hua_token)) {
                                        LogTools.saveLog("HUAPUSH",
                                                "IHomeMainActivity---pushHandler---LoginData.LOGIN_SUCESS_AUTHKEY_NEW="
                                                + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        String tParams = ParamsForm.setPushHuaWeiTokenParams(
                                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW",
                                                hua_token);
                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---tParams="
                                                + tParams);
                                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",
                                                tParams, new BaseCallback() {
                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        LogTools.saveLog("HUAPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams fail");
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                    }

                                                    @Override
                                                    public void onResponse(int code, String json) {
                                                        LogTools.saveLog("HUAPUSH",
                                                                "IHomeMainActivity---pushHandler---push token tParams---code=" + code
                                                                + ", json=" + json);
                                                        if (code != HttpURLConnection.HTTP_OK) {
                                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                                            return;
                                                        }
                                                        MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, hua_token);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 2);
                                                    }
                                                });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 3) {// 发送谷歌push token
                                    // Type 3 posts the Firebase token through RxHelper. onFinish
                                    // counts as success with no status-code check, and a null
                                    // token makes the pass do nothing.
                                    String googleToken = FirebaseInstanceId.getInstance().getToken();
                                    LogTools.saveLog("GOOGLEPUSH", "IHomeMainActivity---pushHandler---googleToken="
                                            + googleToken);
                                    if (googleToken != null) {
                                        String tParams = ParamsForm.setGooglePushGTTokenParams(
                                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW",
                                                googleToken);
                                        RxHelper.runPost("https://api.vendor.example/push/token", tParams,
                                                new HttpCallBack() {
                                                    @Override
                                                    public void onFinish(JsonBean bean) {
                                                        LogTools.saveLog("GOOGLEPUSH",
                                                                "IHomeMainActivity---pushHandler---onFinish---bean=" + bean);
                                                        MySharedPreferenceUtil.saveGoogleToken(IHomeMainActivity.this, googleToken);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 3);
                                                    }

                                                    @Override
                                                    public void onError(JsonBean bean) {
                                                        LogTools.saveLog("GOOGLEPUSH",
                                                                "IHomeMainActivity---pushHandler---onError---bean=" + bean);
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                    }
                                                });
                                    }
                                }
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };

    // 每5秒重复投递自身
    Handler handlerIpCheck = new Handler();

    Runnable runnableIpCheck = new Runnable() {
        @Override
        public void run() {
            handlerIpCheck.postDelayed(this, 5000);
        }
    };


    // Carries download progress from downLoad's worker. What 0 sets the dialog maximum in
    // megabytes, 1 shows the percentage, 2 dismisses on completion and 3 dismisses on failure.
    // Example: a 12,582,912-byte file gives a maximum of 12 (12,582,912 / 1024 / 1024).
    Handler downhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        progressDialog.setMax(fileLength / 1024 / 1024);
                        break;
                    case 1:
                        progressDialog.setMessage("" + getResources().getText(R.string.alreadydown) + downlaodLength
                                + "%");
                        break;
                    case 2:
                        progressDialog.dismiss(); // 结束掉进度条对话框
                        progressDialog = null;
                        Log.d("IHomeMainActivity", "下载完成");
                        break;
                    case 3:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Log.d("IHomeMainActivity", "下载失败");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };



/**
 * 推送服务返回
 */
 public interface RegisPushInterface{

	/**
	 * regisXGpush calls this without a null check, so setRegisPushInterface must have been called
	 * before that handler gets a message.
	 */
	abstract  void regisPush();

}

    // autoLogin posts the literal 1 to pushHandler, and that is this value.
    private final int PUSH_AGAIN = 1;
    public static RegisPushInterface regisPush;

    // Switches the pager. 200 shows page 0 (messages), 201 shows page 1 (devices) with the toolbar
    // and the rotate button, and 202 shows page 2 with the pager laid out above the radio group.
    // Each case also records add_icon_hide and resets the pager's layout rules.
    Handler menuUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SNAPSHOT:
                    ahm_toolbar_linear.setVisibility(View.GONE);
                    MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
                    am_viewpager.setCurrentItem(0);
                    ((MenuWoFragment) fragList.get(2)).updateRedMsg();
                    RelativeLayout.LayoutParams rlm = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    rlm.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
                    rlm.addRule(RelativeLayout.ABOVE, 0);
                    am_viewpager.setLayoutParams(rlm);

                    // After 200 ms, if FinalConstants.radiogroupFlag is set, runs the radio
                    // group's 500 ms vertical animation and then clears the flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogTools.print("scrollR:" + FinalConstants.radiogroupFlag);
                            if (FinalConstants.radiogroupFlag) {
                                AnimationUtils.verticalDownRun(mContext, ahm_radiogroup, false, 500);
                                FinalConstants.radiogroupFlag = false;
                            }
                        }
                    }, 200);


                    break;
                case 201:

                    ahm_toolbar_linear.setVisibility(View.VISIBLE);
                    MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", true);
                    LogTools.d("indexRotate", "4938---摄像机数量：" + LocalCameraData.listItems.size());
                    // Shows the rotate button only when there are two or more cameras; see
                    // setAddOrLayoutButton.
                    setAddOrLayoutButton(LocalCameraData.listItems.size());

                    MenuIndexFragment.ishowing = true;
                    am_viewpager.setCurrentItem(1);
                    RelativeLayout.LayoutParams rla = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    rla.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
                    rla.addRule(RelativeLayout.ABOVE, 0);
                    am_viewpager.setLayoutParams(rla);
                    ((MenuWoFragment) fragList.get(2)).updateRedMsg();
                    break;

                case 202:
                    ahm_toolbar_linear.setVisibility(View.GONE);
                    MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
                    MenuIndexFragment.ishowing = false;
                    am_viewpager.setCurrentItem(2);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    rl.addRule(RelativeLayout.ABOVE, R.id.ahm_radiogroup);
                    am_viewpager.setLayoutParams(rl);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogTools.d("scrollR", "" + FinalConstants.radiogroupFlag);
                            // Unlike case 200, case 202 also animates when the radio group is not
                            // currently shown.
                            if (!ahm_radiogroup.isShown() || FinalConstants.radiogroupFlag) {
                                AnimationUtils.verticalDownRun(mContext, ahm_radiogroup, false, 500);
                                FinalConstants.radiogroupFlag = false;
                            }
                        }
                    }, 200);

                    showMenuWoRedPoint(false);// 小红点情况
                    break;

                default:
                    break;
            }
        }
    };

    private UserInfo userInfo = null;

    // Only what 6 does anything (switchToMsg). The 0, 1 and 4 sent from the auto-service
    // connection fall through to default.
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    switchToMsg();
                    break;

                default:
                    break;
            }
        }
    };


    // Bound by userBindService. On connect it keeps the binder for the add button and installs a
    // UDP-scan listener that records whether a new device was seen. That listener's messages reach
    // handler but match no case.
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);

            autoBinder.getUdpCheckNew().setListener(new UdpCheckNewThread.OnNewDevNow() {
                @Override
                public void onnonew() {
                    isNewDeviceFound = false;
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                }

                @Override
                public void onnewdev() {
                    isNewDeviceFound = true;
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                }

            });

        }

    };


    private NoScrollViewPager am_viewpager;
 private ImageButton show_updateinfo;
    private RelativeLayout update_rl;
 private TextView updatebutton;
    private TextView detail_info;
 private RelativeLayout detail_ll2;
 private TextView know;
 
    MediaPlayer sensorMediaPlayer = null;

    // what 1 starts the looping alarm and 2 stops it; see sensorAlarmSound.
    public Handler MediaPlayerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int flag = msg.what;

            sensorAlarmSound(flag);
        }
    };


    // Calls the static regisPush listener for every message it receives, whatever the what.
    private Handler regisXGpush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            regisPush.regisPush();
        }
    };


    // Applies camera-list changes on the main thread. 0 refreshes with 90 or 5 depending on
    // whether any camera exists; 1 refreshes with 3; 2 toasts a wrong password; 3 updates a camera
    // row; 4 inserts and connects a camera on a thread; 5 disconnects and deletes a camera; 7
    // merges one NVS list entry; 8 deletes an NVS camera.
    private Handler upDateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (LocalCameraData.listItems != null) {
                        if (LocalCameraData.listItems.size() > 0) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(90);
                            }
                        } else if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(5);
                        }
                    }
                    break;
                case 1:
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                case 2:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.login_faile_wrongpwd));
                    break;
                case 3: {
                    Bundle b = msg.getData();
                    String name = b.getString("camera_name");
                    String did = b.getString("cameraid");
                    String pwd = b.getString("camera_pwd");
                    String push1 = b.getString("camera_push1");
                    String push2 = b.getString("camera_push2");
                    String doorPush = b.getString("door_push");
                    dbUtil.open();
                    // The DID is passed as both the old and the new id, so the row is found and
                    // kept under the same DID, and the user is fixed to admin.
                    dbUtil.updateCamera(did, name, did, "admin", pwd, push1, push2, doorPush);
                    dbUtil.close();
                    break;
                }
                case 4: {
                    Bundle newdata = msg.getData();
                    final String newname = newdata.getString("camera_name");
                    final String newdid = newdata.getString("cameraid");
                    final String newpwd = newdata.getString("camera_pwd");
                    final String newpush1 = newdata.getString("camera_push1");
                    final String newpush2 = newdata.getString("camera_push2");
                    final String doorPush1 = newdata.getString("door_push");
                    // The insert and the connect run off the main thread, so the refresh with code
                    // 3 below may fire before the row exists.
                    new Thread() {
                        @Override
                        public void run() {
                            dbUtil.open();
                            dbUtil.createCamera(newname, newdid, "admin", newpwd, "0", newpush1, newpush2, doorPush1, "-1");
                            dbUtil.close();
                            startPPPP(newdid, "admin", newpwd);
                        }
                    }.start();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                }
                case 5: {
                    String deleteDid = (String) msg.obj;
                    // Stops the P2P session before the camera is dropped from memory and from the
                    // database.
                    NativeCaller.StopPPPP(deleteDid);
                    LocalCameraData.delCamera(deleteDid);
                    dbUtil.open();
                    dbUtil.deleteCamera(deleteDid);
                    dbUtil.close();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                }
                case 7: {
                    Bundle nvsaddMsg = msg.getData();
                    String camDid = nvsaddMsg.getString("cameraid");
                    String camName = nvsaddMsg.getString("camera_name");
                    String camPwd = nvsaddMsg.getString("camera_pwd");
                    String nvsdid = nvsaddMsg.getString("nvsid");
                    int isEnd = nvsaddMsg.getInt("isEnd", -1);
                    // The local NVS camera set is loaded once per NVS list. The first entry sets
                    // isNeedGetData and reads the DIDs bound to this NVS id, and the flag is
                    // cleared again when the list ends (isEnd 1 or 2).
                    if (!isNeedGetData) {
                        isNeedGetData = true;
                        dbUtil.open();
                        Cursor nvscameradid = dbUtil.getCameraByNVSUID(nvsdid);
                        if (nvscameradid != null) {
                            while (nvscameradid.moveToNext()) {
                                String nvsBinddid = nvscameradid.getString(0);
                                if (nvsBinddid != null) {
                                    nvsLocalCameraMap.add(nvsBinddid);
                                }
                            }
                            nvscameradid.close();
                        }
                        dbUtil.close();
                    }
                    // NVS没有返回摄像机时，删除本地全部NVS摄像机
                    if (isEnd == 2) {
                        Iterator<String> it = nvsLocalCameraMap.iterator();
                        while (it.hasNext()) {
                            String s1 = it.next();
                            System.out.println("nvs没有摄像机返回删除本地:" + s1);
                            NativeCaller.StopPPPP(s1);
                            dbUtil.open();
                            dbUtil.deleteNVSCamera(s1);
                            dbUtil.close();
                            LocalCameraData.delCamera(s1);
                        }
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(3);
                        }
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                        break;
                    }
                    // sourceIsFromNVS decides what happens to each entry. 1 only updates the
                    // stored row. 2 adds the camera to memory, connects it and stores it with its
                    // NVS id. 0 restarts the P2P session and updates the row. Any other result
                    // just records the DID below.
                    int result = LocalCameraData.sourceIsFromNVS(camDid, camName, camPwd);
                    if (result == 1) {
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 2) {
                        LocalCameraData.AddCamera(camName, camDid, "admin", camPwd, "0", "1");
                        startPPPP(camDid, "admin", camPwd);
                        dbUtil.open();
                        dbUtil.addNVSCameraToDb(nvsdid, camDid, camName, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 0) {
                        NativeCaller.StopPPPP(camDid);
                        startPPPP(camDid, "admin", camPwd);
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();
                    }
                    nvsCallBackCameraMap.add(camDid);
                    // 最后一条时，删除本地多余的NVS摄像机
                    if (isEnd == 1) {
                        // Example: local set {A, B, C}, entries A and C received. At isEnd 1 only
                        // B is stopped and deleted from the database and memory, and then both
                        // sets are cleared for the next list.
                        Iterator<String> it = nvsLocalCameraMap.iterator();
                        while (it.hasNext()) {
                            String s1 = it.next();
                            System.out.println("s1:" + s1);
                            if (!nvsCallBackCameraMap.contains(s1)) {
                                System.out.println("删除本地多余:" + s1);
                                NativeCaller.StopPPPP(s1);
                                dbUtil.open();
                                dbUtil.deleteNVSCamera(s1);
                                dbUtil.close();
                                LocalCameraData.delCamera(s1);
                            }
                        }
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                    }
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                }
                case 8: {
                    String deletenvsDid = (String) msg.obj;
                    NativeCaller.StopPPPP(deletenvsDid);
                    LocalCameraData.delCamera(deletenvsDid);
                    dbUtil.open();
                    dbUtil.deleteNVSCamera(deletenvsDid);
                    dbUtil.close();
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    // Hands a decoded snapshot to a new thread for writing, so the file write stays off the main
    // thread.
    private Handler saveBmpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };


    // Handles native P2P notices queued by setPPPPMsgNotifyData: what 0 is a connection status, 1
    // a connection mode, 200 a snapshot. After the switch, msgParam is stored as the camera's
    // status for every message type, the list is refreshed, and a camera matching the saved alarm
    // DID that is now at status 2 is opened in the player.
    private Handler PPPPMsgHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            Bundle bd = msg.getData();
            int msgType = msg.what;

            String did = bd.getString("did");
            final int msgParam = bd.getInt("msgparam");

            switch (msgType) {
                case 0:
                /* 连接测试 */
                    if (msgParam == 2) {
                        // Status 2 is the case that adds the camera to the online set. It queues
                        // sensor and status requests, clears the new-camera mark, sends pending
                        // push-user updates and asks for factory params. It also asks for device
                        // params if this is the first camera, and for a snapshot if one is
                        // flagged.
                        LocalCameraData.addOnlineCamera(did);

                        Message msgs = new Message();
                        msgs.obj = did;
                        getSensorParamHandler.sendMessage(msgs);

                        if (isAddNewCamera && LocalCameraData.queryIsNewCamera(did)) {
                            LocalCameraData.removeNewAddCamera(did);
                        }

                        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                        String name = bean.getName();
                        final String pwd = bean.getPwd();
                        upCameraUserList(did, pwd, false);

                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, "2");

                        dbUtil.close();

                        actDB.open();
                        Cursor cursor = actDB.getChangeCheck(did);
                        // A change-check row for this DID means the push-user list has to be sent
                        // once. The row is deleted right after sending.
                        if (cursor.getCount() > 0) {
                            NativeCaller.TransferMessage(did,
                                    "set_update_push_user.cgi?"
                                            + "loginuse=admin&loginpas=" + pwd
                                            + "&user=admin&pwd=" + pwd, 1);
                            actDB.deleteChangeClientCheck(did);
                        }
                        cursor.close();
                        actDB.close();

                        loginDB.open();
                        int ifSendPush = loginDB.checkSuporrtInfo(did);
                        loginDB.close();
                        NativeCaller.TransferMessage(did,
                                "get_factory_param.cgi?" + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

                        if (ipcDateTime) {
                            NativeCaller.TransferMessage(did,
                                    "get_params.cgi?" + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            ipcDateTime = false;

                        }

                        // The per-DID _getsnapshot preference asks for one snapshot at the next
                        // connect and is cleared straight away.
                        boolean getshot = MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false);
                        if (getshot) {
                            NativeCaller.TransferMessage(
                                    did,
                                    "snapshot.cgi?&res=1&"
                                            + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                            MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
                        }

                        final String sysVer = getSystemVer(did);

                        //获取宝贝摄像机版本号值后，通过baByVer版本验证获取摄像机服务-获取分享用户数量
                        if (SystemVer.isBaByVer(did, sysVer)) {
                            // Finds this DID's list entry to get its camera user, sends command
                            // 2001 from a new thread, and stops at the first match.
                            for (int i = 0, m = LocalCameraData.listItems.size(); i < m; i++) {
                                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                                if (!did.equals(mapItem.get("cameraid"))) {
                                    continue;
                                }
                                final String camerauser = (String) mapItem.get("camera_user");
                                final String cameraDid = did;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NativeCaller.TransferMessage(cameraDid, "trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                                        try {
                                            Thread.sleep(20000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                break;
                            }
                        }
                    } else if (msgParam == 6 || msgParam == 7 || msgParam == 5 || msgParam == 3) {

                        // Statuses 3, 5, 6 and 7 are written to the database: 5 as "5", every
                        // other one as "6".
                        String status = "6";
                        if (msgParam == 5) {
                            status = "5";
                        }
                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, status);
                        dbUtil.close();

                    }
                    // Status 7 reconnects at once with the password held in memory. Statuses 3, 5,
                    // 6, 8, 9 and 10 only log.
                    if (msgParam == 7) {
                        String pwd = LocalCameraData.getCameraPwd(did);
                        startPPPP(did, "admin", pwd);
                    } else if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 8 || msgParam == 9 || msgParam == 10) {
                        Log.i("IHomeMainActivity", "NativeCaller.StopPPPP:" + did);
                    }
                    break;

                case 1:
                /* 连接模式 */
                    LocalCameraData.UpdataCameraType(did, msgParam);

                    try {
                        // Any error while saving the mode is ignored so that the status update and
                        // refresh below still run.
                        saveCameraConnectionMode(did, msgParam);
                    } catch (Exception e) {
                    }

                    break;

                case 200:
                    Log.i("IHomeMainActivity", "SNAPSHOT---------------");
                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(3);
                    }

                    break;
            }

            LocalCameraData.upDateCameraStatus(did, msgParam);

            if (mRefreshDevice != null) {
                mRefreshDevice.refreshStatus(3);
            }
            // Example: the saved alarm DID is "X" and X's entry now has pppp_status 2. The saved
            // DID is set to "0" and X opens with isAlarm 1; the reset means later entries no
            // longer match.
            for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                String mydid = (String) mapItem.get("cameraid");
                if (mydid.equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext))) {
                    if ((Integer) mapItem.get("pppp_status") == 2) {
                        AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
                        goPlayActivity(i, 1);
                    }

                }
            }

        }

    };


    // Sent when a camera reaches status 2. It queues get_status.cgi through waitHandler at once.
    // Then, after 1000 ms and on two separate threads, it asks for sensor params and, where the
    // firmware supports it, for the zigbee device list.
    private Handler getSensorParamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            final String did = (String) msg.obj;
            Message msgs = new Message();
            msgs.obj = did;
            waitHandler.sendMessage(msgs);

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        getSensorParam(did);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                        String pwd = bean.getPwd();

                        if (SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {  //zigbee设备列表获取
                            Native_CGI.getZigbeeDevList(did, pwd, "0");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    };


    private Handler waitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            CameraParamsBean bean = LocalCameraData.getCameraParams(did);

            String pwd = bean.getPwd();
            String msgCammond = "get_status.cgi?" + "loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
            NativeCaller.TransferMessage(did, msgCammond, 1);
        }
    };


    // Maps result codes to feedback: 0 added, 1 already exists, 2 not supported, 5 shows a dialog
    // as a toast-type window, 6 network failure, anything else a generic add failure.
    private Handler AddCameraResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamer_sucess));
            } else if (what == 1) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_isexists));
            } else if (what == 2) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_notsupported));
            } else if (what == 5) {
                mNotAlarmDialogSOS = new NotAlarmDialogSOS(IHomeMainActivity.this, R.style.ResultErrDialog);
                mNotAlarmDialogSOS.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                mNotAlarmDialogSOS.show();
            } else if (what == 6) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.net_connetcion_falie));
            } else {
                ToastUtils.showToast(mContext, getResources().getString(R.string.add_camera_fail));
            }
        }
    };


    private Handler TextPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.push_fail));
                    showExitLoginDialog();
                    break;
                case 1:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.push_fail1));
                    break;
                default:
                    break;
            }
        }
    };


    // Case 2 re-sends the push-user update with the old password when the bundle has one,
    // otherwise with the current one. After 1000 ms it posts case 5, which restarts the P2P
    // session with the bundle's DID, user and password. Case 333 toasts a timeout and opens the
    // exit-login dialog.
    private Handler TextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_ok), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_false), Toast.LENGTH_SHORT).show();
                    break;
                case 2: {
                    final Bundle bundle = (Bundle) msg.obj;
                    if (bundle.getString("oldPwd") == null) {
                        NativeCaller.TransferMessage(bundle.getString("did"),
                                "set_update_push_user.cgi?loginuse=admin&loginpas=" + bundle.getString("pwd")
                                        + "&user=admin&pwd=" + bundle.getString("pwd"), 1);
                    } else {
                        NativeCaller.TransferMessage(bundle.getString("did"),
                                "set_update_push_user.cgi?loginuse=admin&loginpas=" + bundle.getString("oldPwd")
                                        + "&user=admin&pwd=" + bundle.getString("oldPwd"), 1);
                    }
                    // 1秒后重新连接摄像机
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = TextHandler.obtainMessage();
                            message.obj = bundle;
                            message.what = 5;
                            message.sendToTarget();
                        }
                    }).start();
                    break;
                }
                case 4:
                    Toast.makeText(mContext, getResources().getString(R.string.sensor_edit_falie), Toast.LENGTH_LONG).show();
                    break;
                case 5: {
                    Bundle bundle1 = (Bundle) msg.obj;
                    NativeCaller.StopPPPP(bundle1.getString("did"));
                    startPPPP(bundle1.getString("did"), bundle1.getString("user"), bundle1.getString("pwd"));
                    break;
                }
                case 333:
                    Toast.makeText(mContext, getResources().getString(R.string.netoperation_timeout), Toast.LENGTH_LONG).show();
                    showExitLoginDialog();
                    break;
                default:
                    break;
            }
        }
    };


    // Update prompts. 2 is a forced update whose only choices are download or exit, and back also
    // finishes the activity through DialogOnKeyListener. 0 reports that no update is needed. 1
    // offers an optional update and saves ver when it is declined. 3 shows the inline update panel
    // with the tip text.
    private Handler getHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    Bundle b = msg.getData();
                    String info = b.getString("tip");
                    AlertDialog.Builder needUpdate = new AlertDialog.Builder(mContext);
                    needUpdate.setTitle("您需要升级新版本才能正常使用，新版本更新内容如下");
                    needUpdate.setMessage(info);
                    needUpdate.setOnKeyListener(new DialogOnKeyListener());
                    needUpdate.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isSDCardValid()) {

                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    // Back is consumed while the forced-update download dialog is
                                    // up, so back cannot close it.
                                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (progressDialog != null) {

                                                }
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    });
                                    // downLoad shows progressDialog itself, so the dialog has to
                                    // be built before the call.
                                    progressDialog.setMessage(getResources().getText(R.string.downwait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    needUpdate.setNegativeButton(getResources().getText(R.string.exit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
                    needUpdate.create().show();
                    break;
                case 0:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle(getResources().getText(R.string.update_result));
                    dialog.setMessage(getResources().getText(R.string.updateversion));
                    dialog.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).create().show();
                    break;
                case 1:
                    AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                    adb.setTitle(getResources().getText(R.string.update_result));
                    String message;
                    // With the lunar setting the texts are joined without spaces; otherwise a
                    // space goes before each version name.
                    if (LanguageUtil.isLunarSetting()) {
                        message = getResources().getText(R.string.updates) + AppUtils.getVersionName(mContext) + "," + getText(R.string.updatess)
                                + ver;
                    } else {
                        message = getResources().getText(R.string.updates) + " " + AppUtils.getVersionName(mContext) + "," + getText(R.string.updatess)
                                + " " + ver;
                    }

                    adb.setMessage(message);
                    adb.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (isSDCardValid()) {

                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setMessage(getResources().getText(R.string.downwait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    adb.setNegativeButton(getResources().getText(R.string.str_noupdate), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            saveUpdateVer(ver);
                        }
                    });
                    adb.create().show();
                    break;

                case 3:
                    update_rl.setVisibility(View.VISIBLE);
                    Bundle a = msg.getData();
                    String infos = a.getString("tip");
                    detail_info.setText(infos);
                    break;
                default:
                    break;
            }

        }
    };


    // Stores the arming state in LocalCameraData, then tells mRefreshProtectInterface if one is
    // set.
    private Handler SensorStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            int isArming = b.getInt("isArming");
            LocalCameraData.UpdataSensorStatus(did, isArming);
            Log.d("bufang", "执行了 - HomeMainActivity");
            if (mRefreshProtectInterface != null) {
                mRefreshProtectInterface.refreshProtectStatus(did, isArming);
            }
        }
    };


    // Sent once from onCreate. It queues one status query per listed camera on pool, and each
    // reply goes to cameraP2PStatusHandler. getCameraList fills the list on another thread, so
    // only cameras already present at this point are queried.
    private Handler getdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LocalCameraData.listItems != null && LocalCameraData.listItems.size() > 0) {
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                    String cameradid1 = (String) mapItem.get("cameraid");
                    if (!pool.isShutdown()) {
                        pool.execute(new getCameraStatus(cameradid1));
                    }

                }

            }
        }
    };


    // Looks up the DID's password in the database and requests a snapshot from the camera.
    private Handler alramHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };


    // Fed by CallBackGetStatus. It stores link type, zoom, MAC and defense plan; a null or "-1"
    // defense value is stored as 0. For link type 1, which CallBackGetStatus sets for
    // alarm-capable firmware, it also requests the sensor list.
    private Handler DeviceTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            String type = b.getString("type_link");
            int type_zoom = b.getInt("type_zoom");
            String mac = b.getString("mac");
            String defense = b.getString("type_denfense");
            // Integer.valueOf throws for a missing type. CallBackGetStatus always puts "0" or "1"
            // here.
            int devicetype = Integer.valueOf(type);
            int devicetype_denfese = 0;
            if (defense != null && !defense.equals("-1")) {
                devicetype_denfese = Integer.valueOf(defense);
            }
            LocalCameraData.upDateCameraDeviceTypeLink(did, type);
            LocalCameraData.UpdataCameraDeviceType(did, type, type_zoom);
            dbUtil.open();
            dbUtil.updateCameraInfo(did, type, mac, devicetype_denfese, type_zoom);
            dbUtil.close();
            if (devicetype == 1) {
                CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                String pwd = bean.getPwd();
                String mg = "get_sensorlist.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(did, mg, 1);
            }
        }
    };


    // MyDelBroadReciver uses this to stop a deleted camera's P2P session on the main thread, 1000
    // ms after it sent the push-user update.
    Handler stopppppHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String backDid = (String) msg.obj;
                    NativeCaller.StopPPPP(backDid);
                    break;
                default:
                    break;
            }
        }
    };


    Handler changePushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    bundle.getString("did");
                    bundle.getString("pwd");
                    NativeCaller.TransferMessage(bundle.getString("did"),
                            "set_update_push_user.cgi?loginuse=admin&loginpas=" + bundle.getString("pwd")
                                    + "&user=admin&pwd=" + bundle.getString("pwd"), 1);
                    break;
                default:
                    break;
            }
        }
    };


    Handler nvssensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Sensor sensor = (Sensor) msg.obj;
            String uid = sensor.getBinddevice();
            int sensorid = sensor.getId();
            String sensorname = sensor.getName();
            int sensortype = sensor.getType();
            int sensorid1 = sensor.getSensorid1();
            int sensorid2 = sensor.getSensorid2();
            int sensorid3 = sensor.getSensorid3();
            dbUtil.open();
            dbUtil.addSensorToDb(uid, sensorid, sensorname, sensortype, sensorid1, sensorid2, sensorid3);
            dbUtil.close();
        }
    };


    // Broadcasts camera_option 7 with the DID on the camera-info action. CallBackMessage schedules
    // it 1000 ms after an id 31 message. CameraInfoReceiver in this class has no branch for option
    // 7.
    private Handler updateSensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String uid = (String) msg.obj;
            Intent in = new Intent();
            in.setAction("object.ipcam.client.camerainforeceiver");
            in.putExtra("camera_option", 7);
            in.putExtra("cameraid", uid);
            if (mContext != null) {
                mContext.sendBroadcast(in);
            }
        }
    };

    public static RelativeLayout ahm_toolbar_linear;
 //底部导航栏
 private RadioButton ahm_index_rb;

 // Static view references. They point at the views of whichever instance last ran initViews.
 public static RadioButton ahm_message_rb;
 private RadioButton ahm_wo_rb;


    public static RadioGroup ahm_radiogroup;

private ImageView ihmtb_add_iv;
public ImageView ihmtb_rotate_iv;
private MenuAdapter menuAdapter;
/**
 * 抽屉菜单管理
 */
private RedPointView mMenuWoRedPointView;
// Static badge on the message tab, created once by showRedPoint and kept for the process.
public static RedPointView badgeView;

    // Pager pages in order: 0 messages, 1 device list (MenuIndexFragment), 2 the MenuWoFragment
    // page. Several methods cast by these positions, so the order set in initValues must not
    // change.
    private ArrayList<Fragment> fragList = new ArrayList<>();

 // Static. When true, getCameraList and ComparativeData write a change-check row per camera, which
 // makes PPPPMsgHandler resend the push-user list when the camera connects. onDestroy sets it back
 // to false.
 public static boolean isNeed = false;
    private BridgeService mBridgeService;
private RelativeLayout rlTop;
// From the launch intent on the first onStart. 0 takes the branch of autoLogin that uses
// LoginData's authkey; any other value logs in with the stored token.
private int IsAutoLogin = -1;
    private Dialog mNotAlarmDialogSOS;

    // NVS reconciliation sets for upDateDataHandler case 7: DIDs returned so far by the NVS, and
    // DIDs bound locally to it. Both are cleared at the end of each list.
    public Set<String> nvsCallBackCameraMap = new HashSet<>();
    public Set<String> nvsLocalCameraMap = new HashSet<>();

	DevLocationInfo locatInfo;
    private List<String> statusList = new ArrayList<>();

    // Overrides dispatchMessage, so messages go past handleMessage and past posted callbacks. What
    // 12 shows the progress dialog and the two login codes are handled; every other what,
    // including the code-bearing error messages from device updates, shows the network-failure
    // toast. default is written first, but switch matching does not depend on order.
    @SuppressLint("HandlerLeak")
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    startProgressDialog();
                    break;
                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;

                case AUTO_LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
                case AUTO_LOGIN_SUCCESS:
                    LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS");

                    if (mRefreshDevice != null) {
                        mRefreshDevice.refreshStatus(2);
                    }

                    // An empty or null authkey skips all saving, the push-extra handling and the
                    // camera display.
                    if (loginResultNew != null && loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;

                        if (mContext != null) {
                            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---accname=" + accname);
                            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---userid=" + userid);
                            MySharedPreferenceUtil.putString(mContext, "accountname", accname);
                            MySharedPreferenceUtil.putString(mContext, "userid", userid);
                        }
                        LoginData.LOGIN_SUCESS_USERNAME = accname;

                        loginDB.open();
                        LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---lastToken=" + lastToken);
                        // A lastToken of "0" takes the first-login save; any other value updates
                        // the last stored token for the account.
                        if (lastToken.equals("0")) {
                            loginDB.saveFristLoginToken("vstarcam", accname, loginResultNew);
                            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---自动登录成功后 保存authkey---loginResultNew="
                                    + loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 保存authkey");
                        } else {
                            loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
                            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---自动登录成功后 更新authkey---loginResultNew="
                                    + loginResultNew);
                            LogTools.d("IHomeMainActivity", "自动登录成功后 更新authkey:" + loginResultNew);
                        }
                        loginDB.close();
                        // Push extras from the launch intent. For types 1 to 3 with status 2 and
                        // non-null content, the message is handed to ShowPushUtils on a new
                        // thread.
                        final int typePush = getIntent().getIntExtra("pushType", 0);
                        final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                        final String customContent = getIntent().getStringExtra("customContent");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (typePush == 1 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("MIPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 1, 2, customContent,
                                            "ss");
                                } else if (typePush == 2 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 2, 2, customContent,
                                            "ss");
                                } else if (typePush == 3 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 3, 2, customContent,
                                            "ss");
                                }
                            }
                        }).start();
                        regisXGpush.sendEmptyMessage(1);
                        showCamera();
                        LogTools.d("indexRotate", "1685---摄像机数量：" + LocalCameraData.listItems.size());
                        setAddOrLayoutButton(LocalCameraData.listItems.size());
                    }
                    break;
            }
        }
    };


    // Runs on pool. It asks the native layer for the DID's status with argument 127 and forwards
    // the int result, with the DID, to cameraP2PStatusHandler.
    class getCameraStatus implements Runnable {

        private String did;

        public getCameraStatus(String did) {
            this.did = did;
        }

        @Override
        public void run() {
            int serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
            Message msg = new Message();
            msg.arg1 = serverStatus;
            msg.obj = did;
            cameraP2PStatusHandler.sendMessage(msg);
        }

    }

    public IHomeMainActivity() {
    }

	class updateNewVersionRunnable implements Runnable {
		@Override
		public void run() {
			checkUpdateFormJson();
		}
	}

	public static void setRegisPushInterface(RegisPushInterface regisPushInterface) {
		regisPush = regisPushInterface;
	}

	public static void setRefreshDeviceInterface(RefreshDeviceInterface mrefreshDeviceInterface) {
		mRefreshDevice = mrefreshDeviceInterface;
	}

	public static  void setRefreshProtectInterface(RefreshProtectInterface  mRefreshProtect){
		mRefreshProtectInterface = mRefreshProtect;
	}


	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);

	}

	// For DIDs not in the LAN set, getStartPPPPIntType is called and its return value discarded;
	// the call matters for its counting and new-DID marking. The connection itself goes through
	// DisplayStatusUtil.connectByService with the password, and the user argument is not used.
	private void startPPPP(String did, String user, String pwd) {
		if (LANCamera.localCameraset.contains(did)) {
		} else {
			getStartPPPPIntType(did);
		}
		DisplayStatusUtil.connectByService(did, pwd, mContext);
	}

	// Returns the stored connection mode for this DID on the current network, keyed by the Wi-Fi
	// SSID or by a fixed mark for network types 2 and 3; any other type returns 1 at once. Each
	// lookup bumps a counter, and at 10 the counter resets and 1 is returned. Example: mode 30
	// with counter 4 gives counter 5 and returns 30.
	private int getStartPPPPIntType(String contact_id) {
		String netmark = "default_net";
		int nettype = NetUtils.getAPNType(mContext);
		if (nettype == 1) {
			netmark = NetWorkUtil.getWifissid(mContext);
		} else if (nettype == 2) {
			netmark = "wap_2";
		} else if (nettype == 3) {
			netmark = "net_3";
		} else {
			return 1;
		}
		dbUtil.open();
		Cursor cursor = dbUtil.queryNetMarkDB(contact_id, netmark);
		int size = cursor.getCount();
		if (size == 0) {
			networkMarkNewCamera.add(contact_id);
			cursor.close();
			dbUtil.close();
			return 1;
		} else if (cursor != null && cursor.moveToNext()) {
			int t = cursor.getInt(1);
			int dbconsum = cursor.getInt(2);
			cursor.close();
			if (dbconsum == 10) {
				dbUtil.updateNetMarkSum(contact_id, netmark, 0);
				dbUtil.close();
				return 1;
			} else {
				dbconsum = dbconsum + 1;
				dbUtil.updateNetMarkSum(contact_id, netmark, dbconsum);
			}
			dbUtil.close();
			return t;
		}else{
			cursor.close();
			dbUtil.close();
		}
		return 1;
	}

	// Stores the connection mode the native layer reported: mode 2 is saved as 30 and any other as
	// 1. A DID marked new gets a fresh row with counter 1. An existing row has its mode replaced
	// only while its counter is 0, which is right after getStartPPPPIntType has reset it.
	private void saveCameraConnectionMode(String did, int type) {
		if (LANCamera.localCameraset.contains(did)) {
		} else {
			String netmark = "default_net";
			int nettype = NetUtils.getAPNType(mContext);
			if (nettype == 1) {
				netmark = NetWorkUtil.getWifissid(mContext);
			} else if (nettype == 2) {
				netmark = "wap_2";
			} else if (nettype == 3) {
				netmark = "net_3";
			}
			if (networkMarkNewCamera.contains(did)) {
				int t = 1;
				if (type == 2) {
					t = 30;
				}
				dbUtil.open();
				dbUtil.addNetWorkMark(did, netmark, t, 1);
				dbUtil.close();
				networkMarkNewCamera.remove(did);
			} else {
				int t = 1;
				if (type == 2) {
					t = 30;
				}
				dbUtil.open();
				Cursor cursor = dbUtil.queryNetMarkDB(did, netmark);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int dbconsum = cursor.getInt(2);
						if (dbconsum == 0) {
							dbUtil.updateNetMarkType(did, netmark, t);
						}
					}
				}
				dbUtil.close();
			}
		}
	}

	// Reads the login extras and registers receivers once, but sets the zigbee target on every
	// start.
	@Override
	public void onStart() {
		super.onStart();
		LogTools.d("IHomeMainActivity", "onStart");
		if (isFristLogin) {
			isFristLogin = false;
			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
			// Only isThirdLogin 0 takes the account name and password from the intent. accname is
			// later the key for the login-database lookups.
			if (isThirdLogin == 0) {
				accname = intent.getStringExtra("accname");
				accpwd = intent.getStringExtra("accpwd");
				try {
					if (accname != null) {
						TestinAgent.setUserInfo(accname);
					}
				} catch (Exception e) {

				}
			} else {
				try {
					if (!LoginData.LOGIN_SUCESS_USERNAME.equals("-1"))
						TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (alarmreceiver == null) {
				alarmreceiver = new AlarmInfoBroadCastReceiver();
				IntentFilter filter = new IntentFilter("com.intent.ALARM");
				mContext.registerReceiver(alarmreceiver, filter);
			}
			if (receiver == null) {
				receiver = new CameraInfoReceiver();
				mContext.registerReceiver(receiver, new IntentFilter("object.ipcam.client.camerainforeceiver"));
			}
			if (delreceiver == null) {
				delreceiver = new MyDelBroadReciver();
				IntentFilter filterDel = new IntentFilter();
				filterDel.addAction("com.setting.del");
				mContext.registerReceiver(delreceiver, filterDel);
			}
		}
		// Runs on every start, so the zigbee callback targets the instance that started most
		// recently.
		BridgeService.setZigbeeInterface(this);
	}

	// Resolves the low-power server's host name on the shared pool, stores the address in
	// ConstantString and hands it to the native layer. A lookup failure is only logged.
	private  static  void initDB1Server(){
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				InetAddress x;
				try {
					x = InetAddress.getByName("lowpower-server.example");
					String ip_devdiv = x.getHostAddress();
					ConstantString.DB1_NATIVECALLER_IP = ip_devdiv;
					NativeCaller.MagLowpowerDeviceConnect(ip_devdiv);
				} catch (UnknownHostException e) {
					Log.d("putoutmsg","域名解析出错");
				}
			}
		});
	}

	// Loads NVS-bound cameras and then ordinary cameras from the database into LocalCameraData on
	// a new thread, recording ids in dbNVSUID, dbCameraUID and tags. The refresh calls after the
	// thread start run at once, so they may see the list before the thread has filled it.
	private void getCameraList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dbUtil.open();
				actDB.open();
				Cursor nvscameracursor = dbUtil.getAllNVSCameraFromDb();
				if (nvscameracursor != null) {
					while (nvscameracursor.moveToNext()) {
						String nvsuid = nvscameracursor.getString(0);
						String did = nvscameracursor.getString(1);
						String name = nvscameracursor.getString(2);
						String user = nvscameracursor.getString(3);
						String password = nvscameracursor.getString(4);
						String ifremPass = nvscameracursor.getString(5);
						nvscameracursor.getString(6);
						// A null remember-password flag is stored as "0". NVS cameras are added
						// with source "1" and ordinary ones with "0".
						if (ifremPass == null) {
							ifremPass = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}

						LocalCameraData.AddCamera(name, did, user, password, ifremPass, "1");
						dbNVSUID.add(nvsuid);
						tags.add(did);
					}
				}
				nvscameracursor.close();

				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(1);
						String did = cursor.getString(2);
						String user = cursor.getString(3);
						String password = cursor.getString(4);
						String ifremPass = cursor.getString(5);
						cursor.getString(6);
						cursor.getInt(7);


						// The first camera whose saved model is "DB1" starts the low-power server
						// lookup, and hasDB1 stops any repeat.
						if(!hasDB1){
							if("DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))){
								LogTools.api("it is  db11"+did);
								initDB1Server();
								hasDB1 = true;
							}else{
								LogTools.api("it is  not db11"+did);
							}
						}

						if (ifremPass == null) {
							ifremPass = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}

						LocalCameraData.AddCamera(name, did, user, password, ifremPass, "0");
						dbCameraUID.add(did);
						tags.add(did);
					}
				}
				cursor.close();
				dbUtil.close();
				actDB.close();

			}
		}).start();
		BridgeService.setNVSCameraListInterface(this);
		BridgeService.setSensorListInterface(this);

		if (LocalCameraData.listItems != null) {
			if (LocalCameraData.listItems.size() > 0) {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(6);
				}
			} else {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(5);
				}
			}
		}
		if (mRefreshDevice != null) {
			mRefreshDevice.refreshStatus(3);
		}
	}

	// Called once BridgeService connects. Without a network it only reports code 0 to the device
	// list. With a network it logs in and, when Custom.isAppAutoUpdata is set, checks for an app
	// update on a new thread.
	public  void getData() {
		if (NetUtils.isNetworkAvailable(mContext)) {
			autoLogin();
			if (Custom.isAppAutoUpdata) {
				updateNewVersionRunnable update = new updateNewVersionRunnable();
				new Thread(update).start();
			}
		} else {
			if (mRefreshDevice != null) {
				Log.e("vst", "isNetworkAvailable == null");
				mRefreshDevice.refreshStatus(0);
			}
		}
	}

	// Two branches. IsAutoLogin 0 uses the authkey already in LoginData: it fetches the device
	// list with requestCallback2, inits the smart-device manager, registers push and sets both
	// data flags. Any other value logs in with the token saved in the login database through
	// requestCallback1 and, on the first run after install, uploads the locally stored single
	// products.
	private void autoLogin(){

		Log.d("IHomeMainActivity", "IsAutoLogin:"+IsAutoLogin);

		if (IsAutoLogin == 0) {

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录");

			regisXGpush.sendEmptyMessage(1);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---key---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");

			//设备列表数据
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);

			LogTools.d("api","获取设备列表 == rParams");
			OkHttpHelper.getInstance().post("https://api.camcloud.example/device/v2/show",rParams,requestCallback2);


			loginDB.open();
			// Read here so that rHandler's AUTO_LOGIN_SUCCESS can choose between saving a first
			// token and updating the last one.
			lastToken = loginDB.getLastLoginToken("vstarcam",accname);
			loginDB.close();




			LogTools.saveLog("DEVICE_ADD_MQTT", "IHomeMainActivity---autoLogin---initSmartDeviceManager---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");

			SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);



			new Thread(new Runnable() {
				@Override
				public void run() {

					LogTools.saveLog("IPPUSH", "IHomeMainActivity---autoLogin---PushType="+PushConsoleManager.getInstance().getPushType());

					// Same per-type push registration as in requestCallback1, except that type 0
					// first saves its token in PushConsoleManager and every type posts with
					// LoginData.LOGIN_SUCESS_AUTHKEY_NEW.
					if(PushConsoleManager.getInstance().getPushType()==0)
					{	
						ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
						String getui_token = ConfigurationManager.getInstance().mGeConfig.getToken(IHomeMainActivity.this, mConfigurationPara);

						LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---getui_token="+getui_token);

						if(getui_token!=null && !"0".equals(getui_token))
						{
							
							PushConsoleManager.getInstance().saveToken(getui_token);

							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);
									LogTools.saveLog("IPPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									// Only an OK response counts as committed and saves the token
									// and push type.
									if (code != HttpURLConnection.HTTP_OK) {
										PushConsoleManager.getInstance().setCommitStatus(false);
										return;
									}
									MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,0);
								}
							});
						}
						else
						{

							PushConsoleManager.getInstance().setCommitStatus(false);
							pushHandler.sendEmptyMessage(1);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==1)
					{

						ConfigurationPara mConfigurationPara = new ConfigurationPara(1);

						mConfigurationPara.miParaSet(0, 0, 23, 59);

						ConfigurationManager.getInstance().mMiConfig.setAcceptTime(mContext, mConfigurationPara);


						ConfigurationPara mConfigurationPara1 = new ConfigurationPara(1);
						String getui_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara1);

						LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---briverio_token="+getui_token);
						if(getui_token!=null && !"0".equals(getui_token))
						{
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									if (code != HttpURLConnection.HTTP_OK) {
										PushConsoleManager.getInstance().setCommitStatus(false);
										return;
									}
									MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,1);
								}
							});
						}
						else
						{
							PushConsoleManager.getInstance().setCommitStatus(false);
							pushHandler.sendEmptyMessage(1);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==2)
					{
						String getui_token = PushConsoleManager.getInstance().getToken();

						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---valrolia_token="+getui_token);
						if(getui_token!=null && !"0".equals(getui_token))
						{
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									if (code != HttpURLConnection.HTTP_OK) {
										PushConsoleManager.getInstance().setCommitStatus(false);
										return;
									}
									MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,2);
								}
							});
						}
						else
						{
							PushConsoleManager.getInstance().setCommitStatus(false);

							ConfigurationPara mConfigurationPara = new ConfigurationPara(PushConsoleManager.getInstance().getPushType());

							ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(IHomeMainActivity.this, mConfigurationPara);
							ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(IHomeMainActivity.this, mConfigurationPara);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==3)
					{
						new Thread() {  
							public void run() {  
								try {

									String ip = getNetIp1();
									String local = locateCityName(ip);
									ConfigurationPara mConfigurationPara;

									// The same region rule as in requestCallback1, written as its
									// negation: a code with neither CN nor ERROR gives type 3.
									if(local.toUpperCase().indexOf("CN") == -1 && local.toUpperCase().indexOf("ERROR") == -1)
									{
										mConfigurationPara = new ConfigurationPara(3);
									}
									else
									{
										mConfigurationPara = new ConfigurationPara(0);
									}

									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,mConfigurationPara.pushType);
									
									PushConsoleManager.getInstance().setPushType(mConfigurationPara.pushType);
									
									ConfigurationManager.getInstance().initPush(IHomeMainActivity.this, mConfigurationPara);

									if(mConfigurationPara.pushType==0)
									{

										// bLoadSucess follows the same rule as in
										// requestCallback1: the phone-state permission is always
										// needed, plus storage write on SDK 23 and later.
										boolean bLoadSucess = false;
										boolean bHasPhoneSatePermission = false;
										PackageManager pkgManager = IHomeMainActivity.this.getPackageManager();

										boolean sdCardWritePermission =
												pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,IHomeMainActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;


										bHasPhoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, IHomeMainActivity.this.getPackageName())== PackageManager.PERMISSION_GRANTED;

										// 读写 sdcard，以及手机识别码权限
										if(Build.VERSION.SDK_INT >= 23) {
											if (sdCardWritePermission && bHasPhoneSatePermission) {

												bLoadSucess = true;
											}
											else
											{
												bLoadSucess = false;

											}
										}
										else
										{
											bLoadSucess = bHasPhoneSatePermission;
										}

										if(bLoadSucess)
										{
											ConfigurationManager.getInstance().mGeConfig.registerService(IHomeMainActivity.this, mConfigurationPara);
											//init service
										}

										ConfigurationManager.getInstance().mGeConfig.registerIntentService(IHomeMainActivity.this, mConfigurationPara);
									}

									pushHandler.sendEmptyMessage(1);

								} catch (Exception e) {  

								}  
							}  
						}.start();  
					}
				}
			}).start();
			

			final int typePush = getIntent().getIntExtra("pushType", 0);
			final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
			final String customContent = getIntent().getStringExtra("customContent");

			new Thread(new Runnable() {
				@Override
				public void run() {

				 if(typePush==1&&pushStatus==2&&customContent !=null)
				{
					LogTools.saveLog("MIPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
					ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 1, 2, customContent,"ss");
				}
				 else if(typePush==2&&pushStatus==2&&customContent !=null)
					{
						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 2, 2, customContent,"ss");
					}
					else if(typePush==3&&pushStatus==2&&customContent !=null)
					{
						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 3, 2, customContent,"ss");
					}
				}
			}).start();

			// Set without waiting for the device-list reply, so a later showCamera compares
			// against serviceData as it stands at that moment.
			getWebDataSucess=true;

			isGetPartDate =true;
		}else{

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入");

			loginDB.open();
			lastToken = loginDB.getLastLoginToken("vstarcam",accname);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---accname="+accname);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---获取最后一次的key---lastToken");
			loginDB.close();
			LogTools.print("api自动登录 accname:"+accname);

			// Example: "abc:xyz" splits into two parts and becomes "xyz"; "abc" or "a:b:c" stays
			// as it is.
			if(lastToken.split(":").length==2){
				lastToken = lastToken.split(":")[1];
			}
			// With no usable token, the login goes ahead only when the saved login_type equals the
			// account login type. Otherwise autoLogin returns without posting and without the
			// first-run upload.
			if(lastToken.equals("0") || lastToken.equals("-1")){
				SharedPreferences sp =getSharedPreferences("login_type", Context.MODE_PRIVATE);
				if(!sp.equals("")) {
					String Logintype = sp.getString("login_type","");
					LogTools.api("getLoginType---第三步获取登录方式：读取本地保存登录状态信息:"+Logintype);
					if(!Logintype.equals("vstarcam")){
						return;
					}
				}

			}
			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入1---获取保存的key---lastToken");

			LogTools.api("api自动登录 autoLogin");

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---key---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");


			String client_uuid = LoginData.getDeviceUUID(mContext);
			
			String rParams = ParamsForm.getAutoLoginParams(userid, client_uuid,lastToken,LanguageUtil.getCurrent());

			LogTools.print("自动登陆参数-- rParams");

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---requestCallback1");
			okHttpHelper.post("https://api.camcloud.example/login/auto",rParams,requestCallback1);
			//运行于此应用的首次，将此前的本地保存数据上传至服务器
			if(!MySharedPreferenceUtil.getBoolean(mContext,"install_upload",false)) {
				// Device types 32, 16 and 80 map to B1, S1 and C1. The first device of any other
				// type ends the loop, so devices after it are not uploaded. Replies are only
				// logged.
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = locatInfo.getAllDev(mContext);
				LogTools.d("api","获取本地单品数据："+oneDevs.toString());
				if (oneDevs != null) {
					for (int i = 0; i < oneDevs.size(); i++) {
						String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String uid = oneDevs.get(i).mac+"#"+oneDevs.get(i).type+"#"+oneDevs.get(i).ver;
						if(oneDevs.get(i).type==32){
							smartType = "B1";
						}else if(oneDevs.get(i).type==16){
							smartType = "S1";
						}else if(oneDevs.get(i).type==80){
							smartType = "C1";
						}else{
							break;
						}
						String uploadParams = ParamsForm.getAddDeviceParams(lastToken, userid, oneDevs.get(i).devname, uid, "abcdef", smartType, "");
						LogTools.d("api","添加单品 flag  -- uploadParams");

						OkHttpHelper.getInstance().post("https://api.camcloud.example/device/add", uploadParams, new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api","添加单品 flag  -- code:"+code+",json:"+json);

							}
						});
					}
				}
			}


		}

	}


	/**
	 * 重新获取服务器的设备列表
	 */
	private void getDeviceListAgain(final String loginResultNew,final String userid) {

		// The post is made from a new thread, and the reply reconciles three lists. Local cameras
		// missing on the server are deleted, except AP-host firmware not yet pushed to the server,
		// for which CameraToos.postCameraMessage is called instead. Server cameras missing locally
		// are re-added through the camera-info broadcast. Local single products missing on the
		// server are deleted along with their per-device database.
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**拿到登录成功之后的参数**/
		  		String rParams = ParamsForm.getDeviceListsParams(loginResultNew,userid);
		  		LogTools.d("mark", "获取设备列表 == rParams:" + rParams);
		  		
		  		OkHttpHelper.getInstance().post("https://api.eye4.cn/device/show",rParams, new BaseCallback(){
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("mark", "获取设备列表 -- onFailure");
					}
					@Override
					public void onResponse(int code, String json) {
						// 返回内容含有摄像机密码，不写入日志
						LogTools.d("mark", "获取设备列表："+"onResponse--code:"+code);
						switch (code) {
						case 200:
							localCameraUid = null;
							setviceCameraTempLists.clear();
							deleteCameraLists.clear();
							addCameraLists.clear();
							serviceCameraUid = null;
							serviceSmartUidLists.clear(); 
							deleteSmartMac.clear();
							
							//本地获取的camerauid
							int length = LocalCameraData.listItems.size();
							localCameraUid = new String[length];
							if (length > 0) {
								for (int i = 0; i < length; i++) {
									Map<String, Object> map = LocalCameraData.listItems.get(i);
									//获取本地db的值，存起来
									String did = (String) map.get("cameraid");
									localCameraUid[i] = did;
								}
							}
							
							//服务器获取的设备列表
							try {
								// The body is a JSON array. Camera entries with uid "-1" are
								// skipped, and non-camera uids shorter than 32 characters are
								// converted to a MAC number string for comparison.
								JSONArray jsonArray = new JSONArray(json);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									if (obj.optString("dev_type").equals("0")) {//0代表摄像机，其他为单品
										String addCameraUid = obj.optString("uid");//摄像机的序列号
										if (!addCameraUid.equals("-1")) {
											setviceCameraTempLists.add(addCameraUid);
											
											AddCameraBean addCameraBean = new AddCameraBean();
											addCameraBean.setCameraName(obj.optString("nickname"));//获取摄像机的昵称
											addCameraBean.setCameraPwd(obj.optString("password"));//获取得到密码
											addCameraBean.setCameraUid(addCameraUid);//获取得到的Uid号
											addCameraMap.put(addCameraUid,addCameraBean);
									 	}
									} else {
										String uid = obj.optString("uid");
										if (uid.length() < 32) {
											long mac = StringUtils.convertUidMac(uid);
											serviceSmartUidLists.add(mac + "");
									 	}
								}
							 }
							} catch (Exception e) {
								e.printStackTrace();
							}
							//服务器摄像机设置存放
							serviceCameraUid = new String[setviceCameraTempLists.size()];
							for (int i = 0; i < setviceCameraTempLists.size(); i++) {
								serviceCameraUid[i] = setviceCameraTempLists.get(i);
							}
							
							// The nested loops build deleteCameraLists. A local UID is added at
							// the first server UID that differs and removed again when a match
							// turns up later in the same scan. Example: local [A], server [B, A]:
							// A is added at B, removed at A, so nothing is deleted.
							if (localCameraUid.length > 0) {
								for (int i = 0; i < localCameraUid.length; i++) {
									if (serviceCameraUid.length > 0) {
										for (int j = 0; j < serviceCameraUid.length; j++) {
											if (localCameraUid[i].equals(serviceCameraUid[j])) {
												if (deleteCameraLists.contains(serviceCameraUid[j])) {
													deleteCameraLists.remove(serviceCameraUid[j]);
												}
												break;
											}
											else {
												if (!deleteCameraLists.contains(localCameraUid[i])) {
													deleteCameraLists.add(localCameraUid[i]);
												}
											}
										}
									}
									else {
										deleteCameraLists.add(localCameraUid[i]);
									}
								}
							}
							// The same pattern builds addCameraLists from server UIDs against
							// local ones. With no local cameras, every server UID is added.
							if (serviceCameraUid.length > 0) {
								for (int i = 0; i < serviceCameraUid.length; i++) {
									if (localCameraUid.length > 0) {
										for (int j = 0; j < localCameraUid.length; j++) {
											if (serviceCameraUid[i].equals(localCameraUid[j])) {
												if (addCameraLists.contains(localCameraUid[j])) {
													addCameraLists.remove(localCameraUid[j]);
												}
												break;
											}
											else {
												if (!addCameraLists.contains(serviceCameraUid[i])) {
													addCameraLists.add(serviceCameraUid[i]);
												}
											}
										}
									}
									else {
										addCameraLists.add(serviceCameraUid[i]);
									}
								}
							}
							
							for (int i = 0; i < localCameraUid.length; i++) {
								LogTools.d("mark", "本地摄像机Uid数组：" + localCameraUid.length+ "," + localCameraUid[i]);
							}
							for (int j = 0; j < serviceCameraUid.length; j++) {
								LogTools.d("mark", "服务器摄像机Uid数组：" + serviceCameraUid.length+ "," + serviceCameraUid[j]);
						   }
						
							// Firmware versions come from the system_firm preferences, default
							// "0". A default "0" therefore goes through SystemVer.supportAPHost
							// like any other version.
							SharedPreferences ipSettings = mContext.getSharedPreferences("system_firm", 0);
							for (int i = 0; i < deleteCameraLists.size(); i++) {//遍历要删的本地的摄像机
								if (SystemVer.supportAPHost(ipSettings.getString(deleteCameraLists.get(i), "0"))&& !MySharedPreferenceUtil.isPush2Server(mContext,deleteCameraLists.get(i))) {
									
								    CameraToos.postCameraMessage(mContext);
								} 
								else {
									LogTools.d("mark", "要删除的摄像机Uid数组：" + deleteCameraLists.size()+ "," + deleteCameraLists.get(i));
									
									String uid = deleteCameraLists.get(i);
									 
									// Deletion order: stored media is cleared on a thread, then
									// the camera row and its check row are dropped, the upgrade
									// list is told, the push user is cleared, and finally
									// com.setting.del is broadcast so MyDelBroadReciver removes
									// the camera from memory.
									new Thread(new MenuIndexFragment.clearFile(uid)).start();//删除本地的图片/视频
									dbUtil.open();
									dbUtil.deleteCamera(uid);//删除本地的摄像机 的db
									dbUtil.close();
										
									loginDB.open();
									loginDB.deleteCheck(uid);
									loginDB.close();
									if (MenuIndexFragment.upgradeListUpInterface != null) {
									    MenuIndexFragment.upgradeListUpInterface.upgradedata();
									}
			
									String pwd = LocalCameraData.getCameraPwd(uid);
									// 删除DID推送信息
									NativeCaller.TransferMessage(uid,"set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd+ "&user=admin&pwd=" + pwd, 1);
									Intent it = new Intent("com.setting.del");
									it.putExtra("DID", uid);
									mContext.sendBroadcast(it);
								}
							}
								
								//把本地没有的摄像机添加到本地
								for (int i = 0; i < addCameraLists.size(); i++) {
									LogTools.d("mark", "本地去添加摄像机："+ addCameraLists.size() + "," + addCameraLists.get(i));
									Iterator iter = addCameraMap.entrySet().iterator();
									while (iter.hasNext()){
										
										Map.Entry entry = (Map.Entry) iter.next();
										if (addCameraLists.get(i).equals(entry.getKey())) {
											AddCameraBean addCameraBean = (AddCameraBean) entry.getValue();
							
											Intent in = new Intent();
											in.setAction("object.ipcam.client.camerainforeceiver");
											// Re-added cameras always go out as option 1,
											// CameraInfoReceiver's add path, which also posts them
											// to the server again.
											if (option == 65535) {
												option = 1;
											}
											in.putExtra("camera_option", option);
											in.putExtra("camera_name",
													addCameraBean.getCameraName());
											in.putExtra("cameraid",
													addCameraBean.getCameraUid());
											in.putExtra("camera_user", "admin");
											in.putExtra("camera_pwd",
													addCameraBean.getCameraPwd());
											sendBroadcast(in);
							
										}
									}
								}
								
								LogTools.d("mark","=======================  华丽丽的分割线 ==============================");
								locatInfo = new DevLocationInfo(mContext);
								oneDevs = DevLocationInfo.getAllDev(mContext);
								// An empty single-product list ends the reconciliation here, since
								// there is nothing to compare.
								if (oneDevs != null && oneDevs.size() == 0) {
									return;
								}
								localSmartMac = new String[oneDevs.size()];
								for (int i = 0; i < oneDevs.size(); i++) {
									LogTools.d("mark","本地单品数据:"+ oneDevs.get(i).mac+ "," + oneDevs.get(i).devname);
									localSmartMac[i] = oneDevs.get(i).mac + "";// 本地单品的mac
								}
								serviceSmartMac = new String[serviceSmartUidLists.size()];// 服务单品
								for (int i = 0; i < serviceSmartUidLists.size(); i++) {
									serviceSmartMac[i] = serviceSmartUidLists.get(i);
								}
								for (int i = 0; i < localSmartMac.length; i++) {
									if (serviceSmartMac.length > 0) {
										for (int j = 0; j < serviceSmartMac.length; j++) {
											if (localSmartMac[i].equals(serviceSmartMac[j])) {
												if (deleteSmartMac.contains(serviceSmartMac[j])) {
													deleteSmartMac.remove(serviceSmartMac[j]);
												}
												break;
											} else {
												if (!deleteSmartMac.contains(localSmartMac[i])) {
													deleteSmartMac.add(localSmartMac[i]);
												}
											}
										}
									} else {
										deleteSmartMac.add(localSmartMac[i]);
									}
								}
								
								for (int i = 0; i < localSmartMac.length; i++) {
									LogTools.d("mark", "本地单品数据mac："+ localSmartMac[i]);
								}
								for (int i = 0; i < serviceSmartMac.length; i++) {
									LogTools.d("mark", "服务器单品数据mac："+ serviceSmartMac[i]);
								}
								for (int i = 0; i < deleteSmartMac.size(); i++) {
									LogTools.d("mark","要删除的单品数据mac："+ deleteSmartMac.size() + ","+ deleteSmartMac.get(i));
									for (int j = 0; j < oneDevs.size(); j++) {
										if (deleteSmartMac.get(i).equals("" + oneDevs.get(j).mac + "")) {
											String mac = deleteSmartMac.get(i) + "";
											String name = oneDevs.get(j).devname;
											HelperBenond beHelpers = new HelperBenond(mContext);
											beHelpers.delDev(mac + "", name);
											DbUtils helper = DbUtils.create(mContext, name);
											try {
												helper.dropDb();// 删除表
											} catch (DbException e) {
												e.printStackTrace();
										}
										}
									}
								}
							break;
						default:
							break;
						}
					}
		  		});
			}
		}).start();
	}
	
	
	/**
	 * 获取设备信息成功，账号密码
	 * @param one
	 */
	public void setUserPwd(OneDev one) {
		// 用户名密码
		if (mContext != null) {
			// The variable named pwd holds the user name. A missing name falls back to the first
			// stored third-party name, that fallback's default to the second, and the second's
			// default to "test". The saved password is set unchanged.
			String pwd = LoginData.getUserInfoPwdShare(mContext,
					"username");
			String userPwd = LoginData.getUserInfoPwdShare(mContext,
					"userpwd");
			if (pwd == null) {
				pwd = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}
			if (pwd.equals("qq")) {
				pwd = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}
			if (pwd.equals("sina")) {
				pwd = "test";
			}
			one.setCameraUserName(pwd);
			one.setCameraPassWord(userPwd);
		}
	}


	/**
	 * 首先先加载本地的摄像机列表，然后再从网络来获取摄像机列表.
	 */
	final void showCamera() {
		// Order: compare server and local cameras when the login is valid, then fetch sub-device
		// lists, then record whether any camera DID contains "vst".
		if (getWebDataSucess) {
			// 有网络数据的情况下，加载网数据
			if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
					&& !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
				try {
					ComparativeData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (isGetPartDate) {
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getFirstUid();
	}

	//判断是否中文字符
	private boolean isZh() {
		// Tests only the language code of the configured locale, so every Chinese variant counts.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
		  return true;
		else
		  return false;
	}

	/**
	 * 设置是否有VST 摄像机.
	 */
	private void getFirstUid() {
		// Sets the Custom.firstUID preference to true when any stored camera's DID contains "vst",
		// ignoring case, and to false otherwise.
		boolean isfind = false;
		// 获取DB
		dbUtil.open();
		Cursor cur = dbUtil.fetchAllCameras();
		if (cur != null) {
			while (cur.moveToNext()) {
				String did = cur.getString(2);
				// 如果有VST 的did 就保存起来
				if (did.toLowerCase().contains("vst")) {
					isfind = true;
					// 保存一个会话.
					MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
					break;
				} 
			}
		}
		cur.close();
		dbUtil.close();
		if (!isfind) {
			// 保存一个会话.
			MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
		}
	}


    // For each camera whose firmware supports the sub-device features, a thread fetches its
    // sub-device list. A successful reply (ret 1 and errcode 0) replaces the local entries,
    // keeping those whose names start with "stu", and downloads a library for each entry. The list
    // is then refreshed with code 3.
    public void getPartDate() {
        int count = LocalCameraData.listItems.size();
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = LocalCameraData.listItems.get(i);
            String did = (String) map.get("cameraid");
            final String cameraName = (String) map.get("camera_name");
            final String cameraPwd = (String) map.get("camera_pwd");
            if (SystemVer.isSupportRzi(did, getSystemVer(did))
                    || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
                new Thread(new Runnable() {
                    public void run() {
                        String result = NewApi.partShow2New(did);
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                int ret = obj.optInt("ret");
                                int errcode = obj.optInt("errcode");
                                if (ret == 1 && errcode == 0) {
                                    JSONArray arraylist = obj
                                            .getJSONArray("list");
                                    int size = arraylist.length();
                                    Log.e("vst", "size" + size);
                                    if (size != 0) {
                                        dbUtil.open();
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
                                            // Entry kinds: mum "-1" with a real libid is stored as
                                            // kind "m" and fetched with downLibMy, while libid
                                            // "-1" with a real mum is stored as "p" and fetched
                                            // with downLib. Both pass the second-to-last
                                            // colon-separated part of the name; "a:b:c" passes
                                            // "b". A name with fewer than two parts throws into
                                            // the catch.
                                            if (mum.equals("-1")
                                                    && !libid.equals("null")
                                                    && !libid.equals("-1")) {
                                                String[] data = {uid, name,
                                                        type, "null", "m"};
                                                dbUtil.insertRZIData(data);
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
                                        // An empty list still clears the old entries, apart from
                                        // the "stu" ones.
                                        removeLocalRziDeviceData(did);
                                        dbUtil.close();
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

    /**
     * Compares the cameras from the server with the local ones: changed cameras are updated,
     * new ones are added and local ones missing on the server are reported for removal.
     */
    public void ComparativeData() {
        // Only DIDs that getCameraList put in dbCameraUID count as local here, so NVS cameras are
        // never queued for deletion. Example: dbCameraUID {A, B}, server [A, C]. A is compared, C
        // is added and queued as case 4, and B is left over and queued as case 5.
        LocalCameraData.listItems.size();
        int netCount = LocalCameraData.serviceData.size();
        tags.clear();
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
                // When the name or password in memory is null, the comparison is skipped and the
                // camera stays as it is.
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
                        b.putString("camera_push1", push);
                        b.putString("camera_push2", push);
                        b.putString("door_push", "-1");
                        msg.setData(b);
                        msg.sendToTarget();
                        upDateDataHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                LocalCameraData.AddCamera(name, did, "admin", pwd, "0", "0");
                loginDB.open();
                loginDB.insertNoInspectDid(did, 0);
                loginDB.close();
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
        upDateDataHandler.sendEmptyMessage(0);
    }

    // Stores the login type, clears the third-party info and blanks the saved password. Each write
    // uses commit, which finishes before returning.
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


    // Called by the native layer. It packs the DID and status into a message for PPPPMsgHandler. A
    // DID listed in FinalConstants.personUidLists has its status replaced by 20, which none of the
    // handler's status branches match, so only the stored status changes.
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        LogTools.d("person", "setPPPPMsgNotifyData---did:" + did + ",type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putString("did", did);
        personContain = false;
        if (FinalConstants.personUidLists != null && FinalConstants.personUidLists.size() > 0) {
            for (int i = 0; i < FinalConstants.personUidLists.size(); i++) {
                if (FinalConstants.personUidLists.get(i).equals(did)) {
                    personContain = true;
                }
            }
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

    // Decodes the first len bytes of the buffer. An undecodable buffer gives a null bitmap and is
    // dropped.
    public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {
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
        // One file per DID, overwritten by newer snapshots, written at JPEG quality 50. Errors are
        // swallowed. The bitmap is recycled once the write is done, so callers must not use it
        // afterwards.
        File dir = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            File file = new File(dir, did + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                file.getAbsolutePath();
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                    fos.flush();
                    fos.close();
                }
            } finally {
                fos.close();
            }
            if (bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    // Sends the phone's time and the raw offset negated, in seconds. Example: UTC+8 has a raw
    // offset of 28,800,000 ms, so tz is -28800; UTC-5 gives 18000.
    private void setCameraTimeZoneByPhoneTime(String did) {
        TimeZone timeZone = TimeZone.getDefault();
        int tz = 0 - timeZone.getRawOffset() / 1000;

        Calendar calendar = Calendar.getInstance();
        int now = (int) (calendar.getTimeInMillis() / 1000);

        NativeCaller.PPPPDatetimeSetting(did, now, tz, 1, "time.windows.com");
    }

    // Sends only when isNeed is true. PPPPMsgHandler passes false, so its call sends nothing.
    public void upCameraUserList(String did, String pwd, boolean isNeed) {
        if (isNeed) {
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=" + "admin" + "&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd, 1);
        }
    }


    private String getSystemVer(String did) {
        // Returns "0" when no firmware version has been stored for this DID.
        return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
    }

    // Requests sensor status only when a firmware version is known (not "0") and that version
    // supports the sensor CGI.
    public void getSensorParam(String did) {
        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
        String pwd = bean.getPwd();
        String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);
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

    // Returns true only when the row update succeeds. The DID itself may change, so the old DID is
    // what selects the row.
    private boolean UpdataCamera2db(String oldDID, String name, String did, String user,
                                    String pwd, String push1, String push2, String doorPush) {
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


    // Builds and shows the dialog directly, so it must be called on the main thread. Both buttons
    // only close it.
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


    // Every resume refreshes the list with code 3. If the launch intent carries a push extra, the
    // matching screen opens: affair first, then doorbell, then alarm, and only the first one
    // present.
    @Override
    public void onResume() {
        LogTools.print("\u751f\u547d\u5468\u671f\uff1aonResume");
        super.onResume();
        upDateDataHandler.sendEmptyMessage(1);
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

    // Teardown order: services are unbound and receivers unregistered through mContext, then the
    // bridge service is released and stopped, and only after that does FreeJNI clear the camera
    // data and free the native library. The authkey in LoginData is cleared, so a later instance
    // starts without it.
    @Override
    public void onDestroy() {

        LogTools.print("\u751f\u547d\u5468\u671f\uff1aonDestroy");
        SmartHomeUtils.getInstance().destroy();
        this.mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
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
        stopService(intent);
        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));
        FreeJNI();
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        cleanExternalCache(this);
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

    // Deletes only direct children. A non-empty subdirectory stays, because File.delete fails on a
    // folder that is not empty.
    private void deleteFilesByDirectory(File directory) {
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
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    /**
     * Opens the live view of the camera at the given list position.
     */
    public void goPlayActivity(int pos, int isAlarm) {
        // The list entry must hold pppp_status, camera_type and camera_type_zoom as Integers, or
        // unboxing throws. The result returns with request code 2, which onActivityResult does not
        // handle.
        Map<String, Object> mapItem = LocalCameraData.listItems.get(pos);
        if (mapItem != null) {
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
            in.putExtra("position", "" + (pos));
            in.putExtra("pppp_status", status);
            in.putExtra("listobj", LocalCameraData.listItems);
            startActivityForResult(in, 2);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. The camera is dropped from memory, its session stopped
        // and its DB1 door entry removed.
        if (requestCode == 200) {
            // a returned DID means that camera was deleted
            if (data != null && data.hasExtra("DID")) {
                String backDid = data.getStringExtra("DID");
                LocalCameraData.delCamera(backDid);
                NativeCaller.StopPPPP(backDid);

                if (LocalCameraData.DB1DOOR.containsKey(backDid)) {
                    LocalCameraData.DB1DOOR.remove(backDid);
                }
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(3);
                }
            }
        }
    }

    // Stores the declined version so later checks can compare against it; getUpdateVer reads it
    // back with a default of "0".
    private void saveUpdateVer(String ver) {
        SharedPreferences sp = this.mContext.getSharedPreferences("Localver", 0);
        sp.edit().putString("ver", ver).commit();
    }

    private String getUpdateVer() {
        SharedPreferences sp = this.mContext.getSharedPreferences("Localver", 0);
        String path = sp.getString("ver", "0");
        return path;
    }

	// Runs on a worker thread started by getData. It parses the update JSON, picks the release
	// note for the device language, stores everything in UpDataInfo, and then acts on type. "0"
	// forces an update through getHandler case 2. "1" reports code 4 to the device list when
	// CameraForceUpdateTools says the server version is newer. Any other type does nothing.
	private void checkUpdateFormJson() {
		String result = WebData.update(Custom.apkupdate);
		String ms_en = null;
		JSONObject json = null;
		String version = null;
		String date = null;
		String type = null;
		String download = null;
		String hash = null;
		String ms_cn = null;
		if (result != null) {
			try {
				json = new JSONObject(result);
				version = json.optString("version");
				date = json.optString("date");
				type = json.optString("type");
				download = json.optString("Download");
				hash = json.optString("hash");
				int version_code = json.optInt("version_code");
				ms_cn = json.optString("ms_cn");
				ms_cn = StringUtils.decodeUnicode(ms_cn);

				if (LanguageUtil.isKRLanguage()) {
					ms_en = json.optString("ms_ko");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isRueeLanguage()) {
					ms_en = json.optString("ms_ru");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if ("fr".equals(Locale.getDefault().getLanguage())) {
					ms_en = json.optString("ms_fr");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isDeLanguage()) {
					ms_en = json.optString("ms_de");
				} else if (LanguageUtil.isEsLanguage()) {
					ms_en = json.optString("ms_es");
				} else if (LanguageUtil.isHkLanguage()) {
					ms_en = json.optString("ms_hk");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isItLanguage()) {
					ms_en = json.optString("ms_it");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isJaLanguage()) {
					ms_en = json.optString("ms_ja");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isTWLanguage()) {
					ms_en = json.optString("ms_tw");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else {
					ms_en = json.optString("ms_en");
				}
				UpDataInfo.AddDate(version, date, type, download, hash, ms_cn,
						ms_en, version_code);
			} catch (JSONException e) {
				e.printStackTrace();
				// the response could not be parsed, so there may be no object to read from
				ms_en = json != null ? json.optString("ms_en") : null;
			}

			// downloadurl is set before the prompt so that the download buttons in getHandler can
			// use it.
			if (type != null && type.equals("0")) {
				downloadurl = download;
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				if (LanguageUtil.isLunarSetting()) {
					b.putString("tip", ms_cn);
				} else {
					b.putString("tip", ms_en);
				}
				msg.setData(b);
				getHandler.sendMessage(msg);
			} else if (type != null && type.equals("1")) {
				downloadurl = download;
				if (CameraForceUpdateTools.judgeAppVersionUpdate(version,
						AppUtils.getVersionName(mContext))) {
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(4);
					}
				}
			}
		}

	}

	private boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	// Shows the dialog on the calling thread, then on a new thread downloads into update.apk in
	// external storage using a 1 MiB buffer. Progress goes through downhandler, down() runs when
	// the download completes, and errors send 3.
	private void downLoad(final String url) {
		progressDialog.show();
		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);

				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {

					response = client.execute(get);

					HttpEntity entity = response.getEntity();

					entity.getContentLength();
					fileLength = (int) entity.getContentLength();
					is = entity.getContent();
					if (fileLength > 0 || is != null) {

						File file = new File(Environment
								.getExternalStorageDirectory().getPath(),
								"update.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024 * 1024];
						int ch = -1;
						long process = 0;
						downlaodLength = 0;
						send(0);
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							// Percentage = bytes written × 100 / content length. Example:
							// 3,145,728 of 12,582,912 bytes gives 25.
							downlaodLength = (int) ((process * 100) / fileLength);
							send(1);
						}

						// 下载完成，关闭连接
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						down();
					} else {

						send(3);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					send(3);
				} catch (IOException e) {
					e.printStackTrace();
					send(3);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}.start();
	}

	void down() {
		downhandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					Toast.makeText(
							mContext,
							getResources().getText(
									R.string.downloadinstall), Toast.LENGTH_LONG)
							.show();
				}
				update();
			}
		});
	}

	// Starts the package installer for the downloaded file, or toasts a failure when the file is
	// missing or empty. The activity finishes in both cases.
	void update() {
		Log.d("IHomeMainActivity", "------------下载完之后安装");
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), "update.apk");

		if (file.exists() && file.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// 执行的数据类型
			startActivity(intent);
		} else {
			Toast.makeText(
					mContext,
					getResources().getText(R.string.install_fail),
					Toast.LENGTH_LONG).show();
		}
		finish();
	}

	private void send(int what) {
		Message msg = new Message();
		msg.what = what;
		downhandler.sendMessage(msg);
	}

	// Takes armsetstatus out of the key=value reply. A non-numeric value makes Integer.valueOf
	// throw on the caller's thread.
	@Override
	public void setSensorStatus(String did, String resultPbuf) {
		Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:"+resultPbuf+"--did======"+did);
		String armsetstatus = MyStringUtils.spitValue(resultPbuf, "armsetstatus=");
		int isArming = Integer.valueOf(armsetstatus);
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("did", did);
		b.putInt("isArming", isArming);
		msg.setData(b);
		SensorStatusHandler.sendMessage(msg);
	}

	// Sensor action 5 maps to isArming 1 and 6 to 0; any other action sends -1. With isPlay set it
	// also plays the matching prompt and stops a looping alarm through MediaPlayerHandler 2.
	@Override
	public void changeCameraSensorStatus(String did,int sensoraction, boolean isPlay) {
		int isArming = -1;

		if (sensoraction == 5) {
			isArming = 1;
			if (isPlay) {
				PlaySound(1, 0);
				MediaPlayerHandler.sendEmptyMessage(2);
			}
		} else if (sensoraction == 6) {
			isArming = 0;
			if (isPlay) {
				PlaySound(0, 0);
				MediaPlayerHandler.sendEmptyMessage(2);
			}
		}
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("did", did);
		b.putInt("isArming", isArming);
		msg.setData(b);
		SensorStatusHandler.sendMessage(msg);
	
	}

	// Only id 2 picks a sound. Ids 0 and 1 leave soundID at -1, so nothing plays.
	private void PlaySound(int id, int count) {
		int soundID = -1;
		switch (id) {
		case 0:
			if (isZh()) {
			} else {
			}
			break;
		case 1:
			if (isZh()) {
			} else {
			}
			break;
		case 2:
			soundID = R.raw.sensor_alarm;
			break;
		}
		if (soundID != -1)
			LinkCameraSound.getInstance().playSound(soundID, count, mContext);

	}

	// id 1 starts a looping alarm at full music volume, saving the old volume, unless a player
	// already exists. id 2 restores the volume and releases the player. A looping player does not
	// fire its completion listener, so the release in that listener does not run while it loops.
	@Override
	public void sensorAlarmSound(int id) {
		if (id == 1 && sensorMediaPlayer == null) {
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);

			sensorMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();
		}
		try {
			if (id == 2 && sensorMediaPlayer != null) {
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						currentVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				sensorMediaPlayer.stop();
				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		} catch (Exception e) {
		}

	}
	

	
	@Override
	public void changetCameraLowbatStatus(String did, String name,
			int headcmd, int selfcmd, int linkpreset,
			int sensortype, int sensoraction, int channel,int sensorid1,int sensorid2,int sensorid3,boolean isPlay) {
	}

	// Scans every stored password row and requests a snapshot for each row whose DID matches.
	private void getCameraPwd(String did) {
		dbUtil.open();
		Cursor cursor = dbUtil.getPwdCamera();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String strDID = cursor.getString(0);
				String pwd = cursor.getString(1);
				if (did.equals(strDID)) {
					NativeCaller
							.TransferMessage(
									did,
									"snapshot.cgi?&res=1&loginuse=admin&loginpas="
											+ pwd + "&user=admin&pwd=" + pwd, 1);
				}
			}
		}
		cursor.close();
		dbUtil.close();
	}

	private void takePicture(final Bitmap bmp, final String did) {

		new Thread() {
			@Override
			public void run() {
				savePicToSDcard(bmp, did);
			}
		}.start();

	}

	// Synchronized, so two alarm pictures never write at the same time. The name is the
	// minute-resolution date plus the DID, so two pictures from one camera within the same minute
	// share a file. A picture row is recorded only if compress succeeds.
	private synchronized void savePicToSDcard(Bitmap bmp, String did) {
		String strDate = getStrDate();
		FileOutputStream out = null;

		try {
			File picDir = new File(Environment.getExternalStorageDirectory(),
					"eye4/sensorDoor_pic");
			if (!picDir.exists()) {
				picDir.mkdirs();
			}

			File saveFile = new File(picDir, strDate + "_" + did + ".jpg");
			out = new FileOutputStream(saveFile);

			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				dbUtil.open();
				dbUtil.createSensorPic(did, saveFile.getAbsolutePath(),
						"picture", strDate);
				dbUtil.close();
			}
		} catch (Exception e) {
			Log.d("IHomeMainActivity", "exception:" + e.getMessage());
			e.printStackTrace();
		} finally {

			if (null != out)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	// Format yyyy-MM-dd_HH_mm, using the default locale and time zone.
	private String getStrDate() {

		Date d = new Date();
		// 指定日期格式
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String strDate = f.format(d);// f.format()方法把时间转换为字符串。
		return strDate;
	}

	// Clears BridgeService's doorbell target first, then saves a decodable picture on a new
	// thread. A failed decode is only logged.
	@Override
	public void getDoorBellData(String did, byte[] bdata, int len) {
		BridgeService.setDoorBellToNull();
		Bitmap bmp = BitmapFactory.decodeByteArray(bdata, 0, len);
		if (bmp == null) {
			Log.e("IHomeMainActivity", "报警抓图失败!");
		} else {
			takePicture(bmp, did);
		}
	}

	// Only command 24577 is handled. It stores the firmware version and reboot flag, strips quotes
	// around the MAC, derives link type and zoom from the firmware, and hands everything to
	// DeviceTypeHandler.
	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		if (cmd == 24577) {
			CameraParamsBean bean = LocalCameraData.getCameraParams(did);

			bean.getPwd();
			MyStringUtils.spitValue(resultPbuf,
					"upnp_status=");

			String cameraSysver = MyStringUtils.spitValue(resultPbuf,
					"sys_ver=");
			MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
			String cameramac = MyStringUtils
					.spitValue(resultPbuf, "mac=");
			String cameraDefense = MyStringUtils.spitValue(resultPbuf,
					"defense_plan=");

			String pwdChangeRealtime = MyStringUtils
					.spitValue(resultPbuf, "pwd_change_realtime=");

			MySharedPreferenceUtil.saveReboot(mContext, did, pwdChangeRealtime);
			LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);

			// Example: a MAC given as "\"A1B2\"" becomes A1B2. Values of two characters or fewer
			// stay as they are.
			if (cameramac.length() > 2 && cameramac.startsWith("\"")) {
				cameramac = cameramac.substring(1, cameramac.length() - 1);
			}
			if (cameraSysver != null) {
				StringUtils.getIsH264(mContext, did, cameraSysver);
			}
			String type_link;
			int type_zoom;
			if (SystemVer.supportAlarm(did,cameraSysver)) {
				type_link = "1";
			} else {
				type_link = "0";
			}
			if (SystemVer.isSupportFocus(did,cameraSysver)) {
				type_zoom = 1;
			} else {
				type_zoom = 0;
			}

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("did", did);
			b.putString("type_link", type_link);
			b.putInt("type_zoom", type_zoom);
			b.putString("type_denfense", cameraDefense);
			b.putString("mac", cameramac);

			msg.setData(b);
			DeviceTypeHandler.sendMessage(msg);
		}

	}


	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A second back press within 3 seconds exits the app
			long secondtime = System.currentTimeMillis();
			// Example: presses at 0 ms and 2500 ms exit the app. At 0 ms and 3500 ms the second
			// press only shows the toast again. The first press always toasts, because firstime
			// starts at 0.
			if(secondtime - firstime > 3000)
			{
				ToastUtils.showToast(IHomeMainActivity.this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			} else
			{
				ToastUtils.clearToast();
				MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this, "isexit", false);
				BaseApplication.getInstance().exit();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	// Order matters here. mContext and userid come first, the database name is set before any
	// query, the bridge service is bound before getCameraList, and the views exist before
	// initValues adds the fragments. The BridgeService connection later starts getData and the
	// login.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogTools.print("生命周期：onCreate");
		if(Custom.jniLog)
		{
			LogTools.jniLog(true);
		}

		setContentView(R.layout.activity_homemain);

		mContext = this;
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		LogTools.saveLog("IHomeMainActivity", "onCreate---userid=" + userid);
		LogTools.saveLog("IHomeMainActivity", "onCreate---LoginData.LOGIN_SUCESS_AUTHKEY_NEW ="
				+ LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		if(dbManager == null)
			dbManager = new RecoderDownDBManager(this);
		if(dbManager != null)
			dbManager.open();

		dpBindService();

		BaseApplication.getInstance().addActivity(this);
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);

		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(this.getApplicationContext());
		MenuIndexFragment.setupdateInterface(this);
		getDBName();

		if(broadcast == null)
		{
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}


		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		getCameraList();

		getdateHandler.sendEmptyMessage(0);

		userBindService();
		setDataVib();

		LogTools.e("IHomeMainActivity", "onCreate");

		initViews();
		initValues();
		initListener();

		SmartHomeUtils.getInstance().reInit(this);

	}

	// UpdateInterface callback. It reshows an existing download dialog, or creates one and starts
	// the download, but only when external storage is mounted.
	@Override
	public void ation()
	{
		if(isSDCardValid())
		{
			if(progressDialog != null)
			{
				progressDialog.show();
			} else
			{
				try
				{
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setTitle(getResources().getText(R.string.downloading));
					progressDialog.setMessage(getResources().getText(R.string.downwait));
					progressDialog.setProgressStyle(0);
					downLoad(downloadurl);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// Opens the database but leaves closing it to the caller, as getPartDate does. Entries named
	// with the "stu" prefix stay. Always returns false.
	private synchronized boolean removeLocalRziDeviceData(String strDID)
	{
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIDev(strDID);

		while(cursor.moveToNext())
		{
			String mName = cursor.getString(cursor.getColumnIndex("name"));
			// Entries whose name starts with "stu" are kept
			if(!mName.startsWith("stu"))
			{
				dbUtil.deleteRZIDataForDidAndName(strDID, mName);
			}
		}
		cursor.close();
		return false;
	}

	private void initViews()
	{
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (RelativeLayout) findViewById(R.id.ahm_toolbar_linear);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		ahm_radiogroup = (RadioGroup) findViewById(R.id.ahm_radiogroup);
		ahm_message_rb = (RadioButton) findViewById(R.id.ahm_message_rb);
		ahm_index_rb = (RadioButton) findViewById(R.id.ahm_index_rb);
		ahm_wo_rb = (RadioButton) findViewById(R.id.ahm_wo_rb);
	}

	// The fragment order set here fixes the pager positions that other methods cast by. An openMsg
	// extra starts on page 0 and, after 2000 ms, asks the message center to refresh; otherwise
	// page 1 is shown. The scroller duration of 0 makes page switches immediate.
	private void initValues()
	{
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		fragList.clear();
		fragList.add(new MessAgeFragment());
		fragList.add(new MenuIndexFragment(dpBinder, IHomeMainActivity.this));
		fragList.add(new MenuWoFragment());

		((MenuWoFragment) fragList.get(2)).setMenuWoRedTipCallBack(new menuWoRedTipCallBack());
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		am_viewpager.setOffscreenPageLimit(2);
		if(getIntent().getBooleanExtra("openMsg", false))
		{
			LogTools.print("openMsgopenMsgopenMsgopenMsgopenMsgopenMsg");
			ahm_toolbar_linear.setVisibility(View.GONE);
			am_viewpager.setCurrentItem(0);
			ahm_index_rb.setChecked(false);
			ahm_message_rb.setChecked(true);
			ahm_wo_rb.setChecked(false);
			menuUpdateHandler.sendEmptyMessage(200);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				}
			}, 2000);
		} else
		{
			am_viewpager.setCurrentItem(1);

		}
		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		scroller.setScrollDuration(0);
		scroller.initViewPagerScroll(am_viewpager);
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
	}

	private void initListener()
	{
		ihmtb_add_iv.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
		ahm_message_rb.setOnClickListener(this);
		ahm_index_rb.setOnClickListener(this);
		ahm_wo_rb.setOnClickListener(this);
	}

	// Only shows the badge; false does nothing. The badge is created once and kept in the static
	// badgeView.
	public void showRedPoint(boolean isShow)
	{
		if(isShow)
		{
			sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
			if(badgeView == null)
			{
				badgeView = new RedPointView(mContext, ahm_message_rb, 5);
			}
			badgeView.show();
		}
	}

	public void CallBackDoorStatusMessage(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype,
										  int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3)
	{

	}

	// Parses the factory-parameter reply. The digit right after support_cloud_storage= decides
	// cloud storage: a value above 1 other than 8 saves an IsSupportCS row if none exists,
	// anything else deletes the existing row. Example: 3 saves; 8 or 1 deletes.
	public void CallBackGetCameraPam(String did, String resultPbuf, int cmd)
	{
		LogTools.d("CallBackGetCameraPam","CallBackGetCameraPam -- did:"+did+",resultPbuf:"+resultPbuf+",cmd:"+cmd);

        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);

        if(resultPbuf.contains("support_cloud_storage=")){
            int num = Integer.valueOf(resultPbuf.split("support_cloud_storage=")[1].substring(0,1));
            LogTools.print("含有检测设备是否支持云存储信息"+num);
            IsSupportCS supporbean = dbUtils.findSingleBean(IsSupportCS.class,"uid",did);
            LogTools.print("获取语言:"+LanguageUtil.getCurrent());
            LanguageUtil.getCurrent().toLowerCase().contains("zh");
            // Cloud storage is supported for values above 1, except 8
            if(num>1 && num !=8){
                if(supporbean == null){
                    dbUtils.save(new IsSupportCS(did));
                }
            }
            else{
                if(supporbean != null){
                    try {
                        dbUtils.getDb().delete(supporbean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            LogTools.print("设备不存在云存储信息字段support_cloud_storage");
        }


		loginDB.open();
		loginDB.deleteCheck(did);
		loginDB.close();

		String suport_alarmcenter = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);

		// The one character after support_pigeon_push= is stored as push1, and the alarm server is
		// then set on the camera. Without the key, push1 becomes "0".
		if(resultPbuf.contains("support_pigeon_push="))
		{
			String pushV = resultPbuf.substring(resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, pushV);
			dbUtil.fetchAllCamerasPush(did);
			dbUtil.close();

			CameraParamsBean bean = LocalCameraData.getCameraParams(did);
			bean.getName();
			String pwd = bean.getPwd();

			NativeCaller.TransferMessage(did, "set_factory_param.cgi?alarm_server=" + Custom.pushservice + "&loginuse=admin&loginpas="
					+ pwd + "&user=admin&pwd=" + pwd, 1);
		} else if(resultPbuf.contains("support_pigeon_push=") == false)
		{
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}

		dbUtil.open();
		if(resultPbuf.contains("support_doorbell_push=1"))
		{
			dbUtil.updateCameraDoorPush(did, "1");
		} else if(resultPbuf.contains("support_doorbell_push=0"))
		{
			dbUtil.updateCameraDoorPush(did, "0");
		} else if(!resultPbuf.contains("support_doorbell_push"))
		{
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();

		// Example: support_pigeon_push=2 stores "2" as push1 and WX push "1"; =1 stores "1" and WX
		// push "0". parseInt throws for a non-digit.
		if(resultPbuf.contains("support_pigeon_push="))
		{
			String wx = resultPbuf.substring(resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
			if(wx != null)
			{
                dbUtil.open();
                if(Integer.parseInt(wx) > 1)
				{
					dbUtil.updateCameraPushWX(did, "1");
				} else
				{
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
		}

		// installType and correctModel keep only the single character after their keys.
		if(resultPbuf.contains("installType=")){
			int index = resultPbuf.indexOf("installType=")+"installType=".length();
			String installType = resultPbuf.substring(index,index+1);
			MySharedPreferenceUtil.saveDeviceInformation(this,did, "device_install_type",installType);
		}

		if(resultPbuf.contains("correctModel=")){
			int index = resultPbuf.indexOf("correctModel=")+"correctModel=".length();
			String correctModel = resultPbuf.substring(index,index+1);
			MySharedPreferenceUtil.saveDeviceInformation(this,did, "device_model_type",correctModel);
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Log.i("IHomeMainActivity", "onItemClick:" + position);
		goPlayActivity(position, 0);
	}

	// id 0 with cmd 32 clears the camera's stored sensors. id 31 asks for a reload after 1000 ms.
	// Any entry with a non-zero cmd, at least one non-zero sensor id, and not all three ids equal
	// to 255 is saved as a sensor.
	public void CallBackMessage(String did, String resultPbuf, int cmd, int sensorid1, int sensorid2, int sensorid3, int sensortype,
								int sensorstatus, int presetid, int id)
	{
		if(id == 0 && cmd == 32)
		{
			dbUtil.open();
			dbUtil.deleteSensorByUID(did);
			dbUtil.close();
		}

		if(id == 31)
		{
			Message msg = new Message();
			msg.obj = did;
			updateSensorHandler.sendMessageDelayed(msg, 1000);
		}

		if(cmd != 0 && (sensorid1 != 0 || sensorid2 != 0 || sensorid3 != 0) && !(sensorid1 == 255 && sensorid2 == 255 && sensorid3 == 255))
		{
			Message msg = new Message();
			Sensor sensor = new Sensor();
			sensor.setId(id);
			sensor.setBinddevice(did);
			sensor.setName(resultPbuf);
			sensor.setStatus(sensorstatus);
			sensor.setPresetid(presetid);
			sensor.setType(sensortype);
			sensor.setSensorid1(sensorid1);
			sensor.setSensorid2(sensorid2);
			sensor.setSensorid3(sensorid3);
			msg.obj = sensor;
			nvssensorHandler.sendMessage(msg);
		}
	}

	// Called once per camera in an NVS list. isEnd tells upDateDataHandler case 7 when to remove
	// local cameras that were not reported.
	public void nvsCameraListback(String nvsid, String camera_name, int camera_id, String cameraid, String username, String camera_pwd,
								  int isEnd)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("nvsid", nvsid);
		b.putString("cameraid", cameraid);
		b.putString("camera_name", camera_name);
		b.putString("camera_pwd", camera_pwd);
		b.putInt("isEnd", isEnd);
		msg.setData(b);
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);
	}

	// Example: 0 or 1 camera hides the rotate button; 3 cameras show it.
	private void setAddOrLayoutButton(int value)
	{
		if(value == 0 || value == 1)
		{
			ihmtb_rotate_iv.setVisibility(View.GONE);
			LogTools.d("indexRotate", "4829--GONE");
		} else
		{
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
			LogTools.d("indexRotate", "4832--VISIBLE");
		}
	}

	// Chooses the database name for this account in this order: the name recorded in the login
	// database; a name saved in the older preferences, which is then recorded and cleared there;
	// or a new random string, which is recorded. Both helpers must use the same name.
	private void getDBName()
	{
		final Context con = this.getApplicationContext();
		String accountname = MySharedPreferenceUtil.getString(con, "accountname", "vstarcam");
		String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con, accountname, null);
		loginDB.open();
		String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
		if(loginDB_dbname != null)
		{
			dbUtil.setDbName(loginDB_dbname);
			actDB.setDbName(loginDB_dbname);
		} else if(myAccName != null)
		{
			loginDB.saveDBNameByLoginUser(accountname, myAccName);
			dbUtil.setDbName(myAccName);
			actDB.setDbName(myAccName);
			DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);
		} else
		{
			String randomStr = CharacterUtils.getRandomString();
			dbUtil.setDbName(randomStr);
			actDB.setDbName(randomStr);
			loginDB.saveDBNameByLoginUser(accountname, randomStr);
		}
		loginDB.close();
	}

	// Handles the update panel, the three tabs, the add button and the four-view button. A tab
	// click sends that page's code to menuUpdateHandler and restyles the tab icons and text
	// colors.
	@Override
	public void onClick(View v) {
		Drawable drawable;
		switch (v.getId()) {
		case R.id.show_updateinfo:
			if (isHideInfo) {

				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			} else {
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);

			}
			break;

		case R.id.know:
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;

		case R.id.updatebutton:


			if (isSDCardValid()) {
				if (progressDialog != null) {
					progressDialog.show();
				} else {
					try {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setTitle(getResources().getText(R.string.downloading));
						progressDialog.setMessage(getResources().getText(R.string.downwait));
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downLoad(downloadurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case R.id.ahm_message_rb:
			menuUpdateHandler.sendEmptyMessage(200);
			ahm_index_rb.setChecked(false);
			ahm_wo_rb.setChecked(false);
			ahm_message_rb.setChecked(true);
			sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));

			MsgCenterFragment.isCanShowToast = true;
			// 选中项目
			drawable = getResources().getDrawable(R.drawable.ic_menu_message_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#01BCEA"));
			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#8b8b8b"));
			break;
		case R.id.ahm_index_rb:
			menuUpdateHandler.sendEmptyMessage(201);
			ahm_message_rb.setChecked(false);
			ahm_wo_rb.setChecked(false);
			ahm_index_rb.setChecked(true);

			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_message);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#8b8b8b"));
			// 选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#01BCEA"));
			break;
		case R.id.ahm_wo_rb:
			menuUpdateHandler.sendEmptyMessage(202);
			ahm_message_rb.setChecked(false);
			ahm_index_rb.setChecked(false);
			ahm_wo_rb.setChecked(true);

			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_message);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#8b8b8b"));
			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#8b8b8b"));
			break;
		case R.id.ihmtb_add_iv:
			Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
			intent.putExtra("isNewDeviceFound", isNewDeviceFound);
			// The auto service has to be bound before this runs, because autoBinder is null until
			// then.
			intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
			startActivity(intent);
			break;
		case R.id.ihmtb_rotate_iv:
			// The four-view screen opens only when at least one camera has status 2. Otherwise a
			// toast explains why.
			statusList.clear();
			int count = LocalCameraData.listItems.size();
			if (count == 0) {
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
				return;
			}
			for (int i = 0; i < count; i++) {
				Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
				int status = (Integer) mapItem.get("pppp_status");
				String did = (String) mapItem.get("cameraid");
				if (status == 2) {
					statusList.add(did);
				}
			}
			LogTools.d("IHomeMainActivity", "statusList.size():" + statusList.size());
			if (statusList.size() == 0) {
				ToastUtils.showToast(mContext, R.string.no_conntect_carema);
				return;
			}
			Intent in = new Intent(mContext, IFourPlayActivity.class);
			in.putExtra("enteractivity", "maintofour");
			startActivity(in);
			break;
		default:
			break;
		}
	}

	public void switchToMsg() {
		MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
	}

	// Returns the SSID without its surrounding quotes. When Wi-Fi is not connected it returns an
	// empty string and switches Wi-Fi on.
	public String getCurrentSSID() {

		WifiAdmin wifiadmin = new WifiAdmin(mContext);
		String conssid = "";
		if (PublicDefine.isWiFiConnect(mContext)) {
			conssid = wifiadmin.getWifiInfo().getSSID();
			if (conssid != null && conssid.contains("\"")) {
				conssid = conssid.substring(1, conssid.length() - 1);
			}
		} else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(mContext, true);
		}
		return conssid;
	}

	private void userBindService() {
		Intent bindIntent = new Intent(mContext, AutoService.class);
		bindService(bindIntent, connection, BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		try {
			unbindService(connection);
		} catch (Exception e) {

		}
	}

	private void setDataVib() {
		currentLocatViewId = 0;
	}

	public AutoService.AutoBinder getAutoBinder() {
		return dpBinder;
	}

	private void dpBindService() {
		Intent bindIntent = new Intent(mContext, AutoService.class);
		mContext.bindService(bindIntent, sConnection, BIND_AUTO_CREATE);
	}

	// Handles only type "2". When the reply's device count differs from the stored count, every
	// device is inserted again, with the old rows cleared first when command is "7" and status is
	// "0". The device-list refresh is posted to the UI thread.
	@Override
	public void ZigbeeCallback(final String uid, final String type, final String command, final String status, final String json) {
		if (type.equals("2")) {
			try {

				final JSONArray jArray = new JSONArray(json);
				Cursor cursor = dbUtil.findRZIZIGBEEDev(uid);
				int sumCursor = cursor.getCount();
				cursor.close();

				if (jArray.length() != sumCursor) {
					if (command.equals("7") && status.equals("0")) {
						dbUtil.deleteRZIZIGBEEDataForDid(uid);
					}
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject j = jArray.getJSONObject(i);
						// Each cmd is split on spaces: fields 0 to 7 are joined into the MAC, and
						// fields 8 and 9 are kept as one space-separated value.
						String[] param = j.getString("cmd").split(" ");
						String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
						dbUtil.insertRZIZIGBEEData(uid, type, (mac), (param[8] + " " + param[9]), j.getString("name"), "admin");
					}
					runOnUiThread(new Runnable() {
						public void run() {
							((MenuIndexFragment) fragList.get(1)).updateListViewMode();
						}
					});

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	// The dialog is shown only while the activity is not finishing, which avoids showing it on a
	// closing window.
	private void startProgressDialog() {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
		}
		if (!(IHomeMainActivity.this).isFinishing()) {
			cProgressDialog.show();
		}
	}

	// The reference is dropped only if the dialog was showing, so a hidden dialog is reused next
	// time.
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			if (cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}

		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {

	}

	// Ignores the camera's values and sends the phone's time. When the zone uses daylight time, a
	// positive raw offset R seconds gives -(R + 3600) and a zero or negative one gives |R| - 3600;
	// otherwise setCameraTimeZoneByPhoneTime sends -R. Example: R 3600 gives -7200, and R -18000
	// gives 14400.
	public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance();
		int unix = (int) (calendar.getTimeInMillis() / 1000);
		if (timeZone.useDaylightTime()) {
			LogTools.d("time111", "send timezonelight date " + timeZone.getRawOffset() / 1000);
			if (timeZone.getRawOffset() / 1000 > 0) {
				NativeCaller.PPPPDatetimeSetting(did, unix, -(timeZone.getRawOffset() / 1000 + 3600), 1, "time.windows.com");
			} else {
				NativeCaller.PPPPDatetimeSetting(did, unix, Math.abs(timeZone.getRawOffset() / 1000) - 3600, 1, "time.windows.com");
			}
		} else {
			setCameraTimeZoneByPhoneTime(did);
		}
	}

	private void showMenuWoRedPoint(boolean isShow) {
		if (mMenuWoRedPointView == null) {
			mMenuWoRedPointView = new RedPointView(mContext, ahm_wo_rb, 5);
		}
		if (mMenuWoRedPointView != null) {
			mMenuWoRedPointView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	// The page-2 red point is shown or hidden only while another page is current. On page 2 the
	// count is ignored.
	private class menuWoRedTipCallBack implements MenuWoFragment.MenuWoRedTipCallBack {
		@Override
		public void showMenuWoRedNum(int num) {
			if (am_viewpager.getCurrentItem() != 2) {
				if (num <= 0) {
					showMenuWoRedPoint(false);
				} else {
					showMenuWoRedPoint(true);
				}
			}
		}

		@Override
		public void upteListViewmode() {
			((MenuIndexFragment) fragList.get(1)).updateListViewMode();
		}

	}

	// Fetches the lookup page with 2000 ms timeouts and returns the first IPv4 address found in
	// the body. It returns an empty string on any error or on a non-200 reply.
	private String getNetIp1() {
		URL infoUrl = null;
		String ipLine = "";
		HttpURLConnection httpConnection = null;
		InputStream inStream = null;
		try {

			infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection) connection;
			httpConnection.setReadTimeout(2 * 1000);
			httpConnection.setConnectTimeout(2 * 1000);
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---connection......");
			int responseCode = httpConnection.getResponseCode();
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---responseCode");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---line=" + line);
					strber.append(line + "\n");
				}
				// Pattern for IPv4
				String ipv4 = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
				// Each octet alternative matches 250–255, 200–249, 100–199 or 0–99 without a
				// leading zero.
				Pattern pattern = Pattern.compile(ipv4);
				Matcher matcher = pattern.matcher(strber.toString());

				if (matcher.find()) {
					ipLine = matcher.group();
				}
			}
		} catch (MalformedURLException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---MalformedURLException!!!!");
			e.printStackTrace();

		} catch (IOException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---IOException!!!!");
			e.printStackTrace();
		} catch (Exception e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---Exception!!!!");
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ipLine;
	}

	// Returns the countryCode field for the IP, or "error" on failure. Callers upper-case the
	// result and treat anything containing CN or ERROR as the type 0 region.
	private String locateCityName(String foreignIPString) {
		HttpClient httpClient;
		HttpGet httpGet;
		HttpResponse httpResponse;
		String country = "error";
		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 2000);
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 2000);

			String requestStr = "http://ip-api.com/json/" + foreignIPString;
			httpGet = new HttpGet(requestStr);
			httpResponse = httpClient.execute(httpGet);
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---execute......");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String cityName = EntityUtils.toString(httpResponse.getEntity());
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---cityName=" + cityName);
				country = JSONUtils.getString(cityName, "countryCode");
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---country=" + country);
			}
		} catch (ClientProtocolException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---ClientProtocolException......");
			e.printStackTrace();
		} catch (IOException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---IOException......");
			e.printStackTrace();
		} catch (Exception e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---Exception......");
			e.printStackTrace();
			country = "error";
		}
		return country;
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		LogTools.saveLog("land_port", "IHomeMainActivity---onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.saveLog("land_port", "IHomeMainActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogTools.saveLog("land_port", "IHomeMainActivity---onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---port");
		} else {
			LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---land");
		}
	}

	// Finishes the activity on back but returns false, so the dialog still handles the key itself.
	public class DialogOnKeyListener implements android.content.DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){//点击返回键推出主界面
				Log.e("vst", "back");
				finish();

			}else{
				Log.e("vst", "back not");
			}
			return false;
		}
	}

	// Registered for the camera-info action. Option 10 refreshes the device list. With a DID,
	// option 2 renames (and may re-password) a camera, 5 changes its password, 1 adds a camera and
	// posts it to the server, and -1 adds one locally only. 65535 or a missing option does
	// nothing.
	class CameraInfoReceiver extends BroadcastReceiver {
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
            int option = intent.getIntExtra("camera_option", 65535);
			if(option != 65535) {
				if(option == 10){//刷新设备列表
					loginResultNew = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
					LogTools.api("refresh all device key"+loginResultNew);
					getDeviceListAgain(loginResultNew, userid);
				}else{
					String name = intent.getStringExtra("camera_name");
					String did = intent.getStringExtra("cameraid");
					final String pwd = intent.getStringExtra("camera_pwd");
					if(did != null){
						final String user = "admin";
						if(option == 2){// 修改设备名称
							final boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
							final String oldPwd1 = isPwdSuessce?
									intent.getStringExtra("oldpwd"):null;
							String push2 = intent.getStringExtra("camera_push2");
							String strOldDID = intent.getStringExtra("camera_old_id");
							// Both the database and the memory update must succeed before the
							// session restarts and the server is told.
							if(UpdataCamera2db(strOldDID,name,did,user,pwd,"0",push2,"-1")&&LocalCameraData.UpdateCamera(strOldDID,name,did,user,pwd)){

								if (mRefreshDevice != null) {
									mRefreshDevice.refreshStatus(92);
								}
								NativeCaller.StopPPPP(did);
								startPPPP(did,"admin",pwd);
								loginDB.open();
								loginDB.insertNoInspectDid(did, 0);
								loginDB.close();
								LocalCameraData.updateCameraInfo(did, name, pwd);

								// type 0：服务器端名称修改  1：客户端名称修改
								final int modifyType = intent.getIntExtra("modify_device_type", 0);
								LogTools.d("api","IHomeMainActivity -- 修改设备类型："+modifyType);
								// The server update is skipped when modify_device_type is 1. On
								// 200, TextHandler case 2 resends the push user and reconnects.
								if(modifyType != 1){
									new Thread(){
										public void run() {
											userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
											String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"0",did,"name",name);
											OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams,
													new BaseCallback() {
														@Override
														public void onFailure(Request request, Exception e) {
															LogTools.d("api","修改设备名称 -- onFailure");
															AddCameraResult.sendEmptyMessage(6);
														}
														@Override
														public void onResponse(int code, String json) {
															LogTools.d("api","修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
															switch (code) {
																case 200:
																	Message msg = TextHandler.obtainMessage();
																	Bundle bunde = new Bundle();
																	bunde.putString("did", did);
																	bunde.putString("pwd", pwd);
																	bunde.putString("user", user);
																	if(isPwdSuessce){
																		bunde.putString("oldPwd", oldPwd1);
																	}
																	msg.obj = bunde;
																	msg.what = 2;
																	msg.sendToTarget();
																	break;
																default:
																	AddCameraResult.sendEmptyMessage(6);
																	// Any other code goes to rHandler with what 0, which
																	// its default branch shows as the network-failure
																	// toast.
																	Message ms = rHandler.obtainMessage();
																	Bundle b = new Bundle();
																	b.putInt("code", code);
																	b.putString("json", json);
																	ms.setData(b);
																	ms.sendToTarget();
																	break;
															}
														}
													});
										}
									}.start();
								}
							}
						}
						else if(option == 5){
							UpdataCamera2db(did,name,did,user,pwd,"0","2","-1");
							LocalCameraData.UpdateCamera(did, name, did, user, pwd);
							LocalCameraData.updateCameraInfo(did,name , pwd);
																		
							if (mRefreshDevice !=null) {
								mRefreshDevice.refreshStatus(94);
							}
							NativeCaller.StopPPPP(did);
							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							new Thread(){
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"0",did,"DevPwd",pwd);
									LogTools.d("api","修改设备密码 -- rParams");
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams,
										new BaseCallback() {
											@Override
											public void onFailure(Request request, Exception e) {
												LogTools.d("api","修改设备密码 -- onFailure");
												TextHandler.sendEmptyMessage(1);
											}

											@Override
											public void onResponse(int code, String json) {
												LogTools.d("api","修改设备密码 -- rParams"+code + json);
												switch (code) {
												case 200:
													break;
												default:
													Message msg = rHandler.obtainMessage();
													Bundle b = new Bundle();
													b.putInt("code", code);
													b.putString("json", json);
													msg.setData(b);
													msg.sendToTarget();
													break;
												}
											}
										});
								}
							}.start();
						}
						else if(option == 1){// 保存设备

							// The insert time is recorded before the camera is added, with a fixed
							// pattern and locale.
							SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							String currentTime = formatInsertTime.format(System.currentTimeMillis());
							MyDBUtils.getDbUtils(mContext).forInsertTime(did,currentTime);
							LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+currentTime+did);
							//标记刚添加设备
							isAddNewCamera = true;
							LocalCameraData.newAddCamera(did);
							LocalCameraData.newAddCamera(name, did, user, pwd);
							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(91);
								mRefreshDevice.refreshStatus(96);
								
							}

							CameraToos.requsetDevicesP2pString(IHomeMainActivity.this);
							addCamera2db(name, did, user, pwd, "0","0", "0","-1");
							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							tags.add(did);

							int i = LocalCameraData.listItems.size();

							if (SystemVer.isAlarmCamera(did,
									MySharedPreferenceUtil.getSystemVer(context, did))){
								// Alarm cameras get a second createCamera call, this time with
								// door push "1".
								addCamera2db(name, did, user, pwd, "0", "0", "1","-1");
							}

							if (SystemVer.supportAlarm(did, getSystemVer(did))) {
								// For alarm-capable firmware it sends code 102 and looks up the
								// current link camera.
								mRefreshDevice.refreshStatus(102);
								LocalCameraData.getCurrentLinkCamera(did);
								
								
							}
							MyDBUtils.getDbUtils(mContext).addUid(mContext, did);
							new Thread() {
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String model = MySharedPreferenceUtil.getModel(mContext,did);
									String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,name,did,pwd,"0",model);
									LogTools.d("api","添加摄像机：rParams");
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add",rParams,
										new BaseCallback() {
											@Override
											public void onFailure(Request request, Exception e) {
												LogTools.d("api","添加摄像机 -- onFailure");
												AddCameraResult.sendEmptyMessage(6);
											}
											@Override
											public void onResponse(int code, String json) {
												LogTools.d("api","添加摄像机 :code:" + code + ",json:" + json);
                                                Log.e("addccc", "*****"+json);
												switch (code) {
												case 200:{
													AddCameraResult.sendEmptyMessage(0);
													try {
														JSONObject obj = new JSONObject(json);
														String mark = obj.optString("device_mark");
														String time = obj.optString("activation_time");
														MySharedPreferenceUtil.saveActivationTime(mContext,did,time);
														userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
														MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
													} catch (Exception e) {
														e.printStackTrace();
													}
													break;
												}
												// 401 shows the forced-logout dialog and returns
												// without a toast.
												case 401:
													try {
														JSONObject jsonObject = new JSONObject(json);
														String client_name = jsonObject.getString("client_name");
														String last_time = jsonObject.getString("last_time");
														LogTools.d("force", "last_time:" + last_time);
														ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
														dialog.showDialog(last_time,client_name);
													} catch (Exception e) {
														e.printStackTrace();
													}
													return;
												case 403:
													break;
												default:
													AddCameraResult.sendEmptyMessage(6);
													break;
												}
											}
										});
								}
							}.start();
							// 刷新列表
							int count = LocalCameraData.listItems.size();

							LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
							if (count != 0 && count != 1) {
								ihmtb_rotate_iv.setVisibility(View.VISIBLE);
								LogTools.d("indexRotate", "2902--VISIBLE");
							}else{
								ihmtb_rotate_iv.setVisibility(View.GONE);
								LogTools.d("indexRotate", "2902--GONE");
							}
							
							// After an add, every camera is asked for system params 13, not only
							// the new one.
							for (int i1 = 0; i1 < count; i1++) {
								String strdid = (String) LocalCameraData.listItems.get(i1).get("cameraid");
								NativeCaller.PPPPGetSystemParams(strdid, 13);
							}

						}
						else if(option == -1){
							// Same local steps as option 1, but nothing is posted to the server.
							// The alarm-camera check picks a single door-push value, and the
							// device list's status view updates 3000 ms later on the shared pool.
							SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							String currentTime = formatInsertTime.format(System.currentTimeMillis());
							MyDBUtils.getDbUtils(mContext).forInsertTime(did,currentTime);
							LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+currentTime+did);
							//标记刚添加设备
							isAddNewCamera = true;
							LocalCameraData.newAddCamera(did);
							LocalCameraData.newAddCamera(name, did, user, pwd);

							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(91);
								mRefreshDevice.refreshStatus(96);
							}

							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							tags.add(did);

							if (SystemVer.isAlarmCamera(did,
									MySharedPreferenceUtil.getSystemVer(context, did))) {
								addCamera2db(name, did, user, pwd, "0", "0", "1", "-1");
							}else{
								addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
							}

							if (SystemVer.supportAlarm(did, getSystemVer(did))) {
								mRefreshDevice.refreshStatus(102);
								LocalCameraData.getCurrentLinkCamera(did);


							}
							ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(3000);
										((MenuIndexFragment)(fragList.get(1))).updateListStatusView();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			}
		}
	}

	//删除设备
	public class MyDelBroadReciver extends BroadcastReceiver {
		/**
		 * Removes a camera deleted elsewhere. It clears the camera's push user with the stored
		 * password, drops it from tags, memory and the UID table, and stops its P2P session 1000
		 * ms later through stopppppHandler. The rotate button and the Custom.firstUID flag are
		 * then recomputed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.setting.del")) {
				String backDid = intent.getStringExtra("DID");
				// getCameraParams has to find the DID here, which is why delCamera runs only
				// further down.
				CameraParamsBean bean = LocalCameraData.getCameraParams(backDid);
				final String backDid2 = backDid;
				String pwd = bean.getPwd();
				NativeCaller.TransferMessage(backDid2, "set_update_push_user.cgi?" +
						"loginuse" +
						"=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd
						, 1);
				if (tags.contains(backDid)) {
					tags.remove(backDid);
				}
					// The stop runs on the main thread through stopppppHandler, 1000 ms after the
					// push-user update was sent.
					new Thread(){
						public void run() {

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = stopppppHandler.obtainMessage();
							msg.what = 1;
							msg.obj = backDid2;
							msg.sendToTarget();
						};
					}.start();

				LocalCameraData.delCamera(backDid);
				// 刷新列表
				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

				// Two or more cameras left show the rotate button; 0 or 1 hide it.
				if (count != 0 && count != 1) {
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2232--VISIBLE");
				}else{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2229--GONE");
				}

				if (mRefreshDevice !=null) {
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
				for (int i = 0; i < count; i++) {
					String strdid = (String) LocalCameraData.listItems.get(i).get("cameraid");
					NativeCaller.PPPPGetSystemParams(strdid, 13);
				}
				getFirstUid();
			}
		}
	}

}
