package vstc.MLAW.mk.cameraplay.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.CustomBufferData;
import vstc.MLAW.utilss.CustomBufferHead;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc.MLAW.utilss.LogTools;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraPlayDao;

/**
 * Live view of one camera: the P2P connection state, the live stream, listening, talking, photos,
 * recordings and PTZ commands. The camera library calls it through BridgeService (CameraPlayDao)
 * on its own thread; what the screen must show goes to mModelCallBack.
 */
public class CameraPlayModel implements CameraPlayDao {
    /** decoder_control.cgi commands for the direction codes 1-8 of the video surface. */
    private static final int[] PTZ_DIRECTION = {-1, 6 /*right*/, 4 /*left*/, 2 /*down*/, 0 /*up*/,
            91 /*right up*/, 93 /*right down*/, 90 /*left up*/, 92 /*left down*/};
    public static final int PTZ_CENTER = 25;
    public static final int PTZ_VERTICAL_CRUISE = 26;
    public static final int PTZ_VERTICAL_CRUISE_STOP = 27;
    public static final int PTZ_HORIZONTAL_CRUISE = 28;
    public static final int PTZ_HORIZONTAL_CRUISE_STOP = 29;
    /** Preset n (1-based) is set with 30 + 2(n-1) and called with 31 + 2(n-1). */
    private static final int PTZ_PRESET_SET = 30;

    /** Photos and recordings go where the TF-card downloads are kept. */
    private static final String MEDIA_DIR = "DCIM/Smart Home Kit";

    /**
     * The camera whose live view the camera list opened. A pushed-event screen opened on top of
     * it for the same camera leaves that stream running.
     */
    protected static String synchronPlayinguid = "";

    protected Context mContext;
    protected DatabaseUtil databaseUtils;
    protected String tag = "CameraPlayModel";
    protected String uid = "";
    protected String pwd = "";
    protected String user = "admin";
    protected String name = "";
    /** P2P state of the camera: 2 = connected. */
    protected int status = -1;
    protected int audio_buffer_start_code = 0x00ff00ff;
    protected ICameraPlayModelCallBack mModelCallBack;

    private boolean isLiveView = false;
    private boolean isListening = false;
    private CustomBuffer liveAudioBuffer;
    private AudioPlayer liveAudioPlayer;
    private volatile boolean isTalking = false;
    private OutputStream recordStream;
    private byte[] lastFrame;
    private int lastWidth, lastHeight;

    public CameraPlayModel(Context context) {
        mContext = context;
        databaseUtils = new DatabaseUtil(context);
    }

