/*
 * Shows the launch screen, records the app version and sets up push delivery, then routes to
 * either the guide or BStartActivity. onCreate calls init, which posts a message delayed 800 ms;
 * the push setup after it runs first, and mHandler routes to goGuide or goHome once onCreate has
 * returned. The push type from StrategyConfig is stored on PushConsoleManager, and
 * mConfigurationPara is built here. onRequestPermissionsResult reads both later to register the GE
 * service after a permission prompt. onDestroy drops any routing message still pending, so a
 * destroyed splash never opens the next screen.
 */
package vstc.MLAW.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.getui.demo.DemoPushService;

import vstc.MLAW.client.R;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.strategy.StrategyConfig;
import vstc.MLAW.push.strategy.StrategyPara;
import vstc.MLAW.utils.AppUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;

public class BSplashActivity extends Activity {
    /**
     * Built in onCreate for every push type except 3, and passed to registerService later in
     * onRequestPermissionsResult; for type 3 it stays null.
     */
    public ConfigurationPara mConfigurationPara;
    // 去主页面
    private static final int GO_HOME = 1000;
    // 去引导页
    private static final int GO_GUIDE = 1001;
    /**
     * Delay in milliseconds used for both GO_HOME and GO_GUIDE, so the splash layout stays visible
     * for at least this long.
     */
    private static final int LOAD_DISPLAY_TIME = 800;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Static flag set to true on every onCreate; this class never clears it, so it stays true for
     * the rest of the process.
     */
    public static boolean startApp = false;

    /**
     * Filled by init from the "first_pref" preferences; it is true when the key has never been
     * written.
     */
    boolean isFirstIn = false;

    private Class userPushService = DemoPushService.class;

