package vstc.MLAW.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.RecentlyBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.cameraplay.CameraPlayActivity;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm messages on the message tab, with the server's seeded alarms: Front door
 * (VSTA100001ABCDE) dz 1 with a clip and dz 5, Garden (VSTD200002FGHJK) dz 18 a day or more ago.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    private static final String FRONT = "VSTA100001ABCDE";
    private static final String GARDEN = "VSTD200002FGHJK";

    private IHomeMainActivity home;

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    /** Signs in with the account, waits for its cameras and opens the message tab. */
    private void messages(String account, String pwd, final int cameras) throws Exception {
        home = Screens.mainScreen(account, pwd).get();
        Screens.waitUntil("the cameras listed", () -> LocalCameraData.listItems.size() == cameras);
        refresh();
    }

    private void messages() throws Exception {
        messages("demo@example.com", "demo1234", 2);
    }

    /** A tap on the message tab, which refreshes the list; returns once a load is over. */
    private void refresh() throws Exception {
        home.findViewById(R.id.ahm_message_rb).performClick();
        Screens.waitUntil("the messages loaded", () -> !MsgCenterFragment.isCanShowToast);
    }

    private ExpandableListAdapter adapter() {
        return ((ExpandableListView) home.findViewById(R.id.fmc_list_elv)).getExpandableListAdapter();
    }

    /** The messages the list shows, top to bottom. */
    private List<MsgCenterDeatilsBean> rows() {
        List<MsgCenterDeatilsBean> rows = new ArrayList<MsgCenterDeatilsBean>();
        ExpandableListAdapter a = adapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                rows.add((MsgCenterDeatilsBean) a.getChild(g, c));
            }
        }
        return rows;
    }

    /** The view with that id in the row of the list that shows the text. */
    private static View inRow(View list, String text, int id) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (Screens.texts(row).contains(text + "\n") && row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        return null;
    }

    /** Unchecks the row of the filter panel's list, sees the panel's "all" box go off, and closes the panel. */
    private void filter(int listId, String rowText, int checkId, int allId) throws Exception {
        home.findViewById(R.id.fmc_filter_btn).performClick();
        Screens.waitUntil("the filter row " + rowText, () -> inRow(home.findViewById(listId), rowText, checkId) != null);
        inRow(home.findViewById(listId), rowText, checkId).performClick();
        Screens.waitUntil("not all chosen", () -> !((CheckBox) home.findViewById(allId)).isChecked());
        home.findViewById(R.id.fmc_filter_btn).performClick();
    }

    /**
     * One group per day, newest first, each holding that day's messages of both cameras, each
     * once, also when a tapped message notification opened a second main screen that loads with the first.
     */
    @Test
    public void theListGroupsTheMessagesByDay() throws Exception {
        messages();
        home = Robolectric.buildActivity(IHomeMainActivity.class,
                new Intent(home.getIntent()).putExtra("openMsg", true)).setup().get();
        // two seconds on, the second screen asks every message list to load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        refresh();
        refresh();
        Set<String> once = new HashSet<String>();
        for (MsgCenterDeatilsBean bean : rows()) {
            assertTrue(bean.getDate() + " " + bean.getDz() + " twice", once.add(bean.getUid() + bean.getDate() + bean.getDz()));
        }
        ExpandableListAdapter a = adapter();
        String later = null;
        Set<String> cameras = new HashSet<String>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            String day = ((RecentlyBean) a.getGroup(g)).getDate();
            assertTrue(day + " after " + later, later == null || day.compareTo(later) < 0);
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                MsgCenterDeatilsBean bean = (MsgCenterDeatilsBean) a.getChild(g, c);
                assertEquals(day, bean.getDate().substring(0, 10));
                cameras.add(bean.getUid());
            }
            later = day;
        }
        assertEquals(new HashSet<String>(Arrays.asList(FRONT, GARDEN)), cameras);
        assertTrue(Screens.texts(home.findViewById(R.id.fmc_list_elv)).contains("Front door\nSensor alarm\n"));
    }

    /** Unchecking a camera in the filter hides its rows. */
    @Test
    public void aCameraFilterHidesTheOtherCamerasRows() throws Exception {
        messages();
        filter(R.id.fmc_camera_lv, "Front door", R.id.cb_choose_camera, R.id.fmc_all_camera_cb);
        assertFalse(rows().isEmpty());
        for (MsgCenterDeatilsBean bean : rows()) {
            assertEquals(GARDEN, bean.getUid());
        }
    }

    /** Unchecking an event type in the filter hides that type only. */
    @Test
    public void aTypeFilterHidesThatType() throws Exception {
        messages();
        filter(R.id.fmc_dz_lv, "Sensor alarm", R.id.cb_meaasge_choose, R.id.fmc_all_dz_cb);
        Set<String> shown = new HashSet<String>();
        for (MsgCenterDeatilsBean bean : rows()) {
            shown.add(bean.getDz());
        }
        assertFalse(shown.contains("1"));
        assertTrue(shown.containsAll(Arrays.asList("5", "18")));
    }

    /** An alarm row with a clip plays it; an arming row opens the camera's live view. */
    @Test
    public void aRowOpensItsClipOrLiveView() throws Exception {
        messages();
        inRow(home.findViewById(R.id.fmc_list_elv), "Sensor alarm", R.id.ll_recently_all).performClick();
        Intent clip = Screens.nextStarted(home);
        assertEquals(PushPlayAcitvity.class.getName(), clip.getComponent().getClassName());
        assertTrue(clip.getStringExtra("push_messsage_url"), clip.getStringExtra("push_messsage_url").startsWith("http"));

        inRow(home.findViewById(R.id.fmc_list_elv), "Armed", R.id.ll_recently_all).performClick();
        Intent live = Screens.nextStarted(home);
        assertEquals(CameraPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(FRONT, live.getStringExtra("cameraid"));
        assertEquals("Front door", live.getStringExtra("camera_name"));
    }

    /** A D1 door bell event has its own row; with no stored picture it shows the default icon. */
    @Test
    public void aD1EventShowsItsOwnRow() throws Exception {
        Screens.post("/stub/alarm", "{\"uid\":\"" + GARDEN + "\",\"dz\":\"4\",\"type\":\"D1\",\"tfcard\":\"pic1\"}");
        messages();
        View d1 = home.findViewById(R.id.ll_default_icon);
        assertEquals(View.VISIBLE, d1.getVisibility());
        assertEquals(View.GONE, ((View) d1.getParent()).findViewById(R.id.ll_d1_content).getVisibility());
    }

    /** With no messages the tab says so. */
    @Test
    public void noMessagesSaysSo() throws Exception {
        messages("new@example.com", "new12345", 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmc_empty_tv).getVisibility());
        assertEquals(0, adapter().getGroupCount());
    }
}
