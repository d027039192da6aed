/*
 * Shows a full-screen notice built from a time value and a client name, with two choices: sign in
 * again with the stored credentials, or clear local data and sign out. Re-login posts the stored
 * user id and password, and the HTTP callback passes the result to rHandler as a message. On
 * success rHandler saves the authkey to LoginData, preferences and LoginTokenDB, starts the P2P
 * server and push registration, and uploads the current push token on a background thread. A
 * failed push upload sends PUSH_AGAIN to pushHandler, which retries in a loop. The callback writes
 * loginResultNew and userid before sending its message, and the handlers and worker threads then
 * read them, so that order matters.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import elle.home.database.OneDev;

import java.net.HttpURLConnection;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.InitP2PServer;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;

/**
 * A Dialog that is also the click listener for its own two buttons and the timeout listener passed
 * to the progress dialog it shows during re-login.
 */
public class ForcedLogoutDialog extends Dialog implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {

    private static final String TAG = "ForcedLogoutDialog";
    /**
     * The context given to the constructor, used for resources, preferences, databases and the
     * broadcast, and captured by the background threads and network callbacks.
     */
    private Context mContext;
    private TextView dfl_hint_tv;
    private Button dfl_relogin_btn;
    private Button dfl_back_login_btn;
    /**
     * Set only by showDialog; show() calls startsWith on it, so showDialog has to run before the
     * dialog is first shown, or a null value reaches startsWith.
     */
    private String time;
    private String clientName;
    /**
     * Created lazily and set back to null on stop, so null means no progress dialog is up;
     * stopProgressDialog uses that to fire onButtonClickListenner once per attempt.
     */
    private CustomProgressDialog LoginProgressDialog;
    /**
     * Optional; when set, it is called at the end of every NORMAL_LOGIN_SUCCESS message, after the
     * stored values are updated.
     */
    private onLoginSuccessLinstenner loginSuccessLinstenner;
    /**
     * Filled once from LoginData in initValues, so a password changed after this dialog is built
     * is not seen by startReLogin.
     */
    private String accountPwd;
    /**
     * Read at construction with "-1" as the default when nothing is stored; a successful re-login
     * writes it back unchanged under the same key.
     */
    private String accountName;
    /**
     * Opened and closed around each token write in rHandler rather than held open for the dialog's
     * lifetime.
     */
    private LoginTokenDB loginDB;
    /**
     * Read from preferences when startReLogin runs, then reused by rHandler and by every push
     * upload branch, including the retry loop.
     */
    private String userid;
    /**
     * This code and the next are the only message codes the login callback sends to rHandler; any
     * other code reaching rHandler is handled as a failure.
     */
    private final int NORMAL_LOGIN_FAILURE = 1000;
    private final int NORMAL_LOGIN_SUCCESS = 1001;
    /**
     * Public and optional. Despite its name it is called from stopProgressDialog when a re-login
     * attempt ends, success or failure, not when a button is tapped.
     */
    public onButtonClickListenner onButtonClickListenner;

    /**
     * Stores the listener that rHandler calls after a successful login; passing null turns the
     * callback off.
     */
    public void setLoginSuccessLinstenner(onLoginSuccessLinstenner loginSuccessLinstenner) {
        this.loginSuccessLinstenner = loginSuccessLinstenner;
    }

    /**
     * Stores the listener fired when the progress dialog is dismissed; passing null turns it off.
     */
    public void setOnButtonClickListenner(ForcedLogoutDialog.onButtonClickListenner onButtonClickListenner) {
        this.onButtonClickListenner = onButtonClickListenner;
    }


    /**
     * Builds the window and views once; the init steps must run after setContentView, because
     * initViews looks up views in that layout and initListeners attaches to the buttons it found.
     */
    public ForcedLogoutDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;

        // The full-screen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_forced_logout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;

