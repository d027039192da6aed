package vstc.MLAW.bean.reqeust;

/**
 * Body of the month summary request: the camera, its storage license key and the month asked for.
 */
public class CloudDeviceBean {
    private String licenseKey;
    private String uid;
    private String month;

    public CloudDeviceBean(String licenseKey, String uid, String month) {
        this.licenseKey = licenseKey;
        this.uid = uid;
        this.month = month;
    }
}
