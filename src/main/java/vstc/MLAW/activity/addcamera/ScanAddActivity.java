/*
 * Scans a QR code, either live from the camera preview or from an image picked from the album, and
 * routes the decoded text to the matching device-adding screen. onResume opens the camera once the
 * preview surface exists, either directly or later from surfaceCreated, and creates a
 * CommonActivityHandler that is handed back to handleDecode; onPause quits that handler and closes
 * the camera driver. The album path opens the document picker, decodes the chosen file on a worker
 * thread with scanningImage, and posts handleResultString back to the UI thread. Both paths end in
 * handleResultString, which branches on the shape of the text and either starts a next screen,
 * shows the dialog, or finishes with result code -10.
 */
package vstc.MLAW.activity.addcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CommonActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.decoding.RGBLuminanceSource;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.able.ExitLoginCallBack;
import vstc.MLAW.activity.AAddNetCameraActivity;
import vstc.MLAW.activity.AHandAddCameraActivity;
import vstc.MLAW.activity.ALanNetSearchCameraActivity;
import vstc.MLAW.activity.apcamera.ApSwitchActivity;
import vstc.MLAW.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.addvideodoor.AddVideoDoorTip;
import vstc.MLAW.rzi.MipcaActivityCapture;
import vstc.MLAW.smart.TAddTakePicDoorBellActivity;
import vstc.MLAW.smart.bellshare.TakePicDoorBellAddActivity;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.common.ExitLoginDialog;

/**
 * 扫一扫
 */