    public void setCameraPlayModelCallBack(ICameraPlayModelCallBack callBack) {
        mModelCallBack = callBack;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCUser(String user) {
        this.user = user;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setCName(String name) {
        this.name = name;
    }

    /**
     * Live view from the camera list: an online camera (status 2) streams at once, any other is
     * connected first and reports its state through setPPPPMsgNotifyData.
     */
    public void startConnect(int ppppStatus) {
        isLiveView = true;
        synchronPlayinguid = uid;
        if (ppppStatus == 2) {
            setPPPPMsgNotifyData(uid, 0, 2);
        } else {
            DisplayStatusUtil.connectByService(uid, pwd, mContext);
        }
    }

    protected void openLiveStream() {
        LogTools.d(tag, "openLiveStream " + uid);
        NativeCaller.StartPPPPLivestream(uid, 10, 1);
    }

    /** Ends the stream and what depends on it: a running recording and listening. */
    public void closeLiveSteam() {
        NativeCaller.StopPPPPLivestream(uid);
        takeVideo(false);
        takeListen(false);
    }

    public void release() {
        closeLiveSteam();
        stopTalk();
        if (isLiveView) {
            synchronPlayinguid = "";
        }
    }

    // ------------------------------ camera library callbacks ------------------------------

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        if (!did.equals(uid) || type != 0) {
            return;
        }
        status = param;
        if (param == 2) {
            openLiveStream();
        }
        if (mModelCallBack != null) {
            mModelCallBack.updateCameraState(param);
        }
    }

    /** A decoded YUV420 live frame: kept for photos, written to a running recording, shown. */
    @Override
    public void setVideoData(String did, byte[] buf, int type, int len, int width, int height, int timestamp, int tag, int startcodec) {
        if (!did.equals(uid) || len <= 0) {
            return;
        }
        synchronized (this) {
            lastFrame = buf;
            lastWidth = width;
            lastHeight = height;
            if (recordStream != null) {
                try {
                    recordStream.write(buf, 0, len);
                } catch (IOException e) {
                    LogTools.e(this.tag, "record write failed: " + e.getMessage());
                    takeVideo(false);
                }
            }
        }
        if (mModelCallBack != null) {
            mModelCallBack.videoData(buf, 1, len, width, height);
        }
    }

    /** Live PCM while listening, queued for the player. */
    @Override
    public void setAudioData(byte[] data, int length) {
        CustomBuffer buffer = liveAudioBuffer;
        if (isListening && buffer != null) {
            CustomBufferHead head = new CustomBufferHead();
            head.length = length;
            head.startcode = audio_buffer_start_code;
            CustomBufferData bufferData = new CustomBufferData();
            bufferData.head = head;
            bufferData.data = data;
            buffer.addData(bufferData);
        }
    }

    /** TF-card playback belongs to the pushed-event screen; the live view plays none. */
    @Override
    public void tfCardPlay(String did, byte[] buf, int type, int len, int width, int height, int timestamp, float pos, float cachepos) {
    }

    /** The library hands decoded frames to setVideoData; encoded data is not used here. */
    @Override
    public void callBackH264Data(String did, byte[] data, int length, int type, int timestamp, int videoWidth, int videoHeight, int isComplete) {
    }

    /** Another screen took over the camera callbacks: this one's stream stops. */
    @Override
    public void closeOldCameraPlayDao() {
        closeLiveSteam();
    }

    /** Camera parameters are not shown on the live view. */
    @Override
    public void setCameraParamNotify(String did, int resType, int resX, int resY, int resBitSP, int resLen, int advSP, int advAn, int outWidth) {
    }

    @Override
    public void callBack_RecordSchParams(String did, int mp4RSP0, int mp4RSP1, int month) {
    }

    @Override
    public void CallBack_DatetimeParams(String did, int startTime, int endTime, int nturn, String sZoneName) {
    }

    // ------------------------------ hooks of the other live panels ------------------------------

    /** The live view of this build has no list of other cameras. */
    public void initOtherList() {
    }

    /** The live view of this build has no sensor (RZI) panel. */
    protected void getRziDeviceData(String did) {
    }

    /** The live view of this build has no baby-monitor panel. */
    protected void sendBabyCMD(boolean isStart) {
    }

    // ------------------------------ listen, talk, photo, record ------------------------------

    public void takeListen(boolean isListen) {
        if (isListen == isListening) {
            return;
        }
        isListening = isListen;
        if (isListen) {
            if (liveAudioBuffer == null) {
                liveAudioBuffer = new CustomBuffer();
                liveAudioPlayer = new AudioPlayer(liveAudioBuffer);
            }
            liveAudioBuffer.ClearAll();
            liveAudioPlayer.AudioPlayStart();
            NativeCaller.PPPPStartAudio(uid);
        } else {
            NativeCaller.PPPPStopAudio(uid);
            if (liveAudioPlayer != null) {
                liveAudioPlayer.AudioPlayStop();
                liveAudioBuffer.ClearAll();
            }
        }
    }

    /** Sends the microphone to the camera until stopTalk, 8 kHz 16-bit mono. */
    public void startTalk() {
        if (isTalking) {
            return;
        }
        isTalking = true;
        NativeCaller.PPPPStartTalk(uid);
        new Thread("talk-" + uid) {
            @Override
            public void run() {
                int size = Math.max(640, AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT));
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                try {
                    record.startRecording();
                    byte[] pcm = new byte[640];
                    while (isTalking) {
                        int n = record.read(pcm, 0, pcm.length);
                        if (n > 0) {
                            NativeCaller.PPPPTalkAudioData(uid, pcm, n);
                        }
                    }
                    record.stop();
                } catch (RuntimeException e) {
                    LogTools.e(tag, "talk failed: " + e.getMessage());
                } finally {
                    record.release();
                }
            }
        }.start();
    }

    public void stopTalk() {
        if (isTalking) {
            isTalking = false;
            NativeCaller.PPPPStopTalk(uid);
        }
    }

