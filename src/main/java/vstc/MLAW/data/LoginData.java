package vstc.MLAW.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * The signed-in session (auth key and user name; "-1" or null when signed out) and the phone's
 * identity sent with each login.
 */
public class LoginData {
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";
    public static String LOGIN_SUCESS_USERNAME = "-1";

    /** The sign-in method saved at the last login; "" when none. */
    public static String getLoginType(Context context) {
        SharedPreferences shared = context.getSharedPreferences("login_type", Context.MODE_PRIVATE);
        return shared.getString("login_type", "");
    }

    /** "username" or "userpwd" saved at the last login; null when none. */
    public static String getUserInfoPwdShare(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /** An id made once per install and kept. */
    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /** The phone's name as the server shows it to other logins: maker and model. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
