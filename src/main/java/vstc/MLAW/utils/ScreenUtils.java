package vstc.MLAW.utils;

import android.content.Context;

public class ScreenUtils {

    /** dp to pixels at the screen's density, rounded to the nearest pixel. */
    public static int dipConvertPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
