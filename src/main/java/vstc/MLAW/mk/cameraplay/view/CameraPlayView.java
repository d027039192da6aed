/*
 * Construction inflates the layout, finds the views and wires their clicks, sets the portrait
 * picture height, starts the loading spin and shows the guide on first use. Decoded frames then
 * come in through setVideoData, and the first one posts MSG_LIVING, which hides the loading mark
 * and shows the top bar. Connection failures, swipes and taps come in as messages too, so all view
 * changes happen on the main thread. Button clicks are passed to ICameraPlayViewCallBack, and none
 * of them acts until a callback is set. Subclasses can change the layout and panels by overriding
 * getViewLayoutId, onInitializeView, initShowView, changeLandViewId and findDB1ViewId.
 */
package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

import vstc.MLAW.client.R;
import vstc.MLAW.utils.MySharedPreferenceUtil;

/**
 * Live view of one camera: the video surface with its loading, listen and record marks, the
 * control buttons (photo, record, listen, talk, presets) and the landscape bar. Swipes on the
 * picture come to mHandler as direction codes 1-8 and go on as PTZ commands. Changes that may be
 * asked for off the main thread go through mHandler.
 */
public class CameraPlayView extends FrameLayout implements View.OnClickListener {
    protected String TAG = "CameraPlayView";
    /**
     * Preference key; once tapping the guide sets it true, the guide never shows again.
     */
    private static final String GUIDE_SHOWN = "cameraplay_guide_shown";
    /** mHandler: 1-8 direction codes, 11 video height (arg2, -1 = full screen), 21 tap. */
    private static final int MSG_VIDEO_HEIGHT = 11;
    private static final int MSG_LIVING = 12;
    /**
     * Carries the string resource id to show in arg1.
     */
    private static final int MSG_CONNECT_FAIL = 13;
    private static final int MSG_TAP = 21;

    protected ICameraPlayViewCallBack mViewCallBack;
    protected View topView;
    protected TextView nameTv;
    protected View guideView;
    protected View landView;
    protected View loadingView;
    protected Animation loadingAnimation;
    protected View listenIcon;
    protected View recordTimeView;
    protected Chronometer recordTimer;
    protected View mControlScrollLayout;
    protected View db1ControlView;
    protected Button takePhotoBtn;
    protected Button takeVideoBtn;
    protected Button takeListenBtn;
    protected Button takeSpeakBtn;
    /**
     * While true, taps toggle the landscape bar and the back key leaves full screen instead of
     * closing.
     */
    protected boolean isFullSecreen = false;
    protected boolean isDB1vView = false;
    protected boolean isVrCameraView = false;
    /**
     * Set by the first frame so that MSG_LIVING is sent only once; later frames skip it.
     */
    protected boolean isLiving = false;
    protected int screenHeight;
    /** Height of the picture in portrait (4:3 of the screen width). */
    protected int mVideoHeight2;

