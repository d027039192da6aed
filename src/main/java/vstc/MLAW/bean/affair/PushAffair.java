package vstc.MLAW.bean.affair;

import java.io.Serializable;

/**
 * A pushed door-bell picture event handed to the main screen as the "affair" extra: when it
 * happened, where its picture is and which device sent it.
 */
public class PushAffair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time;
    private String imgurl;
    private String uid;

    public PushAffair(String time, String imgurl, String uid) {
        this.time = time;
        this.imgurl = imgurl;
        this.uid = uid;
    }

    public String getTime() {
        return time;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUid() {
        return uid;
    }
}
