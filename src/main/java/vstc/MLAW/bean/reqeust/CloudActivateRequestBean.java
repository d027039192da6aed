package vstc.MLAW.bean.reqeust;

/**
 * Body of the activation request: opens the cloud service of a camera for a paid order.
 */
public class CloudActivateRequestBean {
    private String uid;
    private String orderID;

    public CloudActivateRequestBean(String uid, String orderID) {
        this.uid = uid;
        this.orderID = orderID;
    }
}
