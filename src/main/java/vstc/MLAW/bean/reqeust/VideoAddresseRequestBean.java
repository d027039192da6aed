package vstc.MLAW.bean.reqeust;

import java.util.List;

/**
 * Body of the record address request: the record names ("yyyy-MM-dd:HH_mm_ss_DD") of a camera.
 */
public class VideoAddresseRequestBean {
    private List<String> date;
    private String licenseKey;
    private String uid;

    public VideoAddresseRequestBean(List<String> date, String licenseKey, String uid) {
        this.date = date;
        this.licenseKey = licenseKey;
        this.uid = uid;
    }
}
