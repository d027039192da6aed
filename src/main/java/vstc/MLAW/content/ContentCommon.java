package vstc.MLAW.content;

import android.os.Environment;

public class ContentCommon {
    /** The camera library's P2P init string: an opaque token, a placeholder here. */
    public static String initString = "P2P_INIT_STRING";
    /** Folder of the per-camera snapshots (eye4/epitome/<did>.jpg) as an image-loader URI. */
    public static String BASE_SDCARD_IMAGES = "file://"
            + Environment.getExternalStorageDirectory().getAbsolutePath() + "/eye4/epitome/";
}
