package vstc.MLAW.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the main screen.
 */
public class AnimationUtils {

    /**
     * Slides a view vertically by its own height: down and out of sight when down is true, up
     * back into place (made visible first) when it is false.
     */
    public static void verticalDownRun(Context context, final View view, final boolean down, int durationMs) {
        Animation animation = down
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(durationMs);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (down) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (!down) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }
}