    private MyCameraPlayVideoSurface videoSurface;
    private View videoLayout;
    private TextView loadingTv;
    /**
     * Size of the last frame, so the surface is resized only when the stream's size changes.
     */
    private int videoWidth, videoHeight;
    private TakePanDialog mTakePanDialog;
    private TakeSpeakDialog mTakeSpeakDialog;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_HEIGHT:
                    ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                    // arg2 of -1 fills the parent; any other value is the height in pixels.
                    params.height = msg.arg2 == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : msg.arg2;
                    videoLayout.setLayoutParams(params);
                    if (msg.arg2 == -1) {
                        // Going full screen rebinds the landscape bar and copies the current name
                        // into it.
                        changeLandViewId(isDB1vView);
                    }
                    break;
                case MSG_LIVING:
                    loadingAnimation.cancel();
                    loadingView.setVisibility(View.GONE);
                    initShowView();
                    break;
                case MSG_CONNECT_FAIL:
                    loadingAnimation.cancel();
                    loadingView.setVisibility(View.VISIBLE);
                    // setText with an int treats arg1 as a string resource id.
                    loadingTv.setText(msg.arg1);
                    break;
                case MSG_TAP:
                    if (isFullSecreen) {
                        // isShown also counts the visibility of parents, and each tap flips the
                        // bar.
                        landView.setVisibility(landView.isShown() ? View.GONE : View.VISIBLE);
                    }
                    break;
                default:
                    // Codes 1 to 8 pass to takePtz unchanged; other codes, or any code while no
                    // callback is set, are dropped.
                    if (msg.what >= 1 && msg.what <= 8 && mViewCallBack != null) {
                        mViewCallBack.takePtz(msg.what);
                    }
                    break;
            }
        }
    };

    public CameraPlayView(Context context) {
        super(context);
        init();
    }

    public CameraPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs from the constructor, so overrides of getViewLayoutId and onInitializeView run
        // before a subclass's own field initializers.
        inflate(getContext(), getViewLayoutId(), this);
        onInitializeView();
        initGuideView();
    }

    public int getViewLayoutId() {
        return R.layout.activity_camera_play;
    }

    public void onInitializeView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        // Portrait picture height at 4:3; a 1080-pixel-wide screen gives 810.
        mVideoHeight2 = dm.widthPixels * 3 / 4;

        topView = findViewById(R.id.top_view);
        topView.findViewById(R.id.back_btn).setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.camera_name);
        videoLayout = findViewById(R.id.video_layout);
        videoLayout.getLayoutParams().height = mVideoHeight2;
        videoSurface = (MyCameraPlayVideoSurface) findViewById(R.id.video_surface);
        // The surface sends its swipe codes and taps to mHandler, which handleMessage turns into
        // PTZ calls or bar toggles.
        videoSurface.setControlHandler(mHandler);
        loadingView = findViewById(R.id.loading_view);
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        // Turns about its own centre once a second, endlessly, at even speed so each turn runs on
        // without a pause.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.loading_iv).startAnimation(loadingAnimation);
        listenIcon = findViewById(R.id.listen_icon);
        recordTimeView = findViewById(R.id.record_time_view);
        recordTimer = (Chronometer) findViewById(R.id.record_timer);
        landView = findViewById(R.id.land_layout);
        guideView = findViewById(R.id.guide_view);

        mControlScrollLayout = findViewById(R.id.control_scroll_layout);
        db1ControlView = findViewById(R.id.db1_control_view);
        // Both panels' buttons are wired so whichever panel is shown works; onClick tells them
        // apart only by id.
        for (View panel : new View[]{mControlScrollLayout, db1ControlView}) {
            panel.findViewById(R.id.take_photo_btn).setOnClickListener(this);
            panel.findViewById(R.id.take_video_btn).setOnClickListener(this);
            panel.findViewById(R.id.take_listen_btn).setOnClickListener(this);
            panel.findViewById(R.id.take_speak_btn).setOnClickListener(this);
        }
        findViewById(R.id.take_pan_btn).setOnClickListener(this);
        // Starts with the standard panel; DB1 cameras switch later through isDB1View.
        isDB1View(false);
    }

    public void setCameraPlayViewCallBack(ICameraPlayViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    public void setCameraName(String name) {
        nameTv.setText(name);
    }

    /** First visit: a hand swipes across the picture to show that swiping turns the camera. */
    void initGuideView() {
        if (MySharedPreferenceUtil.getBoolean(getContext(), GUIDE_SHOWN, false)) {
            guideView.setVisibility(View.GONE);
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(this);
        moveGuideHand(guideView.findViewById(R.id.guide_tip_tv));
    }

    /** Swipes the guide hand to and fro above downTv, the guide's tip. */
    void moveGuideHand(View downTv) {
        // Slides the hand from 30% left to 30% right of the parent's width and back, 1.2 s each
        // way.
        TranslateAnimation swipe = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.3f,
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        swipe.setDuration(1200);
        swipe.setRepeatCount(Animation.INFINITE);
        swipe.setRepeatMode(Animation.REVERSE);
        guideView.findViewById(R.id.guide_hand_iv).startAnimation(swipe);
        downTv.setVisibility(View.VISIBLE);
    }

    /** What shows once the picture runs. */
    protected void initShowView() {
        topView.setVisibility(View.VISIBLE);
    }

    /** Points the landscape bar at this view and fills in the camera name. */
    protected void changeLandViewId(boolean isDb1View) {
        // Looked up again so a subclass layout gets its own bar; the name is copied now, so
        // setCameraName must come before going full screen.
        landView = findViewById(R.id.land_layout);
        landView.findViewById(R.id.back_btn_land).setOnClickListener(this);
        ((TextView) landView.findViewById(R.id.camera_name_land)).setText(nameTv.getText());
    }

    /** Door bells (DB1) use their own control panel; the take buttons follow the shown panel. */
    public void isDB1View(boolean isDB1View) {
        isDB1vView = isDB1View;
        // The take fields follow the shown panel, and onClick reads the record and listen state
        // from their selected flags, so each panel keeps its own state.
        if (isDB1View) {
            mControlScrollLayout.setVisibility(View.GONE);
            findDB1ViewId();
        } else {
            mControlScrollLayout.setVisibility(View.VISIBLE);
            db1ControlView.setVisibility(View.GONE);
            bindTakeButtons(mControlScrollLayout);
        }
    }

    protected void findDB1ViewId() {
        db1ControlView.setVisibility(View.VISIBLE);
        bindTakeButtons(db1ControlView);
    }

    private void bindTakeButtons(View panel) {
        takePhotoBtn = (Button) panel.findViewById(R.id.take_photo_btn);
        takeVideoBtn = (Button) panel.findViewById(R.id.take_video_btn);
        takeListenBtn = (Button) panel.findViewById(R.id.take_listen_btn);
        takeSpeakBtn = (Button) panel.findViewById(R.id.take_speak_btn);
    }

    /** Draws a decoded YUV420 frame; the first one after loading hides the loading mark. */
    public void setVideoData(byte[] bytes, int flag, int datalen, int width, int height) {
        // Only a change in frame size resizes the surface.
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            videoSurface.setViewSize(width, height);
        }
        // Passes the pixel count (width × height), not datalen; a 640×480 frame gives 307200.
        videoSurface.update(bytes, width * height);
        // The loading mark is hidden through the handler because frames may arrive off the main
        // thread.
        if (!isLiving) {
            isLiving = true;
            mHandler.sendEmptyMessage(MSG_LIVING);
        }
    }

    public void showConnectFail() {
        showConnectFail(R.string.connect_failed);
    }

    public void showConnectFail(int text) {
        mHandler.obtainMessage(MSG_CONNECT_FAIL, text, 0).sendToTarget();
    }

    /** After a preset or talk change: the preset pictures and the talk button's state. */
    public void refreshDialogs() {
        if (mTakePanDialog != null) {
            mTakePanDialog.notifyDataSetChanged();
        }
        // The talk button stays selected only while its popup is still showing.
        takeSpeakBtn.setSelected(mTakeSpeakDialog != null && mTakeSpeakDialog.isShowing());
    }

    /** Back key: leaves full screen if it was on; returns whether it was. */
    public boolean backIsFullSecreen() {
        boolean wasFull = isFullSecreen;
        if (wasFull) {
            // Goes through onClick's landscape back branch, which does nothing while no callback
            // is set.
            onClick(landView.findViewById(R.id.back_btn_land));
        }
        return wasFull;
    }

    @Override
    public void onClick(View view) {
        // With no callback every click is ignored, including dismissing the guide.
        if (mViewCallBack == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.back_btn:
                mViewCallBack.backFinish();
                break;
            case R.id.back_btn_land:
                if (isFullSecreen) {
                    isFullSecreen = false;
                    mViewCallBack.changeFullSecreen(false);
                    topView.setVisibility(View.VISIBLE);
                    landView.setVisibility(View.GONE);
                    // The portrait height goes through mHandler like every other height change.
                    Message m11 = mHandler.obtainMessage(MSG_VIDEO_HEIGHT);
                    m11.arg2 = mVideoHeight2;
                    m11.sendToTarget();
                }
                break;
            case R.id.guide_view:
                guideView.findViewById(R.id.guide_hand_iv).clearAnimation();
                guideView.setVisibility(View.GONE);
                // The guide is dismissed for good once it has been tapped.
                MySharedPreferenceUtil.putBoolean(getContext(), GUIDE_SHOWN, true);
                break;
            case R.id.take_photo_btn:
                mViewCallBack.takePhoto();
                break;
            case R.id.take_video_btn:
                // The button's selected flag is the recording state; each start restarts the timer
                // from zero.
                boolean record = !takeVideoBtn.isSelected();
                takeVideoBtn.setSelected(record);
                recordTimeView.setVisibility(record ? View.VISIBLE : View.GONE);
                if (record) {
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    recordTimer.start();
                } else {
                    recordTimer.stop();
                }
                mViewCallBack.takeVideo(record);
                break;
            case R.id.take_listen_btn:
                // As with recording, the selected flag is the listening state and the listen mark
                // follows it.
                boolean listen = !takeListenBtn.isSelected();
                takeListenBtn.setSelected(listen);
                listenIcon.setVisibility(listen ? View.VISIBLE : View.GONE);
                mViewCallBack.takeListen(listen);
                break;
            case R.id.take_speak_btn:
                // Each popup is built once on first use and reused after that.
                if (mTakeSpeakDialog == null) {
                    mTakeSpeakDialog = new TakeSpeakDialog(getContext(), mViewCallBack);
                }
                mTakeSpeakDialog.showAtLocation(mVideoHeight2, this, Gravity.TOP, 0, 0);
                takeSpeakBtn.setSelected(true);
                break;
            case R.id.take_pan_btn:
                if (mTakePanDialog == null) {
                    mTakePanDialog = new TakePanDialog(getContext(), mViewCallBack);
                }
                // Preset pictures are refreshed before every show, so a reused popup shows the
                // current presets.
                mTakePanDialog.notifyDataSetChanged();
                mTakePanDialog.showAtLocation(isFullSecreen, ViewGroup.LayoutParams.WRAP_CONTENT, this,
                        Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /** What the live view asks of its screen. The preset and talk popups call the screen directly. */
    public interface ICameraPlayViewCallBack extends TakePanDialog.TakePanDialogCallBack,
            TakeSpeakDialog.TakeSpeakDialogCallBack {
        void changeFullSecreen(boolean isFullSecreen);

        void takeListen(boolean isListen);

        void takePhoto();

        void takeVideo(boolean isStart);

        /** A direction code 1-8 from the picture. */
        void takePtz(int direction);

        void backFinish();
    }
}
