/*
 * Maps time to x with currentTime fixed at the horizontal middle and msPerPixel taken from the
 * tick level's time span divided by the width. onDraw uses that mapping to paint record clips in
 * the lower half, ticks with their labels at the top, then the cursor line and its text. A touch
 * either drags, clamping currentTime between the ends set by initTimebarLengthAndPosition, or
 * pinches, changing the tick level by one for each 1.5 times change in finger distance. The ends
 * start at 0, so before initTimebarLengthAndPosition every drag is clamped to time 0.
 */
package vstc.MLAW.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Horizontal time ruler of the cloud player. The time under the middle line is the cursor time;
 * recorded spans are drawn green on black. Dragging scrolls the ruler between its two ends
 * (onBarMove while dragging, OnBarMoveFinish on release); a pinch steps between tick levels.
 * Setting the time or the ends from code moves the ruler without telling the listeners.
 */
public class RecordSliderView extends View {

    public interface OnBarMoveListener {
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime);

        void onBarScaleFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    /** Time across the whole width at each tick level, and the distance of its ticks. */
    private static final long[] SCREEN_SPAN = {10 * MINUTE, HOUR, 6 * HOUR, 24 * HOUR};
    /**
     * Entries at the same index belong together: level 1 spans an hour across the width with a
     * tick every 10 minutes.
     */
    private static final long[] TICK_STEP = {MINUTE, 10 * MINUTE, HOUR, 4 * HOUR};
    /** Finger distance ratio of one tick level step in a pinch. */
    private static final double SCALE_STEP = 1.5;

    /**
     * Starts at level 1 and is kept within 0..3 by setCurrentTimebarTickCriterionIndex.
     */
    private int tickIndex = 1;
    private long leftEndTime;
    private long rightEndTime;
    private long currentTime;
    /**
     * Milliseconds per pixel; stays 1 until the view has a width. A one-hour span over 1080 px
     * gives about 3333 ms per pixel.
     */
    private float msPerPixel = 1;
    /**
     * The list is held, not copied, so changes made to it show on the next redraw.
     */
    private List<RecordAlarmTimeSegment> clips;
    /** Whether the cursor time is written at the middle line. */
    private boolean middleCursorVisible = true;

    private OnBarMoveListener moveListener;
    private OnBarScaledListener scaledListener;

