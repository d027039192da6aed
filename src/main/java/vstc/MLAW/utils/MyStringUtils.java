package vstc.MLAW.utils;

/**
 * Reads values out of a camera's CGI text, which lists "key=value;" pairs (for example
 * "sys_ver=48.53.75.113;mac=00:E0:4C:10:00:01;" or, from the camera's web page,
 * "var deviceid=\"VSTA100001ABCDE\";").
 */
public class MyStringUtils {

    /**
     * The text after key up to the next ';', trimmed. The key may be given with or without its
     * '='; quotes around the value stay (callers strip them). "" when the key is not in the text.
     * Example: spitValue("var deviceid=\"VSTA1\";", "deviceid") gives "\"VSTA1\"".
     */
    public static String spitValue(String buf, String key) {
        if (buf == null || key == null || key.length() == 0) {
            return "";
        }
        int from = 0;
        while (true) {
            int at = buf.indexOf(key, from);
            if (at < 0) {
                return "";
            }
            // Only a whole key counts: "mac=" must not match inside "wifi_mac=".
            char before = at == 0 ? ';' : buf.charAt(at - 1);
            if (before == ';' || Character.isWhitespace(before)) {
                int start = at + key.length();
                if (!key.endsWith("=")) {
                    if (start >= buf.length() || buf.charAt(start) != '=') {
                        from = at + 1;
                        continue;
                    }
                    start++;
                }
                int end = buf.indexOf(';', start);
                return (end < 0 ? buf.substring(start) : buf.substring(start, end)).trim();
            }
            from = at + 1;
        }
    }
}
