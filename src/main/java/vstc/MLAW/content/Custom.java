package vstc.MLAW.content;

/**
 * Build settings of this app. The P2P service strings are opaque tokens for the camera library;
 * here they are placeholders.
 */
public class Custom {
    /** "0": the start screen waits a fixed second; otherwise it plays its animation. */
    public static String start = "1";
    public static String Appversion = "";
    /** Preference key of the "English instead of Russian" choice. */
    public static String firstUID = "firstUID";
    public static String qqAppkey = "QQ_APP_KEY";

    public static String p2pservice = "P2P_SERVICE";
    public static String vstaservice = "P2P_SERVICE_VSTA";
    public static String vstdservice = "P2P_SERVICE_VSTD";
    public static String vsteservice = "P2P_SERVICE_VSTE";
    public static String vstfservice = "P2P_SERVICE_VSTF";
    public static String elsoservice = "P2P_SERVICE_ELSO";
    public static String elsaservice = "P2P_SERVICE_ELSA";
    public static String russservice = "P2P_SERVICE_RUSS";
    public static String rossservice = "P2P_SERVICE_ROSS";

    public static boolean isAppAutoUpdata = true;
    /** Where the app reads its newest version. */
    public static String apkupdate = "https://api.vendor.example/app/update/MLAW";
    /** Alarm server the cameras are told to report to. */
    public static String pushservice = "api.pushservice.example";
    public static boolean jniLog = false;
    /** Debug build: upload login logs and show unexpected server answers. */
    public static boolean showLog = false;
}