        // A touch outside the window does not close it, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListeners();
    }

    /**
     * Finds the hint text and the two buttons; all three ids come from dialog_forced_logout, so a
     * layout without them leaves these fields null.
     */
    private void initViews() {
        dfl_hint_tv = ((TextView) findViewById(R.id.dfl_hint_tv));
        dfl_relogin_btn = ((Button) findViewById(R.id.dfl_relogin_btn));
        dfl_back_login_btn = ((Button) findViewById(R.id.dfl_back_login_btn));
    }

    /**
     * Loads the password and account name from the last successful login so that startReLogin can
     * post them without asking the user.
     */
    private void initValues() {
        loginDB = new LoginTokenDB(mContext);
        //从SharedPreferences中取出上一次成功登录账号密码
        accountPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
        // "-1" is the marker for no stored account name; the same marker string is used for an
        // invalid login result further down.
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "-1");

        LogTools.d("api", "ForcedLogoutDialog -- 帐号:" + accountName);
        if (!accountName.equals("-1")) {

        }
    }

    /**
     * The dialog itself handles both buttons; onClick tells them apart by view id.
     */
    private void initListeners() {
        dfl_relogin_btn.setOnClickListener(this);
        dfl_back_login_btn.setOnClickListener(this);
    }

    /**
     * Re-login hides this dialog before showing the progress dialog, so the two are never on
     * screen together, and the result arrives later through rHandler. The other button deletes
     * local data and signs out without any network call in this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dfl_relogin_btn:
                // cancelDialog only acts while the dialog is showing, so this is harmless if it
                // was already closed.
                cancelDialog();
                startProgressDialog();
                startReLogin();
                break;
            case R.id.dfl_back_login_btn:
                //删除数据库的信息
                OneDev one = new OneDev();
                // Removes every stored OneDev record before signing out, so the next login starts
                // with no devices.
                one.delFromDatabaseAll(mContext);
                cancelDialog();
                // 退回到登录界面
                if (LanguageUtil.isRueeLanguage()) {

                    MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
                } else {

                    MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
                }
                // The sign-out call runs on the click thread, before the message store is cleared.
                BridgeService.SignOut(mContext, true);
                // Clearing the message store runs on its own thread so the click handler returns
                // without waiting for the database work; nothing waits for it to finish.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        MsgDbHelper helper = new MsgDbHelper(mContext);
                        helper.drapAllData();
                    }
                }.start();

                break;
        }
    }

    /**
     * Builds the login form from the device UUID, the device info string (passed in two parameter
     * slots), the stored user id and password, and the current language, then posts it. The
     * callback never touches views; it only sends NORMAL_LOGIN_SUCCESS or NORMAL_LOGIN_FAILURE to
     * rHandler, whose Handler is bound to the looper of the thread that created the dialog.
     */
    private void startReLogin() {
        String client_uuid = LoginData.getDeviceUUID(mContext);
        String client_Model = LoginData.getDeviceInfo(mContext);
        // An empty string is used when no user id is stored; the request is still sent with it.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        String rParams = ParamsForm.getNormalLoginParams(userid, accountPwd, client_uuid, client_Model, client_Model, LanguageUtil.getCurrent());
        // The outcome of this request reaches the rest of the class only through rHandler messages
        // and the loginResultNew field.
        OkHttpHelper.getInstance().post("https://api.camcloud.example/login/common", rParams, new BaseCallback() {

            // A transport failure, such as no network, becomes the same failure message as a bad
            // response, so the user sees the same toast.
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "普通登录 -- onFailure");
                rHandler.sendEmptyMessage(NORMAL_LOGIN_FAILURE);
            }

            // Only HTTP 200 is parsed; any other status code goes to the default branch and is
            // reported as a failure without reading the body.
            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "普通登录 -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            // authkey must be stored in the field before the message is sent,
                            // because the handler reads it from there. If the body is not JSON or
                            // has no authkey, the exception is printed and the failure message is
                            // sent.
                            loginResultNew = jsonObject.getString("authkey");
                            rHandler.sendEmptyMessage(NORMAL_LOGIN_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rHandler.sendEmptyMessage(NORMAL_LOGIN_FAILURE);
                        }
                        break;
                    // For example, a 401 or 500 response lands here and produces the
                    // connection-failure toast.
                    default:
                        rHandler.sendEmptyMessage(NORMAL_LOGIN_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Posting any message to this handler calls regisPush on IHomeMainActivity's static regisPush;
     * what and arg are ignored, and the call runs on the handler's looper.
     */
    private Handler regisXGpush = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IHomeMainActivity.regisPush.regisPush();
        }
    };


    /**
     * The authkey from the last login response. The HTTP callback writes it and rHandler, the push
     * type 0 upload and the retry loop read it; the other push types read
     * LoginData.LOGIN_SUCESS_AUTHKEY_NEW, which holds the same value after a successful login.
     */
    private String loginResultNew;

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message posted here, including
     * ones carrying a Runnable, goes through this switch. Success stops the progress dialog,
     * stores the new authkey, starts services and the push upload, and then notifies listeners;
     * failure stops the progress dialog and shows a toast.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case NORMAL_LOGIN_SUCCESS:
                    // Stopping the progress dialog first also fires onButtonClickListenner, before
                    // any login state below is stored.
                    stopProgressDialog();
                    final String authkey = loginResultNew;

                    // An empty authkey skips storing, service start and the push upload, but the
                    // listener call and broadcast after this block still run.
                    if (authkey.length() > 0) {

                        // Updated before tempToken is read, so tempToken always equals authkey
                        // here.
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = authkey;
                        MySharedPreferenceUtil.putString(mContext, "accountname", accountName);
                        MySharedPreferenceUtil.putString(mContext, "userid", userid);
                        final String tempToken = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                        LoginData.LOGIN_SUCESS_USERNAME = accountName;
                        loginDB.open();
                        // The choice between the two writes depends only on the authkey value: an
                        // authkey of "0" calls saveFristLoginToken, any other value calls
                        // updateLastLoginToken.
                        if (tempToken.equals("0")) {
                            loginDB.saveFristLoginToken("vstarcam", accountName, authkey);
                        } else {
                            loginDB.updateLastLoginToken("vstarcam", accountName, authkey);
                        }
                        loginDB.close();
                        // Starts the P2P server with the argument 1 once the token is saved.
                        InitP2PServer.startin(1);
                        // Push registration goes through regisXGpush as a message, so it runs
                        // after this dispatch returns rather than inside it.
                        regisXGpush.sendEmptyMessage(1);

                        //账号登录成功后,手动获取一次Token,上传到服务器
                        if (loginResultNew != null && !"-1".equals(loginResultNew)) {
                            // Token fetches and uploads run on a new thread so the handler's
                            // looper is not blocked. Each branch re-reads the push type from
                            // PushConsoleManager, and a type outside 0 to 3 uploads nothing.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Type 0: a null token or the string "0" counts as missing, so
                                    // commit status is set to false and PUSH_AGAIN starts the
                                    // retry loop.
                                    if (PushConsoleManager.getInstance().getPushType() == 0) {//GE推送

                                        ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                        String ge_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);
                                        LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---getu_token=" + ge_token);
                                        if (ge_token != null && !"0".equals(ge_token)) {

                                            LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---userid=" + userid);
                                            LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---loginResultNew=" + loginResultNew);
                                            // This branch builds its form with loginResultNew,
                                            // while types 1 to 3 use the LoginData static; after a
                                            // successful login both hold the same authkey.
                                            String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, "MLAW", ge_token);
                                            LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---tParams=" + tParams);

                                            OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---push token tParams fail");
                                                    // A network failure both clears the commit flag and
                                                    // starts the retry loop, which keeps going while the
                                                    // flag stays false.
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    pushHandler.sendEmptyMessage(1);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("GEPUSH", "ForcedLogoutDialog---rHandler---push token tParams---code=" + code + ", json=" + json);
                                                    // Only an OK response stores the token, marks it
                                                    // committed and records type 0. Only onFailure
                                                    // triggers a retry.
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        // A non-200 reply clears the flag but sends no
                                                        // PUSH_AGAIN, so it is not retried from here.
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                        return;
                                                    }
                                                    // On 200 the token and push type are saved locally
                                                    // before the commit flag is set.
                                                    MySharedPreferenceUtil.saveGTToken(mContext, ge_token);
                                                    PushConsoleManager.getInstance().setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 0);
                                                }
                                            });
                                        } else {
                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                            pushHandler.sendEmptyMessage(1);
                                        }
                                    } else if (PushConsoleManager.getInstance().getPushType() == 1) {//小米推送

                                        // Type 1 follows the same pattern as type 0, with the
                                        // token taken from mMiConfig and saved with
                                        // saveXiaoMiToken.
                                        ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                                        String mi_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);
                                        LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---briverio_token=" + mi_token);
                                        if (mi_token != null && !"0".equals(mi_token)) {

                                            LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                            LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---userid=" + userid);
                                            String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", mi_token);
                                            LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---tParams=" + tParams);

                                            OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---push token tParams fail");
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    pushHandler.sendEmptyMessage(1);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("MIPUSH", "ForcedLogoutDialog---autoLogin---push token tParams---code=" + code + ", json=" + json);
                                                    // As with type 0, a non-200 reply clears the flag
                                                    // without starting the retry loop.
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                        return;
                                                    }
                                                    MySharedPreferenceUtil.saveXiaoMiToken(mContext, mi_token);
                                                    PushConsoleManager.getInstance().setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 1);
                                                }
                                            });
                                        } else {
                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                            pushHandler.sendEmptyMessage(1);
                                        }
                                    } else if (PushConsoleManager.getInstance().getPushType() == 2) {//华为推送

                                        //获取华为推送Token
                                        String hua_token = PushConsoleManager.getInstance().getToken();
                                        // Type 2 reads an already cached token from
                                        // PushConsoleManager instead of asking a configuration
                                        // object for one.
                                        LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---briverio_token=" + hua_token);
                                        if (hua_token != null && !"0".equals(hua_token)) {

                                            LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                            LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---userid=" + userid);
                                            String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", hua_token);
                                            LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---tParams=" + tParams);

                                            OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---push token tParams fail");
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    pushHandler.sendEmptyMessage(1);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("HUAPUSH", "ForcedLogoutDialog---autoLogin---push token tParams---code=" + code + ", json=" + json);
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        PushConsoleManager.getInstance().setCommitStatus(false);
                                                        return;
                                                    }
                                                    MySharedPreferenceUtil.saveHuaWeiToken(mContext, hua_token);
                                                    PushConsoleManager.getInstance().setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 2);
                                                }
                                            });
                                        } else {
                                            // Unlike types 0 and 1, a missing type 2 token does
                                            // not start pushHandler; it asks mHuaweiConfig for a
                                            // token, first through getTokenSync and then through
                                            // getTokenAsyn.
                                            PushConsoleManager.getInstance().setCommitStatus(false);
                                            //第一次获取不到的话,再请求一次Token
                                            ConfigurationPara mConfigurationPara = new ConfigurationPara(2);
                                            ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext, mConfigurationPara);//Token同步接口
                                            ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext, mConfigurationPara);
                                        }
                                    } else if (PushConsoleManager.getInstance().getPushType() == 3) {//谷歌推送

                                        //获取谷歌推送Token
                                        String googleToken = FirebaseInstanceId.getInstance().getToken();
                                        // Type 3 takes its token from FirebaseInstanceId; a null
                                        // token skips the upload and leaves the commit flag
                                        // unchanged.
                                        LogTools.saveLog("GOOGLEPUSH", "ForcedLogoutDialog---autoLogin---googleToken=" + googleToken);
                                        if (googleToken != null) {

                                            String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", googleToken);
                                            // RxHelper reports through onFinish and onError rather
                                            // than an HTTP code, so any call that reaches onFinish
                                            // saves the token and sets the flag, whatever the bean
                                            // holds.
                                            RxHelper.runPost("https://api.camcloud.example/push/token", tParams, new HttpCallBack() {

                                                @Override
                                                public void onFinish(JsonBean bean) {
                                                    LogTools.saveLog("GOOGLEPUSH", "ForcedLogoutDialog---autoLogin---onFinish---bean=" + bean);
                                                    MySharedPreferenceUtil.saveGoogleToken(mContext, googleToken);
                                                    PushConsoleManager.getInstance().setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 3);
                                                }

                                                @Override
                                                public void onError(JsonBean bean) {
                                                    LogTools.saveLog("GOOGLEPUSH", "ForcedLogoutDialog---autoLogin------onError---bean=" + bean);
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    // Only onError starts the retry loop for type 3.
                                                    pushHandler.sendEmptyMessage(1);
                                                }
                                            });
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                    // Runs for every success message, including one with an empty authkey, after
                    // the synchronous steps above and usually before the push thread finishes.
                    if (loginSuccessLinstenner != null) {
                        loginSuccessLinstenner.onFinish();
                    }
                    //发送广播通知界面刷新设备信息
                    Intent in = new Intent();
                    // Receivers listening for this action get camera_option 10, the signal this
                    // code sends after a successful re-login.
                    in.setAction("object.ipcam.client.camerainforeceiver");
                    in.putExtra("camera_option", 10);
                    mContext.sendBroadcast(in);
                    break;
                // Both an explicit failure and any unknown message code stop the progress dialog,
                // which also fires onButtonClickListenner, then show the connection-failure toast.
                case NORMAL_LOGIN_FAILURE:
                default:
                    stopProgressDialog();
                    ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };

    /**
     * 关闭弹出框
     */
    public void cancelDialog() {
        // The isShowing check makes repeated calls harmless; cancel also sends the dialog's cancel
        // event when one is registered.
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * 显示弹出框
     */
    public void showDialog(String time, String clientName) {
        // Both values must be stored before show(), because the overridden show reads them to
        // build the hint text.
        this.time = time;
        this.clientName = clientName;
        LogTools.d("api", "showDialog -- time:" + time + ",clientName:" + clientName);
        show();
    }

    @Override
    public void show() {
        // The window is shown first and the text is filled in afterwards, so the hint is rebuilt
        // from the current time and clientName each time show() runs.
        super.show();
        StringBuffer sb = new StringBuffer();
        // The hint is built in this order: tips1, the time, tips2, the client name followed by
        // tips3, then tips4.
        sb.append(mContext.getString(R.string.message_notify_offline_tips1));
        // Values beginning with "14", "15", "16" or "17" are treated as Unix time and formatted by
        // DateUtils.getUnixToNormal. Any other value is shown exactly as received.
        if (time.startsWith("14") || time.startsWith("15") || time.startsWith("16") || time.startsWith("17")) {
            // Only the first two characters are checked, so "1712345678" goes through
            // getUnixToNormal while "1312345678" is shown as typed.
            sb.append(DateUtils.getUnixToNormal(time));
        } else {
            sb.append(time);
        }
        sb.append(mContext.getString(R.string.message_notify_offline_tips2));
        // A null clientName is added as the text "null" by string concatenation.
        sb.append(clientName + mContext.getString(R.string.message_notify_offline_tips3));
        sb.append(mContext.getString(R.string.message_notify_offline_tips4));
        // BridgeService.ToDBC converts the whole string before it is shown.
        dfl_hint_tv.setText(BridgeService.ToDBC(sb.toString()));
    }

    /**
     * Reuses the existing progress dialog if one is still held and creates one only when the field
     * is null, passing 0 and this dialog as its timeout listener.
     */
    private void startProgressDialog() {
        if (LoginProgressDialog == null) {
            LoginProgressDialog = CustomProgressDialog.createDialog(mContext, 0, this);
        }
        LoginProgressDialog.show();
    }

    /**
     * Dismissing and nulling the field here means a second call with no dialog open does nothing,
     * so onButtonClickListenner fires at most once per startProgressDialog.
     */
    private void stopProgressDialog() {
        if (LoginProgressDialog != null) {
            LoginProgressDialog.dismiss();
            LoginProgressDialog = null;
            if (onButtonClickListenner != null) {
                onButtonClickListenner.onClick();
            }
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {

    }

    /**
     * 推送检测Token次数
     */
    private int timeCnt = 3;
    /**
     * 继续提交Token数据
     */
    private final int PUSH_AGAIN = 1;

    /**
     * 上传推送时处理
     */
    protected Handler pushHandler = new Handler() {
        // Each PUSH_AGAIN starts a new worker thread that retries the token upload for the current
        // push type until the commit flag turns true or the counter runs out. The uploads are
        // asynchronous, so each pass sees the flag left by earlier callbacks, and callbacks inside
        // this loop never send PUSH_AGAIN again, so failures here do not start more loops.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // PUSH_AGAIN is 1, the same value passed to sendEmptyMessage by the upload
                // callbacks in rHandler.
                case PUSH_AGAIN:
                    // The counter is reset on each message, so a second PUSH_AGAIN gives a full
                    // new set of passes.
                    timeCnt = 3;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            // The counter is checked against zero before it is decreased, so a
                            // fresh count of 3 allows passes at 3, 2, 1 and 0, four in all, and
                            // stops when it reaches -1.
                            while (!PushConsoleManager.getInstance().getCommitStatus() && timeCnt >= 0) {

                                LogTools.saveLog("GOOGLEPUSH", "IHomeMainActivity---pushHandler---timeCnt=" + timeCnt);
                                // Decreasing the counter before the upload means a pass still
                                // counts when no token is found and nothing is sent.
                                timeCnt--;
                                if (PushConsoleManager.getInstance().getPushType() == 0) {//GE推送

                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                    String ge_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, mConfigurationPara);
                                    LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---getu_token=" + ge_token);
                                    // In the loop a missing type 0 token just skips the upload for
                                    // this pass; the next pass fetches again after the pause.
                                    if (ge_token != null && !"0".equals(ge_token)) {

                                        String tParams = ParamsForm.setPushGTTokenParams(loginResultNew, userid, "MLAW", ge_token);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---loginResultNew=" + loginResultNew);
                                        LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---tParams=" + tParams);

                                        OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.saveLog("GEPUSH", "IHomeMainActivity---pushHandler---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveGTToken(mContext, ge_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 0);
                                            }
                                        });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 1) {//小米推送

                                    ConfigurationPara mConfigurationPara = new ConfigurationPara(1);
                                    String mi_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara);
                                    LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---briverio_token=" + mi_token);
                                    if (mi_token != null && !"0".equals(mi_token)) {

                                        LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", mi_token);
                                        LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---tParams=" + tParams);

                                        OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.saveLog("MIPUSH", "IHomeMainActivity---pushHandler---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveXiaoMiToken(mContext, mi_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 1);
                                            }
                                        });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 2) {//华为推送

                                    //获取华为推送Token
                                    String hua_token = PushConsoleManager.getInstance().getToken();
                                    LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---valrolia_token=" + hua_token);
                                    // A missing type 2 token is skipped here without the extra
                                    // token request that rHandler makes.
                                    if (hua_token != null && !"0".equals(hua_token)) {

                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---LoginData.LOGIN_SUCESS_AUTHKEY_NEW=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---userid=" + userid);
                                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", hua_token);
                                        LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---tParams=" + tParams);

                                        OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token", tParams, new BaseCallback() {
                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---push token tParams fail");
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                            }

                                            @Override
                                            public void onResponse(int code, String json) {
                                                LogTools.saveLog("HUAPUSH", "IHomeMainActivity---pushHandler---push token tParams---code=" + code + ", json=" + json);
                                                if (code != HttpURLConnection.HTTP_OK) {
                                                    PushConsoleManager.getInstance().setCommitStatus(false);
                                                    return;
                                                }
                                                MySharedPreferenceUtil.saveHuaWeiToken(mContext, hua_token);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 2);
                                            }
                                        });
                                    }
                                } else if (PushConsoleManager.getInstance().getPushType() == 3) {//谷歌推送

                                    //获取谷歌推送Token
                                    String googleToken = FirebaseInstanceId.getInstance().getToken();
                                    LogTools.saveLog("GOOGLEPUSH", "IHomeMainActivity---pushHandler---googleToken=" + googleToken);
                                    // A null token skips this pass for type 3, and the loop tries
                                    // again after the pause.
                                    if (googleToken != null) {

                                        String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", googleToken);
                                        RxHelper.runPost("https://api.camcloud.example/push/token", tParams, new HttpCallBack() {

                                            @Override
                                            public void onFinish(JsonBean bean) {
                                                LogTools.saveLog("GOOGLEPUSH", "IHomeMainActivity---pushHandler---onFinish---bean=" + bean);
                                                MySharedPreferenceUtil.saveGoogleToken(mContext, googleToken);
                                                PushConsoleManager.getInstance().setCommitStatus(true);
                                                MySharedPreferenceUtil.savePushType(mContext, 3);
                                            }

                                            @Override
                                            public void onError(JsonBean bean) {
                                                LogTools.saveLog("GOOGLEPUSH", "IHomeMainActivity---pushHandler---onError---bean=" + bean);
                                                PushConsoleManager.getInstance().setCommitStatus(false);
                                            }
                                        });
                                    }
                                }
                                // A 2000 ms pause between passes means four passes take about
                                // eight seconds at most; an interrupt is printed and the loop
                                // continues.
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * 登录成功回调接口
     */
    public interface onLoginSuccessLinstenner {
        /**
         * Called with no arguments from rHandler after each successful login response has been
         * handled.
         */
        void onFinish();
    }

    /**
     * 点击按钮的回调接口
     */
    public interface onButtonClickListenner {
        /**
         * Called from stopProgressDialog each time a re-login attempt ends, whether it succeeded
         * or failed.
         */
        void onClick();
    }
}
