// Stand-in for the smart-home SDK's per-location device list (SDK not available here); the stand-in
// has one location holding every stored device.
package elle.home.database;

import android.content.Context;

import java.util.List;

public class DevLocationInfo {
    public List<OneDev> devLocationList;

    public DevLocationInfo(Context context) {
        devLocationList = getAllDev(context);
    }

    public static List<OneDev> getAllDev(Context context) {
        return new HelperBenond(context).all();
    }
}
