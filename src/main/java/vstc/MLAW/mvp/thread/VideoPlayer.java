package vstc.MLAW.mvp.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vstc.MLAW.bean.results.RenderBean;
import vstc.MLAW.rx.RxClickListenner;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.bean.FrameInfo;
import vstc2.nativecaller.NativeCaller;

/**
 * Plays one downloaded cloud record (".H264") on a thread of its own, at the pace of its frame
 * times. The file is a run of frames, each a 28-byte little-endian header and its data:
 * start code "VFRM", type (0 H.264), stream (1 video), key frame flag, version, frame number,
 * second (Unix), milliseconds, width, height, 0, data length. Each frame is decoded by the camera
 * library and handed on as a RenderBean whose time is the frame's real time.
 */
public class VideoPlayer extends Thread {
    private static final int HEADER = 28;
    private static final byte[] START_CODE = {'V', 'F', 'R', 'M'};
    /** Larger frame lengths are taken for a broken file. */
    private static final int MAX_FRAME = 8 * 1024 * 1024;

    private final String filePath;
    private final RxClickListenner<RenderBean> onFrame;
    private final RxOnFinishListenner<String> onEnd;
    private final RxOnFinishListenner<Long> onTime;
    /** false when the decoder was just reset: frames up to the next key frame can't be decoded. */
    private final boolean isSuccessive;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;

    public VideoPlayer(Context context, long pid, String filePath, RxClickListenner<RenderBean> onFrame,
                       RxOnFinishListenner<String> onEnd, RxOnFinishListenner<Long> onTime, boolean isSuccessive) {
        super("VideoPlayer-" + pid);
        this.filePath = filePath;
        this.onFrame = onFrame;
        this.onEnd = onEnd;
        this.onTime = onTime;
        this.isSuccessive = isSuccessive;
    }

    /** Stops playing; no callback comes after this. */
    public void cancle() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(filePath));
            play(in);
        } catch (IOException e) {
            LogTools.print("VideoPlayer " + filePath + ": " + e);
        } catch (InterruptedException e) {
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!cancelled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        onEnd.onFinish(filePath);
                    }
                }
            });
        }
    }

    private void play(DataInputStream in) throws IOException, InterruptedException {
        byte[] header = new byte[HEADER];
        boolean waitKeyFrame = !isSuccessive;
        long firstTime = -1;
        long startClock = 0;
        while (!cancelled) {
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return;
            }
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < START_CODE.length; i++) {
                if (header[i] != START_CODE[i]) {
                    LogTools.print("VideoPlayer: no frame header in " + filePath);
                    return;
                }
            }
            FrameInfo info = new FrameInfo();
            info.startCode = b.getInt(0);
            info.type = header[4];
            info.type1 = header[5];
            info.currsit = header[6];
            info.version = header[7];
            info.frameNo = b.getInt(8) & 0xffffffffL;
            info.secondTime = b.getInt(12) & 0xffffffffL;
            info.miliTime = b.getShort(16);
            int width = b.getShort(18);
            int height = b.getShort(20);
            info.length = b.getInt(24);
            if (info.length < 0 || info.length > MAX_FRAME) {
                LogTools.print("VideoPlayer: broken frame in " + filePath);
                return;
            }
            byte[] data = new byte[(int) info.length];
            in.readFully(data);
            if (info.type1 != 1 || info.type != 0) {
                continue;   // audio, or video this player can't decode
            }
            if (waitKeyFrame && info.currsit != 1) {
                continue;
            }
            waitKeyFrame = false;
            final long time = info.secondTime * 1000 + info.miliTime;
            if (firstTime < 0) {
                firstTime = time;
                startClock = System.currentTimeMillis();
            } else {
                long wait = (time - firstTime) - (System.currentTimeMillis() - startClock);
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
            byte[] yuv = new byte[width * height * 3 / 2];
            int len = NativeCaller.DecodeH264Frame(data, data.length, yuv);
            if (len <= 0 || cancelled) {
                continue;
            }
            onFrame.onFinish(new RenderBean(yuv, width, height, len, time));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        onTime.onFinish(time);
                    }
                }
            });
        }
    }
}
