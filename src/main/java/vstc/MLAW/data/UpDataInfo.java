package vstc.MLAW.data;

/**
 * The newest app version the update server announced at the last check.
 */
public class UpDataInfo {
    public static String version;
    public static String date;
    /** "0" forced update, "1" optional. */
    public static String type;
    public static String download;
    public static String hash;
    public static String msCn;
    public static String msEn;
    public static int versionCode;

    public static synchronized void AddDate(String version, String date, String type, String download, String hash,
                                            String msCn, String msEn, int versionCode) {
        UpDataInfo.version = version;
        UpDataInfo.date = date;
        UpDataInfo.type = type;
        UpDataInfo.download = download;
        UpDataInfo.hash = hash;
        UpDataInfo.msCn = msCn;
        UpDataInfo.msEn = msEn;
        UpDataInfo.versionCode = versionCode;
    }
}
