// Stand-in for the QR scanner's decode loop: a worker thread decodes each camera preview frame
// with zxing; a code found goes to the scanning activity's handleDecode(Result, Bitmap) on the main
// thread, a frame without one makes it ask the camera for the next frame.
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

public final class CommonActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CommonActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((Bitmap) msg.obj);
                }
            }
        };
        call("drawViewfinder");
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(Bitmap frame) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(frame))));
            obtainMessage(DECODE_SUCCEEDED, new Object[] {result, frame}).sendToTarget();
        } catch (ReaderException notFound) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            Object[] found = (Object[]) msg.obj;
            call("handleDecode", found[0], found[1]);
        } else if (msg.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Calls the activity's public method of that name (handleDecode(Result, Bitmap), drawViewfinder()). */
    private void call(String name, Object... args) {
        for (Method m : activity.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(activity, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    public void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