    /**
     * Request code checked in onRequestPermissionsResult so only this prompt's answer triggers
     * push registration.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startApp = true;
        setContentView(R.layout.activity_start);


        LogTools.saveLog("BSplashActivity","onCreate---intent---extras=" + getIntent().getExtras());

        // This intent is never started: it is turned into a URI string only for the log. Flag 1 is
        // Intent.URI_INTENT_SCHEME, so the string has the "intent:" form.
        Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse("customscheme://vstc.MLAW.push/notify_detail"));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("name", "zhangsan");
        String intentUri = intent1.toUri(1);
        LogTools.saveLog("BSplashActivity","onCreate---intentUri=" + intentUri);

        if (LanguageUtil.isLunarSetting() &&
                "MLAW".equals("VSTC")
                ) {
            LogTools.LogWe("中文或者中文繁体。" + "加载云测");
        }

        // Stored in the static Custom.Appversion so other code can read the version without a
        // Context.
        Custom.Appversion = AppUtils.getVersionName(BSplashActivity.this);
        LogTools.saveLog("BSplashActivity","onCreate---Appversion=" + Custom.Appversion);

        // Only queues a delayed routing message, so the push setup below still finishes on the
        // main thread before goHome or goGuide can run.
        init();


        // These resource URIs for the alarm, doorbell, beep and baby-cry sounds are built only to
        // be logged.
        Uri uri = Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.sensor_alarm);
        LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---uri=" + uri);
        Uri uri1 = Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.doorbell);
        LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---uri1=" + uri1);
        Uri uri2 = Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.beep);
        LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---uri2=" + uri2);
        Uri uri3 = Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.babycry);
        LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---uri3=" + uri3);



        // 初始化策略标志
        StrategyConfig.getInstance().initStrategy(BSplashActivity.this);
        StrategyPara mStrategyPara = StrategyConfig.getInstance().getStrategyPara();
        // Type 3 only sets the push type, with no persisting, configuration or registration; type
        // 6 is the mixed path; every other value takes the single-type path.
        if (mStrategyPara.pushType == 3) {
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---google push");
            //Google Push
            PushConsoleManager.getInstance().setPushType(3);
        } else if (mStrategyPara.pushType == 6) {
            MySharedPreferenceUtil.savePushType(BSplashActivity.this, mStrategyPara.pushType);
            PushConsoleManager.getInstance().setPushType(mStrategyPara.pushType);
            mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---mix push");
            // The two log lines below read indexes 0 and 1, so this path expects at least two
            // entries in mixPara; fewer would throw ArrayIndexOutOfBoundsException.
            mConfigurationPara.mixSetPara(mStrategyPara.mixPara);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara.mixPara.length=" + mConfigurationPara.mixPara.length);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[0]=" + mConfigurationPara.mixPara[0]);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[1]=" + mConfigurationPara.mixPara[1]);
            // 初始化配置类
            ConfigurationManager.getInstance().initPush(BSplashActivity.this, mConfigurationPara);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");

            // Each mixPara entry equal to 0 selects GE push through mMixConfig; other entries are
            // skipped here. If 0 appears twice, registration runs twice.
            for(int i = 0; i < mConfigurationPara.mixPara.length; i++){
                // ge push
                if (mConfigurationPara.mixPara[i] == 0) {
                    // Registers at once when the device is below API 23 (M) or storage writing is
                    // granted, and phone state is granted too. For example, sdkVersion 22 with
                    // phone state granted registers now; sdkVersion 26 without storage access
                    // prompts instead.
                    if ((mStrategyPara.sdkVersion < Build.VERSION_CODES.M || mStrategyPara.sdCardWritePermission) && (mStrategyPara.phoneSatePermission))
                    {
                        //注册ge push 的service
                        LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---ConfigurationManager.getInstance().mGeConfig.registerService");
                        ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                    }
                    else
                    {
                        // Registration is deferred to onRequestPermissionsResult, which picks the
                        // mix or single-type config from the push type set above.
                        requestPermission();
                    }
                    LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
                    // Runs whatever the permission outcome, so the intent service is registered
                    // even while the prompt is still open.
                    ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerIntentService(BSplashActivity.this, mConfigurationPara);
                }
            }
        }
        else
        {
            // Unlike type 3, this path persists the push type and builds mConfigurationPara before
            // initPush.
            MySharedPreferenceUtil.savePushType(BSplashActivity.this, mStrategyPara.pushType);
            PushConsoleManager.getInstance().setPushType(mStrategyPara.pushType);
            mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---other push");
            // 初始化配置类
            ConfigurationManager.getInstance().initPush(BSplashActivity.this, mConfigurationPara);
            LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");
            // ge push
            if (mStrategyPara.pushType == 0) {
                LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---mConfigurationPara---ge push");
                if ((mStrategyPara.sdkVersion < Build.VERSION_CODES.M || mStrategyPara.sdCardWritePermission) && (mStrategyPara.phoneSatePermission))
                {
                    //注册ge push 的service
                    LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---ConfigurationManager.getInstance().mGeConfig.registerService");
                    ConfigurationManager.getInstance().mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                }
                else
                {
                    requestPermission();
                }
                LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
                ConfigurationManager.getInstance().mGeConfig.registerIntentService(BSplashActivity.this, mConfigurationPara);
            }
        }
    }

    /**
     * A missing "isFirstIn" key (the first launch) reads as true. The guide opens only when the
     * language check passes and the flag is true; every other case goes home.
     */
    private void init() {
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        boolean enLanguage = LanguageUtil.isLunarSetting();
        if (enLanguage) {
            if (!isFirstIn) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, LOAD_DISPLAY_TIME);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_GUIDE, LOAD_DISPLAY_TIME);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_HOME, LOAD_DISPLAY_TIME);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread that builds the activity, so goHome and goGuide run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A message with any other code only reaches super.handleMessage and starts nothing.
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Resets the new-login auth key to "-1" and clears the first-launch flag before opening
     * BStartActivity. It passes on the openMsg flag and any push payload from the launching
     * intent.
     */
    private void goHome() {


        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        MySharedPreferenceUtil.putBoolean(BSplashActivity.this, "isFirstIn", false);
        Intent intent = new Intent(BSplashActivity.this, BStartActivity.class);

        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }

        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        // Push extras are forwarded only for push types 1, 2 or 3 with pushStatus 2 and a
        // non-empty customContent. For example, pushType 2, pushStatus 2 and customContent "x" are
        // passed on, while pushType 0 or an empty content drops all three.
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null && !customContent.isEmpty()) {
            LogTools.saveLog("MIPUSH", "BSplashActivity---goHome---start BStartActivity");
            LogTools.saveLog("HUAPUSH", "BSplashActivity---goHome---start BStartActivity");
            intent.putExtra("pushType", typePush);
            intent.putExtra("pushStatus", pushStatus);
            intent.putExtra("customContent", customContent);
        }
        LogTools.saveLog("loginStart", "BSplashActivity---goHome---start-BStartActivity");
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void goGuide() {
        // Stored as false, so the guide opens on the first launch only.
        MySharedPreferenceUtil.putBoolean(BSplashActivity.this, "isFirstIn", false);
        Intent intent = new Intent(BSplashActivity.this, BGuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback, so a GO_HOME or GO_GUIDE still
        // queued cannot start an activity after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestPermission() {
        // Requests storage writing first and phone state second; onRequestPermissionsResult relies
        // on that order when it reads grantResults indexes 0 and 1.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches make the same registration call, so the GE service is registered whether
        // the two permissions are granted, denied, or the result array is empty because the
        // request was interrupted.
        if(requestCode == REQUEST_PERMISSION) {
            if ((grantResults.length == 2)
                    && ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    ) {
                //注册ge push 的service
                LogTools.saveLog("GEPUSH","BSplashActivity---onRequestPermissionsResult---ConfigurationManager.getInstance().mGeConfig.registerService");
                // The single-type path (push type 0) and the mix path (push type 6) register from here.
                if (PushConsoleManager.getInstance().getPushType() == 0) {
                    ConfigurationManager.getInstance().mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                } else if (PushConsoleManager.getInstance().getPushType() == 6) {
                    ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                }
            } else {
                //注册ge push 的service
                LogTools.saveLog("GEPUSH","BSplashActivity---onRequestPermissionsResult---ConfigurationManager.getInstance().mGeConfig.registerService");
                if (PushConsoleManager.getInstance().getPushType() == 0) {
                    ConfigurationManager.getInstance().mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                } else if (PushConsoleManager.getInstance().getPushType() == 6) {
                    ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerService(BSplashActivity.this, mConfigurationPara);
                }
            }
        }
    }
}
