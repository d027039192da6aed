package vstc.MLAW.fisheye;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import vstc.MLAW.history.MyRender;
import vstc.MLAW.mk.cameraplay.view.MyPictureCameraSurface;

/**
 * Draws the frames of a C61S fisheye camera. Expanded, the picture is enlarged; the cruise then
 * pans it from side to side, turning back at each edge.
 */
public class FisheyeC61SRenderer extends MyRender {
    /** Pan step in pixels per cruise tick, and the tick length. */
    private static final int CRUISE_STEP = 4;
    private static final long CRUISE_TICK_MS = 50;
    private static final int DIRECT_RIGHT = 1;
    private static final int DIRECT_LEFT = 2;

    private final MyPictureCameraSurface surface;
    private boolean isExpand = false;
    private boolean isCruising = false;
    private int direct = DIRECT_RIGHT;
    /** The renderer reports here when the pan reaches an edge (what 1 right, 2 left). */
    private final Handler edgeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DIRECT_RIGHT) {
                direct = DIRECT_LEFT;
            } else if (msg.what == DIRECT_LEFT) {
                direct = DIRECT_RIGHT;
            }
        }
    };
    private final Runnable cruise = new Runnable() {
        @Override
        public void run() {
            if (!isCruising || !surface.isAttachedToWindow()) {
                isCruising = false;
                return;
            }
            screenMove(CRUISE_STEP, direct);
            edgeHandler.postDelayed(this, CRUISE_TICK_MS);
        }
    };

    public FisheyeC61SRenderer(MyPictureCameraSurface surface) {
        super(surface);
        this.surface = surface;
        setMoveHandler(edgeHandler);
    }

    /** Enlarges the picture (true) or shows it whole (false). */
    public void setExpandViewIng(boolean expand) {
        if (expand != isExpand) {
            isExpand = expand;
            setViewSize(surface.getWidth(), surface.getHeight());
            screenDoubleClick();
        }
        if (!expand) {
            isCruising = false;
        }
    }

    /** Starts panning the enlarged picture. */
    public void StartCruise() {
        if (!isCruising && isExpand) {
            isCruising = true;
            edgeHandler.post(cruise);
        }
    }

    /** Shows one YUV420 frame of w x h pixels (len bytes). */
    public void update(byte[] yuv, int w, int h, int len) {
        writeSample(yuv, w, h);
    }
}
