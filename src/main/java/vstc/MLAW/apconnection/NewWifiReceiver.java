package vstc.MLAW.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import vstc.MLAW.utils.WifiUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * Watches the phone's Wi-Fi while a device is set up and tells the given handler: what 110 with
 * the SSID (no quotes) each time the phone is connected to a network, what 103 when joining a
 * network failed on its password.
 */
public class NewWifiReceiver extends BroadcastReceiver {
    public static final int WIFI_CONNECTED = 110;
    public static final int WIFI_PWD_WRONG = 103;
    private final Handler handler;

    public NewWifiReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                String ssid = WifiUtils.getCurrentSSID(context);
                LogTools.d("NewWifiReceiver", "connected to " + ssid);
                handler.obtainMessage(WIFI_CONNECTED, ssid).sendToTarget();
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                handler.sendEmptyMessage(WIFI_PWD_WRONG);
            }
        }
    }
}
