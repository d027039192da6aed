package vstc.MLAW.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Text helpers: empty checks, \\uXXXX escapes in server text, device ids and the door-bell share
 * code.
 */
public class StringUtils {
    // A camera id: 4 letters, 6 digits, 5 letters; "-" may part the groups and case may vary.
    private static final String UID = "[A-Za-z]{4}-?[0-9]{6}-?[A-Za-z]{5}";
    private static final String UID_STANDARD = "[A-Z]{4}[0-9]{6}[A-Z]{5}";
    // A shared door bell: doorbell_share?userid=..&uid=..&nickname=.. (values URL-encoded)
    private static final String SHARE_PREFIX = "doorbell_share?";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Turns each \\uXXXX escape into its character; other text stays. */
    public static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from) {
        if (from + 4 > s.length()) {
            return false;
        }
        for (int k = from; k < from + 4; k++) {
            if (Character.digit(s.charAt(k), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /** A smart device's server uid is "mac#type#ver"; its mac is the decimal number in front. */
    public static long convertUidMac(String uid) {
        return Long.parseLong(uid.split("#")[0].trim());
    }

    /** Its one caller uses no answer, and nothing reads one back. */
    public static void getIsH264(Context context, String did, String sysVer) {
    }

    public static boolean convertQrCode(String code) {
        return code != null && code.startsWith(SHARE_PREFIX);
    }

    public static String convertQrToUserid(String code) {
        return Uri.parse(code).getQueryParameter("userid");
    }

    public static String convertQrToUid(String code) {
        return Uri.parse(code).getQueryParameter("uid");
    }

    public static String convertQrToNickname(String code) {
        return Uri.parse(code).getQueryParameter("nickname");
    }

    public static boolean uidFormat(String uid) {
        return uid != null && uid.trim().matches(UID);
    }

    /** A camera id in another form than the standard one (dashes or lower case). */
    public static boolean uidFormat2(String uid) {
        return uidFormat(uid) && !uid.trim().matches(UID_STANDARD);
    }

    public static String convertCameraUid(String uid) {
        return uid.trim().replace("-", "").toUpperCase();
    }
}
