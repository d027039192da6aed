// Stand-in for the smart-life Wi-Fi joining helper (library not available here), over WifiManager.
package com.example.smartlife.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class ConnectAp {
    private final WifiManager wifiManager;

    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    public ConnectAp(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** "no", "wep" or "wpa", from the network's scan result ("wpa" when it is not in the scan). */
    public String getCipherType(Context context, String ssid) {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (r.SSID != null && r.SSID.equals(ssid)) {
                    String caps = r.capabilities == null ? "" : r.capabilities;
                    return caps.contains("WPA") ? "wpa" : caps.contains("WEP") ? "wep" : "no";
                }
            }
        }
        return "wpa";
    }

    /** Joins the network; true when Android accepted it. */
    public boolean ConnectionHot(String ssid, String pwd, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            default:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }
}
