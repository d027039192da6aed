/*
 * Tests the pushed-event screen (PushPlayAcitvity) as three callers open it: the alarm ring's
 * "look" button, a message-list row with a cloud clip, and a direct PushBean intent. Before each
 * test the camera is written to the local database, so every screen finds it. open keeps the
 * controller for close to tear down, except in the one test that tears it down itself and clears
 * the field. Frame sizes and first-byte values are read through CameraPlayActivityTest's plane and
 * waitUntil. Clip frames are 32x24 and camera frames 64x36.
 */
package vstc.MLAW.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.CAM;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.plane;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.waitUntil;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import vstc.MLAW.activity.Screens;
import vstc.MLAW.bean.reqeust.RqpushFileid;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.LockAlarmActivity;
import vstc.MLAW.push.data.PushTools;
import vstc.MLAW.utilss.DatabaseUtil;

/** The pushed event's screen, opened as the alarm screen and the message list open it. */
@RunWith(RobolectricTestRunner.class)
public class PushPlayAcitvityTest {
    /**
     * The application of Robolectric's environment, shared by the database helper, the push tools
     * and the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open. A test that tears the screen down itself sets this back to null, so close does
     * not destroy it a second time.
     */
    private ActivityController<PushPlayAcitvity> controller;

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    /** The camera as the login stores it. */
    @Before
    public void storedCamera() {
        // The database is opened before the insert and closed after it. The row holds the camera's
        // name, id, user, password and flags.
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        db.createCamera("Front door", CAM, "admin", "888888", "1", "0", "0", "0", "0");
        db.close();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private PushPlayAcitvity open(Intent in) {
        // setup() takes the screen through create, start and resume.
        controller = Robolectric.buildActivity(PushPlayAcitvity.class, in).setup();
        return controller.get();
    }

    /** "look" on the alarm ring opens the event, whose SD-card record plays. */
    @Test
    public void lookOnTheAlarmScreenPlaysTheEventsSdCardRecord() throws Exception {
        // Every media source reports a 3000 ms duration with no preparation delay, so the record's
        // playback can advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // a handler's date ("yyyy-MM-dd HH:mm"); the card holds 20250303183005_010.h264 of that alarm
        PushTools.showWindowDiolog(app, CAM, "0", "20250303183005_010.h264", "Motion alarm", "2025-03-03 18:30", 1);
        // The alarm screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent ring = shadowOf(app).getNextStartedActivity();
        LockAlarmActivity lock = Robolectric.buildActivity(LockAlarmActivity.class, ring).setup().get();
        lock.findViewById(R.id.look).performClick();
        // "look" starts the event screen from the lock screen, so that intent sits on the lock
        // screen's shadow.
        Intent event = shadowOf(lock).getNextStartedActivity();
        assertEquals(PushPlayAcitvity.class.getName(), event.getComponent().getClassName());

        final PushPlayAcitvity a = open(event);
        // The minute-precision time passed in is shown with ":00" seconds appended.
        assertEquals("2025-03-03 18:30:00", ((TextView) a.findViewById(R.id.content_time)).getText().toString());
        final SeekBar progress = (SeekBar) a.findViewById(R.id.atp_seekbar);
        // the record plays and its tab is offered (told from the caller's thread, the frames from the camera's)
        waitUntil(() -> progress.getProgress() > 0 && a.findViewById(R.id.tf_video_btn).getVisibility() == View.VISIBLE);
        // A white text colour marks the first tab as the selected one.
        assertEquals(a.getResources().getColor(R.color.white),
                ((TextView) a.findViewById(R.id.top_select_tv1)).getCurrentTextColor());
        // the record's picture tells the minute it began: 18:30
        assertEquals(128 + 30, plane(a.findViewById(R.id.video_surface), "uPlane")[0] & 0xff);
    }

    /** An alarm row of the message list with a cloud clip opens the event on the clip, its tab selected. */
    @Test
    public void theMessageListsEventPlaysItsCloudClip() throws Exception {
        String authkey = Screens.signInElsewhere();
        // The server resource creates an alarm for CAM and returns its file id and date.
        JSONObject alarm = new JSONObject(Screens.post("/stub/alarm", "{\"uid\":\"" + CAM + "\",\"dz\":\"1\",\"seconds\":\"5\"}"));
        // what RecentlyLogAdapter asks for the row's file and hands on
        JSONArray files = new JSONArray(Screens.post("/push/file/show",
                new Gson().toJson(new RqpushFileid("10001", authkey, alarm.getString("fileid"), "D005"))));
        // where_push 3 together with the first file's name opens the screen on the cloud clip.
        Intent in = new Intent(app, PushPlayAcitvity.class)
                .putExtra("pushBean", new PushBean(alarm.getString("date"), "0", "Motion alarm", CAM))
                .putExtra("where_push", 3).putExtra("push_messsage_url", files.getJSONObject(0).getString("file_name"));

        final PushPlayAcitvity a = open(in);
        assertEquals(View.VISIBLE, a.findViewById(R.id.yun_video_btn).getVisibility());
        final View surface = a.findViewById(R.id.video_surface);
        // the clip's pictures are 32x24, the camera's 64x36
        waitUntil(() -> plane(surface, "yPlane").length == 32 * 24);
        final SeekBar progress = (SeekBar) a.findViewById(R.id.atp_seekbar);
        waitUntil(() -> progress.getProgress() > 0);
        // Idling lets the tab changes that were posted after playback began take effect before the
        // colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getResources().getColor(R.color.white),
                ((TextView) a.findViewById(R.id.top_select_tv2)).getCurrentTextColor());
        // While on the clip, the tip view shows and the playback controls are hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tfvideo_tip_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_control_view).getVisibility());
    }

