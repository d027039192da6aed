/*
 * Holds compile-time constants for the push layer: integer codes for the push channel types, three
 * push lifecycle codes, and configuration strings and an id for the Mi and Huawei push setups.
 * PushConsoleManager uses NULLTUI_TYPE as its starting push type.
 */
package vstc.MLAW.push.console;

public class PushConfig {

    /**
     * TUI_SIZE equals the count of type codes 0 through 4; NULLTUI_TYPE (5) and MIXTUI_TYPE (6)
     * fall outside that range.
     */
    public static final int TUI_SIZE = 5;
    public static final int GETUI_TYPE = 0;
    public static final int BRIVERIO_TYPE = 1;
    public static final int HUAWEITUI_TYPE = 2;
    public static final int GOOGLETUI_TYPE = 3;
    public static final int MQTTTUI_TYPE = 4;
    public static final int NULLTUI_TYPE = 5;
    public static final int MIXTUI_TYPE = 6;
    /**
     * The lifecycle codes reuse the values 0 to 2 that the type codes also use, so a bare int does
     * not say which set it came from.
     */
    public static final int PUSH_RUNNING = 0;
    public static final int PUSH_BACK = 1;
    public static final int PUSH_START = 2;

    /**
     * 小米推送配置
     */
    public static final String miTAG = "vstc.MLAW.client";
    public static final String miAPP_ID = "YOUR_MI_APP_ID";
    public static final String miAPP_KEY = "YOUR_MI_APP_KEY";

    /**
     * 华为推送配置
     */
    public static final String huaweiMD5 = "MD5: 03:68:3B:E6:63:38:EB:24:11:9C:6D:E3:3A:FA:24:E2";
    public static final String huaweiSHA1 = "SHA1: FA:FC:0D:7B:71:E4:26:2E:4E:10:64:EC:EA:03:30:B7:F9:31:A9:07";
    public static final String huaweiSHA256 = "SHA256: 69:94:B1:38:41:5A:BD:F0:BF:8E:15:15:AF:08:98:01:FA:91:76:53:70:F5:B3:33:DC:0C:2E:C8:F5:DD:BC:5D";
    public static final int huaweiAppId = 0;

}
