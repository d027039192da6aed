package vstc.MLAW.widgets.recordsliderview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the cloud player. The storage server names hours, days and months in UTC; the bar and
 * the screen use real time (ms since 1970) shown in the phone's zone. An hour key read in the
 * phone's zone plus TimeX (the zone's offset) gives its real time.
 */
public class TimeStringUtils {
    /** The zone offset the current screen works with (set from getTimeX when it opens). */
    public static long TimeX_Value = 0;

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Offset of the phone's zone from UTC, now, in ms. */
    public static long getTimeX() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** This month as the server names it: "yyyy-MM". */
    public static String getMonthString() {
        return utc("yyyy-MM").format(new Date());
    }

    /** The month before month ("yyyy-MM"). */
    public static String getlastMonth(String month) {
        SimpleDateFormat f = utc("yyyy-MM");
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            c.setTime(f.parse(month));
        } catch (ParseException e) {
            return month;
        }
        c.add(Calendar.MONTH, -1);
        return f.format(c.getTime());
    }

    /** Today as the server names a day: "yyyy-MM-dd". */
    public static String getDayhString() {
        return utc("yyyy-MM-dd").format(new Date());
    }

    /** A day of the summary as "yyyy-MM-dd" (the server may leave out the dashes). */
    public static String getDateString(String date) {
        String digits = date.replaceAll("\\D", "");
        if (digits.length() < 8) {
            return date;
        }
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the phone's zone to real time; 0 if it can't be read. */
    public static long time2string(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Real time as "yyyy-MM-dd HH:mm:ss" in the phone's zone. */
    public static String getDateFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** The server's name of a record: its UTC start "yyyy-MM-dd:HH_mm_ss" and "_" its length in seconds (two digits). */
    public static String getDataString(RecordAlarmTimeSegment segment) {
        long seconds = (segment.getEndTimeInMillisecond() - segment.getStartTimeInMillisecond()) / 1000;
        return utc("yyyy-MM-dd:HH_mm_ss").format(new Date(segment.getStartTimeInMillisecond()))
                + "_" + String.format(Locale.US, "%02d", seconds);
    }
}