    /** The live view under an event screen of its camera gets its picture back when the event closes. */
    @Test
    public void theLiveViewGetsItsPictureBackWhenTheEventScreenOverItCloses() throws Exception {
        // The live view is opened with only the camera id and password.
        ActivityController<CameraPlayActivity> live = Robolectric.buildActivity(CameraPlayActivity.class,
                new Intent().putExtra("cameraid", CAM).putExtra("camera_pwd", "888888")).setup();
        final View surface = live.get().findViewById(R.id.video_surface);
        waitUntil(() -> plane(surface, "yPlane").length == 64 * 36);
        // The live view is paused before the event opens, as when another screen covers it.
        live.pause();
        final PushPlayAcitvity event = open(new Intent(app, PushPlayAcitvity.class)
                .putExtra("pushBean", new PushBean("2025-03-03 18:30:10", "0", "Motion alarm", CAM)));
        waitUntil(() -> plane(event.findViewById(R.id.video_surface), "yPlane").length == 64 * 36);
        // Event paused, live resumed, then the event stopped and destroyed: the order Android uses
        // when the event screen is closed.
        controller.pause();
        live.resume();
        controller.stop().destroy();
        controller = null;
        // A change in this byte after the event closes shows that live frames reach the live
        // view's renderer again.
        final byte shown = plane(surface, "yPlane")[0];
        waitUntil(() -> plane(surface, "yPlane")[0] != shown);
        live.pause().stop().destroy();
    }

    /** The back key leaves the live picture's full screen as it came: name row back, no landscape button left. */
    @Test
    public void backLeavesFullScreen() throws Exception {
        PushPlayAcitvity a = open(new Intent(app, PushPlayAcitvity.class)
                .putExtra("pushBean", new PushBean("2099-01-01 00:00:00", "0", "Motion alarm", CAM)));
        // Idling applies the layout changes posted by the full-screen switch.
        a.findViewById(R.id.imageFullScreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.land_layout).getVisibility());
        // In full screen, back must leave full screen and not finish the screen.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.land_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tf_back_btn_land).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_tip_view).getVisibility());
    }

    /** The urgent number is kept for the account and shown again. */
    @Test
    public void theUrgentPhoneIsSetAndReadBack() throws Exception {
        PushPlayAcitvity a = open(new Intent(app, PushPlayAcitvity.class)
                .putExtra("pushBean", new PushBean("2025-03-03 18:30:10", "0", "Motion alarm", CAM)));
        a.findViewById(R.id.urgent_btn).performClick();
        // The number is typed into the latest popup and saved, which closes it.
        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        ((EditText) dialog.getContentView().findViewById(R.id.urgent_phone_et)).setText("110");
        dialog.getContentView().findViewById(R.id.urgent_phone_save_btn).performClick();
        assertTrue(!dialog.isShowing());

        // Reopening builds a new popup, whose field must show the saved number.
        a.findViewById(R.id.urgent_btn).performClick();
        EditText shown = (EditText) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.urgent_phone_et);
        assertEquals("110", shown.getText().toString());
    }
}