public class ScanAddActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

    private final String TAG = "ScanAddActivity";
    private ViewfinderView asa_viewfinderview;
    private RelativeLayout asa_back_relative;
    private TextView asa_album_tv;
    private SurfaceView asa_surfaceview;
    private Context mContext;
    /**
     * Whether the preview surface currently exists: set in surfaceCreated, cleared in
     * surfaceDestroyed, and read by onResume to decide between opening the camera now and waiting
     * for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode, so a phone put on silent while paused
     * stops beeping on return.
     */
    private boolean playBeep = true;
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Created in initCamera only while null and set back to null in onPause, so each resume with
     * an open camera gets a fresh handler.
     */
    private CommonActivityHandler handler;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Last decoded text, written by both the camera and album paths; the dialog callback forwards
     * it to the wireless configuration screen, so it must still hold the scan that opened the
     * dialog.
     */
    private String resultString;
    private ExitLoginDialog exitLoginDialog;
    private String characterSet;
    private Vector<BarcodeFormat> decodeFormats;
    private boolean vibrate;
    /**
     * Request code that onActivityResult matches to recognise the album picker's reply.
     */
    private final int SELECT_PICTURE_AFTER_KIKAT = 50;    //安卓4.4以后获取图库照片
    private Bitmap scanBitmap;
    /**
     * Message codes for rHandler; within this class only PARSE_BARCODE_FAIL is sent.
     */
    private static final int PARSE_BARCODE_FAIL = 301;
    private static final int SCAN_BARCODE_FAIL = 302;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_add);
        mContext = this;
        // CameraManager must be initialised here because onResume, initCamera and onPause all call
        // CameraManager.get().
        CameraManager.init(getApplication());
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        asa_back_relative = (RelativeLayout) findViewById(R.id.asa_back_relative);
        asa_album_tv = (TextView) findViewById(R.id.asa_album_tv);
        asa_viewfinderview = (ViewfinderView) findViewById(R.id.asa_viewfinderview);
    }

    private void initValues() {
        inactivityTimer = new InactivityTimer(this);
        exitLoginDialog = new ExitLoginDialog(mContext);
    }

    private void initListener() {
        asa_back_relative.setOnClickListener(this);
        asa_album_tv.setOnClickListener(this);
        // clickType 1 goes back to the instruction screen; clickType 2 opens wireless
        // configuration with the last scanned text and isExist set; any other value does nothing.
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType, int mode) {
                if (clickType == 1) {
                    goIndex(1);
                } else if (clickType == 2) {
                    Intent intentWireless = new Intent(mContext, WirelessConfigurationActivity.class);
                    intentWireless.putExtra("camera_type", 0);
                    intentWireless.putExtra("intentFlag", 2);
                    intentWireless.putExtra("resultString", resultString);
                    intentWireless.putExtra("isExist", true);
                    startActivity(intentWireless);
                }
            }
        });
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP an instance of ScanAddInstructionActivity already in the back
     * stack is brought forward with everything above it cleared; because startTask is 1, that
     * screen's initValues finishes it, so the whole add flow unwinds.
     */
    private void goIndex(int pos) {
        Intent it = new Intent(mContext, ScanAddInstructionActivity.class);
        it.putExtra("startTask", pos);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        asa_surfaceview = (SurfaceView) findViewById(R.id.asa_surfaceview);
        SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
        // When the surface survived the pause the camera can be opened at once; otherwise this
        // activity registers as the callback and surfaceCreated opens it. PUSH_BUFFERS is the
        // surface type older platforms need for a camera preview and is ignored on newer ones.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Decode formats and character set are cleared on each resume before being passed to a new
        // handler in initCamera.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal (silent or vibrate) turns off the beep; vibration
        // stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver is closed, and nulling it lets
        // the next initCamera build a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what initValues and initBeepSound created; the camera itself is already closed
        // in onPause.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asa_back_relative:
                finish();
                break;
            case R.id.asa_album_tv:
                selectImageUriAfterKikat();
                break;
            default:
                break;
        }
    }

    /**
     * android 4.4及以上系统的图片
     */
    private void selectImageUriAfterKikat() {
        // ACTION_OPEN_DOCUMENT returns a content URI, which onActivityResult turns into a file
        // path through MipcaActivityCapture.getPath.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE_AFTER_KIKAT);
    }

    private void initBeepSound() {
        // The player is built only once and only when beeping is allowed; setVolumeControlStream
        // makes the hardware volume keys adjust the music stream used for the beep.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            // If loading or prepare throws, mediaPlayer is set to null so playBeepSoundAndVibrate
            // skips the sound and a later onResume tries again.
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion lets the next start() replay the beep from the beginning
            // without preparing again.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the driver a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any IOException or RuntimeException from opening the driver returns early without
        // creating a handler, so no frames are decoded and the screen shows no error.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CommonActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    public ViewfinderView getViewfinderView() {
        return asa_viewfinderview;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        asa_viewfinderview.drawViewfinder();

    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Entry point for a successful camera decode: records activity on the timer, gives beep and
     * vibration feedback, stores the text and routes it exactly as the album path does.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        LogTools.saveLog("device_add", "ScanAddActivity---handleDecode---result=" + result);
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        resultString = result.getText();
        LogTools.saveLog("device_add", "ScanAddActivity---handleDecode---resultString=" + resultString);
        handleResultString();
    }

    /**
     * The order of checks matters: a share code is tested first, then text that is neither a UID
     * nor starts with "{" is rejected with -10, then a plain UID, then JSON. For example, text
     * like {"ACT":..,"DT":"C95","WiFi":"2","ID":..} fails the first three tests and reaches the
     * JSON branch.
     */
    private void handleResultString() {
        /* 获取指定的cameraid */
        if (!StringUtils.isEmpty(resultString)) {
            // A share code yields user id, uid and nickname, which are passed to
            // TakePicDoorBellAddActivity; this activity stays open underneath.
            if (StringUtils.convertQrCode(resultString)) {
                String from_userid = StringUtils.convertQrToUserid(resultString);
                String from_uid = StringUtils.convertQrToUid(resultString);
                String from_bellName = StringUtils.convertQrToNickname(resultString);
                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---门铃acmecam---from_userid=" + from_userid);
                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---门铃acmecam---from_uid=" + from_uid);
                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---门铃acmecam---from_bellName=" + from_bellName);
                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---门铃acmecam---start TakePicDoorBellAddActivity");
                Intent intent = new Intent(mContext, TakePicDoorBellAddActivity.class);
                intent.putExtra("from_userid", from_userid);
                intent.putExtra("from_uid", from_uid);
                intent.putExtra("from_bellName", from_bellName);
                startActivity(intent);
            } else if (!StringUtils.uidFormat(resultString) && !resultString.startsWith("{")) {
                setResult(-10);
                finish();
            } else if (StringUtils.uidFormat(resultString)) {
                // A UID in the second accepted format is converted first, so CheckCameraInfo and
                // the next screen both see the converted form.
                if (StringUtils.uidFormat2(resultString)) {
                    resultString = StringUtils.convertCameraUid(resultString);
                    LogTools.d(TAG, "转化后的摄像机uid：" + resultString);
                }
                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---old---resultString=" + resultString);
                // The result of CheckCameraInfo decides between opening the add screen with the
                // UID and showing dialog mode 5, whose buttons come back through the callback set
                // in initListener.
                if (LocalCameraData.CheckCameraInfo(resultString)) {
                    Intent in = new Intent(mContext, AAddNetCameraActivity.class);
                    in.putExtra("camera_type", 0);
                    in.putExtra("did", resultString);
                    startActivity(in);
                } else {
                    exitLoginDialog.showDialog(5);
                }
            } else if (resultString.startsWith("{")) {
                try {
                    JSONObject obj = new JSONObject(resultString);

                    // All three of ACT, DT and WiFi must be present. ID is optional, and optString
                    // gives an empty string when it is missing; that value is still saved with DT
                    // as the model.
                    if (obj.has("ACT") && obj.has("DT") && obj.has("WiFi")) {
                        String WiFi = obj.optString("WiFi");
                        String d1 = obj.optString("DT");
                        String jsonUid = obj.optString("ID");
                        LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---new---WiFi=" + WiFi);
                        LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---new---d1=" + d1);
                        LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---new---jsonUid=" + jsonUid);
                        MySharedPreferenceUtil.saveModel(mContext, jsonUid, d1);
                        // WiFi "4" is routed by DT; D1 and D2 open the doorbell screen with DT as
                        // door_type, and an unlisted DT finishes with -10.
                        if (WiFi.equals("4")) {
                            if (d1.equals("D1") || d1.equals("D2")) {
                                Intent takepicIntent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
                                takepicIntent.putExtra("door_type", d1);
                                startActivity(takepicIntent);
                            } else if (d1.equals("WS01")) {  /* 插座 */
                                if ("ACME".equals("OEM")) {
                                    Intent takepicIntent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
                                    takepicIntent.putExtra("door_type", "MQTT_PLUG");
                                    startActivity(takepicIntent);
                                }
                            } else if (d1.equals("WL01")) {     /* 开关 */
                                if ("ACME".equals("OEM")) {
                                    Intent takepicIntent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
                                    takepicIntent.putExtra("door_type", "MQTT_LIGHT");
                                    startActivity(takepicIntent);
                                }
                            } else {
                                setResult(-10);
                                finish();
                            }
                        } else {
                            // Specific WiFi/DT pairs are tested before the generic camera path.
                            // For example, WiFi "2" with DT "C95" opens AAddNetCameraActivity with
                            // camera_type 1 and the ID, without the CheckCameraInfo check used
                            // below.
                            if (WiFi.equals("2") && d1.equals("DB1")) {
                                Intent takepicIntent = new Intent(mContext, AddVideoDoorTip.class);
                                startActivity(takepicIntent);
                            } else if (WiFi.equals("2") && d1.equals("C95")) { /* 无绑定云C95 */
                                Intent takepicIntent = new Intent(this, AAddNetCameraActivity.class);
                                takepicIntent.putExtra("camera_type", 1);
                                takepicIntent.putExtra("did", jsonUid);
                                startActivity(takepicIntent);
                            } else if (WiFi.equals("2") && d1.equals("C18S")) { /* 家居摄像机 */
                                Intent intentAp2 = new Intent(this, ApSwitchActivity.class);
                                intentAp2.putExtra("intentFlag", 1);
                                intentAp2.putExtra("type", "s18");
                                startActivity(intentAp2);
                            } else if (WiFi.equals("8")) {  // 移动网关
                                Intent intent = new Intent(mContext, ApSwitchActivity.class);
                                intent.putExtra("intentFlag", 1);
                                intent.putExtra("type", "g96");
                                startActivity(intent);
                            } else { /* 其他摄像机 */
                                LogTools.saveLog("device_add", "ScanAddActivity---handleResultString---new---is camera");
                                LogTools.d(TAG, "解析出来的摄像机ID:" + jsonUid);
                                // Generic camera path: the ID must pass CheckCameraInfo, then WiFi
                                // picks the setup mode: 0 or 1 go to wireless configuration with
                                // the whole JSON text, 2 to the AP switch with the ID, 3 to LAN
                                // search, 5 to manual add, and any other value to jumpNext.
                                if (LocalCameraData.CheckCameraInfo(jsonUid)) {
                                    if (WiFi.equals("0") || WiFi.equals("1")) {
                                        Intent intentWireless = new Intent(mContext, WirelessConfigurationActivity.class);
                                        intentWireless.putExtra("camera_type", 0);
                                        intentWireless.putExtra("intentFlag", 2);
                                        intentWireless.putExtra("resultString", resultString);
                                        startActivity(intentWireless);
                                    } else if (WiFi.equals("2")) {
                                        Intent intentAp = new Intent(this, ApSwitchActivity.class);
                                        intentAp.putExtra("IPCSSIDInfo", jsonUid);
                                        intentAp.putExtra("intentFlag", 2);
                                        startActivity(intentAp);
                                    } else if (WiFi.equals("3")) {//网络搜索
                                        Intent intentNetAdd = new Intent(mContext, ALanNetSearchCameraActivity.class);
                                        intentNetAdd.putExtra("jsonUid", jsonUid);
                                        startActivity(intentNetAdd);
                                    } else if (WiFi.equals("5")) {
                                        // Manual add happens only when the ID is in UID format;
                                        // otherwise this branch starts nothing and the scanner
                                        // stays open.
                                        if (StringUtils.uidFormat(jsonUid)) {
                                            //proxy add
                                            String name = "IPcam";
                                            // Picks the first unused default name from suffix 1 to
                                            // 99. For example, if suffixes 1 and 2 are taken,
                                            // index 3 is free and that name is used; if all 99 are
                                            // taken, "IPcam" is kept.
                                            for (int index = 1; index < 100; index++) {
                                                if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + index)) {
                                                    name = getString(R.string.net_carema) + index;
                                                    break;
                                                }
                                            }
                                            Intent intentHand = new Intent(this, AHandAddCameraActivity.class);
                                            intentHand.putExtra("add_way", 2);
                                            intentHand.putExtra("did", jsonUid);
                                            intentHand.putExtra("name", name);
                                            startActivity(intentHand);
                                        }
                                    } else {
                                        jumpNext();
                                    }
                                } else {
                                    if (WiFi.equals("4") && (d1.equals("D1") || d1.equals("D2"))) { /* 门铃 */
                                        Intent takepicIntent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
                                        takepicIntent.putExtra("door_type", d1);
                                        startActivity(takepicIntent);
                                    } else {
                                        // An ID rejected by CheckCameraInfo gets the same dialog
                                        // mode 5 as the plain UID path.
                                        exitLoginDialog.showDialog(5);
                                    }
                                }
                            }
                        }
                    } else {
                        // JSON without the three required keys counts as an invalid code, and so
                        // does text that fails to parse below.
                        setResult(-10);
                        finish();
                    }
                } catch (JSONException e) {
                    setResult(-10);
                    finish();
                }
            }
        } else {
            // Empty or null text also finishes with -10, which the instruction screen shows as an
            // invalid QR code.
            setResult(-10);
            finish();
        }
    }

    /**
     * Unlike the dialog's option 2, this opens wireless configuration with intentFlag 1 and no
     * scanned text.
     */
    private void jumpNext() {
        Intent intentWireless = new Intent(mContext, WirelessConfigurationActivity.class);
        intentWireless.putExtra("camera_type", 0);
        intentWireless.putExtra("intentFlag", 1);
        startActivity(intentWireless);
    }

    /**
     * Built while the activity is constructed on the main thread, so the worker thread in
     * onActivityResult can send it codes and the toasts still appear on the UI thread. Overriding
     * dispatchMessage handles each message directly, and unknown codes are ignored.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PARSE_BARCODE_FAIL:
                    ToastUtils.showToast(mContext, getString(R.string.not_find_qr));
                    break;
                case SCAN_BARCODE_FAIL:
                    ToastUtils.showToast(mContext, getString(R.string.scan_cameraid_fail));
                    break;
            }
        }
    };

    /**
     * 扫描二维码图片的方法
     */
    public Result scanningImage(String path) {
        // Returns null for an empty path, a file that does not decode to a bitmap, or an image in
        // which the reader finds no QR code; reader exceptions are logged and swallowed.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // DecodeHintType 和EncodeHintType
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
        // 获取到待解析的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and returns no pixels, which lets the
        // sample size be chosen before loading the full image.
        options.inJustDecodeBounds = true;  // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Requests a downscale toward about 200 pixels of height. For example, a 3000-pixel-tall
        // photo gives 3000 / 200 = 15, while anything shorter than 200 pixels gives 0, which is
        // raised to 1 (no downscale).
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        if (scanBitmap == null) {
            return null;
        }
        // Pixels become luminance values, HybridBinarizer turns them into black and white, and
        // QRCodeReader decodes only QR codes, with the UTF8 hint above.
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;

        try {
            result = reader.decode(bitmap1, hints);
        } catch (Exception e) {
            LogTools.d(TAG, "scanningImage:" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk = RESULT_OK == resultCode ? true : false;
        switch (requestCode) {
            case SELECT_PICTURE_AFTER_KIKAT:
                LogTools.saveLog("device_add", "ScanAddActivity---onActivityResult---isResultOk=" + isResultOk);
                if (isResultOk) {
                    // The content URI is resolved to a path on the UI thread, and bitmap decoding
                    // then runs on a new thread to keep heavy work off the main thread.
                    String mAlbumPicturePath = MipcaActivityCapture.getPath(getApplicationContext(), data.getData());
                    LogTools.saveLog("device_add", "ScanAddActivity---onActivityResult---mAlbumPicturePath=" + mAlbumPicturePath);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = scanningImage(mAlbumPicturePath);
                            if (result != null) {
                                // resultString is written on the worker thread, but
                                // handleResultString is posted to the UI thread because it shows
                                // dialogs and starts activities.
                                resultString = result.getText();
                                // dialogs and navigation must run on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleResultString();
                                    }
                                });
                            } else {
                                // Failure is reported through rHandler, so the toast is shown on
                                // the main thread.
                                rHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }

    }
}
