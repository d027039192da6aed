// Stand-in for the smart-home SDK's shared helpers (SDK not available here).
package elle.home.publicfun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Checks the Wi-Fi connection and switches Wi-Fi on or off through Android system services.
 */
public class PublicDefine {
    public static boolean isWiFiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static void toggleWiFi(Context context, boolean on) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(on);
    }
}
