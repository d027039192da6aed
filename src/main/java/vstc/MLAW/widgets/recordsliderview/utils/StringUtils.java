package vstc.MLAW.widgets.recordsliderview.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Hour keys of the storage server.
 */
public class StringUtils {
    /**
     * An hour key "yyyy-MM-dd:HH" read in the phone's zone (add TimeStringUtils.TimeX_Value for its
     * real time); 0 if it can't be read.
     */
    public static long appandDate(String hourKey) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd:HH", Locale.US).parse(hourKey).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
