/*
 * Tests the news page and the message-tab red points on IHomeMainActivity against the test server
 * from Screens.server(). Each test signs in through Screens.mainScreen and polls with
 * Screens.waitUntil, because the loads finish after the clicks return. The static fields
 * mNewInterFaceResult and badgeView outlive activities, so the tests clear them before waiting for
 * fresh values.
 */
package vstc.MLAW.fragment;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.client.R;
import vstc.MLAW.mvp.helper.MsgFireareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The news page and the red points of the message tab, with the server's two news entries. */
@RunWith(RobolectricTestRunner.class)
public class MessAgeFragmentTest {

    /**
     * A class rule starts one server before the first test and stops it after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void fresh() {
        // The static result would otherwise still hold the previous test's summary, and the waits
        // would pass at once.
        IHomeMainActivity.mNewInterFaceResult = null;
    }

    private static int visibility(IHomeMainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    /** The news page shows each news entry with its details, newest first. */
    @Test
    public void theNewsPageListsEachNewsWithItsDetails() throws Exception {
        final IHomeMainActivity home = Screens.mainScreen("demo@example.com", "demo1234").get();
        home.findViewById(R.id.ahm_message_rb).performClick();
        home.findViewById(R.id.fm_news_rb).performClick();
        // "faster" appears only in the older entry, so both entries are on the page once it shows.
        Screens.waitUntil("the news", () -> Screens.texts(home.findViewById(R.id.fm_news_lv)).contains("faster"));
        String shown = Screens.texts(home.findViewById(R.id.fm_news_lv));
        // texts() puts title and body on separate lines; the newer entry must come earlier, at a
        // smaller index.
        int newer = shown.indexOf("Cloud storage for door bells\nDoor bells now keep their calls in the cloud.");
        int older = shown.indexOf("New firmware\nCameras get a faster motion alarm.");
        // Passing the page text as the message prints it if the order check fails.
        assertTrue(shown, newer >= 0 && older > newer);
    }

    /** A news summary not seen before shows the news red point; the same summary again does not. */
    @Test
    public void theNewsRedPointShowsForAChangedSummaryOnly() throws Exception {
        ActivityController<IHomeMainActivity> main = Screens.mainScreen("demo@example.com", "demo1234");
        final IHomeMainActivity home = main.get();
        Screens.waitUntil("the news summary", () -> IHomeMainActivity.mNewInterFaceResult != null);
        // The first summary this test loads reports a change, which is what raises the point.
        assertTrue(IHomeMainActivity.mNewInterFaceResult.isChange());
        Screens.waitUntil("the news red point", () -> visibility(home, R.id.fm_news_point) == View.VISIBLE);

        home.findViewById(R.id.ahm_message_rb).performClick();
        home.findViewById(R.id.fm_news_rb).performClick();
        // Opening the news tab hides the point at once, without waiting.
        assertEquals(View.GONE, visibility(home, R.id.fm_news_point));

        // Cleared so that the wait below sees the summary from the reload, not the old one.
        IHomeMainActivity.mNewInterFaceResult = null;
        main.pause().resume();
        Screens.waitUntil("the news summary again", () -> IHomeMainActivity.mNewInterFaceResult != null);
        // The same summary loaded again reports no change, and the point stays hidden.
        assertFalse(IHomeMainActivity.mNewInterFaceResult.isChange());
        assertEquals(View.GONE, visibility(home, R.id.fm_news_point));
    }

    /**
     * An auto-login whose system mark is new shows the red points on the message tab and
     * its news tab; opening the news hides them, and showRedPoint shows them again.
     */
    @Test
    public void aNewSystemMarkShowsTheRedPoints() throws Exception {
        ActivityController<IHomeMainActivity> first = Screens.mainScreen("demo@example.com", "demo1234");
        Screens.waitUntil("the news summary", () -> IHomeMainActivity.mNewInterFaceResult != null);
        // The first screen is torn down fully, and badgeView is cleared, so the wait below only
        // passes for the badge of the new screen.
        first.pause().stop().destroy();
        IHomeMainActivity.badgeView = null;

        // BStartActivity's next started intent is the auto-login's intent for the main screen, and
        // the new home is built from it.
        Intent again = Screens.nextStarted(Robolectric.buildActivity(BStartActivity.class).setup().get());
        final IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, again).setup().get();
        Screens.waitUntil("the red points", () -> IHomeMainActivity.badgeView != null
                && IHomeMainActivity.badgeView.getVisibility() == View.VISIBLE
                && visibility(home, R.id.fm_news_point) == View.VISIBLE);
        // The red point text expected from the helper after this login is "3".
        assertEquals("3", MsgFireareHelper.getHelper(home).getRedPointString());

        home.findViewById(R.id.ahm_message_rb).performClick();
        home.findViewById(R.id.fm_news_rb).performClick();
        assertEquals(View.GONE, IHomeMainActivity.badgeView.getVisibility());
        // showRedPoint(true) must bring the badge back after the news tab hid it.
        home.showRedPoint(true);
        assertEquals(View.VISIBLE, IHomeMainActivity.badgeView.getVisibility());
    }
}
