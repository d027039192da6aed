package vstc.MLAW.utilss;

import android.content.Context;

import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * Starts a camera's P2P connection. Its status then comes back through BridgeService
 * (PPPPMsgNotify: 0 connecting, 2 online, 5 wrong password, 6 offline).
 */
public class DisplayStatusUtil {

    /**
     * Connects as "admin" with pwd. The P2P string that CameraToos.requsetDevicesP2pString saved
     * for the id's first four letters goes with it, so a changed string takes effect on this
     * (re)connect; none saved gives "".
     */
    public static void connectByService(String did, String pwd, Context context) {
        String server = "";
        if (did != null && did.length() >= 4 && context != null) {
            String saved = MySharedPreferenceUtil.getP2PSrring(context, did.substring(0, 4).toLowerCase());
            if (saved != null) {
                server = saved;
            }
        }
        LogTools.d("DisplayStatusUtil", "connectByService---did=" + did);
        NativeCaller.StartPPPP(did, "admin", pwd, 1, server);
    }
}