    private final Paint recordPaint = new Paint();
    private final Paint tickPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint();
    private final SimpleDateFormat tickFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.US);
    private final SimpleDateFormat cursorFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
    /**
     * Pixels a finger must travel from the down point before the touch counts as a drag.
     */
    private final int touchSlop;

    private float lastX;
    private float downX;
    private boolean isMoving;
    private boolean isScaling;
    /**
     * At least 1, so the distance ratio computed during a pinch never divides by zero.
     */
    private double scaleStartDistance;
    private int scaleStartIndex;

    public RecordSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordPaint.setColor(Color.rgb(0x2E, 0xB8, 0x4B));
        tickPaint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
        tickPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        cursorPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        cursorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        moveListener = listener;
    }

    public void setOnBarScaledListener(OnBarScaledListener listener) {
        scaledListener = listener;
    }

    /** The ruler runs from leftEnd to rightEnd, with cursor under the middle line. */
    public void initTimebarLengthAndPosition(long leftEnd, long rightEnd, long cursor) {
        leftEndTime = leftEnd;
        rightEndTime = rightEnd;
        currentTime = cursor;
        // Also redraws; before layout msPerPixel keeps its old value and onSizeChanged recomputes
        // it.
        setScaleWidth();
    }

    /**
     * Not clamped to the ends, unlike a drag.
     */
    public void setCurrentTimeInMillisecond(long time) {
        currentTime = time;
        invalidate();
    }

    public void setCurrentTimebarTickCriterionIndex(int index) {
        // Out-of-range levels are clamped: 7 becomes 3 and -1 becomes 0.
        tickIndex = Math.max(0, Math.min(SCREEN_SPAN.length - 1, index));
        setScaleWidth();
    }

    public int getCurrentTimebarTickCriterionIndex() {
        return tickIndex;
    }

    public void setRecordDataExistTimeClipsList(List<RecordAlarmTimeSegment> list) {
        clips = list;
        invalidate();
    }

    public void setMiddleCursorVisible(boolean visible) {
        middleCursorVisible = visible;
        invalidate();
    }

    /** Fits the time span of the tick level to the view's width. */
    public void setScaleWidth() {
        // Skipped before layout, where a zero width would make the division infinite.
        if (getWidth() > 0) {
            msPerPixel = (float) SCREEN_SPAN[tickIndex] / getWidth();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScaleWidth();
    }

    private long screenLeftTime() {
        // At 1080 px and about 3333 ms per pixel the screen shows about 30 minutes on each side of
        // the cursor.
        return currentTime - (long) (getWidth() / 2f * msPerPixel);
    }

    private long screenRightTime() {
        return currentTime + (long) (getWidth() / 2f * msPerPixel);
    }

    private float xOf(long time) {
        // The cursor time maps to the middle; at about 3333 ms per pixel a time 10 minutes later
        // lands 180 px to the right.
        return getWidth() / 2f + (time - currentTime) / msPerPixel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        long left = screenLeftTime();
        long right = screenRightTime();
        if (clips != null) {
            for (RecordAlarmTimeSegment clip : clips) {
                // Clips wholly off screen are skipped; the rest are cut to 0..w and kept at least
                // 1 px wide so very short records still show.
                if (clip.getEndTimeInMillisecond() < left || clip.getStartTimeInMillisecond() > right) {
                    continue;
                }
                float x1 = Math.max(0, xOf(clip.getStartTimeInMillisecond()));
                float x2 = Math.min(w, Math.max(x1 + 1, xOf(clip.getEndTimeInMillisecond())));
                canvas.drawRect(x1, h / 2f, x2, h, recordPaint);
            }
        }
        long step = TICK_STEP[tickIndex];
        // ticks fall on whole steps of the phone's time
        long zone = TimeZone.getDefault().getOffset(currentTime);
        // The first tick after the left edge in local time: shift by the zone offset, round down
        // to a whole step, add one step, shift back. With a 10-minute step and the left edge at
        // 09:37 local, the first tick is 09:40.
        long tick = ((left + zone) / step + 1) * step - zone;
        float textY = h / 4f + textPaint.getTextSize();
        for (; tick <= right; tick += step) {
            float x = xOf(tick);
            canvas.drawLine(x, 0, x, h / 4f, tickPaint);
            Date date = new Date(tick);
            // A tick at local midnight is labelled with the day instead of the hour and minute.
            boolean midnight = (tick + zone) % (24 * HOUR) == 0;
            canvas.drawText(midnight ? dayFormat.format(date) : tickFormat.format(date), x, textY, textPaint);
        }
        canvas.drawLine(w / 2f, 0, w / 2f, h, cursorPaint);
        if (middleCursorVisible) {
            // Drawn at the bottom, raised by the font's descent so the text stays inside the view.
            canvas.drawText(cursorFormat.format(new Date(currentTime)), w / 2f, h - textPaint.descent(), textPaint);
        }
    }

    /**
     * Pixel distance between the first two pointers; every caller has checked that at least two
     * are down.
     */
    private static double distance(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                isMoving = false;
                isScaling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third one does not restart it.
                if (event.getPointerCount() == 2) {
                    isScaling = true;
                    scaleStartDistance = Math.max(1, distance(event));
                    scaleStartIndex = tickIndex;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isScaling) {
                    if (event.getPointerCount() >= 2) {
                        // Whole steps of log base 1.5 of the distance ratio, cut toward zero:
                        // spreading to 2.3 times the start gives 2 steps, pinching to 0.6 gives
                        // -1. Spreading lowers the index, which gives a shorter span.
                        int steps = (int) (Math.log(distance(event) / scaleStartDistance) / Math.log(SCALE_STEP));
                        int index = Math.max(0, Math.min(SCREEN_SPAN.length - 1, scaleStartIndex - steps));
                        // Listeners hear only real level changes, not every move.
                        if (index != tickIndex) {
                            setCurrentTimebarTickCriterionIndex(index);
                            if (scaledListener != null) {
                                scaledListener.onBarScaled(screenLeftTime(), screenRightTime(), currentTime);
                            }
                        }
                    }
                    // Once a pinch has begun, moves never drag the ruler, even after a finger
                    // lifts, until the next ACTION_DOWN.
                    return true;
                }
                // Measured from the down point, so small jitter before the slop is passed does not
                // scroll.
                if (!isMoving && Math.abs(event.getX() - downX) > touchSlop) {
                    isMoving = true;
                }
                if (isMoving) {
                    // Moving the finger right shows earlier time: 30 px to the right at about 3333
                    // ms per pixel moves back about 100 seconds.
                    long time = currentTime - (long) ((event.getX() - lastX) * msPerPixel);
                    currentTime = Math.max(leftEndTime, Math.min(rightEndTime, time));
                    // lastX is updated only while dragging, so the first drag step also covers the
                    // distance moved inside the slop.
                    lastX = event.getX();
                    invalidate();
                    if (moveListener != null) {
                        moveListener.onBarMove(screenLeftTime(), screenRightTime(), currentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so 2 means the pinch is
                // ending.
                if (isScaling && event.getPointerCount() == 2 && scaledListener != null) {
                    scaledListener.onBarScaleFinish(screenLeftTime(), screenRightTime(), currentTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag that turned into a pinch sends no OnBarMoveFinish.
                if (isMoving && !isScaling && moveListener != null) {
                    moveListener.OnBarMoveFinish(screenLeftTime(), screenRightTime(), currentTime);
                }
                isMoving = false;
                isScaling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
