/*
 * Each setter overwrites one key of the flow_data file with the value it is given; nothing here
 * adds to the stored figure or reads it back.
 */
package vstc.MLAW.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Traffic counters of the video streams, by network kind, kept in preferences.
 */
public class SharedFlowData {
    private static final String FILE = "flow_data";

    public static void setSharedPreference3gFlowData(double flow, Context context) {
        put(context, "flow_3g", flow);
    }

    public static void setSharedPreferencewifiFlowData(double flow, Context context) {
        put(context, "flow_wifi", flow);
    }

    private static void put(Context context, String key, double flow) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Preferences have no double type, so the raw 64-bit pattern is stored; a reader needs
        // getLong and then Double.longBitsToDouble.
        sp.edit().putLong(key, Double.doubleToRawLongBits(flow)).commit();
    }
}
