package vstc.MLAW.bean.db;

/** Stored per camera: whether its messages are shown in the message centre. */
public class MsgFieareUid {
    private int id;
    private String uid;
    private boolean check;

    public MsgFieareUid() {
    }

    public MsgFieareUid(String uid, boolean check) {
        this.uid = uid;
        this.check = check;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
