package vstc.MLAW.bean.db;

/**
 * Message filter row of one event type (MyDBUtils table): are messages of this dz code shown.
 */
public class MsgFieareDz {
    private int id;
    private String dz;
    private boolean checked;

    public MsgFieareDz() {
    }

    public MsgFieareDz(String dz, boolean check) {
        this.dz = dz;
        this.checked = check;
    }

    public String getDz() {
        return dz;
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean check) {
        this.checked = check;
    }
}
