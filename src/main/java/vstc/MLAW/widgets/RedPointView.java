package vstc.MLAW.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A red dot drawn over the top right corner of another view (a tab button) to mark something
 * new there. It draws in the target's overlay, so the target's layout stays as it is; it shows
 * after show() and follows setVisibility, which may be called from any thread.
 */
public class RedPointView extends View {
    private final View target;
    private final GradientDrawable dot = new GradientDrawable();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int radius;
    private boolean added = false;

    /** radiusDp: the dot's radius in dp. */
    public RedPointView(Context context, View target, int radiusDp) {
        super(context);
        this.target = target;
        this.radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                place();
            }
        });
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        if (target == null) {
            return;
        }
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE && !added) {
                    place();
                    target.getOverlay().add(dot);
                    added = true;
                } else if (visibility != View.VISIBLE && added) {
                    target.getOverlay().remove(dot);
                    added = false;
                }
                target.invalidate();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            mainHandler.post(apply);
        }
    }

    private void place() {
        int w = target.getWidth();
        int right = w / 2 + Math.max(radius * 4, w / 6);
        if (right > w) {
            right = w;
        }
        dot.setBounds(right - 2 * radius, radius, right, 3 * radius);
    }
}
