package vstc.MLAW.push.strategy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.utilss.LogTools;

/**
 * Works out the push strategy of this phone. The maker's own channel is used on Xiaomi and Huawei
 * phones; elsewhere the channel is Google (3) until the public IP's country picks GE or Google.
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
        PackageManager pkgManager = context.getPackageManager();
        mStrategyPara.sdkVersion = Build.VERSION.SDK_INT;
        mStrategyPara.sdCardWritePermission = pkgManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        mStrategyPara.phoneSatePermission = pkgManager.checkPermission(
                Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            mStrategyPara.pushType = PushConfig.BRIVERIO_TYPE;
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            mStrategyPara.pushType = PushConfig.HUAWEITUI_TYPE;
        } else {
            mStrategyPara.pushType = PushConfig.GOOGLETUI_TYPE;
        }
        LogTools.saveLog("ALLPUSH", "StrategyConfig---initStrategy---maker=" + Build.MANUFACTURER + ", pushType=" + mStrategyPara.pushType);
    }

    public StrategyPara getStrategyPara() {
        return mStrategyPara;
    }
}
