package vstc.MLAW.bean.db;

/**
 * A camera that supports cloud storage: one row per uid in the app's bean database (the field
 * "id" is the row key, "uid" the column the home screen looks it up by).
 */
public class IsSupportCS {
    private int id;
    private String uid;

    public IsSupportCS() {
    }

    public IsSupportCS(String uid) {
        this.uid = uid;
    }
}
