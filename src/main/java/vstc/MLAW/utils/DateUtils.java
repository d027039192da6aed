package vstc.MLAW.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Now in the given pattern; "" gives "yyyy-MM-dd HH:mm:ss". */
    public static String getDateNow(String format) {
        if (format == null || format.length() == 0) {
            format = DEFAULT_FORMAT;
        }
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** Unix time in seconds as "yyyy-MM-dd HH:mm:ss" local time. */
    public static String getUnixToNormal(String unixSeconds) {
        long seconds = Long.parseLong(unixSeconds.trim());
        return new SimpleDateFormat(DEFAULT_FORMAT, Locale.US).format(new Date(seconds * 1000L));
    }
}
