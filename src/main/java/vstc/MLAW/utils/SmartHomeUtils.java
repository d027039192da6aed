package vstc.MLAW.utils;

import android.content.Context;

import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

import vstc.MLAW.utilss.LogTools;

/**
 * Ties the plug/light registry (SmartDeviceManager) to the home screen's life: reInit registers
 * the MQTT plugs and lights stored on this phone again (with the password saved when they were
 * bound), destroy unregisters them all.
 */
public class SmartHomeUtils {
    private static SmartHomeUtils instance = new SmartHomeUtils();

    public static SmartHomeUtils getInstance() {
        return instance;
    }

    public void reInit(Context context) {
        destroy();
        for (OneDev dev : DevLocationInfo.getAllDev(context)) {
            String type;
            if (dev.type == (byte) 0x90) {
                type = "WS01";
            } else if (dev.type == (byte) 0xA0) {
                type = "WL01";
            } else {
                continue;
            }
            String did = dev.getDeviceID();
            LogTools.saveLog("DEVICE_ADD_MQTT", "SmartHomeUtils---reInit---did=" + did + ", type=" + type);
            SmartDeviceManager.getInstance().addSmartDevice(did, type, dev.devname,
                    MySharedPreferenceUtil.getDevNewPwd(context, did), null);
        }
    }

    public void destroy() {
        SmartDeviceManager.getInstance().removeSmartDevice();
    }
}
