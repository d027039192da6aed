package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirobex.smartdevice.SmartDeviceManager;
import elle.home.hal.UdpCheckNewThread;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.bean.AddCameraBean;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.bean.Sensor;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.dialog.NotAlarmDialogSOS;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.fragment.MenuWoFragment;
import vstc.MLAW.mk.utils.CameraToos;
import vstc.MLAW.mvp.helper.MsgFireareHelper;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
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
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.AlarmStartSharedPreferenceUtil;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.utilss.UserInfo;
import vstc.MLAW.widgets.ForcedLogoutDialog;
import vstc.MLAW.widgets.NoScrollViewPager;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * 首页 继承的BaseActivity
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
        ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    private BridgeService mBridgeService;
    Context mContext;
    public static RadioGroup ahm_radiogroup;
    public static RelativeLayout ahm_toolbar_linear;
    private NoScrollViewPager am_viewpager;
    private ArrayList<Fragment> fragList = new ArrayList<>();
    private final int FLOAT_SHOW = 102;
    private final int DELETE_REFRESH = 91; // 首页 - 删除一个设备刷新
    private final int MODIFY_PWD = 92;
    private final int MODIFY_CAMERA_PWD = 94;
    private final int CLICK_SETTING_CALLBACK = 96;
    private Dialog mNotAlarmDialogSOS;
    private CameraInfoReceiver receiver = null; // 接收其他界面传过来的广播
    private MyDelBroadReciver delreceiver = null;// 接收删除摄像机的广播
    private DatabaseUtil dbUtil = null; // 摄像机数据库
    private ACTOneByOneDB actDB = null; // 摄像机告警数据库
    private exitAppBroadcast broadcast = null;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private String downloadurl = null;
    private String ver = null;
    private final int SNAPSHOT = 200;
    private ProgressDialog progressDialog = null;
    private String accname = "";
    private String accpwd = "";
    private int isThirdLogin = -1;
    private Set<String> tags = new LinkedHashSet<String>();
    private Set dbCameraUID = new HashSet();
    private boolean isAddNewCamera = false;
    private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();
    private boolean isHideInfo = false;
    private boolean isGetPartDate = false;
    private Set dbNVSUID = new HashSet();
    private UserInfo userInfo = null;
    private boolean ipcDateTime = true;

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

    private Set<String> networkMarkNewCamera = new HashSet<String>();

    private TextView detail_info;
    private RelativeLayout update_rl;

    private AutoService.AutoBinder autoBinder;
    private AutoService.AutoBinder dpBinder;

    private int serverStatus = -1;

    class getCameraStatus implements Runnable {

        private String did;

        public getCameraStatus(String did) {
            this.did = did;
        }

        @Override
        public void run() {
            serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
            Message msg = new Message();
            msg.arg1 = serverStatus;
            msg.obj = did;
            cameraP2PStatusHandler.sendMessage(msg);
        }

    }

    private boolean hasDB1 = false;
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

    boolean isFristLogin = true;

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    public static RegisPushInterface regisPush;

    private ExecutorService pool = Executors.newFixedThreadPool(5);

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

    private Handler alramHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };
    private int timeCnt = 3;
    private final int PUSH_AGAIN = 1;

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
                            while (!PushConsoleManager.getInstance().getCommitStatus() && (timeCnt >= 0)) {
                                LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---pushHandler---handleMessage---timeCnt=" + timeCnt);
                                LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---pushHandler---handleMessage---TYPE=" + PushConsoleManager.getInstance().getPushType());
                                timeCnt--;
                                if (PushConsoleManager.getInstance().getPushType() == 0) { // 0 GE;
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    String getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext,
                                            mConfigurationPara);
                                    LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---getu_token=" + getu_token);
                                    if (getu_token != null && getu_token != "0") {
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
                                    if (mi_token != null && mi_token != "0") {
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
                                                        MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, mi_token);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 1);
                                                    }
                                                });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 2) { // 2 华为
                                    String hua_token = PushConsoleManager.getInstance().getToken();
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---valrolia_token="
                                            + hua_token);
                                    if (hua_token != null && hua_token != "0") {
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
                                                        MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, hua_token);
                                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                                        MySharedPreferenceUtil.savePushType(IHomeMainActivity.this, 2);
                                                    }
                                                });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 3) {// 发送谷歌push token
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

    private ArrayList<String> setviceCameraTempLists = new ArrayList<>();
    private String[] serviceCameraUid = null;
    private ArrayList<String> deleteCameraLists = new ArrayList<>();
    private ArrayList<String> addCameraLists = new ArrayList<>();
    private Map<String, AddCameraBean> addCameraMap = new HashMap<>();
    private ArrayList<String> serviceSmartUidLists = new ArrayList<>();
    private ArrayList<String> deleteSmartMac = new ArrayList<>();
    private int option = 65535;
    ArrayList<String> serviceUploadSmartUidLists = new ArrayList<>();
    ArrayList<String> uploadSmartMac = new ArrayList<>();

    private BaseCallback requestCallback2 = new BaseCallback() {
        @Override
        public void onFailure(Request request, Exception e) {
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }

        @Override
        public void onResponse(int code, String json) {
            if (code == 200) {
                try {
                    loginResultNew = new JSONObject(json).getString("authkey");
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
            }
        }
    };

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

    private Handler regisXGpush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            regisPush.regisPush();
        }
    };

    public Set<String> nvsCallBackCameraMap = new HashSet<>();
    public Set<String> nvsLocalCameraMap = new HashSet<>();
    public boolean isNeedGetData = false;
    private boolean personContain = false;

    private Handler saveBmpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };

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
                            for (int i = 0, m = LocalCameraData.listItems.size(); i < m; i++) {
                                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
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
                            }
                        }
                    } else if (msgParam == 6 || msgParam == 7 || msgParam == 5 || msgParam == 3) {

                        String status = "6";
                        if (msgParam == 5) {
                            status = "5";
                        }
                        dbUtil.open();
                        dbUtil.updateCameraStatus(did, status);
                        dbUtil.close();

                    }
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

    MediaPlayer sensorMediaPlayer = null;

    public Handler MediaPlayerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int flag = msg.what;

            sensorAlarmSound(flag);
        }
    };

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

    /**
     * 更新数据
     */
    private BaseCallback requestCallback1 = new BaseCallback() {
        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---requestCallback1---自动登录 --  onFailure");
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }

        @Override
        public void onResponse(int code, final String json) {
            LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---requestCallback1---自动登录--code:" + code + ",json:" + json);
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
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.has("system_mark")) {
                                    String system_mark = JSONUtils.getString(jsonObject,
                                            "system_mark");
                                    String system_mark_InSp = MsgFireareHelper.getHelper(mContext).getRedPointString();
                                    if (!system_mark.equals(system_mark_InSp)) {
                                        MsgFireareHelper.getHelper(mContext).setRedPointString(system_mark);
                                        showRedPoint(true);
                                    }
                                }

                                loginResultNew = jsonObject.getString("authkey");
                                LogTools.saveLog("DEVICE_ADD_MQTT", "IHomeMainActivity---requestCallback1---initSmartDeviceManager---loginResultNew=" + loginResultNew);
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
                                if (PushConsoleManager.getInstance().getPushType() == 0) {
                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    String ge_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext,
                                            mConfigurationPara);
                                    final String getu_token = ge_token;
                                    LogTools.print("authkey" + " 点击直接进入(获取用户信息) -- " + "authkey：" + authkey);
                                    LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---getu_token=" + getu_token);
                                    if (getu_token != null && getu_token != "0") {
                                        String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid,
                                                "MLAW", getu_token);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---loginResultNew=" + loginResultNew);
                                        LogTools.print("GEPUSH IHomeMainActivity---requestCallback1---tParams=" + tParams);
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
                                                MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getu_token);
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
                                    final String briverio_token = mi_token;
                                    LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---briverio_token=" + briverio_token);
                                    if (briverio_token != null && briverio_token != "0") {
                                        LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.print("MIPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        String tParams = ParamsForm.setPushXiaoMiTokenParams(
                                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW",
                                                briverio_token);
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
                                                MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, briverio_token);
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
                                    final String valrolia_token = hua_token;
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---requestCallback1---valrolia_token="
                                            + valrolia_token);
                                    if (valrolia_token != null && valrolia_token != "0") {
                                        LogTools.print(
                                                "HUAPUSH IHomeMainActivity---requestCallback1---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.print("HUAPUSH IHomeMainActivity---requestCallback1---userid=" + userid);
                                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", valrolia_token);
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
                                                MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, valrolia_token);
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

                                                    if ((Build.VERSION.SDK_INT < 23 || sdCardWritePermission) && phoneSatePermission) {
                                                        ConfigurationManager.getInstance().mGeConfig.registerService(
                                                                IHomeMainActivity.this, mConfigurationPara);
                                                    }
                                                    ConfigurationManager.getInstance().mGeConfig
                                                            .registerIntentService(IHomeMainActivity.this, mConfigurationPara);
                                                }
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

                    CameraToos.requsetDevicesP2pString(IHomeMainActivity.this);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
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
                        isGetPartDate = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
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
                    String userName = LoginData.getUserInfoPwdShare(mContext, "username");
                    String password = LoginData.getUserInfoPwdShare(mContext, "userpwd");
                    LogTools.api("userName" + userName);
                    String client_uuid = LoginData.getDeviceUUID(mContext);
                    String client_name = LoginData.getDeviceInfo(mContext);
                    String client_model = LoginData.getDeviceModel(mContext);
                    String language = LanguageUtil.getCurrent();
                    String rParams = ParamsForm.getNormalLoginParams(userid, password, client_uuid, client_model, client_name, language);
                    LogTools.d("api", "601普通登录" + " -- " + "rParams");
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
                case 500:  // 服务器异常
                    ToastUtils.showToast(mContext, "Cache Server Error");
                    break;
                default:
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };

    private String lastToken;
    LoginTokenDB loginDB; // 用户数据库

    private String loginResultNew;
    private final int AUTO_LOGIN_FAILURE = 1000;// 自动登录失败
    private final int AUTO_LOGIN_SUCCESS = 1001;// 自动登录成功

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



    public static RefreshDeviceInterface mRefreshDevice;
    public static RefreshProtectInterface mRefreshProtectInterface;

    boolean isHaveCameraFromNet = false;
    private boolean isnvs = false;
    private String userid;

    private boolean getWebDataSucess = false;

    String authkey;

    private int downlaodLength = 0;
    private int fileLength;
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
                        Log.d("IHomeMainActivity", "下载失败");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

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

    private Handler DeviceTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            String type = b.getString("type_link");
            int type_zoom = b.getInt("type_zoom");
            String mac = b.getString("mac");
            String defense = b.getString("type_denfense");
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

    public IHomeMainActivity() {
    }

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
    private boolean isNewDeviceFound;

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

    private ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            dpBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final String sGetAddrUrl = "http://ip-api.com/json/";

    private long firstime = 0;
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
    private List<String> statusList = new ArrayList<>();

}
