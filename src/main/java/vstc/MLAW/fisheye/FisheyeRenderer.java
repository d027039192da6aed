package vstc.MLAW.fisheye;

import android.content.Context;

import com.meldelix.decode.GLFrameSurface;

import vstc.MLAW.history.MyRender;

/**
 * Draws the frames of a fisheye (VR) camera on its GL surface, the whole lens picture as the
 * camera sends it. mode is the view the screen asks for (1: the whole picture).
 */
public class FisheyeRenderer extends MyRender {

    public FisheyeRenderer(Context context, GLFrameSurface surface, int mode) {
        super(surface);
    }

    /** Shows one YUV420 frame of w x h pixels (len bytes). */
    public void update(byte[] yuv, int w, int h, int len) {
        writeSample(yuv, w, h);
    }
}
