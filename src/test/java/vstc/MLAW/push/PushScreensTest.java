/*
 * Opens the screens a push leads to (the door-bell call screen, the alarm screen and the picture
 * door bell's screen). It checks what each shows, that it rings through its static
 * sensorMediaPlayer, and how a second call or a cancel push changes a screen that is already open.
 * Each test starts from PushDeliveryTest.freshPushState, which clears stored push state and lists
 * one camera named "Front door". Calls are made through PushTools or ShowPushUtils. opened() then
 * takes the started intent and builds that activity from it, and looper idling runs posted work
 * and simulates ringing time.
 */
package vstc.MLAW.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.push.data.PushTools;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens a push opens: the ringing call screens and the picture door bell's. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    private static final String CAMERA = PushDeliveryTest.CAMERA;
    private Application app;

    @Before
    public void setUp() {
        app = PushDeliveryTest.freshPushState();
    }

    /**
     * Fails if no activity was started or it targets another class; otherwise it creates, starts
     * and resumes the screen with the exact intent that was started.
     */
    private <T extends Activity> T opened(Class<T> screen) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " opens", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The door-bell call screen rings and shows the camera and the time; "cancel" closes it and the ringing stops. */
    @Test
    public void doorBellCallRingsShowsCameraAndTimeAndCancelCloses() {
        PushTools.showDoorWindowDiolog(app, CAMERA, "Visitor", "2026-12-11 14:40:00", "", "1");
        DoorBellAlarmActivity call = opened(DoorBellAlarmActivity.class);
        // Runs posted work, such as starting the ring, before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front door", text(call, R.id.cameraname));
        assertEquals("2026-12-11 14:40:00", text(call, R.id.cameratime));
        assertTrue("rings", LockAlarmActivity.sensorMediaPlayer.isPlaying());

        // A second call while the screen is open: no new activity is started, and the open
        // screen's time changes to the new call's.
        PushTools.showDoorWindowDiolog(app, CAMERA, "Visitor", "2026-12-11 14:41:00", "", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a second call goes to the open screen", shadowOf(app).getNextStartedActivity());
        assertEquals("2026-12-11 14:41:00", text(call, R.id.cameratime));
        assertTrue(LockAlarmActivity.sensorMediaPlayer.isPlaying());

        call.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
        // The static player is set to null once ringing stops, so null here means silent.
        assertNull("silent", LockAlarmActivity.sensorMediaPlayer);
    }

    /** A "cancel" push closes the ringing alarm screen ("look" is PushPlayAcitvityTest's way in). */
    @Test
    public void alarmScreenClosedByCancelPush() throws Exception {
        PushTools.showWindowDiolog(app, CAMERA, "0", "1", "Motion", "2026-12-11 14:40:00", 1);
        LockAlarmActivity alarm = opened(LockAlarmActivity.class);
        Map<String, String> cancel = PushDeliveryTest.push("cancel", CAMERA, "0", "1797000000");
        // A push whose event is "cancel", for the same camera, delivered as a running-app Getui
        // message.
        ShowPushUtils.getIns().showPushMsg(app, PushConfig.GETUI_TYPE, PushConfig.PUSH_RUNNING, new JSONObject(cancel).toString(), "Eye4");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarm.isFinishing());
        assertNull(LockAlarmActivity.sensorMediaPlayer);
    }

    /** A second call to the open alarm screen is the one "look" opens: its camera, time and SD-card record. */
    @Test
    public void lookOpensTheLatestCall() {
        // A second camera is listed so the second call's name can be found.
        LocalCameraData.AddCamera("Garden", "VSTD200002FGHJK", "admin", "123456", "", "");
        PushTools.showWindowDiolog(app, CAMERA, "0", "20261211164640_010.h264", "Motion", "2026-12-11 16:46:40", 1);
        LockAlarmActivity alarm = opened(LockAlarmActivity.class);
        PushTools.showWindowDiolog(app, "VSTD200002FGHJK", "0", "20261211164840_010.h264", "Motion", "2026-12-11 16:48:40", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garden", text(alarm, R.id.cameraname));

        // "look" starts the event screen with a PushBean holding the latest call's uid, date and
        // SD-card file, not the first call's.
        alarm.findViewById(R.id.look).performClick();
        PushBean event = (PushBean) shadowOf(alarm).getNextStartedActivity().getSerializableExtra("pushBean");
        assertEquals("VSTD200002FGHJK", event.getUid());
        assertEquals("2026-12-11 16:48:40", event.getDate());
        assertEquals("20261211164840_010.h264", event.getTfString());
    }

    /** The picture door bell's screen shows the snapshot, the bell and the time, rings, and "OK" closes it. */
    @Test
    public void pictureDoorBellShowsTheSnapshotAndRings() throws Exception {
        File snapshot = new File(app.getCacheDir(), "visitor.png");
        FileOutputStream out = new FileOutputStream(snapshot);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Map<String, String> d1 = PushDeliveryTest.push("D1", CAMERA, "0", "1797000000");
        d1.put("imgurl", "file://" + snapshot.getPath());
        // The same isexit value that PushDeliveryTest's mainScreenShown(false) stores.
        MySharedPreferenceUtil.putBoolean(app, "isexit", false);
        ShowPushUtils.getIns().showPushMsg(app, PushConfig.GETUI_TYPE, PushConfig.PUSH_RUNNING, new JSONObject(d1).toString(), "Eye4");
        shadowOf(Looper.getMainLooper()).idle();
        TakePicDoorBellPushActivity bell = opened(TakePicDoorBellPushActivity.class);

        ImageView picture = (ImageView) bell.findViewById(R.id.atdp_push_iv);
        // Up to 200 rounds of 50 ms, in real time and looper time, because the picture appears
        // only after it loads.
        for (int i = 0; i < 200 && picture.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
        assertEquals(app.getString(R.string.sensor_Doorbell) + app.getString(R.string.visit), text(bell, R.id.atdp_nickname_tv));
        // Only the format is checked, since the shown time is produced when the screen runs.
        assertTrue(text(bell, R.id.atdp_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue("rings", TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());

        bell.findViewById(R.id.atdp_confirm_btn).performClick();
        assertTrue(bell.isFinishing());
        // Passes when the player is either null or not playing.
        assertFalse(TakePicDoorBellPushActivity.sensorMediaPlayer != null && TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());
    }

    /** An alarm that comes 20 s after the last one was cancelled rings its own 30 s. */
    @Test
    public void alarmAfterACancelledOneRingsItsFullTime() {
        PushTools.showWindowDiolog(app, CAMERA, "0", "1", "Motion", "2026-12-11 14:40:00", 1);
        opened(LockAlarmActivity.class).findViewById(R.id.cancel).performClick();
        // 20 s of looper time after the first screen was cancelled, before the second alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        PushTools.showWindowDiolog(app, CAMERA, "0", "1", "Motion", "2026-12-11 14:40:20", 1);
        opened(LockAlarmActivity.class);
        // 20 s after the second screen opens is still inside its own ringing time, so a timer left
        // over from the first must not have silenced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotNull("still rings", LockAlarmActivity.sensorMediaPlayer);
    }

    /**
     * A picture-door-bell push whose image file does not exist; these tests check only opening and
     * ringing.
     */
    private static String d1(String time) throws Exception {
        Map<String, String> d1 = PushDeliveryTest.push("D1", CAMERA, "0", time);
        d1.put("imgurl", "file:///none.png");
        return new JSONObject(d1).toString();
    }

    /** A second visit 20 s after the first opens its screen, which rings its own 31 s. */
    @Test
    public void secondPictureDoorBellRingsItsFullTime() throws Exception {
        PushTools.startD1(app, d1("1797000000"), "1797000000", "D1", "Visitor");
        opened(TakePicDoorBellPushActivity.class);
        // Looper time passes while the first visit rings, before the second arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        PushTools.startD1(app, d1("1797000020"), "1797000020", "D1", "Visitor");
        opened(TakePicDoorBellPushActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotNull("still rings", TakePicDoorBellPushActivity.sensorMediaPlayer);
    }

    /** A second bell while the first rings: closing it puts back the volume the phone had before the first. */
    @Test
    public void pictureDoorBellPutsTheVolumeBackAfterASecondBell() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Volume 5 is set before the first bell; after the second bell is confirmed, the music
        // stream must be back at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PushTools.startD1(app, d1("1797000000"), "1797000000", "D1", "Visitor");
        opened(TakePicDoorBellPushActivity.class);
        PushTools.startD1(app, d1("1797000010"), "1797000010", "D1", "Visitor");
        // Only the second screen is confirmed; its close must restore the level from before the
        // first bell, not the level the first bell set.
        opened(TakePicDoorBellPushActivity.class).findViewById(R.id.atdp_confirm_btn).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
