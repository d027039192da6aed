/*
 * Shows live view of one camera by joining a CameraPlayView and a CameraPlayModel through this
 * activity, which implements both callback interfaces. View events become model calls, and model
 * frames and state changes become view updates. onCreate builds both with initPlay, wires the
 * callbacks, registers the model with BridgeService and starts from the intent; subclasses replace
 * initPlay, startPlay and register. onResume registers again, and onDestroy unregisters and
 * releases the model.
 */
package vstc.MLAW.mk.cameraplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import vstc.MLAW.client.R;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.mk.cameraplay.model.CameraPlayModel;
import vstc.MLAW.mk.cameraplay.view.CameraPlayView;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;

/**
 * Live view of a camera from the camera list or the message list: joins CameraPlayView and
 * CameraPlayModel. Extras: "cameraid", "camera_name", "camera_user", "camera_pwd",
 * "pppp_status" (2 = online).
 */
public class CameraPlayActivity extends Activity implements CameraPlayView.ICameraPlayViewCallBack,
        CameraPlayModel.ICameraPlayModelCallBack {
    protected CameraPlayView mView;
    protected CameraPlayModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before setContentView and the callback wiring, which use mView and mModel; an
        // override has to assign both.
        initPlay();
        setContentView(mView);
        mView.setCameraPlayViewCallBack(this);
        mModel.setCameraPlayModelCallBack(this);
        register();
        startPlay(getIntent());
    }

    /** The camera callbacks come to this screen's model: before it connects, and again after a screen on top took them. */
    protected void register() {
        BridgeService.setCameraPlayDao(mModel);
    }

    /** Creates the view and the model this screen joins. */
    protected void initPlay() {
        mView = new CameraPlayView(this);
        mModel = new CameraPlayModel(this);
    }

    protected void startPlay(Intent intent) {
        String did = intent.getStringExtra("cameraid");
        String name = intent.getStringExtra("camera_name");
        mModel.setUID(did);
        mModel.setCUser(intent.getStringExtra("camera_user"));
        mModel.setPwd(intent.getStringExtra("camera_pwd"));
        mModel.setCName(name);
        mView.setCameraName(name);
        // Only a camera whose stored model is "DB1" gets the DB1 layout; any other value or none
        // gets the default.
        mView.isDB1View("DB1".equals(MySharedPreferenceUtil.getModel(this, did)));
        // A missing pppp_status counts as 0, so the model connects through the service instead of
        // streaming at once.
        mModel.startConnect(intent.getIntExtra("pppp_status", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        register();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then release stops the stream, recording, listening and talk.
        BridgeService.removeCameraPlayDao(mModel);
        mModel.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from backIsFullSecreen keeps the screen open; false lets Back close it.
        if (!mView.backIsFullSecreen()) {
            super.onBackPressed();
        }
    }

    // ------------------------------ model ------------------------------

    @Override
    public void videoData(byte[] buf, int flag, int len, int width, int height) {
        mView.setVideoData(buf, flag, len, width, height);
    }

    /** 0 connecting and 1 (link mode) are on the way, 2 is online; anything else failed, named as the camera list names it. */
    @Override
    public void updateCameraState(int status) {
        // Example: status 3 shows the text the camera list uses for 3, while 0, 1 and 2 show
        // nothing here.
        if (status != 0 && status != 1 && status != 2) {
            mView.showConnectFail(MenuIndexFragment.statusText(status));
        }
    }

    // ------------------------------ view ------------------------------

    @Override
    public void changeFullSecreen(boolean isFullSecreen) {
        // Full screen locks landscape and hides the status bar; leaving it locks portrait rather
        // than returning to sensor orientation.
        setRequestedOrientation(isFullSecreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isFullSecreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void takeListen(boolean isListen) {
        mModel.takeListen(isListen);
    }

    @Override
    public void takePhoto() {
        // takePhoto returns null when no frame has arrived yet or the JPEG could not be written.
        String path = mModel.takePhoto();
        if (path != null) {
            ToastUtils.showToast(this, getString(R.string.cameraplay_photo_saved, path));
        } else {
            ToastUtils.showToast(this, R.string.cameraplay_photo_fail);
        }
    }

    @Override
    public void takeVideo(boolean isStart) {
        mModel.takeVideo(isStart);
    }

    @Override
    public void takePtz(int direction) {
        mModel.sendPtzDirection(direction);
    }

    @Override
    public void backFinish() {
        finish();
    }

    @Override
    public String getPresetBitmapFilePath(int index) {
        return mModel.getPresetPicPath(index);
    }

    @Override
    public void panVerticalCruise(boolean isVertical) {
        // Each toggle maps to a start or stop cruise command; the model sends nothing unless the
        // camera is connected (status 2).
        mModel.sendPtzCommand(isVertical ? CameraPlayModel.PTZ_VERTICAL_CRUISE : CameraPlayModel.PTZ_VERTICAL_CRUISE_STOP);
    }

    @Override
    public void panHorizontalCruise(boolean isHorizontal) {
        mModel.sendPtzCommand(isHorizontal ? CameraPlayModel.PTZ_HORIZONTAL_CRUISE
                : CameraPlayModel.PTZ_HORIZONTAL_CRUISE_STOP);
    }

    @Override
    public void panRresetCruise(boolean isReset) {
        // isReset is ignored: every call sends the centre command.
        mModel.sendPtzCommand(CameraPlayModel.PTZ_CENTER);
    }

    @Override
    public void panSetResetCruise(int index) {
        // Sets an empty preset slot or goes to a set one, then refreshes the dialogs so a newly
        // saved preset picture shows.
        mModel.presetSetOrGo(index);
        mView.refreshDialogs();
    }

    @Override
    public void panDeletResetCruise(int index) {
        mModel.deletePreset(index);
        mView.refreshDialogs();
    }

    @Override
    public void startSpeakTouch() {
        mModel.startTalk();
    }

    @Override
    public void stopSpeakTouch() {
        mModel.stopTalk();
    }

    @Override
    public void speakDialogcancel() {
        // Cancelling the talk dialog also ends a talk that a held touch may have left running.
        mModel.stopTalk();
        mView.refreshDialogs();
    }
}
