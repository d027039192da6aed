package vstc.MLAW.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vstc.MLAW.client.R;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SD-card playback screen against the camera stand-in (VSTA100001ABCDE: records on three days
 * of March 2025), opened as the start command opens it, with the camera's link coming up after.
 */
@RunWith(RobolectricTestRunner.class)
public class ITFPlayActivityTest {
    static final String CAM = "VSTA100001ABCDE";
    static final String PWD = "888888";
    private Application app;
    private ActivityController<ITFPlayActivity> controller;
    private ITFPlayActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the link is down until the test's screen brings it up (a previous test may have left it up)
        NativeCaller.StopPPPP(CAM);
        BridgeService service = Robolectric.setupService(BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class),
                service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the saved-records table outlives a test's files: start each with none
        RecoderDownDBManager saved = new RecoderDownDBManager(app);
        saved.open();
        saved.clearData();
        saved.close();
    }

    @After
    public void tearDown() {
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    private void open(String did, String pwd) {
        Intent intent = new Intent(app, ITFPlayActivity.class).putExtra("did", did).putExtra("user", "admin")
                .putExtra("pwd", pwd).putExtra("name", "Front door");
        controller = Robolectric.buildActivity(ITFPlayActivity.class, intent).setup();
        activity = controller.get();
        DisplayStatusUtil.connectByService(did, pwd, activity);
    }

    /** The screen with the card's list shown. */
    private void openWithList() {
        open(CAM, PWD);
        until(() -> rows().size() > 0);
    }

    /** Time passes: the camera's thread for real, the main looper's clock with it. */
    private static void pass(long ms) {
        for (long done = 0; done < ms; done += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            pass(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ListView list() {
        return view(R.id.atp_listview);
    }

    /** The record times the list shows, top down. */
    private List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> times = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            times.add(((TextView) list.getChildAt(i).findViewById(R.id.itp_time_iv)).getText().toString());
        }
        return times;
    }

    /** Streams the record in row of the day olderDays before the newest, until its first frames show. */
    private void streaming(int olderDays, int row) {
        openWithList();
        for (int i = 0; i < olderDays; i++) {
            tap(R.id.atp_leftarrow_iv);
        }
        tapRow(row);
        until(() -> bar().getProgress() > 0);
    }

    /** Taps the save icon of the playing record (row 0) once it shows. */
    private void saveRowZero() {
        View save = list().getChildAt(0).findViewById(R.id.itp_type_download_layout);
        until(() -> save.findViewById(R.id.itp_type_download).isShown());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
    }

    private void tapRow(int pos) {
        list().performItemClick(list().getChildAt(pos), pos, pos);
    }

    private void tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SeekBar bar() {
        return view(R.id.atp_seekbar);
    }

    /** A finger put down on the view's middle (or at x) and lifted after ms. */
    private static void touch(View v, float x, long ms) {
        float y = v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void seek(SeekBar bar, int progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        touch(bar, bar.getPaddingLeft() + track * (float) progress / bar.getMax(), 0);
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The luma plane the video view's renderer holds (null before any frame). */
    private ByteBuffer shownPicture() {
        return (ByteBuffer) field(field(view(R.id.pvf_surface), "mGLFRenderer"), "yPlane");
    }

    private static File dcim() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
    }

    // ------------------------------------------------------------------ jobs

    /** The link comes up, the card's list arrives: the newest day, its records newest first. */
    @Test
    public void listShowsTheNewestDayNewestFirst() {
        open(CAM, PWD);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until(() -> rows().size() > 0);
        assertEquals(List.of("18:30:05", "09:15:00"), rows());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("03-01", text(R.id.atp_leftarrow_tv));
        assertEquals("03-02", text(R.id.atp_title_center_tv));
        assertEquals("03-03", text(R.id.atp_rightarrow_tv));
        assertFalse(view(R.id.atp_rightarrow_tv).isEnabled());
    }

    /** The three-slot date bar steps to the older days and back. */
    @Test
    public void dateBarStepsThroughTheDays() {
        openWithList();
        tap(R.id.atp_leftarrow_tv);
        assertEquals(List.of("22:00:10"), rows());
        assertFalse(view(R.id.atp_title_center_tv).isEnabled());
        tap(R.id.atp_leftarrow_iv);
        assertEquals(List.of("12:00:00", "07:30:45"), rows());
        assertFalse(view(R.id.atp_leftarrow_iv).isEnabled());
        tap(R.id.atp_title_center_tv);
        assertEquals(List.of("22:00:10"), rows());
        tap(R.id.atp_rightarrow_iv);
        assertEquals(List.of("18:30:05", "09:15:00"), rows());
        assertFalse(view(R.id.atp_rightarrow_tv).isEnabled());
    }

    /** The month calendar opens on the records' month and closes; it steps months (arrows, swipe) and picks a day. */
    @Test
    public void monthCalendarPicksADay() {
        openWithList();
        tap(R.id.atp_leftarrow_data);
        assertEquals(View.VISIBLE, view(R.id.atp_calender_linear).getVisibility());
        tap(R.id.dc_cancel_iv);
        assertEquals(View.GONE, view(R.id.atp_calender_linear).getVisibility());
        tap(R.id.atp_leftarrow_data);
        assertEquals("2025", text(R.id.dc_year_tv));
        assertEquals("03", text(R.id.dc_month_tv));
        tap(R.id.dc_left_arrow_iv);
        assertEquals("02", text(R.id.dc_month_tv));
        ViewGroup calendar = view(R.id.dc_calendar);
        long t = SystemClock.uptimeMillis();
        float y = calendar.getHeight() / 2f;
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.1f, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, calendar.getWidth() * 0.9f, y, 0));
        assertEquals("03", text(R.id.dc_month_tv));
        // 1 March 2025 is a Saturday: its cell follows the 7 week-day names and 6 empty cells
        int first = 7 + 6;
        ((ListView.OnItemClickListener) calendar).onItemClick((android.widget.AdapterView<?>) calendar,
                calendar.getChildAt(first), first, first);
        pass(100);
        assertEquals(List.of("12:00:00", "07:30:45"), rows());
        assertEquals(View.GONE, view(R.id.atp_calender_linear).getVisibility());
    }

    /** Leaving the screen just after picking a record and coming back: the list takes a pick again. */
    @Test
    public void theListTakesPicksAfterAPauseRightAfterAPick() {
        openWithList();
        tapRow(0);
        controller.pause().stop();
        controller.restart().start().resume();
        pass(1600);
        assertTrue(list().isEnabled());
    }

    /** A record streams: frames reach the video view, the seek bar and the clock move. */
    @Test
    public void aRecordStreamsToTheView() {
        streaming(0, 0);
        ByteBuffer picture = shownPicture();
        assertEquals(64 * 36, picture.capacity());
        assertNotEquals(0, picture.get(0));
        assertEquals(View.VISIBLE, view(R.id.atp_playbottom_relative).getVisibility());
        until(() -> text(R.id.atp_play_time_tv).compareTo("18:30:07") > 0);
    }

    /** Pause holds the picture, resume goes on, a seek within what has arrived lands at the bar's time. */
    @Test
    public void aStreamPausesResumesAndSeeks() {
        streaming(2, 0);
        until(() -> text(R.id.atp_play_time_tv).compareTo("12:00:02") > 0);
        tap(R.id.fpv_pause_iv);
        pass(100);
        String paused = text(R.id.atp_play_time_tv);
        pass(600);
        assertEquals(paused, text(R.id.atp_play_time_tv));
        tap(R.id.fpv_pause_iv);
        until(() -> !paused.equals(text(R.id.atp_play_time_tv)));
        String before = text(R.id.atp_play_time_tv);
        assertTrue(before.compareTo("12:00:15") < 0);
        seek(bar(), bar().getSecondaryProgress() / 3);
        // the bar spans the whole 30-second record
        String at = String.format("12:00:%02d", 30 * bar().getProgress() / bar().getMax());
        until(() -> text(R.id.atp_play_time_tv).compareTo(before) < 0);
        assertEquals(at, text(R.id.atp_play_time_tv));
    }

    /** Saving shows its progress, then the record plays from the phone. */
    @Test
    public void aSavedRecordPlaysFromThePhone() {
        streaming(0, 0);
        saveRowZero();
        View wheel = list().getChildAt(0).findViewById(R.id.progress_bar_wheel2);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        until(() -> (int) field(wheel, "progress") > 0);
        until(() -> app.getString(R.string.susave_video_to_sd).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof vstc.MLAW.widgets.ResultDialog);
        assertTrue(new File(dcim(), CAM + "_20250303183005.mp4").length() > 0);
        pass(1600);
        tapRow(1);
        pass(1600);
        tapRow(0);
        until(() -> text(R.id.svl_time_tv).compareTo("18:30:05") > 0);
        assertEquals(View.VISIBLE, view(R.id.mediaPlayerSurfaceViewLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.videoWrapper).getVisibility());
    }

    /** An mp4 already in the album is taken into the saved list and plays from the phone. */
    @Test
    public void aRecordInTheAlbumPlaysFromThePhone() throws Exception {
        File saved = album(CAM + "_20250302220010.mp4");
        File gone = album(CAM + "_20250201000000.mp4");
        openWithList();
        // the saved list keeps what the card still has and drops the rest with its file
        until(() -> !gone.exists());
        assertTrue(saved.exists());
        tap(R.id.atp_leftarrow_tv);
        tapRow(0);
        SeekBar local = view(R.id.svl_seekbar);
        until(() -> local.getProgress() > 0);
        assertEquals(3000, local.getMax());
        tap(R.id.svl_pause_iv);
        int paused = local.getProgress();
        pass(600);
        assertEquals(paused, local.getProgress());
        tap(R.id.svl_pause_iv);
        until(() -> local.getProgress() == 3000);
        assertEquals(View.VISIBLE, view(R.id.mediaPlayerSurfaceViewLayout).getVisibility());
    }

    /** A saved file that does not play is forgotten and deleted, and the record streams instead. */
    @Test
    public void aBrokenSavedFileIsDroppedAndTheRecordStreams() throws Exception {
        File broken = album(CAM + "_20250302220010.mp4");
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(broken.getAbsolutePath()),
                new java.io.IOException("not an mp4"));
        openWithList();
        pass(300);
        tap(R.id.atp_leftarrow_tv);
        tapRow(0);
        until(() -> !broken.exists() && bar().getProgress() > 0);
        assertEquals(View.VISIBLE, view(R.id.videoWrapper).getVisibility());
    }

    private static File album(String name) throws Exception {
        dcim().mkdirs();
        File f = new File(dcim(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p'});
        out.close();
        return f;
    }

    /** The link asks for a restart: the record streams again from its start. */
    @Test
    public void theLinkRestartsTheStream() {
        streaming(2, 0);
        until(() -> text(R.id.atp_play_time_tv).compareTo("12:00:04") > 0);
        BridgeService.PPPPMsgNotify(CAM, 0, 11);
        until(() -> text(R.id.atp_play_time_tv).compareTo("12:00:03") < 0);
    }

    /** Full screen turns the phone sideways and fills it; the back icon turns it upright again. */
    @Test
    public void fullScreenTurnsThePhone() {
        streaming(0, 0);
        tap(R.id.imageFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.atp_topwhole_frame).getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.videoWrapper).getLayoutParams().height);
        tap(R.id.atp_back_iv);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    /** A tap on the picture hides the controls, the next shows them. */
    @Test
    public void aTapOnThePictureTogglesTheControls() {
        streaming(0, 0);
        View picture = view(R.id.pvf_surface);
        touch(picture, picture.getWidth() / 2f, 0);
        assertEquals(View.GONE, view(R.id.atp_playbottom_relative).getVisibility());
        assertEquals(View.GONE, view(R.id.atp_cameraname_tv).getVisibility());
        touch(picture, picture.getWidth() / 2f, 0);
        assertEquals(View.VISIBLE, view(R.id.atp_playbottom_relative).getVisibility());
    }

    /** Back stops the camera's playback and leaves. */
    @Test
    public void backStopsPlaybackAndLeaves() {
        streaming(0, 0);
        assertNotEquals(0, NativeCaller.PlayBackMovePos(CAM, 0.5f));
        back();
        assertTrue(activity.isFinishing());
        assertEquals(0, NativeCaller.PlayBackMovePos(CAM, 0.5f));
    }

    /** While saving, another record or leaving is asked about first. */
    @Test
    public void whileSavingSwitchingOrLeavingAsksFirst() {
        streaming(2, 0);
        saveRowZero();
        pass(1600);
        tapRow(1);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_dialog_switch_saving),
                ((TextView) ask.findViewById(R.id.edl_message_tv)).getText().toString());
        ask.findViewById(R.id.edl_cancel_tv).performClick();
        assertFalse(ask.isShowing());
        back();
        assertFalse(activity.isFinishing());
        ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_dialog_leave_saving),
                ((TextView) ask.findViewById(R.id.edl_message_tv)).getText().toString());
        ask.findViewById(R.id.edl_confirm_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The end of a record fills the bar and play starts it again; an HD record too heavy for the phone is refused. */
    @Test
    public void endOfRecordAndTooHeavyForThePhone() throws Exception {
        streaming(2, 1);
        until(() -> bar().getProgress() == bar().getMax()
                && shadowOf(((android.widget.ImageView) view(R.id.fpv_pause_iv)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_small_pause);
        tap(R.id.fpv_pause_iv);
        assertTrue(bar().getProgress() < bar().getMax());
        // a phone with less memory than HD playback needs
        Field hd = ITFPlayActivity.class.getDeclaredField("isHD");
        hd.setAccessible(true);
        hd.setInt(activity, 0);
        tap(R.id.atp_rightarrow_iv);
        tap(R.id.atp_rightarrow_iv);
        pass(1600);
        tapRow(1);
        until(() -> view(R.id.atp_hd_text).isShown());
        assertEquals(app.getString(R.string.DVlowConfigureRemind), text(R.id.atp_hd_text));
        assertEquals(View.GONE, view(R.id.videoWrapper).getVisibility());
    }

    /** A camera with no card says so; the list never comes and the screen gives up after a minute. */
    @Test
    public void aCameraWithNoCardSaysSo() {
        open("VSTD200002FGHJK", "123456");
        until(() -> view(R.id.atp_hd_text).isShown());
        assertEquals(app.getString(R.string.connect_failed), text(R.id.atp_hd_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.login_time_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** After a card read error the next record still shows its frames. */
    @Test
    public void aCardErrorDoesNotBlankTheNextRecord() {
        streaming(0, 0);
        BridgeService.CallBack_TFCardPlayback(CAM, new byte[0], -1, 0, 0, 0, 0, 0f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.atp_leftarrow_tv);
        pass(1600);
        tapRow(0);
        until(() -> text(R.id.atp_play_time_tv).compareTo("22:00:11") > 0);
    }

    /** Holding a finger on the calendar for five seconds starts saving the device log. */
    @Test
    public void aLongPressOnTheCalendarStartsTheLog() {
        openWithList();
        tap(R.id.atp_leftarrow_data);
        View calendar = view(R.id.dc_calendar);
        touch(calendar, calendar.getWidth() / 2f, 5100);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "eye4/log").isDirectory());
    }

    /** The month dialog fetches the card's days; a day opens the day's list. */
    @Test
    public void calendarDialogOpensADay() {
        DisplayStatusUtil.connectByService(CAM, PWD, app);
        pass(1000);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        vstc.MLAW.widgets.CalendarDialog month = new vstc.MLAW.widgets.CalendarDialog(host);
        month.showDialog(CAM, "admin", PWD, "Front door");
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        until(() -> !loading.isShowing());
        TextView monthTv = month.findViewById(R.id.dc_month_tv);
        String now = monthTv.getText().toString();
        month.findViewById(R.id.dc_left_arrow_iv).performClick();
        assertNotEquals(now, monthTv.getText().toString());
        android.widget.GridView days = month.findViewById(R.id.dc_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        int cell = 7;
        while (((TextView) days.getChildAt(cell)).getText().length() == 0) {
            cell++;
        }
        days.performItemClick(days.getChildAt(cell), cell, cell);
        android.app.Dialog day = ShadowDialog.getLatestDialog();
        assertTrue(day instanceof vstc.MLAW.widgets.CalendarDateDialog);
        assertTrue(day.isShowing());
        assertTrue(((TextView) day.findViewById(R.id.cdd_title_tv)).getText().toString().endsWith("-01"));
        pass(300);
        assertFalse(month.isShowing());
    }
}
