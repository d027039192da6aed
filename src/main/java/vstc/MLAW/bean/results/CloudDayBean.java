package vstc.MLAW.bean.results;

/**
 * A day ("yyyy-MM-dd") on which a camera has cloud records: one row per uid and date in the app's
 * bean database ("id" is the row key).
 */
public class CloudDayBean {
    private int id;
    private String uid;
    private String date;

    public CloudDayBean() {
    }

    public CloudDayBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
