package vstc.MLAW.bean.results;

/**
 * One alarm message of a camera, as the message log of the server lists it and the message
 * database stores it. date is "yyyy-MM-dd HH:mm:ss"; fileid "0" means no recorded clip.
 */
public class MsgCenterDeatilsBean {
    private String uid;
    private String dz;
    private String type;
    private String tfcard;
    private String date;
    private String fileid;

    public MsgCenterDeatilsBean() {
    }

    public MsgCenterDeatilsBean(String uid, String dz, String type, String tfcard, String date, String fileid) {
        this.uid = uid;
        this.dz = dz;
        this.type = type;
        this.tfcard = tfcard;
        this.date = date;
        this.fileid = fileid;
    }

    public String getUid() {
        return uid;
    }

    public String getDz() {
        return dz;
    }

    public String getType() {
        return type;
    }

    public String getTfcard() {
        return tfcard;
    }

    public String getDate() {
        return date;
    }

    public String getFileid() {
        return fileid;
    }

    @Override
    public String toString() {
        return "MsgCenterDeatilsBean{uid=" + uid + ", dz=" + dz + ", type=" + type + ", tfcard=" + tfcard
                + ", date=" + date + ", fileid=" + fileid + "}";
    }
}
