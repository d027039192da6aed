// Stand-in for the smart-home SDK's saved settings (SDK not available here): key "key" holds
// "ssid:cipher" of the last network, a key named after an SSID holds its password.
package elle.home.utils;

import android.content.Context;

public class SaveDataPreferences {
    static final String FILE = "elle_home_data";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
