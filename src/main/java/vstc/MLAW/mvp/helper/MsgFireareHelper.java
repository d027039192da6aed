package vstc.MLAW.mvp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Message settings kept in preferences: whether every camera and every event type is chosen in
 * the message filter, and the last system message mark seen (red point of the message tab).
 */
public class MsgFireareHelper {
    private SharedPreferences sp;

    private MsgFireareHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("msg_fireare", Context.MODE_PRIVATE);
    }

    /** The settings of the context's application (the preferences object is shared by all helpers). */
    public static MsgFireareHelper getHelper(Context context) {
        return new MsgFireareHelper(context);
    }

    public boolean isAllCameraChosen() {
        return sp.getBoolean("all_camera_chosen", true);
    }

    public void setAllCameraChosen(boolean chosen) {
        sp.edit().putBoolean("all_camera_chosen", chosen).apply();
    }

    public boolean isAllDzChosen() {
        return sp.getBoolean("all_dz_chosen", true);
    }

    public void setAllDzChosen(boolean chosen) {
        sp.edit().putBoolean("all_dz_chosen", chosen).apply();
    }

    public String getRedPointString() {
        return sp.getString("red_point", "");
    }

    public void setRedPointString(String mark) {
        sp.edit().putString("red_point", mark).apply();
    }
}
