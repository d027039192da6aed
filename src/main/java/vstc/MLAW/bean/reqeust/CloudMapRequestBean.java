package vstc.MLAW.bean.reqeust;

import java.util.List;

/**
 * Body of the time list request: the camera and the hours ("yyyy-MM-dd:HH") whose records are
 * asked for.
 */
public class CloudMapRequestBean {
    private String uid;
    private List<String> time;
    private String licenseKey;

    public CloudMapRequestBean(String uid, List<String> time, String licenseKey) {
        this.uid = uid;
        this.time = time;
        this.licenseKey = licenseKey;
    }
}
