/*
 * Mutable holder for the device whose pushed event is replayed: each of its five string fields has
 * a getter and a setter, and all start null until set, with nothing checked on what is stored.
 */
package vstc.MLAW.bean;

/**
 * The door bell or camera whose pushed event is played back.
 */
public class DoorBellDevice {
    /**
     * The device's identifier as given; no format is checked here.
     */
    private String did;
    private String event;
    private String date;
    private String name;
    private String devPwd;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }
}
