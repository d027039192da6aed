/*
 * Displays decoded video frames through a GLFrameRenderer and turns touch gestures into renderer
 * zoom and pan calls and numbered messages for a control Handler. Each touch event first updates a
 * shared multi-touch flag, then goes to the ScaleGestureDetector when exactly two pointers are
 * down, or to the GestureDetector when one is. Pinches pass their scale factor to the renderer,
 * and single taps send message 21. Flings pick a main axis and a diagonal variant, send a message
 * from 1 to 8, and pan the renderer when it reports zoom.
 */
package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;
import com.tencent.mm.sdk.platformtools.Log;

import vstc.MLAW.utilss.LogTools;

public class MyCameraPlayVideoSurface extends GLFrameSurface {
    /**
     * Created in initRender and shared by the setters and both listeners; its getZoom and
     * getOffset results decide whether a fling pans the picture as well as sending a message.
     */
    private GLFrameRenderer mGLFRenderer;
    /**
     * Stays null until setControlHandler runs, so it must be set before the first single tap or
     * fling, because both send to it without a check.
     */
    private Handler mControlHandler;
    /**
     * Set when a second pointer goes down or up, and cleared by the next first-finger down or any
     * unhandled action; taps and flings are ignored while it is set, so a fling that ends a pinch
     * sends nothing.
     */
    private boolean isMutiPoint = false;
    /**
     * Least travel in pixels along the main axis for a fling to count; at 50 or less nothing
     * happens.
     */
    private final int MINLEN = 50;
    /**
     * Travel in pixels across the main axis beyond which a fling counts as diagonal and sends
     * codes 5 to 8 in place of 1 to 4.
     */
    private final int MOVELEN = 100;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector gestureDetector;

    public MyCameraPlayVideoSurface(Context context) {
        super(context);
        initRender(context);
    }

