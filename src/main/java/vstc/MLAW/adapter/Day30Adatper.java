package vstc.MLAW.adapter;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import vstc.MLAW.bean.CloudDate;

/**
 * One month of the 30-day cloud calendar as a week grid: empty cells before the first day put
 * each day under its day of the week (Sunday first).
 */
public class Day30Adatper extends Day7Adatper {
    private final int offset;

    public Day30Adatper(Context context, List<CloudDate> list) {
        super(context, list);
        offset = list.isEmpty() ? 0 : list.get(0).getWeek() - Calendar.SUNDAY;
    }

    @Override
    public int getCount() {
        return offset + list.size();
    }

    @Override
    public CloudDate getItem(int position) {
        return position < offset ? null : list.get(position - offset);
    }
}
