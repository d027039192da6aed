/*
 * Draws the ImageView's usual content through a circular clip: each onDraw rebuilds a circle
 * centred in the view with a radius of half the shorter side, clips to it, lets ImageView draw,
 * then restores the canvas.
 */
package vstc.MLAW.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle (user avatars).
 */
public class CircularImage extends ImageView {
    private final Path clip = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clip.reset();
        // For a 200 by 120 view the circle is centred at (100, 60) with radius 60, so 40 pixels on
        // each side are cut off.
        clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
