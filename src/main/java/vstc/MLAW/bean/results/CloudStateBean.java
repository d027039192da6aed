package vstc.MLAW.bean.results;

/**
 * Cloud state of a camera: "none", "open" or "expired", with the plan type and expiration time.
 */
public class CloudStateBean {
    private String status;
    private String type;
    private String expirationTime;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
