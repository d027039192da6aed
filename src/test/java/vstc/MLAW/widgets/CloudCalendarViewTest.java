/*
 * Builds the calendar view the way layout inflation would, with the application context and an
 * empty attribute set, and switches it to the 7-day or 30-day type. It then reads each grid back
 * through its adapter and compares the day numbers with ones computed from today's date. The 7-day
 * type must show one row of the last seven days, oldest first, with the 30-day row hidden. The
 * 30-day type shows the reverse, and its days fill one month grid or two, split where the month
 * changes. Because it uses LocalDate.now(), which branch runs depends on the day the test runs.
 */
package vstc.MLAW.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.client.R;

/** The calendar of the last 7 or 30 days, created as a layout would create it. */
@RunWith(RobolectricTestRunner.class)
public class CloudCalendarViewTest {

    private static CloudCalendarView calendar(int type) {
        // The attribute set is empty, so the type set by setType after construction decides which
        // rows are visible and what the grids hold.
        CloudCalendarView v = new CloudCalendarView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        v.setType(type);
        return v;
    }

    /** The cells of a grid as its adapter draws them. */
    private static List<String> cells(View calendar, int grid) {
        GridView g = (GridView) calendar.findViewById(grid);
        ListAdapter adapter = g.getAdapter();
        List<String> cells = new ArrayList<String>();
        // A grid with no adapter yields an empty list instead of a NullPointerException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new cell for every position, so no
            // reused view carries another position's text.
            View cell = adapter.getView(i, null, g);
            cells.add(((TextView) cell.findViewById(R.id.tv_cloud_day)).getText().toString());
        }
        return cells;
    }

    /** The month's days from first to last, after blank cells that put the first under its weekday (Sunday first). */
    private static List<String> weekGrid(LocalDate first, LocalDate last) {
        List<String> cells = new ArrayList<String>();
        // getValue runs from 1 for Monday to 7 for Sunday. Taking it % 7 turns Sunday into 0, so a
        // month starting on a Wednesday (3) gets three blanks, for Sunday, Monday and Tuesday.
        for (int i = 0; i < first.getDayOfWeek().getValue() % 7; i++) {
            cells.add("");
        }
        // The loop includes last itself.
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            cells.add(String.valueOf(d.getDayOfMonth()));
        }
        return cells;
    }

    @Test
    public void sevenDaysInARowAndThirtyDaysAsMonthGrids() {
        LocalDate today = LocalDate.now();
        CloudCalendarView week = calendar(CloudCalendarView.TYPE_7);
        assertEquals(View.GONE, week.findViewById(R.id.ll_30day).getVisibility());
        assertEquals(View.VISIBLE, week.findViewById(R.id.ll_7day).getVisibility());
        List<String> days = new ArrayList<String>();
        // Counting i from 6 down to 0 gives today minus 6 up to today: seven days, oldest first.
        for (int i = 6; i >= 0; i--) {
            days.add(String.valueOf(today.minusDays(i).getDayOfMonth()));
        }
        assertEquals(days, cells(week, R.id.gr_7day));

        CloudCalendarView month = calendar(CloudCalendarView.TYPE_30);
        assertEquals(View.GONE, month.findViewById(R.id.ll_7day).getVisibility());
        assertEquals(View.VISIBLE, month.findViewById(R.id.ll_30day).getVisibility());
        // 29 days back plus today makes the 30 days.
        LocalDate first = today.minusDays(29);
        // For example, on March 31 the first day is March 2, in the same month, so one grid is
        // used. On March 10 the first day is February 9, so the first grid holds February 9 to the
        // end of February and the second holds March 1 to 10.
        if (first.getMonth() == today.getMonth()) {
            assertEquals(weekGrid(first, today), cells(month, R.id.gr_30day1));
            // When the span fits in one month, the second grid is expected to have no adapter at
            // all.
            assertNull(((GridView) month.findViewById(R.id.gr_30day2)).getAdapter());
        } else {
            // the days of the first month in the first grid, those of this month in the second
            assertEquals(weekGrid(first, first.withDayOfMonth(first.lengthOfMonth())), cells(month, R.id.gr_30day1));
            assertEquals(weekGrid(today.withDayOfMonth(1), today), cells(month, R.id.gr_30day2));
        }
    }
}
