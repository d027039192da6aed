package vstc.MLAW.able;

import android.content.Intent;

/**
 * Answer of a BindSmartDialog. flag true: the user picked the device hotspot ssid, typed its
 * password ssidPwd and the device name name; it carries ssid and name as extras. flag false:
 * the user closed the dialog (the other arguments are null).
 */
public interface BindSmartCallBack {
    void bindSmart(String ssid, String ssidPwd, String name, Intent it, boolean flag);
}
