package vstc.MLAW.utilss;

import android.content.Context;

/**
 * Camera database names kept per account name before the login token store took them over; the
 * main screen moves a name found here into that store and clears it here.
 */
public class DuoVstcSharedPreferenceUtil {
    private static final String FILE = "duo_vstc";

    public static String getAccName(Context context, String account, String def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(account, def);
    }

    /** A null value removes the account's entry. */
    public static void saveAccName(Context context, String account, String value) {
        if (value == null) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(account).commit();
        } else {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(account, value).commit();
        }
    }
}
