/*
 * Starts the native P2P layer, sets the app locale, starts BridgeService and AutoService and shows
 * the version, then routes to the next screen. Timing depends on Custom.start: "0" waits a fixed
 * 1000 ms, and any other value waits for the splash animation to end. A saved login type of
 * "vstarcam" goes straight to IHomeMainActivity with the stored username and password for
 * auto-login. Any other type sends a message to mHandler, which opens BLoginByVstarcamActivity.
 * Each route passes on the openMsg flag and qualifying push extras from the launching intent, then
 * finishes; onDestroy clears pending handler work.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.MLAW.client.R;
import vstc.MLAW.content.ContentCommon;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.InitP2PServer;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.GetCameraFunctionIntentServic;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.common.Constants;

import vstc2.nativecaller.NativeCaller;

public class BStartActivity extends Activity {
    /**
     * Filled from stored credentials inside the delayed runnable just before startLoginByVstarcam;
     * the animation path uses locals instead.
     */
    private String name, pwd;
    private Context con;
    private static boolean isView = false;
    private TextView tv_version;

    private static final String LOG_TAG = "BStartActivity";
    private LoginTokenDB loginDB;
    private ProgressDialog progressDialog = null;
    private DatabaseUtil dbUtil = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // 获得屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Written to static fields on Constants, so the pixel size of the default display lasts
        // for the whole process rather than this activity.
        Constants.SCREENWIDTH = wm.getDefaultDisplay().getWidth();
        Constants.SCREENHIGHT = wm.getDefaultDisplay().getHeight();

        con = this;
        dbUtil = new DatabaseUtil(con);
        loginDB = new LoginTokenDB(getApplicationContext());
        // Runs the native init and switches the resource locale before the P2P server starts and
        // the version text is set. The layout was already inflated above, so text set in XML keeps
        // the earlier locale.
        startin();
        InitP2PServer.startin(0);

        FrameLayout img = (FrameLayout) findViewById(R.id.start_root);

        Intent it = new Intent(BStartActivity.this, BridgeService.class);
        startService(it);

        Intent bindIntent = new Intent(BStartActivity.this,
                AutoService.class);
        startService(bindIntent);
        tv_version = (TextView) findViewById(R.id.version);
        tv_version.setText(getVersion());
        // With "0", a fixed 1000 ms delay drives the route and the animation below is never
        // started; any other value lets the animation's end drive it.
        if (Custom.start.equals("0")) {
            mHandler.postDelayed(new Runnable() {

                public void run() {
                    // 执行操作，结束本界面，转到主界面

                    String type = LoginData.getLoginType(BStartActivity.this);
                    if (type.equals("vstarcam")) {
                        LogTools.saveLog("loginStart","BStartActivity---onCreate---startLoginByVstarcam");
                        name = LoginData.getUserInfoPwdShare(
                                BStartActivity.this, "username");
                        pwd = LoginData.getUserInfoPwdShare(BStartActivity.this,
                                "userpwd");
                        startLoginByVstarcam(name, pwd);
                    } else {
                        LogTools.saveLog("loginStart","BStartActivity---onCreate---mHandler");
                        // obtainMessage() leaves what at 0, and mHandler ignores what, so any
                        // message it gets routes to the login screen.
                        Message msg = mHandler.obtainMessage();
                        msg.sendToTarget();
                    }
                }
            }, 1000);

        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.splash_anim);
            img.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation arg0) {
                    // Starts GetCameraFunctionIntentServic only on the animation path; the "0"
                    // path never starts it.
                    Intent mServiceIntent = new Intent(BStartActivity.this,
                            GetCameraFunctionIntentServic.class);
                    startService(mServiceIntent);
                }

                public void onAnimationRepeat(Animation arg0) {

                }

                public void onAnimationEnd(Animation arg0) {
                    // 执行操作，结束本界面，转到主界面
                    String type = LoginData.getLoginType(BStartActivity.this);
                    if (type.equals("vstarcam")) {
                        String name = LoginData.getUserInfoPwdShare(
                                BStartActivity.this, "username");
                        String pwd = LoginData.getUserInfoPwdShare(
                                BStartActivity.this, "userpwd");
                        startLoginByVstarcam(name, pwd);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.sendToTarget();
                    }
                }
            });
        }
        // A stored lock password sets "start_home" to true; this code only ever sets it, never
        // clears it when the password is absent.
        String pwds = MySharedPreferenceUtil.getString(BStartActivity.this, "lock_pwd", null);
        if (pwds != null) {
            MySharedPreferenceUtil.putBoolean(BStartActivity.this, "start_home",
                    true);
        }
    }

    /**
     * Calls the native init with ContentCommon.initString, then picks the locale. English is used
     * only when isRueeLanguage() is true and the boolean saved under the key in Custom.firstUID is
     * true; otherwise the device default locale is restored. updateConfiguration changes this
     * Resources object, so lookups made later in the activity use the chosen locale.
     */
    private void startin() {
        NativeCaller.PPPPInitialOther(ContentCommon.initString);

        boolean flag = LanguageUtil.isRueeLanguage()
                && MySharedPreferenceUtil.getBoolean(BStartActivity.this, Custom.firstUID, false);
        if (flag) {
            LogTools.LogWe("chang yuyin  englist");
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
        } else {
            LogTools.LogWe("chang yuyin  def" + getResources().getConfiguration().locale.getCountry());
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.getDefault();
            resources.updateConfiguration(config, dm);
        }
    }

    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns the versionName from the package manager, or "" if the lookup throws.
     */
    private String getVersion() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Bound to the main thread that creates the activity. Both branches build the same intent to
     * BLoginByVstarcamActivity, with isLogin "2" plus the forwarded openMsg and push extras; they
     * differ only in log text.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if ("MLAW".equalsIgnoreCase("vstc")) {
                LogTools.saveLog("loginStart","BStartActivity---mHandler---BLoginByVstarcamActivity");
                Intent in = new Intent(con, BLoginByVstarcamActivity.class);
                if (getIntent().getBooleanExtra("openMsg", false)) {
                    in.putExtra("openMsg", true);
                }

                int typePush = getIntent().getIntExtra("pushType", 0);
                int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                String customContent = getIntent().getStringExtra("customContent");
                // Unlike BSplashActivity.goHome, this check only needs customContent to be
                // non-null, so an empty string is still forwarded when pushType is 1 to 3 and
                // pushStatus is 2.
                if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
                    LogTools.saveLog("MIPUSH", "BStartActivity---mHandler---start BLoginByVstarcamActivity");
                    LogTools.saveLog("HUAPUSH", "BStartActivity---mHandler---start BLoginByVstarcamActivity");
                    in.putExtra("pushType", typePush);
                    in.putExtra("pushStatus", pushStatus);
                    in.putExtra("customContent", customContent);
                }
                in.putExtra("isLogin", "2");
                startActivity(in);
            } else {
                LogTools.saveLog("loginStart","BStartActivity---mHandler---BLoginByVstarcam");
                Intent in = new Intent(con, BLoginByVstarcamActivity.class);
                if (getIntent().getBooleanExtra("openMsg", false)) {
                    in.putExtra("openMsg", true);
                }

                int typePush = getIntent().getIntExtra("pushType", 0);
                int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                String customContent = getIntent().getStringExtra("customContent");
                if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
                    LogTools.saveLog("MIPUSH", "BStartActivity---mHandler---start BLoginByVstarcamActivity");
                    LogTools.saveLog("HUAPUSH", "BStartActivity---mHandler---start BLoginByVstarcamActivity");
                    in.putExtra("pushType", typePush);
                    in.putExtra("pushStatus", pushStatus);
                    in.putExtra("customContent", customContent);
                }
                in.putExtra("isLogin", "2");
                startActivity(in);
            }
            // Runs after either branch, so the start screen never stays on the back stack under
            // the login screen.
            finish();
        }
    };

    /**
     * Opens IHomeMainActivity as an auto-login (login_isauto 1, isThirdLogin 0) with the stored
     * account name and password. The name and pwd parameters hide the fields of the same name, so
     * the animation path's locals reach the intent unchanged.
     */
    private void startLoginByVstarcam(String name, String pwd) {
        LogTools.saveLog("BStartActivity","startLoginByVstarcam---IHomeMainActivity.class");
        Intent intent = new Intent(BStartActivity.this, IHomeMainActivity.class);
        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }

        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            LogTools.saveLog("MIPUSH", "BStartActivity---startLoginByVstarcam---start IHomeMainActivity");
            LogTools.saveLog("HUAPUSH", "BStartActivity---startLoginByVstarcam---start IHomeMainActivity");
            intent.putExtra("pushType", typePush);
            intent.putExtra("pushStatus", pushStatus);
            intent.putExtra("customContent", customContent);
        }
        // Extras are set after the push check, so these four keys are always present whatever the
        // push payload.
        intent.putExtra("isThirdLogin", 0);
        intent.putExtra("login_isauto", 1);
        intent.putExtra("accname", name);
        intent.putExtra("accpwd", pwd);
        startActivity(intent);
        // Finishing here means the handler route cannot also fire, since the runnable or animation
        // end calls this or sends the message, not both.
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once; onDestroy then removes the delayed runnable and any
        // message, so no login or home screen opens afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
