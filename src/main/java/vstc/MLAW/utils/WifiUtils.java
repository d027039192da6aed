package vstc.MLAW.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi: the network it is on, and joining a network by name and password. */
public class WifiUtils {
    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The current network's name without quotes; "" when not on Wi-Fi. */
    public static String getCurrentSSID(Context context) {
        return getCurrentSSIDName(context).replace("\"", "");
    }

    /** The current network's name as Android gives it (UTF-8 names in quotes); "" when none. */
    public static String getCurrentSSIDName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * Joins the network: type 0 open, 1 WEP, 2 WPA. Returns the configuration handed to Android,
     * or null when it refused it.
     */
    public WifiConfiguration quickConnWifi(Context context, String ssid, String pwd, int type) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = wifiManager.addNetwork(config);
        if (netId < 0) {
            return null;
        }
        config.networkId = netId;
        wifiManager.enableNetwork(netId, true);
        return config;
    }
}