    public MyCameraPlayVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRender(context);
    }

    /**
     * Both constructors run this, so the renderer and detectors exist before any setter or touch
     * event uses them; the GL ES 2 client version is requested before the renderer is attached.
     */
    void initRender(Context context) {
        this.setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameRenderer(this);
        this.setRenderer(mGLFRenderer);
        mScaleGestureDetector = new ScaleGestureDetector(context, scalegesturelistener);
        gestureDetector = new GestureDetector(mOnGestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * The same handler goes to the renderer as its move handler, so messages from this view and
     * from the renderer reach one place.
     */
    public void setControlHandler(Handler mHandler) {
        this.mControlHandler = mHandler;
        mGLFRenderer.setMoveHandler(mHandler);
    }

    /**
     * Passes the size to the renderer twice, as its view size and as an update.
     */
    public void setViewSize(int w, int h) {
        mGLFRenderer.setViewSize(w, h);
        mGLFRenderer.update(w, h);
    }

    public void update(byte[] buffer, int len) {
        LogTools.d("MyCameraPlayVideoSurface", "update");
        mGLFRenderer.update(buffer, len);
        LogTools.d("MyCameraPlayVideoSurface", "update ==>");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so a second finger's down or up matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  // 一个手指按下
                isMutiPoint = false;
                break;

            case MotionEvent.ACTION_UP:   // 一个手指松开
                if (!isMutiPoint) {
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:  // 第二个手指按下
                isMutiPoint = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isMutiPoint = true;
                break;
            case MotionEvent.ACTION_MOVE:  // a move keeps the flag of its gesture
                break;
            // Any other action, such as cancel, clears the multi-touch flag.
            default:
                isMutiPoint = false;
                break;
        }

        // With three or more pointers neither detector sees the event, and the method still
        // returns true.
        int pointCount = event.getPointerCount();
        boolean ret = true;

        // Two fingers scale, one finger uses the gesture detector, more fingers are ignored
        if (pointCount > 1) {
            if (pointCount == 2) {
                ret = mScaleGestureDetector.onTouchEvent(event);
            }
        } else {
            ret = gestureDetector.onTouchEvent(event);
        }
        return ret;
    }

    ScaleGestureDetector.OnScaleGestureListener scalegesturelistener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        // The factor is the span ratio since the previous scale event, not since the pinch began,
        // e.g. 1.1 when the fingers moved 10% further apart.
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            mGLFRenderer.setScaleOffset(factor);
            return true;
        }
    };

    GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        // Returning true makes the detector report the down as handled, so the view keeps getting
        // the rest of the gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isMutiPoint)
                mControlHandler.sendEmptyMessage(21);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Always returns true, whether or not a message was sent.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (isMutiPoint)
                return true;
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();

            // Absolute travel on each axis; the later Math.abs calls get values that are already
            // non-negative.
            float xx = x1 > x2 ? x1 - x2 : x2 - x1;
            float yy = y1 > y2 ? y1 - y2 : y2 - y1;
            // The axis with more travel wins, and a tie is treated as vertical.
            if (xx > yy) {
                // Example: a fling from (300,200) to (100,260) gives xx=200 and yy=60, so this
                // branch is taken; since 60 is not over MOVELEN, message 1 is sent when the
                // renderer is not zoomed, or when it is zoomed and getOffset is true.
                if (x1 > x2 && xx > MINLEN) {
                    Log.d("tag", "向右");
                    if (mGLFRenderer.getZoom()) {
                        // While zoomed, the message is sent only when getOffset is true, but the
                        // pan below happens either way.
                        if (mGLFRenderer.getOffset()) {
                            if (y2 - y1 > 0 & Math.abs(yy) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(5);
                            } else if (y2 - y1 < 0 & Math.abs(yy) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(6);
                            } else {
                                mControlHandler.sendEmptyMessage(1);
                            }
                        }
                        // The pan is a quarter of the main-axis travel, 50 in the example above,
                        // and the second argument is the direction code that matches the plain
                        // message, 1 to 4.
                        mGLFRenderer.screenMove((int) (xx / 4), 1);
                    } else {
                        if (y2 - y1 > 0 & Math.abs(yy) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(5);
                        } else if (y2 - y1 < 0 & Math.abs(yy) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(6);
                        } else {
                            mControlHandler.sendEmptyMessage(1);
                        }
                    }
                } else if (x1 < x2 && xx > MINLEN) {
                    Log.d("tag", "向左");
                    if (mGLFRenderer.getZoom()) {
                        if (mGLFRenderer.getOffset()) {
                            if (y2 - y1 > 0 & Math.abs(yy) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(7);
                            } else if (y2 - y1 < 0 & Math.abs(yy) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(8);
                            } else {
                                mControlHandler.sendEmptyMessage(2);
                            }
                        }
                        mGLFRenderer.screenMove((int) (xx / 4), 2);
                    } else {
                        if (y2 - y1 > 0 & Math.abs(yy) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(7);
                        } else if (y2 - y1 < 0 & Math.abs(yy) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(8);
                        } else {
                            mControlHandler.sendEmptyMessage(2);
                        }
                    }
                }
            } else {
                // y grows downward, so this is a fling ending above its start; it sends 3, or 6 or
                // 8 when horizontal travel exceeds MOVELEN.
                if (y1 > y2 && yy > MINLEN) {
                    Log.d("tag", "向下");
                    if (mGLFRenderer.getZoom()) {
                        if (mGLFRenderer.getOffset()) {
                            if (x2 - x1 > 0 & Math.abs(xx) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(6);
                            } else if (x2 - x1 < 0 & Math.abs(xx) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(8);
                            } else {
                                mControlHandler.sendEmptyMessage(3);
                            }
                        }
                        mGLFRenderer.screenMove((int) (yy / 4), 3);
                    } else {
                        if (x2 - x1 > 0 & Math.abs(xx) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(6);
                        } else if (x2 - x1 < 0 & Math.abs(xx) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(8);
                        } else {
                            mControlHandler.sendEmptyMessage(3);
                        }
                    }
                } else if (y1 < y2 && yy > MINLEN) {
                    Log.d("tag", "向上");
                    if (mGLFRenderer.getZoom()) {
                        if (mGLFRenderer.getOffset()) {
                            if (x2 - x1 > 0 & Math.abs(xx) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(5);
                            } else if (x2 - x1 < 0 & Math.abs(xx) > MOVELEN) {
                                mControlHandler.sendEmptyMessage(7);
                            } else {
                                mControlHandler.sendEmptyMessage(4);
                            }
                        }
                        mGLFRenderer.screenMove((int) (yy / 4), 4);
                    } else {
                        if (x2 - x1 > 0 & Math.abs(xx) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(5);
                        } else if (x2 - x1 < 0 & Math.abs(xx) > MOVELEN) {
                            mControlHandler.sendEmptyMessage(7);
                        } else {
                            mControlHandler.sendEmptyMessage(4);
                        }
                    }
                }
            }
            return true;
        }
    };
}
