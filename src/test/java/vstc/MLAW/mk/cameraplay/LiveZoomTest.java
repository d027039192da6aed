package vstc.MLAW.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.plane;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.waitUntil;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.meldelix.decode.GLFrameRenderer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import vstc.MLAW.activity.Screens;
import vstc.MLAW.client.R;

/** The live picture's surface zooms with a pinch; a swipe pans the zoomed picture, whose edge turns the camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveZoomTest {
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();
    private ActivityController<CameraPlayActivity> controller;
    /** The viewports the renderer set: x, y, width, height each. */
    private final List<int[]> viewports = new ArrayList<int[]>();
    /** The GL of the surface's thread: only the viewport is of interest here. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                if ("glViewport".equals(method.getName())) {
                    viewports.add(new int[]{(Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]});
                }
                return null;
            });

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** What the GL thread of the surface does for each frame (Robolectric runs none). */
    private GLSurfaceView.Renderer renderer(View surface) throws Exception {
        Field f = surface.getClass().getDeclaredField("mGLFRenderer");
        f.setAccessible(true);
        return (GLSurfaceView.Renderer) f.get(surface);
    }

    private static MotionEvent fingers(long t, int action, float... xs) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xs[i];
            c[i].y = 100;
            c[i].pressure = 1;
        }
        return MotionEvent.obtain(t, t, action, xs.length, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers put down 300 px apart and spread to 420 px. */
    private static void pinchOut(View v) {
        pinch(v, 100, 400, 80, 420, 40, 460);
    }

    /** Two fingers put down at the first pair of places, moved to the next two pairs, and lifted. */
    private static void pinch(View v, float... xs) {
        long t = SystemClock.uptimeMillis();
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, xs[0]));
        v.dispatchTouchEvent(fingers(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << second), xs[0], xs[1]));
        v.dispatchTouchEvent(fingers(t + 20, MotionEvent.ACTION_MOVE, xs[2], xs[3]));
        v.dispatchTouchEvent(fingers(t + 30, MotionEvent.ACTION_MOVE, xs[4], xs[5]));
        v.dispatchTouchEvent(fingers(t + 40, MotionEvent.ACTION_POINTER_UP | (1 << second), xs[4], xs[5]));
        v.dispatchTouchEvent(fingers(t + 50, MotionEvent.ACTION_UP, xs[4]));
    }

    private static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 200));
        v.dispatchTouchEvent(fingers(t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2));
        v.dispatchTouchEvent(fingers(t + 40, MotionEvent.ACTION_UP, 200 + dx));
    }

    private static int pan(View surface) throws Exception {
        return plane(surface, "uPlane")[0] & 0xff;
    }

    /** The live view of the online camera, once its picture shows. */
    private View liveSurface() throws Exception {
        Intent in = new Intent().putExtra("camera_name", "Front door").putExtra("cameraid", CameraPlayActivityTest.CAM)
                .putExtra("camera_user", "admin").putExtra("camera_pwd", "888888").putExtra("pppp_status", 0);
        controller = Robolectric.buildActivity(CameraPlayActivity.class, in).setup();
        final CameraPlayActivity a = controller.get();
        waitUntil(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return a.findViewById(R.id.video_surface);
    }

    /** The finger left down after a two-finger touch turns nothing as it flicks away; a swipe after it turns once. */
    @Test
    public void theFingerLeftAfterATwoFingerTouchTurnsNothing() throws Exception {
        final View surface = liveSurface();
        final int before = pan(surface);
        long t = SystemClock.uptimeMillis();
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        surface.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 100));
        surface.dispatchTouchEvent(fingers(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << second), 100, 400));
        surface.dispatchTouchEvent(fingers(t + 20, MotionEvent.ACTION_MOVE, 120, 420));
        surface.dispatchTouchEvent(fingers(t + 30, MotionEvent.ACTION_POINTER_UP | (1 << second), 120, 420));
        surface.dispatchTouchEvent(fingers(t + 40, MotionEvent.ACTION_MOVE, 220));
        surface.dispatchTouchEvent(fingers(t + 50, MotionEvent.ACTION_UP, 320));
        swipe(surface, 200);
        waitUntil(() -> pan(surface) == before - 8);
        Thread.sleep(300);
        assertEquals("one turn, for the swipe alone", before - 8, pan(surface));
    }

    /** Zoomed in and back out to normal size, a swipe right and down turns the camera left and up, as unzoomed. */
    @Test
    public void aDiagonalSwipeRightAfterAZoomBackTurnsTheCameraLeft() throws Exception {
        final View surface = liveSurface();
        GLFrameRenderer r = (GLFrameRenderer) renderer(surface);
        pinchOut(surface);
        pinch(surface, 40, 460, 80, 420, 100, 400);
        assertTrue(r.getZoom() && r.getOffset());
        final int before = pan(surface);
        final int tilt = plane(surface, "vPlane")[0] & 0xff;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 175, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 250, 0));
        waitUntil(() -> pan(surface) != before);
        assertEquals(before - 8, pan(surface));
        assertEquals(tilt + 8, plane(surface, "vPlane")[0] & 0xff);
    }

    @Test
    public void aPinchZoomsTheSwipePansTheZoomedPictureAndItsEdgeTurnsTheCamera() throws Exception {
        final View surface = liveSurface();
        GLSurfaceView.Renderer r = renderer(surface);
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 640, 360);
        r.onDrawFrame(gl);
        viewports.clear();
        final int before = pan(surface);

        pinchOut(surface);
        r.onDrawFrame(gl);
        int[] zoomed = viewports.get(viewports.size() - 1);
        assertTrue("the picture is drawn larger than the surface", zoomed[2] > 640 && zoomed[3] > 360);
        assertTrue(zoomed[0] < 0);

        // the finger moves right: the zoomed picture moves, the camera does not turn yet
        swipe(surface, 200);
        r.onDrawFrame(gl);
        int[] panned = viewports.get(viewports.size() - 1);
        assertTrue("the picture moved right", panned[0] > zoomed[0]);
        assertEquals(zoomed[1], panned[1]);
        // at its edge the picture can go no further: the renderer reports the edge, the camera turns left
        r.onDrawFrame(gl);
        r.onDrawFrame(gl);
        assertEquals(panned[0], viewports.get(viewports.size() - 1)[0]);
        waitUntil(() -> pan(surface) == before - 8);
        Thread.sleep(300);
        assertEquals("one turn for the edge", before - 8, pan(surface));
    }
}
