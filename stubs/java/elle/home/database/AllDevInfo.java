// Stand-in for the smart-home SDK's device cache by location (SDK not available here).
package elle.home.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AllDevInfo {
    public List<DevLocationInfo> allinfo = new ArrayList<>();

    public AllDevInfo(Context context) {
        allinfo.add(new DevLocationInfo(context));
    }
}
