/*
 * Builds the cloud calendar's day list through one shared lazily created instance.
 */
package vstc.MLAW.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vstc.MLAW.bean.CloudDate;

/**
 * Days of the cloud calendar.
 */
public class CalendarUtils {
    private static CalendarUtils ins;

    public static synchronized CalendarUtils getIns() {
        if (ins == null) {
            ins = new CalendarUtils();
        }
        return ins;
    }

    /** The last days days, today included, oldest first. */
    public List<CloudDate> getDayList(int days) {
        List<CloudDate> list = new ArrayList<CloudDate>();
        Calendar c = Calendar.getInstance();
        // Moves back days-1 days, so days 3 starts two days before today and ends on today; days 0
        // or less returns an empty list.
        c.add(Calendar.DAY_OF_MONTH, 1 - days);
        for (int i = 0; i < days; i++) {
            // Calendar.MONTH is zero-based, hence +1.
            list.add(new CloudDate(c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.DAY_OF_WEEK)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
