/*
 * Tests the live view screen: opening it from the camera list, listen and talk, photo, recording,
 * swipe to turn, presets, and the wrong-password state. open builds CameraPlayActivity from the
 * list's intent extras and keeps its controller, which close tears down after each test. live
 * waits for the loading view to go away. The static waitUntil polls a condition while idling the
 * main looper, and plane copies a YUV plane out of the surface's renderer by reflection. Camera
 * frames are 64x36, and the first U byte (pan) tracks how far the camera has turned.
 */
package vstc.MLAW.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Callable;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.client.R;

/** Live view as the camera list opens it, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayActivityTest {
    /**
     * Camera id shared with LiveZoomTest and PushPlayAcitvityTest, which import it.
     */
    static final String CAM = "VSTA100001ABCDE";
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();
    /**
     * Stays null if a test fails before opening a screen, so close skips teardown in that case.
     */
    private ActivityController<? extends CameraPlayActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Takes the screen through the rest of its lifecycle, so its teardown runs before the
            // next test starts.
            controller.pause().stop().destroy();
        }
    }

    /** The intent of IHomeMainActivity.goPlayActivity for a camera that is still connecting. */
    private CameraPlayActivity open(String uid, String name) {
        // Same extras the camera list passes. pppp_status 0 opens the screen in its connecting
        // state, with the loading view shown until a frame arrives.
        Intent in = new Intent().putExtra("camera_name", name).putExtra("cameraid", uid)
                .putExtra("camera_user", "admin").putExtra("camera_pwd", "888888").putExtra("pppp_status", 0);
        controller = Robolectric.buildActivity(CameraPlayActivity.class, in).setup();
        return controller.get();
    }

    /** The live view of the camera once its first frame arrived. */
    private CameraPlayActivity live() throws Exception {
        final CameraPlayActivity a = open(CAM, "Front door");
        // The loading view turns GONE once the first frame has arrived.
        waitUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return a;
    }

    /** Runs the main looper until the condition holds (the camera stand-in answers on its own thread). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. The condition is checked before each sleep, so an already true
        // condition returns at once. Any exception thrown by the condition propagates to the test.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs the work that other threads posted to the main looper, which is how
            // their results reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A plane (yPlane, uPlane) of the frame the live view last handed to its renderer. */
    public static byte[] plane(View surface, String name) throws Exception {
        // getDeclaredField looks only at fields declared by the view's own runtime class, not its
        // superclasses.
        Field renderer = surface.getClass().getDeclaredField("mGLFRenderer");
        renderer.setAccessible(true);
        Object r = renderer.get(surface);
        Field f = r.getClass().getDeclaredField(name);
        f.setAccessible(true);
        ByteBuffer b = (ByteBuffer) f.get(r);
        synchronized (r) {
            // Before the first frame the buffer is null. The one-byte array still lets callers
            // read [0]. The copy is made while holding the renderer's monitor and is detached from
            // later writes.
            return b == null ? new byte[1] : b.array().clone();
        }
    }

    /** The U value of the picture: the camera stand-in tints it with where the camera looks. */
    private int pan(CameraPlayActivity a) throws Exception {
        // The mask turns the signed byte into 0..255, e.g. byte -98 becomes 158.
        return plane(a.findViewById(R.id.video_surface), "uPlane")[0] & 0xff;
    }

    private static void swipe(View v, float dx) {
        // All three events share one down time. For dx = -200 the finger goes down at x 100, moves
        // to 0, and lifts at -100, with y fixed at 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    private static View popup(int id) {
        // Robolectric tracks popups on the application, so this reads from the popup opened most
        // recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A camera of the list opens its live view; the camera's frames reach the renderer. */
    @Test
    public void theCameraListOpensTheLiveViewWhoseFramesReachTheRenderer() throws Exception {
        ActivityController<IHomeMainActivity> home = Screens.mainScreen("demo@example.com", "demo1234");
        final IHomeMainActivity main = home.get();
        // Waits until a row's text reads name, id and Online on three lines.
        Screens.waitUntil("the camera online", () -> Screens.texts(main.getWindow().getDecorView())
                .contains("Front door\n" + CAM + "\nOnline"));
        ListView list = (ListView) main.findViewById(R.id.mif_camera_lv);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row whose map holds CAM under "cameraid" is clicked.
            if (CAM.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("cameraid"))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Builds the play screen from the very intent the main screen started.
        controller = Robolectric.buildActivity(CameraPlayActivity.class, Screens.nextStarted(main)).setup();
        final CameraPlayActivity a = controller.get();
        assertEquals("Front door", ((TextView) a.findViewById(R.id.camera_name)).getText().toString());
        waitUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        final View surface = a.findViewById(R.id.video_surface);
        // The Y plane holds one byte per pixel: 64 * 36 = 2304.
        assertEquals(64 * 36, plane(surface, "yPlane").length);
        final byte first = plane(surface, "yPlane")[0];
        // A change in the first luma byte shows that frames keep coming, not only the first one.
        waitUntil(() -> plane(surface, "yPlane")[0] != first);
        // The main screen is torn down here. close() handles the play screen.
        home.pause().stop().destroy();
    }

    @Test
    public void listenAndTalkToggleAndShowTheirState() throws Exception {
        final CameraPlayActivity a = live();
        View listen = a.findViewById(R.id.take_listen_btn);
        listen.performClick();
        assertTrue(listen.isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.listen_icon).getVisibility());
        listen.performClick();
        assertFalse(listen.isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.listen_icon).getVisibility());

        View talk = a.findViewById(R.id.take_speak_btn);
        talk.performClick();
        assertTrue(talk.isSelected());
        View speak = popup(R.id.speak_btn);
        long t = SystemClock.uptimeMillis();
        // Pressing at (5, 5) shows the talk timer. Releasing 500 ms later shows the speak tip.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, popup(R.id.timer).getVisibility());
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, popup(R.id.speak_tip).getVisibility());
        // Cancel ends the talk and deselects the talk button.
        popup(R.id.cancel_btn).performClick();
        assertFalse(talk.isSelected());
    }

    /** A hold to talk whose touch is cancelled ends the talk as a release does. */
    @Test
    public void aCancelledHoldEndsTheTalk() throws Exception {
        final CameraPlayActivity a = live();
        a.findViewById(R.id.take_speak_btn).performClick();
        View speak = popup(R.id.speak_btn);
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The cancelled touch must hide the timer (INVISIBLE, not GONE) and show the tip, just as
        // a release does.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(View.INVISIBLE, popup(R.id.timer).getVisibility());
        assertEquals(View.VISIBLE, popup(R.id.speak_tip).getVisibility());
    }

    @Test
    public void aPhotoIsTheLiveFrameSavedAsJpeg() throws Exception {
        final CameraPlayActivity a = live();
        a.findViewById(R.id.take_photo_btn).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The saved path starts at the toast's first '/'.
        File photo = new File(toast.substring(toast.indexOf('/')));
        // The toast text is the failure message, so a wrong path shows what was reported.
        assertTrue(toast, photo.getParent().endsWith("DCIM/Smart Home Kit") && photo.getName().startsWith(CAM));
        Bitmap picture = BitmapFactory.decodeFile(photo.getPath());
        // The photo has the full frame size.
        assertEquals(64, picture.getWidth());
        assertEquals(36, picture.getHeight());
    }

    @Test
    public void recordStartsAndStops() throws Exception {
        final CameraPlayActivity a = live();
        View record = a.findViewById(R.id.take_video_btn);
        record.performClick();
        assertTrue(record.isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.record_time_view).getVisibility());
        final File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
        // 2 * 64 * 36 * 3 / 2 = 6912 bytes: two YUV 4:2:0 frames of 3456 bytes each (Y 2304, U and
        // V 576 each).
        waitUntil(() -> dir.listFiles()[0].length() >= 2 * 64 * 36 * 3 / 2);
        record.performClick();
        assertFalse(record.isSelected());
        // The size is taken right after the stop. After 500 ms and an idle it must not have grown.
        long size = dir.listFiles()[0].length();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no frame is written after the stop", size, dir.listFiles()[0].length());
        // A size that is a multiple of 3456 means only whole frames were written.
        assertEquals(0, size % (64 * 36 * 3 / 2));
    }

    @Test
    public void aSwipeTurnsTheCamera() throws Exception {
        final CameraPlayActivity a = live();
        final int before = pan(a);
        // the finger moves left: the camera turns right
        swipe(a.findViewById(R.id.video_surface), -200);
        shadowOf(Looper.getMainLooper()).idle();
        // A -200 px swipe must raise the first U byte by exactly 8.
        waitUntil(() -> pan(a) == before + 8);
    }

    @Test
    public void aPresetIsSetThenCalled() throws Exception {
        final CameraPlayActivity a = live();
        final int at = pan(a);
        a.findViewById(R.id.take_pan_btn).performClick();
        GridView presets = (GridView) popup(R.id.preset_view);
        // The first tap on preset 1 stores it and saves a snapshot file for it.
        presets.performItemClick(null, 0, 0);
        assertTrue(new File(a.getPresetBitmapFilePath(1)).length() > 0);
        swipe(a.findViewById(R.id.video_surface), 200);
        // A +200 px swipe lowers the U byte by 8, moving the camera away from the preset.
        waitUntil(() -> pan(a) == at - 8);
        // A second tap on the same item calls the preset, which brings the U byte back to its
        // stored value.
        presets.performItemClick(null, 0, 0);
        waitUntil(() -> pan(a) == at);
    }

    @Test
    public void aWrongPasswordIsNamedAsTheCameraListNamesIt() throws Exception {
        // A second camera id. The screen must show the same wrong-password text the camera list
        // uses and keep the loading view visible.
        final CameraPlayActivity a = open("VSTD200002FGHJK", "Garden");
        final TextView loading = (TextView) a.findViewById(R.id.loading_tv);
        waitUntil(() -> a.getString(R.string.camera_status_wrong_pwd).equals(loading.getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view).getVisibility());
    }
}
