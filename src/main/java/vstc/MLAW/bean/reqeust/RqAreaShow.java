package vstc.MLAW.bean.reqeust;

/**
 * Body of the storage area request of a camera, sent with the user's session.
 */
public class RqAreaShow {
    private String authkey;
    private String uid;
    private String userid;

    public RqAreaShow(String authkey, String uid, String userid) {
        this.authkey = authkey;
        this.uid = uid;
        this.userid = userid;
    }
}
