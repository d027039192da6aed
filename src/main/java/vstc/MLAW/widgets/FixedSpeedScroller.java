package vstc.MLAW.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

import vstc.MLAW.utilss.LogTools;

/**
 * A Scroller whose page scrolls always take the same time; 0 makes a ViewPager jump to the new
 * page.
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /** Puts this scroller in place of the pager's own one. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            LogTools.e("FixedSpeedScroller", "initViewPagerScroll---" + e);
        }
    }
}
