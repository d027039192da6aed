package vstc.MLAW.mk.utils;

import android.os.Build;

/**
 * Facts about the phone that the camera library's playback takes as arguments.
 */
public class Tools {

    /** The phone's Android API level. */
    public static int getPhoneSDKIntForPlayBack() {
        return Build.VERSION.SDK_INT;
    }

    /** The memory this app may use, in MB. */
    public static int getPhoneMemoryForPlayBack() {
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }
}
