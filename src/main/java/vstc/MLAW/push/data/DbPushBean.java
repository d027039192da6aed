package vstc.MLAW.push.data;

import com.google.gson.Gson;

/**
 * One push message in the form the message store and the handles read: its JSON text (toString)
 * is the push content, with the keys time, alert, event, uid, tfcard, type, dz and imgurl.
 */
public class DbPushBean {
    private String time;
    private String alert;
    private String event;
    private String uid;
    private String tfcard;
    private String type;
    private String dz;
    private String imgurl;

    public DbPushBean(String time, String alert, String event, String uid, String tfcard, String type, String dz, String imgurl) {
        this.time = time;
        this.alert = alert;
        this.event = event;
        this.uid = uid;
        this.tfcard = tfcard;
        this.type = type;
        this.dz = dz;
        this.imgurl = imgurl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
