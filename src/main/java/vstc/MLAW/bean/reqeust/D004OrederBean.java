/*
 * Holds the seven fields of a cloud plan order body, all strings fixed by the constructor and
 * exposed by no getter; the constructor's argument order matches the field order.
 */
package vstc.MLAW.bean.reqeust;

/**
 * Body of the cloud plan order request.
 */
public class D004OrederBean {
    private String userid;
    private String authkey;
    private String serviceNumber;
    private String uid;
    private String productID;
    private String number;
    private String channelID;

    /**
     * Arguments are stored as given; nulls are kept without checks.
     */
    public D004OrederBean(String userid, String authkey, String serviceNumber, String uid, String productID,
                          String number, String channelID) {
        this.userid = userid;
        this.authkey = authkey;
        this.serviceNumber = serviceNumber;
        this.uid = uid;
        this.productID = productID;
        this.number = number;
        this.channelID = channelID;
    }
}
