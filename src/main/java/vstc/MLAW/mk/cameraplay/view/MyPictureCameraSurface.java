package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface for the C61S fisheye picture. The screen sets the renderer (a GLES2 fisheye
 * renderer), so only the GLES version is chosen here, as setRenderer needs it first.
 */
public class MyPictureCameraSurface extends GLSurfaceView {

    public MyPictureCameraSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public MyPictureCameraSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }
}
