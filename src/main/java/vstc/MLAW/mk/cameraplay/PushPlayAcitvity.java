/*
 * Extends the live-view screen for a pushed event. initPlay swaps in a PushPlayView and a
 * PushPlayModel, stored both in the subclass fields and in the inherited mView and mModel, so the
 * parent's wiring and lifecycle drive them too. startPlay, called from the parent's onCreate,
 * wires the extra push callbacks and hands the clip address and the event to the model instead of
 * connecting. register adds the TF-card callback. A static reference tracks the latest event
 * screen so clearOldActivity can finish it.
 */
package vstc.MLAW.mk.cameraplay;

import android.content.Intent;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.mk.cameraplay.model.IPushModelCallBack;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.mk.cameraplay.model.PushPlayModel;
import vstc.MLAW.mk.cameraplay.view.IPushPlayView;
import vstc.MLAW.mk.cameraplay.view.PushPlayView;
import vstc.MLAW.mk.utils.ConstantString;
import vstc.MLAW.mk.widgts.UrgentPhoneDialog;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.LogTools;

/**
 * The pushed event's screen (alarm screens, push notices, message list): joins PushPlayView and
 * PushPlayModel. Extras: "pushBean" (PushBean), "where_push" (3 = from the message list),
 * "doorbell" ("doorbell" for a door bell), "push_messsage_url" (the event's cloud clip).
 */
public class PushPlayAcitvity extends CameraPlayActivity implements IPushPlayView.IPushViewCallBakck,
        UrgentPhoneDialog.UrgentPhoneDialogCallBack, IPushModelCallBack {
    /** The open event screen; a new event closes it first. */
    private static PushPlayAcitvity oldActivity;

    private PushPlayView mPushView;
    private PushPlayModel mPushModel;

    /**
     * Finishes the tracked event screen and drops the reference; does nothing when none is
     * tracked.
     */
    public static void clearOldActivity() {
        if (oldActivity != null) {
            oldActivity.finish();
            oldActivity = null;
        }
    }

    @Override
    protected void initPlay() {
        mPushView = new PushPlayView(this);
        mPushModel = new PushPlayModel(this);
        // Assigning the inherited fields makes the parent's onCreate, onDestroy and callbacks act
        // on the push view and model.
        mView = mPushView;
        mModel = mPushModel;
    }

    @Override
    protected void startPlay(Intent intent) {
        // Set once the parent's onCreate has built the view, so clearOldActivity reaches this
        // screen.
        oldActivity = this;
        mPushView.IPushViewCallBakck(this);
        mPushModel.setIPushModelCallBack(this);
        // Extras from the message list (type 3) hide the title sub-part; a missing extra counts as
        // 0 and shows it.
        mPushView.showTitleSub(intent.getIntExtra(ConstantString.PUSH_VIEW_TYEP, 0) != 3);
        // The urgent-phone entry hides only when the extra under the PUSH_CONTENT_ key holds that
        // same constant string; null or anything else shows it.
        mPushView.showUrgentPhone(!ConstantString.PUSH_CONTENT_.equals(intent.getStringExtra(ConstantString.PUSH_CONTENT_)));
        // The clip's address first: the event then neither asks for live view nor looks the clip up.
        String yunUrl = intent.getStringExtra(ConstantString.PUSH_MESSSAGE_URL);
        // Only an address starting with http counts; null or any other value leaves the view type
        // as the view sets it.
        if (yunUrl != null && yunUrl.startsWith("http")) {
            // the cloud tab selected as its own tap selects it, before a clip that plays at once hides the loading panel
            mPushView.setVideoType(2);
        }
        mPushModel.setYunUrl(yunUrl);
        mPushModel.setDate((PushBean) intent.getSerializableExtra(ConstantString.PUSH_CONTENT));
    }

    @Override
    protected void register() {
        super.register();
        // The camera's TF-card records of the event come back through this.
        BridgeService.setPlayBackTFInterface(mPushModel);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer screen's reference
        // survives this one's destruction.
        if (oldActivity == this) {
            oldActivity = null;
        }
        super.onDestroy();
    }

    // ------------------------------ view ------------------------------

    @Override
    public void rePlayVideo() {
        mPushModel.rePlayVideo();
    }

    @Override
    public void pause(boolean isPause) {
        mPushModel.playBackPause(isPause);
    }

    @Override
    public void switchVideo(ConstantString.VIDEO_PLAY_TYPE type) {
        if (type == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            // Switching to live video shows the loading panel before the model starts it.
            mPushView.showVideoLoadingView();
        }
        mPushModel.switchVideo(type);
    }

    @Override
    public void skip2Eye4() {
        // Opens the app's start screen and closes this event screen.
        Intent intent = new Intent(this, BStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public String getUrgentPhone() {
        return mPushModel.getUrgentPhone();
    }

    @Override
    public void getYunFile() {
        mPushModel.getYunVideo();
    }

    @Override
    public void updateProgress(float progress) {
        mPushModel.setplayBackVideoProgress(progress);
    }

    @Override
    public void saveUrgentPhone(String phone) {
        mPushModel.saveUrgentPhone(phone);
    }

    // ------------------------------ model ------------------------------

    @Override
    public void noLogin() {
        LogTools.d("PushPlayAcitvity", "no account signed in: no cloud clip");
    }

    @Override
    public void setContent(String name, String event, String date) {
        mPushView.setContent(name, event, date);
    }

    @Override
    public void isInOneMin(boolean isInOneMin) {
        // Example: an event within a minute selects type 3, an older one type 1; a cloud clip
        // address selects 2 in startPlay.
        mPushView.setVideoType(isInOneMin ? 3 : 1);
    }

    @Override
    public void conectFial() {
        mPushView.showConnectFail();
    }

    @Override
    public void hasYunVideo(boolean hasYun) {
        // The cloud loading panel shows when no cloud clip exists and hides when one does.
        mPushView.showYunLoadingView(!hasYun);
    }

    @Override
    public void resetLoadingYunView() {
        mPushView.resetLoadingYunView();
    }

    @Override
    public void canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE type) {
        mPushView.showCanSelectView(type);
    }

    @Override
    public void updateVideoProgress(float progress, float max) {
        mPushView.setVideoProgress(progress, max);
    }

    @Override
    public void setYunProgressMax(int max) {
        mPushView.setProgressMax(max);
    }

    @Override
    public void resetView() {
        mPushView.resetPushView();
    }
}
