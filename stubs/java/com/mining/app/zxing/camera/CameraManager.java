// Stand-in for the QR scanner's phone camera: while the driver is open, its preview shows the
// picture it was last handed (showPicture, by a test or the start command), and a preview-frame
// request is answered with each picture the camera has not yet sent.
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private SurfaceHolder preview;
    private Bitmap picture;
    private Bitmap sent;
    private Handler frameHandler;
    private int frameMessage;

    private CameraManager() {
    }

    public static synchronized void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        preview = holder;
        sent = null;
    }

    public synchronized void closeDriver() {
        preview = null;
        frameHandler = null;
    }

    /** What the camera sees from now on. */
    public synchronized void showPicture(Bitmap picture) {
        this.picture = picture;
        sendFrame();
    }

    /** The next preview frame goes to handler as message what, with the picture as obj. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        frameHandler = handler;
        frameMessage = what;
        sendFrame();
    }

    private void sendFrame() {
        if (preview != null && frameHandler != null && picture != null && picture != sent) {
            sent = picture;
            frameHandler.obtainMessage(frameMessage, picture).sendToTarget();
            frameHandler = null;
        }
    }
}
