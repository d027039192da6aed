package vstc.MLAW.bean.results;

/**
 * Storage server address and license key of a camera.
 */
public class RsAreaShow {
    private String url;
    private String licenseKey;

    public String getUrl() {
        return url;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
