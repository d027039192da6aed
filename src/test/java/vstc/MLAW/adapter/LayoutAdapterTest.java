/*
 * Tests that LayoutAdapter fills a cell's caption and icon from its EachIconVo. It also checks
 * that a cell passed back for reuse is the same view, filled with the new item.
 */
package vstc.MLAW.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import vstc.MLAW.bean.EachIconVo;
import vstc.MLAW.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** LayoutAdapter: the icon and caption grid. */
@RunWith(RobolectricTestRunner.class)
public class LayoutAdapterTest {
    /**
     * Sets only the two fields the cell shows.
     */
    private static EachIconVo icon(int res, String tips) {
        EachIconVo vo = new EachIconVo();
        vo.eiRes = res;
        vo.eiTips = tips;
        return vo;
    }

    @Test
    public void eachCellShowsItsIconAndCaptionAndARecycledCellIsRefilled() {
        ArrayList<EachIconVo> icons = new ArrayList<EachIconVo>();
        icons.add(icon(R.drawable.add_new_plug, "Plug"));
        LayoutAdapter adapter = new LayoutAdapter(RuntimeEnvironment.getApplication(), icons);
        FrameLayout grid = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a new cell.
        View cell = adapter.getView(0, null, grid);
        assertEquals("Plug", ((TextView) cell.findViewById(R.id.ilg_tv)).getText().toString());
        assertEquals(R.drawable.add_new_plug, background(cell));

        icons.add(icon(R.drawable.add_new_light, "Light"));
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        // Passing the old cell as convertView must return that very view, so the refill below is
        // checked on it.
        assertSame(cell, adapter.getView(1, cell, grid));
        assertEquals("Light", ((TextView) cell.findViewById(R.id.ilg_tv)).getText().toString());
        assertEquals(R.drawable.add_new_light, background(cell));
    }

    private static int background(View cell) {
        // Robolectric's drawable shadow records the resource id the background was loaded from.
        return shadowOf(cell.findViewById(R.id.ilg_iv).getBackground()).getCreatedFromResId();
    }
}
