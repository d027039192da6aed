package vstc.MLAW.bean.db;

/**
 * Message filter row of one camera (MyDBUtils table): are its alarm messages shown.
 */
public class MsgFieareUid {
    private int id;
    private String uid;
    private boolean checked;

    public MsgFieareUid() {
    }

    public MsgFieareUid(String uid, boolean check) {
        this.uid = uid;
        this.checked = check;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean check) {
        this.checked = check;
    }
}
