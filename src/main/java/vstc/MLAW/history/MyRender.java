package vstc.MLAW.history;

import android.opengl.GLSurfaceView;

import com.meldelix.decode.GLFrameRenderer;

/**
 * Draws recorded frames (planar YUV420) on a GLSurfaceView with the GLES2 frame renderer.
 */
public class MyRender extends GLFrameRenderer {

    /** Call before the view's setRenderer: it sets the GLES version the renderer needs. */
    public MyRender(GLSurfaceView view) {
        super(view);
        view.setEGLContextClientVersion(2);
    }

    /** Shows one frame of w x h pixels. */
    public void writeSample(byte[] yuv, int w, int h) {
        update(w, h);
        update(yuv, w * h);
    }
}
