package com.meldelix.decode;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface the decoded camera frames are drawn on. The screen that owns it chooses the
 * GLES version and sets its renderer (GLFrameRenderer or a fisheye renderer), so nothing is set
 * here: GLSurfaceView allows setRenderer only once.
 */
public class GLFrameSurface extends GLSurfaceView {

    public GLFrameSurface(Context context) {
        super(context);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
