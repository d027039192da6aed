/*
 * Gives the path of the shared external storage root.
 */
package vstc.MLAW.utils;

import android.os.Environment;

public class SDCardUtils {

    /** The shared storage root. */
    public static String getSDCartPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
