package vstc.MLAW.mk.cameraplay.model;

import java.io.Serializable;

/**
 * One pushed camera event, handed to PushPlayAcitvity in the intent: the event time
 * ("yyyy-MM-dd HH:mm:ss"), the TF-card record named by the push, the alert text and the camera.
 */
public class PushBean implements Serializable {
    private final String date;
    private final String tfString;
    private final String alter;
    private final String uid;

    public PushBean(String date, String tfString, String alter, String uid) {
        this.date = date;
        this.tfString = tfString;
        this.alter = alter;
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public String getTfString() {
        return tfString;
    }

    public String getAlter() {
        return alter;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "PushBean{date=" + date + ", tfcard=" + tfString + ", alert=" + alter + ", uid=" + uid + "}";
    }
}
