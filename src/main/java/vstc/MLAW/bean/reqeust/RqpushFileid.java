package vstc.MLAW.bean.reqeust;

/**
 * Request body for the files of an alarm (HttpConstants.Dpush_fileid); type is "D005" or "D009".
 */
public class RqpushFileid {
    private String userid;
    private String authkey;
    private String fileid;
    private String type;

    public RqpushFileid(String userid, String authkey, String fileid, String type) {
        this.userid = userid;
        this.authkey = authkey;
        this.fileid = fileid;
        this.type = type;
    }
}
