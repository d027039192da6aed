package vstc.MLAW.push.strategy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

/**
 * Works out the push strategy of this phone. The maker's own channel is used on Xiaomi and Huawei
 * phones; elsewhere the channel that StrategyService saved for the public IP's country (GE or
 * Google), and Google (3) until it has saved one.
 */
public class StrategyConfig {
    private static volatile StrategyConfig instance = null;
    private final StrategyPara mStrategyPara = new StrategyPara();

    private StrategyConfig() {
    }

    public static StrategyConfig getInstance() {
        if (instance == null) {
            synchronized (StrategyConfig.class) {
                if (instance == null) {
                    instance = new StrategyConfig();
                }
            }
        }
        return instance;
    }

    public void initStrategy(Context context) {
        mStrategyPara.sdkVersion = Build.VERSION.SDK_INT;
        // the runtime grant, which the splash's request changes
        mStrategyPara.sdCardWritePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        mStrategyPara.phoneSatePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            mStrategyPara.pushType = PushConfig.BRIVERIO_TYPE;
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            mStrategyPara.pushType = PushConfig.HUAWEITUI_TYPE;
        } else {
            int saved = MySharedPreferenceUtil.getPushType(context);
            mStrategyPara.pushType = saved == -1 ? PushConfig.GOOGLETUI_TYPE : saved;
        }
        LogTools.saveLog("ALLPUSH", "StrategyConfig---initStrategy---maker=" + Build.MANUFACTURER + ", pushType=" + mStrategyPara.pushType);
    }

    public StrategyPara getStrategyPara() {
        return mStrategyPara;
    }
}
