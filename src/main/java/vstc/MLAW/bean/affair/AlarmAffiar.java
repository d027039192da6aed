/*
 * Immutable record of one alarm or door-bell call, set once through the constructor and read
 * through getters; being Serializable lets it travel as an Intent extra.
 */
package vstc.MLAW.bean.affair;

import java.io.Serializable;

/**
 * One alarm or door-bell call handed to the call screen in the "alarm" (or "doorbell") extra.
 */
public class AlarmAffiar implements Serializable {
    /**
     * Fixed serialization version, so Java does not derive one from the class shape; copies
     * written and read by the same class layout match.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String linkname;
    private String user;
    private String pwd;
    private String event;
    private String date;

    public AlarmAffiar(String uid, String linkname, String user, String pwd, String event, String date) {
        this.uid = uid;
        this.linkname = linkname;
        this.user = user;
        this.pwd = pwd;
        this.event = event;
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getEvent() {
        return event;
    }

    public String getDate() {
        return date;
    }
}