    /** Saves the last live frame as a JPEG next to the recordings; null when none arrived yet. */
    public String takePhoto() {
        File file = mediaFile(".jpg");
        return saveFrame(file) ? file.getAbsolutePath() : null;
    }

    /**
     * Starts or stops writing the live frames (raw YUV420, as the library decodes them) to a
     * file next to the photos. Returns whether a recording runs afterwards.
     */
    public synchronized boolean takeVideo(boolean isStart) {
        if (!isStart) {
            if (recordStream != null) {
                try {
                    recordStream.close();
                } catch (IOException e) {
                    LogTools.e(tag, "record close failed: " + e.getMessage());
                }
                recordStream = null;
            }
            return false;
        }
        if (recordStream == null) {
            File file = mediaFile(".yuv");
            try {
                recordStream = new FileOutputStream(file);
                LogTools.d(tag, "recording to " + file);
            } catch (IOException e) {
                LogTools.e(tag, "record open failed: " + e.getMessage());
            }
        }
        return recordStream != null;
    }

    private File mediaFile(String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), MEDIA_DIR);
        dir.mkdirs();
        String time = DateUtils.getDateNow("yyyyMMddHHmmss");
        return new File(dir, uid + "_" + time + suffix);
    }

    /** Writes the last frame as a JPEG; the I420 planes are turned into RGB pixels. */
    private boolean saveFrame(File file) {
        byte[] yuv;
        int w, h;
        synchronized (this) {
            yuv = lastFrame;
            w = lastWidth;
            h = lastHeight;
        }
        if (yuv == null || yuv.length < w * h * 3 / 2) {
            return false;
        }
        int[] argb = new int[w * h];
        int uStart = w * h;
        int vStart = uStart + w * h / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = yuv[j * w + i] & 0xff;
                int c = (j / 2) * (w / 2) + i / 2;
                int u = (yuv[uStart + c] & 0xff) - 128;
                int v = (yuv[vStart + c] & 0xff) - 128;
                int r = clamp(y + 1.403f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.770f * u);
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogTools.e(tag, "photo failed: " + e.getMessage());
            return false;
        }
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    // ------------------------------ PTZ ------------------------------

    /** One step towards a direction code 1-8 of the video surface. */
    public void sendPtzDirection(int direction) {
        if (direction > 0 && direction < PTZ_DIRECTION.length) {
            sendPtzCommand(PTZ_DIRECTION[direction], true);
        }
    }

    public void sendPtzCommand(int command) {
        sendPtzCommand(command, false);
    }

    private void sendPtzCommand(int command, boolean oneStep) {
        if (status != 2) {
            return;
        }
        NativeCaller.TransferMessage(uid, "decoder_control.cgi?command=" + command + (oneStep ? "&onestep=1" : "")
                + "&loginuse=" + user + "&loginpas=" + pwd, 1);
    }

    /** The picture saved with preset index (1-5), or null when the preset is not set. */
    public String getPresetPicPath(int index) {
        File file = presetFile(index);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * A preset slot without a picture is set to the camera's current position (the live frame is
     * kept as its picture); a set one turns the camera back to it.
     */
    public void presetSetOrGo(int index) {
        if (status != 2) {
            return;
        }
        File file = presetFile(index);
        if (file.exists()) {
            sendPtzCommand(PTZ_PRESET_SET + 2 * (index - 1) + 1);
        } else {
            sendPtzCommand(PTZ_PRESET_SET + 2 * (index - 1));
            file.getParentFile().mkdirs();
            saveFrame(file);
        }
    }

    /** Frees a preset slot: its picture goes, so the next tap sets it anew. */
    public void deletePreset(int index) {
        presetFile(index).delete();
    }

    private File presetFile(int index) {
        return new File(mContext.getFilesDir(), "preset/" + uid + "_" + index + ".jpg");
    }

    /** What the live view shows from the model. */
    public interface ICameraPlayModelCallBack {
        /** A decoded frame to draw (flag 1; 1000 when the phone cannot decode it). */
        void videoData(byte[] buf, int flag, int len, int width, int height);

        /** The camera's P2P state (2 = connected). */
        void updateCameraState(int status);
    }
}
