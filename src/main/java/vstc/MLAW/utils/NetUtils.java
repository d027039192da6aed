/*
 * Reads the active network from ConnectivityManager to report whether one is connected and what
 * kind it is.
 */
package vstc.MLAW.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** 1 Wi-Fi, 2 mobile through a WAP gateway, 3 other mobile, -1 no network. */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For mobile networks the extra info is the APN name; "wap" anywhere in it, in any
            // case, selects 2.
            String apn = info.getExtraInfo();
            if (apn != null && apn.toLowerCase().contains("wap")) {
                return 2;
            }
            return 3;
        }
        // A connected network that is neither Wi-Fi nor mobile also gives -1, the same as no
        // network.
        return -1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network; both callers treat that
        // as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
