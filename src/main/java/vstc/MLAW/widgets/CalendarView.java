/*
 * A GridView that draws a month of days from its own adapter and reports taps, swipes and long
 * holds to listeners. shown holds the first day of the displayed month at midnight; the month
 * methods move it and notify the adapter, which asks dayAt about each of the 49 cells and dateOf
 * and isMarked about how a day looks. onTouchEvent sees each gesture before GridView does. It
 * starts a five-second timer on touch down, cancels it on movement, and turns a long horizontal
 * release into a swipe callback instead of a click. A day is marked if it appears in either
 * source: the full yyyyMMdd keys, or the day numbers kept for three consecutive months.
 */
package vstc.MLAW.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month of days (week-day row, then the days from Sunday on) in which the days that have TF-card
 * recordings are marked. Tapping a day reports it; a sideways swipe asks for the next or previous
 * month; holding a finger on it for five seconds asks to start saving the device log.
 */
public class CalendarView extends GridView implements AdapterView.OnItemClickListener {
    /**
     * Hold time in milliseconds before logcatStart fires.
     */
    private static final long LOGCAT_PRESS_MS = 5000;
    private static final int WEEK = 7;
    /**
     * One header row plus six week rows makes 49 cells. Six rows fit any month: a 31-day month
     * whose 1st is a Saturday needs 6 + 31 = 37 of the 42 day cells.
     */
    private static final int CELLS = WEEK + 6 * WEEK;

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date currentDate);
    }

    public interface OnItemClickListenerString {
        /** year "yyyy", month "MM", day of month. */
        void OnItemClick(String year, String month, int day);

        void moveTouchRight();

        void moveTouchLeft();

        void logcatStart();
    }

    /** The first day of the month shown. */
    private final Calendar shown = Calendar.getInstance();
    /**
     * Builds the keys compared with markedDays; Locale.US keeps the digits ASCII.
     */
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final DayAdapter adapter = new DayAdapter();
    /**
     * This array is indexed from Calendar.SUNDAY (1) to SATURDAY (7), and getView reads it
     * starting at SUNDAY.
     */
    private final String[] weekDays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
    /**
     * A swipe needs at least 60 dp of horizontal travel; at density 2.0 that is 120 px.
     */
    private final float swipeMin;
    /**
     * Movement within this many pixels of the touch-down point keeps the hold timer running.
     */
    private final int touchSlop;

    /**
     * When true, taps build a start and end range; when false, each tap sets a single day as both
     * start and end.
     */
    private boolean selectMore = false;
    private Date selectedStartDate, selectedEndDate, selectedDate;
    /** Days with recordings as yyyyMMdd. */
    private final Set<String> markedDays = new HashSet<String>();
    /** Days (dd) with recordings in the month dataMonth and the two months before it. */
    private List<String> monthDays, preMonthDays, prePreMonthDays;
    /**
     * Month number, 1 to 12, of monthDays; -1 until setData is called.
     */
    private int dataMonth = -1;
    /**
     * While true, every touch is swallowed: no tap, no swipe and no hold timer.
     */
    private boolean lockTouch = false;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListenerString onItemClickListenerString;
    private CountDownTimer logcatTimer;
    private float downX, downY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dayAt reads the week day of the month's first day from shown, so shown must stay on day
        // 1 and at midnight.
        shown.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(shown);
        swipeMin = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNumColumns(WEEK);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(adapter);
        // The listener GridView calls is this view itself. The public setOnItemClickListener below
        // takes this class's own listener type, so it overloads GridView's method instead of
        // replacing it.
        super.setOnItemClickListener(this);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    /** Shows the month given as its number ("3" or "03") in the year shown. */
    public void setCurrentMonth(String month) {
        // "3" becomes Calendar.MONTH 2, and shown stays on day 1. Text that is not a number throws
        // NumberFormatException.
        shown.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
        adapter.notifyDataSetChanged();
    }

    /** The month shown, "yyyy-MM". */
    public String getYearAndmonth() {
        // Calendar.MONTH counts from 0, hence the +1; %02d pads month 3 to "03".
        return String.format(Locale.US, "%04d-%02d", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        // Because shown is on day 1, stepping back from January rolls into December of the year
        // before.
        shown.add(Calendar.MONTH, -1);
        adapter.notifyDataSetChanged();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        shown.add(Calendar.MONTH, 1);
        adapter.notifyDataSetChanged();
        return getYearAndmonth();
    }

    /** Shows the month of date with that day selected. */
    public void setCalendarData(Date date, int day) {
        // selectedDate is kept at midnight so that it equals dateOf(day) in getView. shown is then
        // moved to day 1 of the same month.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar is lenient by default, so a day past the month's end rolls into the next month.
        c.set(Calendar.DAY_OF_MONTH, day);
        clearTime(c);
        selectedDate = c.getTime();
        shown.setTime(selectedDate);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        adapter.notifyDataSetChanged();
    }

    /** Marks the days given as yyyyMMdd. */
    public void setDataAll(ArrayList<String> days) {
        // Replaces the marks rather than adding to them; null clears them all.
        markedDays.clear();
        if (days != null) {
            markedDays.addAll(days);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the days (dd) of month currentMonth, of the month before and of the one before that.
     */
    public void setData(ArrayList<String> current, ArrayList<String> pre, ArrayList<String> prePre,
                        String currentMonth) {
        // The lists are kept by reference, so later changes to them show on the next redraw.
        monthDays = current;
        preMonthDays = pre;
        prePreMonthDays = prePre;
        // A month number from 1 to 12; "03" parses as 3.
        dataMonth = Integer.parseInt(currentMonth.trim());
        adapter.notifyDataSetChanged();
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
        if (lockTouch) {
            // Locking during a hold cancels a pending logcatStart.
            cancelTimer();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemClickListenerString(OnItemClickListenerString listener) {
        this.onItemClickListenerString = listener;
    }

    public void cancelTimer() {
        if (logcatTimer != null) {
            logcatTimer.cancel();
            logcatTimer = null;
        }
    }

    private void startTimer() {
        cancelTimer();
        // Only onFinish does any work, five seconds after touch down unless the timer is cancelled
        // first.
        logcatTimer = new CountDownTimer(LOGCAT_PRESS_MS, LOGCAT_PRESS_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared first, so a later cancelTimer finds no timer to cancel.
                logcatTimer = null;
                if (onItemClickListenerString != null) {
                    onItemClickListenerString.logcatStart();
                }
            }
        };
        logcatTimer.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockTouch) {
            // Returning true consumes the event, so GridView gets nothing: no scroll and no click.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every touch down restarts the hold timer.
                startTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving beyond touchSlop on either axis ends the hold; smaller jitter does not.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    cancelTimer();
                }
                break;
            case MotionEvent.ACTION_UP:
                cancelTimer();
                float dx = ev.getX() - downX;
                // The travel must exceed swipeMin and be more horizontal than vertical. For
                // example, dx = -150 px and dy = 40 px with swipeMin 120 px is a swipe, reported
                // as moveTouchLeft.
                if (Math.abs(dx) > swipeMin && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // a swipe, not a tap: the grid must not take it as a click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // obtain makes a copy, so the original event is left untouched; recycle
                    // returns the copy to the pool.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (onItemClickListenerString != null) {
                        // A positive dx means the finger moved right.
                        if (dx > 0) {
                            onItemClickListenerString.moveTouchRight();
                        } else {
                            onItemClickListenerString.moveTouchLeft();
                        }
                    }
                    // Not passing ev on to GridView is what stops the click.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTimer();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Day of month in cell position, or 0 for the week-day row and the cells outside the month. */
    private int dayAt(int position) {
        // The offset is the first day's week day counted from Sunday. For a month whose 1st is a
        // Wednesday (DAY_OF_WEEK 4) the offset is 3, so position 7 + 3 = 10 is day 1 and positions
        // 7 to 9 are blank.
        int index = position - WEEK - (shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        int day = index + 1;
        // index < 0 covers the header row and the leading blanks; a day above getActualMaximum
        // covers the trailing blanks.
        return index >= 0 && day <= shown.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
    }

    private Date dateOf(int day) {
        // Cloning leaves shown on day 1. The result is at midnight because shown is.
        Calendar c = (Calendar) shown.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private boolean isMarked(int day) {
        // A full yyyyMMdd match is checked first, and it works for any month and year.
        if (markedDays.contains(keyFormat.format(dateOf(day)))) {
            return true;
        }
        String dd = String.format(Locale.US, "%02d", day);
        // Counts how many months dataMonth lies after the shown month, wrapping over the year's
        // end. dataMonth 1 with December shown gives (1 - 12 + 12) % 12 = 1, so preMonthDays is
        // used. Only month numbers are compared, not years.
        int back = (dataMonth - (shown.get(Calendar.MONTH) + 1) + 12) % 12;
        List<String> days = back == 0 ? monthDays : back == 1 ? preMonthDays : back == 2 ? prePreMonthDays : null;
        // The day lists hold two-digit strings, so day 5 is looked up as "05".
        return days != null && days.contains(dd);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int day = dayAt(position);
        // Header and blank cells give 0 and are ignored.
        if (day == 0) {
            return;
        }
        Date date = dateOf(day);
        // In range mode, a tap on or after the start while no end is set completes the range; any
        // other tap starts a new open range. For example, taps on 10 and then 14 give 10 to 14,
        // and a third tap on 3 starts again at 3.
        if (selectMore && selectedStartDate != null && selectedEndDate == null && !date.before(selectedStartDate)) {
            selectedEndDate = date;
        } else {
            selectedStartDate = date;
            selectedEndDate = selectMore ? null : date;
        }
        // Only this tapped day is drawn highlighted; the days between start and end are not.
        selectedDate = date;
        adapter.notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, date);
        }
        if (onItemClickListenerString != null) {
            // The year and month come from the shown month as zero-padded strings, for example
            // "03".
            String[] ym = getYearAndmonth().split("-");
            onItemClickListenerString.OnItemClick(ym[0], ym[1], day);
        }
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CELLS;
        }

        @Override
        public Object getItem(int position) {
            int day = dayAt(position);
            return day == 0 ? null : dateOf(day);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this makes header and blank cells unclickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return dayAt(position) != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is a TextView, which every cell made here is. Its
            // background and text are set on every path below, so nothing from its last use shows.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            float density = getResources().getDisplayMetrics().density;
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight((int) (32 * density));
            cell.setBackgroundColor(Color.TRANSPARENT);
            if (position < WEEK) {
                // Header column 0 reads weekDays[SUNDAY], matching the Sunday-first layout that
                // dayAt uses.
                cell.setText(weekDays[Calendar.SUNDAY + position]);
                cell.setTextColor(Color.parseColor("#b0afaf"));
                return cell;
            }
            int day = dayAt(position);
            if (day == 0) {
                cell.setText("");
                return cell;
            }
            cell.setText(String.valueOf(day));
            // Date.equals compares exact milliseconds, so it matches only because both dates are
            // at midnight.
            boolean selected = selectedDate != null && selectedDate.equals(dateOf(day));
            // Selection takes priority over the recording mark.
            if (selected) {
                cell.setBackgroundColor(Color.parseColor("#2dbff1"));
                cell.setTextColor(Color.WHITE);
            } else if (isMarked(day)) {
                cell.setBackgroundColor(Color.parseColor("#d5f1fc"));
                cell.setTextColor(Color.parseColor("#1a8fc0"));
            } else {
                cell.setTextColor(Color.parseColor("#555555"));
            }
            return cell;
        }
    }
}
