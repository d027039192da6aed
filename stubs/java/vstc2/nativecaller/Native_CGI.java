// Stand-in for the camera library's CGI helper (native, not available here): answers from the
// camera stand-in's state through BridgeService.
package vstc2.nativecaller;

import vstc.MLAW.service.BridgeService;

public class Native_CGI {
    /** The camera's zigbee devices: type "2", command "7", status "0", a JSON array of {cmd, name}. */
    public static void getZigbeeDevList(final String did, String pwd, String page) {
        final NativeCaller.Camera c = NativeCaller.session(did);
        if (c != null) {
            NativeCaller.post(() -> BridgeService.CallBack_Zigbee(did, "2", "7", "0", c.zigbee.toString()));
        }
    }
}
