package vstc.MLAW.utilss;

import android.content.Context;

/**
 * The camera whose alarm started the app: the main screen opens its live view as soon as it is
 * online, then resets the value to "0" (none).
 */
public class AlarmStartSharedPreferenceUtil {
    private static final String FILE = "alarm_start";
    private static final String KEY = "alarm_did";

    public static String getAlarmDID(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "0");
    }

    public static void putAlarmDID(Context context, String did) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, did).commit();
    }
}
