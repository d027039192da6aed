/*
 * Wraps SharedPreferences so that each getter and setter names one key. Per-device and per-account
 * values use keys built by prefixing the id, such as did + "_model". Writes use commit, so the
 * value is on disk when the call returns.
 */
package vstc.MLAW.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The app's settings. Plain keys live in one preference file; values kept per device are stored
 * under keys that carry the device id; firmware versions live in "system_firm", where other code
 * reads them directly.
 */
public class MySharedPreferenceUtil {
    // BSplashActivity reads "isFirstIn" straight from this file.
    private static final String FILE = "first_pref";
    /**
     * Separate file from FILE, so its keys never clash with the keys built from ids.
     */
    private static final String SYSTEM_FIRM = "system_firm";

    /**
     * Every call looks up the preference file again; nothing is cached here.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously; its success result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    // push channel: 0 Getui, 1 Xiaomi, 2 Huawei, 3 Google, 6 mix
    public static void savePushType(Context context, int type) {
        sp(context).edit().putInt("push_type", type).commit();
    }

    public static int getPushType(Context context) {
        // -1 means no push channel has been saved yet.
        return sp(context).getInt("push_type", -1);
    }

    public static void saveGTToken(Context context, String token) {
        putString(context, "gt_token", token);
    }

    public static void saveXiaoMiToken(Context context, String token) {
        putString(context, "xiaomi_token", token);
    }

    public static void saveHuaWeiToken(Context context, String token) {
        putString(context, "huawei_token", token);
    }

    public static void saveGoogleToken(Context context, String token) {
        putString(context, "google_token", token);
    }

    public static String getDeviceInformation(Context context, String uid, String key) {
        // The key is uid + "_" + key, so uid "VSTA1" and key "model" give "VSTA1_model", the same
        // key that getModel and saveModel use.
        return getString(context, uid + "_" + key, "");
    }

    public static void saveDeviceInformation(Context context, String uid, String key, String value) {
        putString(context, uid + "_" + key, value);
    }

    public static String getSystemVer(Context context, String did) {
        // "0" when no version has been stored for did.
        return context.getSharedPreferences(SYSTEM_FIRM, Context.MODE_PRIVATE).getString(did, "0");
    }

    public static void saveSystemVer(Context context, String did, String ver) {
        context.getSharedPreferences(SYSTEM_FIRM, Context.MODE_PRIVATE).edit().putString(did, ver).commit();
    }

    public static String getModel(Context context, String did) {
        return getString(context, did + "_model", "");
    }

    public static void saveModel(Context context, String did, String model) {
        putString(context, did + "_model", model);
    }

    public static void saveActivationTime(Context context, String did, String time) {
        putString(context, did + "_activation_time", time);
    }

    /** The account's device-list mark from the server; "-1" when none was stored yet. */
    public static String getDeviceMark(Context context, String userid) {
        // The mark is stored per account, so switching users does not reuse another user's mark.
        return getString(context, userid + "_device_mark", "-1");
    }

    public static void saveDeviceMark(Context context, String userid, String mark) {
        putString(context, userid + "_device_mark", mark);
    }

    public static boolean isPush2Server(Context context, String uid) {
        // False until saveIsPush2Server stores true for this uid.
        return getBoolean(context, uid + "_push2server", false);
    }

    public static void saveIsPush2Server(Context context, String uid, boolean pushed) {
        putBoolean(context, uid + "_push2server", pushed);
    }

    public static void saveReboot(Context context, String did, String value) {
        putString(context, did + "_reboot", value);
    }

    public static void saveAlarmSupport(Context context, String did, String value) {
        putString(context, did + "_alarm_support", value);
    }

    public static String getDevNewPwd(Context context, String did) {
        return getString(context, did + "_new_pwd", "");
    }

    public static void saveDevNewPwd(Context context, String did, String pwd) {
        putString(context, did + "_new_pwd", pwd);
    }

    public static String getP2PSrring(Context context, String prefix) {
        // The key is "p2p_" + prefix; "" when nothing is stored under it.
        return getString(context, "p2p_" + prefix, "");
    }

    public static void saveP2PSrring(Context context, String prefix, String p2p) {
        putString(context, "p2p_" + prefix, p2p);
    }

    /** The phone maker, upper case (e.g. "MEIZU"). */
    public static String getMobileTypen(Context context) {
        // Reads Build only; context is not used.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public static String getD1Info(Context context, String ssid) {
        // Returns the value saveD1Info stored for this ssid under "d1_wifi_" + ssid, or "" when
        // none was stored.
        return getString(context, "d1_wifi_" + ssid, "");
    }

    public static void saveD1Info(Context context, String ssid, String pwd) {
        putString(context, "d1_wifi_" + ssid, pwd);
    }
}
