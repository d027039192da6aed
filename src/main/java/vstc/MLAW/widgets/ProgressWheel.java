/*
 * Draws a full grey ring and, over it, a blue arc that starts at the top and sweeps clockwise by
 * the stored number of degrees. setProgress and resetCount only store the value and call
 * postInvalidate, so the next onDraw picks it up.
 */
package vstc.MLAW.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress of a recording being saved: a grey ring with a blue arc of the given degrees
 * (0 to 360). setProgress may be called from any thread.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Written by the setters on any thread and read in onDraw; volatile makes the latest write
     * visible to the drawing thread.
     */
    private volatile int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#dddddd"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.parseColor("#2dbff1"));
    }

    public void setProgress(int degrees) {
        // Out-of-range values are clamped: 400 draws a full circle and -5 draws nothing.
        progress = Math.max(0, Math.min(360, degrees));
        postInvalidate();
    }

    public void resetCount() {
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke width to
        // keep the whole ring inside the padding.
        float half = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // -90 degrees is twelve o'clock, and a sweep of 90 fills the top-right quarter.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
