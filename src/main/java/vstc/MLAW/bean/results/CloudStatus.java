package vstc.MLAW.bean.results;

/**
 * Cloud service of a camera: its type ("7..." a 7-day cycle, else 30 days) and expiration time.
 */
public class CloudStatus {
    private String type;
    private String expirationTime;

    public CloudStatus(String type, String expirationTime) {
        this.type = type;
        this.expirationTime = expirationTime;
    }

    public String getType() {
        return type;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
