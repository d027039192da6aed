package vstc.MLAW.data;

/**
 * The newest app version the update server announced at the last check.
 */
public class UpDataInfo {
    public static String version;

    public static synchronized void AddDate(String version, String date, String type, String download, String hash,
                                            String msCn, String msEn, int versionCode) {
        UpDataInfo.version = version;
    }
}
