package vstc.MLAW.bean;

/**
 * One device hotspot found by the Wi-Fi scan, as a row of BindSmartDialog.
 */
public class BindSmartBean {
    private String SSID;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
