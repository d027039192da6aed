/*
 * Holds the camera that an alarm or door-bell call refers to. It is a plain mutable holder whose
 * strings start null and whose typezoom starts at 0 until a setter runs; name, id and time can be
 * read back through their getters.
 */
package vstc.MLAW.bean;

/**
 * The camera an alarm or door-bell call is about, as the call screen shows it.
 */
public class AlarmDevice {
    private String name;
    private String devPwd;
    private String id;
    private String user;
    private String event;
    private String time;
    /**
     * Stays 0 until setTypezoom is called, since int fields default to zero.
     */
    private int typezoom;
    private String status;
    private String linktype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypezoom(int typezoom) {
        this.typezoom = typezoom;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }
}
