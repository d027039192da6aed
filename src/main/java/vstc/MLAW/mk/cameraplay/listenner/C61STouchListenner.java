package vstc.MLAW.mk.cameraplay.listenner;

import android.os.Handler;

import vstc.MLAW.fisheye.FisheyeC61SRenderer;

/**
 * Touch on the C61S fisheye picture: taps are told apart from drags as on the VR picture, so the
 * screen reads the same VROnTouchListener.isSinglePoint for what 2.
 */
public class C61STouchListenner extends VROnTouchListener {
    public C61STouchListenner(FisheyeC61SRenderer renderer, Handler handler) {
        super(null, handler);
    }
}
