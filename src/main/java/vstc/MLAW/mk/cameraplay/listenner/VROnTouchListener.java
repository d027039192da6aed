package vstc.MLAW.mk.cameraplay.listenner;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import vstc.MLAW.fisheye.FisheyeRenderer;

/**
 * Touch on a fisheye picture. A touch that ends where it began with one finger is a tap: it sets
 * isSinglePoint and sends what 2 to the handler (the screen shows or hides its bars). A drag or a
 * second finger clears isSinglePoint and is left to the view.
 */
public class VROnTouchListener implements View.OnTouchListener {
    /** Whether the last touch was a one-finger tap; read by the screen when what 2 arrives. */
    public static boolean isSinglePoint = false;
    /** Movement in pixels up to which a touch still counts as a tap. */
    private static final int TAP_SLOP = 20;

    private final Handler mHandler;
    private float downX, downY;

    /**
     * The renderer is the picture the listener sits on; no renderer member for turning the
     * picture by touch is called in this build, so only taps are reported.
     */
    public VROnTouchListener(FisheyeRenderer renderer, Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSinglePoint = true;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isSinglePoint = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
                    isSinglePoint = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isSinglePoint) {
                    mHandler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
