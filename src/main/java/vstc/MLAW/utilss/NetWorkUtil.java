package vstc.MLAW.utilss;

import android.content.Context;

import vstc.MLAW.utils.WifiUtils;

/**
 * The network the phone is on.
 */
public class NetWorkUtil {

    /** The Wi-Fi network's name without quotes; "" when not on Wi-Fi. */
    public static String getWifissid(Context context) {
        return WifiUtils.getCurrentSSID(context);
    }
}
