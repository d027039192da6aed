package vstc.MLAW.net.okhttp;

/**
 * Addresses of the cloud storage, cloud order and message services.
 */
public class HttpConstants {

    /* Paths on the storage server: CloudModel.IP_SERVCE, or the url the area request returns. */
    /** Days of a month that hold cloud records of a camera. */
    public static final String CLOUD_STORAGE_SUMMARY = "/D004/file/summary";
    /** Records of a camera per hour ("yyyy-MM-dd:HH" keys). */
    public static final String CLOUD_STORAGE_TIMELIST = "/D004/file/timelist";
    /** Download addresses of records. */
    public static final String CLOUD_STORAGE_GETADDRESS = "/D004/file/address";

    /* Vendor service. */
    /** Storage server and license key of a camera. */
    public static final String CLOUD_CLOUD_AREA_SHOW = "https://api.vendor.example/D004/area/show";
    /** Cloud service type and expiration time of a camera. */
    public static final String CLOUD_STORAGE_STATUS = "https://api.vendor.example/D004/status";
    public static final String CLOUD_STORAGE_USER_STATE = "https://api.vendor.example/D004/user/state";
    public static final String CLOUD_STORAGE_BUY = "https://api.vendor.example/D004/activate";
    public static final String D004_INFO = "https://api.vendor.example/D004/info";
    public static final String D004_ORDER = "https://api.vendor.example/D004/order";
    /** Record files of a pushed alarm, by file id. */
    public static final String Dpush_fileid = "https://api.vendor.example/push/file/show";
    /** List of the news entries. */
    public static final String MSG_NEWS_SUMMARY = "https://api.vendor.example/news/summary";
    /** Details of one news entry, by id. */
    public static final String MSG_NEWS_DETAILS = "https://api.vendor.example/news/details";
    /** Alarm messages of one camera on one day. */
    public static final String MSG_LOG_SHOW = "https://api.vendor.example/push/log/show";
}
