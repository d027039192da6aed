package vstc.MLAW.data;

import vstc.MLAW.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * Starts the camera library's P2P service: at app start (mode 0) and after each login (mode 1),
 * since the main screen frees the library when it closes (sign-out, forced logout) and the next
 * login must find it running again.
 */
public class InitP2PServer {
    private static final String TAG = "InitP2PServer";

    public static synchronized void startin(int mode) {
        LogTools.d(TAG, "startin---mode=" + mode);
        NativeCaller.Init();
    }
}
