/*
 * Compound view that shows the next 7 or 30 days from CalendarUtils in grid views, with setType
 * choosing which layout is used. When the 30 days cross a month boundary, they are split into two
 * grids: one for the month of the first day and one for the month of the last day.
 */
package vstc.MLAW.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.adapter.Day30Adatper;
import vstc.MLAW.adapter.Day30Adatper2;
import vstc.MLAW.adapter.Day7Adatper;
import vstc.MLAW.bean.CloudDate;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.CalendarUtils;

public class CloudCalendarView extends LinearLayout {
    public static int TYPE_7 = 7;
    public static int TYPE_30 = 30;
    private int type;
    private Context context;
    private ScrollView ll_30day;
    private LinearLayout ll_7day;
    private GridViewInScorllView gr_30day1;
    private GridViewInScorllView gr_30day2;
    private GridViewInScorllView gr_7day;
    private TextView tv_date1;
    private TextView tv_date2;

    /**
     * Does not inflate the layout, so every view field stays null.
     */
    public CloudCalendarView(Context context) {
        super(context);
    }
    /**
     * Only this constructor inflates the layout and finds the views that setType needs, so the
     * view must be created from XML or through this constructor.
     */
    public CloudCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_calendar, this, true);
        ll_30day = (ScrollView) findViewById(R.id.ll_30day);
        ll_7day = (LinearLayout) findViewById(R.id.ll_7day);
        gr_30day1 = (GridViewInScorllView) findViewById(R.id.gr_30day1);
        gr_30day2 = (GridViewInScorllView) findViewById(R.id.gr_30day2);
        gr_7day = (GridViewInScorllView) findViewById(R.id.gr_7day);
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date2 = (TextView) findViewById(R.id.tv_date2);
    }
    /**
     * Hides the unused container and fills the chosen one; any type other than 7 or 30 changes
     * nothing.
     */
    public void setType(int type) {
        if (type == TYPE_7) {
            ll_30day.setVisibility(GONE);
            init7DayView();
        } else if (type == TYPE_30) {
            ll_7day.setVisibility(GONE);
            init30DayView();
        }
    }
    private void init7DayView() {
        List<CloudDate> mlist = CalendarUtils.getIns().getDayList(7);
        Day7Adatper adapter = new Day7Adatper(context, mlist);
        gr_7day.setAdapter(adapter);
    }
    private void init30DayView() {
        List<CloudDate> mlist = CalendarUtils.getIns().getDayList(30);
        // Compares only the months of the first and last days.
        if (isTowMonth(mlist)) {//需要显示2个月30天
            List<CloudDate> firstMonth = getDatabyMonth(mlist, 0);
            // The last index selects the month of the last day; for example, 30 days starting on
            // day 20 of a 31-day month put 12 days in the first grid and 18 in the second.
            List<CloudDate> secondMonth = getDatabyMonth(mlist, mlist.size() - 1);
            Day30Adatper adapter = new Day30Adatper(context, firstMonth);
            gr_30day1.setAdapter(adapter);
            Day30Adatper2 adapter2 = new Day30Adatper2(context, secondMonth);
            gr_30day2.setAdapter(adapter2);
        } else {//只需要显示1个月30天
            Day30Adatper adapter = new Day30Adatper(context, mlist);
            gr_30day1.setAdapter(adapter);
        }
    }
    /**
     * Keeps, in their original order, the entries whose month equals the month of the entry at
     * index.
     */
    private List<CloudDate> getDatabyMonth(List<CloudDate> mlist, int index) {
        List<CloudDate> list = new ArrayList<CloudDate>();
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).getMonth() == mlist.get(index).getMonth()) {
                list.add(mlist.get(i));
            }
        }
        return list;
    }
    /**
     * The list must not be empty, because get(0) throws on an empty list.
     */
    private boolean isTowMonth(List<CloudDate> mlist) {
        if (mlist.get(0).getMonth() != mlist.get(mlist.size() - 1).getMonth()) {
            return true;
        } else {
            return false;
        }
    }

}
