package vstc.MLAW.bean.results;

/**
 * A camera and a day ("yyyy-MM-dd") on which the server holds alarm messages of that camera.
 */
public class MsgMarkBean {
    private String uid;
    private String date;

    public MsgMarkBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public String getDate() {
        return date;
    }
}
