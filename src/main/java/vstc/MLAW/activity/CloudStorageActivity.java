/*
 * Plays cloud-stored video for one camera in a full-screen landscape screen with a draggable time
 * bar. initData picks one of three render surfaces from stored device data, registers two
 * broadcast receivers and asks the presenter for status, D004 info and a summary. showSummary then
 * requests a video map, showTimeBar loads it into the time-bar fragment, and presenter.checkTime
 * starts playback. Callbacks such as showSelectVideo and playVideo feed frames to the chosen
 * renderer and move the bar, and they advance through the map's record list using mPage as the
 * index. Dragging the bar stops playback and requests a new map once the drag ends.
 */
package vstc.MLAW.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldelix.decode.GLFrameSurface;

import java.util.List;
import java.util.concurrent.ExecutorService;

import vstc.MLAW.activity.tools.CloudWebActivity;
import vstc.MLAW.bean.results.CloudDayBean;
import vstc.MLAW.bean.results.CloudStatus;
import vstc.MLAW.bean.results.OfflineBean;
import vstc.MLAW.bean.results.RenderBean;
import vstc.MLAW.bean.results.RsD004Info;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.dialog.CustomSetProgressDialog;
import vstc.MLAW.fisheye.FisheyeC61SRenderer;
import vstc.MLAW.fisheye.FisheyeRenderer;
import vstc.MLAW.history.MyRender;
import vstc.MLAW.mk.cameraplay.listenner.C61STouchListenner;
import vstc.MLAW.mk.cameraplay.listenner.VROnTouchListener;
import vstc.MLAW.mk.cameraplay.view.MyPictureCameraSurface;
import vstc.MLAW.mvp.base.BaseMvpActivity;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.mvp.presenter.CloudPresenter;
import vstc.MLAW.mvp.view.CloudView;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.PayUtils;
import vstc.MLAW.utils.ThreadUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.widgets.ForcedLogoutDialog;
import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.MLAW.widgets.recordsliderview.TimeFragment;
import vstc.MLAW.widgets.recordsliderview.TimeStringUtils;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;
import vstc.MLAW.widgets.recordsliderview.common.Constants;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;
import vstc.MLAW.widgets.recordsliderview.utils.TimeViewHelper;

import vstc2.nativecaller.NativeCaller;

/**
 * - 云视频main
 */
public class CloudStorageActivity extends BaseMvpActivity<CloudPresenter, CloudView> implements CloudView, TimeFragment.SliderViewListener {

    /**
     * Cleared nowhere in this class but set true on start and on each delayed replay;
     * onVideoFinish only advances to the next record while it is true, and VideoReciver schedules
     * a replay only while it is false.
     */
    public static boolean isVideoPlay = true;
    /**
     * Broadcast action handled by VideoReciver; a matching broadcast can restart the current
     * record after 2 s.
     */
    public static String VIDEORECIVER_ACTION = "COM.CLOUD.PLAY.ACTION";
    /**
     * Broadcast action handled by GetStatusReciver, which only clears isNotGetMapAgain.
     */
    public static String STATUSRECIVER_ACTION = "COM.CLOUD.STATUSRE.ACTION";
    private Context mContext;
    private TimeFragment timeBarFragment;
    @BindView(R.id.tv_top_time)
    TextView tvTopTime;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.iv_no_video)
    LinearLayout ivNoVideo;
    @BindView(R.id.btn_buyservice)
    Button btnBuyservice;
    @BindView(R.id.rl_tobar)
    RelativeLayout rlTobar;
    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    @BindView(R.id.glsurfaceview)
    GLSurfaceView glsurfaceview;
    @BindView(R.id.tv_date_text)
    TextView tvDateText;
    @BindView(R.id.iv_blur)
    ImageView ivBlur;
    @BindView(R.id.rl_time_dialog)
    RelativeLayout rlTimeDialog;
    @BindView(R.id.im_icon)
    ImageView imIcon;
    @BindView(R.id.zooin_image)
    ImageView zooinImage;
    /**
     * Looked up again with findViewById in initData; the animations read from these two views'
     * backgrounds drive isZooOut.
     */
    private ImageView zooin_image;
    private ImageView zooout_image;
    private AnimationDrawable anim_in;
    private AnimationDrawable anim_out;
    @BindView(R.id.zooout_image)
    ImageView zoooutImage;
    @BindView(R.id.activity_cloud)
    LinearLayout activityCloud;
    @BindView(R.id.ll_play_layout)
    LinearLayout llPlayLayout;

    /**
     * Index into mRsTimeBarData's record list of the record now playing; the "next record" logic
     * in onVideoError, onVideoFinish and the replay handler is built on it.
     */
    private int mPage = 0;
    /**
     * True while the top bar and time-bar container are shown; every tap handler toggles between
     * show_bar and hide_bar based on it.
     */
    private boolean isShowMenu = true;
    private GetStatusReciver mGetStatusReciver;
    private List<CloudDayBean> mCloudDayBeanlist;
    private CloudDayBean dayBean;
    private RsTimeBarData mRsTimeBarData;
    /**
     * Public static so the session values for the current camera (userid, authkey, uid) can be
     * read without an instance; initData overwrites them on each start.
     */
    public static String userid;
    @BindView(R.id.vrSurface)
    GLFrameSurface vrSurface;
    @BindView(R.id.c61sView)
    MyPictureCameraSurface c61sView;
    public static String authkey;
    public static String uid;
    private String date;
    private MyDBUtils dbUtils;
    /**
     * Expiration time from the last non-"404" status reply; empty until showDeadLine receives one.
     */
    private String deadline = "";
    private boolean isFirstShow = true;
    public static boolean isVideoSeekPause = false;
    private VideoReciver mVideoReciver;
    /**
     * Last D004 info the presenter delivered, held statically and replaced on each getD004Info
     * callback.
     */
    public static RsD004Info d004Info;
    /**
     * isVr and isC61s are never both true: isVr is only computed when the install type is not "2",
     * so exactly one renderer and one surface are in use.
     */
    private boolean isVr = false;
    private boolean isC61s = false;
    private FisheyeRenderer FisheyeRenderer = null;
    private Dialog FreeCloudServicedialog;
    private MyRender myRender;
    private FisheyeC61SRenderer fisheyeC61SRenderer = null;
    private CustomSetProgressDialog dialog;
    /**
     * Present but not read or written anywhere in this class.
     */
    public boolean isSurfaceShow = false;   //当前的surface是否是显示状态
    private String pwd;
    /**
     * Set in onPause; playVideo checks it after each frame and stops playback, so frames still
     * arriving after the screen loses focus don't keep decoding.
     */
    private boolean isActivityPause = false;

    @Override
    public CloudPresenter bindPresenter() {
        return new CloudPresenter(new CloudModel());
    }

    @Override
    public void setContentView() {
        // The layout assumes landscape, full screen and a screen that stays on; all window
        // settings must come before setContentView, because requestWindowFeature fails once
        // content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mContext = this;
        isFirstShow = true;
        isVideoPlay = true;
        lastEndTime = 0L;

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        // Width is taken from heightPixels and height from widthPixels and stored in shared
        // constants that the time-bar code reads.
        Constants.SCREENWIDTH = dm.heightPixels;// 屏幕宽（像素）
        Constants.SCREENHIGHT = dm.widthPixels;// 屏幕高（像素）
        isC61sGuide = false;
        // The time bar lives in a fragment placed in the R.id.content container; every slider
        // callback in this class comes from it.
        timeBarFragment = TimeViewHelper.getInstances().initFragment(getSupportFragmentManager(), R.id.content);
        zooin_image = (ImageView) findViewById(R.id.zooin_image);
        zooout_image = (ImageView) findViewById(R.id.zooout_image);
        anim_in = (AnimationDrawable) zooin_image.getBackground();
        anim_out = (AnimationDrawable) zooout_image.getBackground();
        userid = MySharedPreferenceUtil.getString(this, "userid", "");
        PayUtils.USERID=userid;
        authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        TimeStringUtils.TimeX_Value = TimeStringUtils.getTimeX();
        uid = getIntent().getStringExtra("uid");
        // Without a camera uid nothing can be loaded, so the screen closes before any receiver is
        // registered; onDestroy's null checks then skip unregistering.
        if (uid == null) {
            finish();
            return;
        }
        pwd = getIntent().getStringExtra("pwd");
        LogTools.print("Uid" + "=" + uid);
        isVr = false;
        isC61s = false;
        // Install type "2" selects the C61S path; any other value falls back to the firmware check
        // that decides between the VR and plain paths.
        String c61SInstallType = MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "device_install_type");

        if (c61SInstallType.equals("2")) {
            isC61s = true;
        } else {
            String currentSystemVer = getSystemVer(uid); //获取当前设备的版本
            isVr = SystemVer.supportVR60(uid,currentSystemVer);
        }
        LogTools.print("is this camera is VR=" + isVr + "---C61s:" + isC61s);
        // Exactly one of the three surfaces gets a renderer and is made visible; playVideo and
        // setListenner branch on the same two flags, so all three must stay in step.
        if (isC61s) {   //c61s
            fisheyeC61SRenderer = new FisheyeC61SRenderer(c61sView);
            c61sView.setRenderer(fisheyeC61SRenderer);
            c61sView.setVisibility(View.VISIBLE);
            vrSurface.setVisibility(View.GONE);
            glsurfaceview.setVisibility(View.GONE);
        } else if (isVr) {  //vr
            // The VR surface needs an OpenGL ES 2 context, and it must be set before setRenderer.
            vrSurface.setEGLContextClientVersion(2);
            FisheyeRenderer = new FisheyeRenderer(mContext, vrSurface, 1);
            vrSurface.setRenderer(FisheyeRenderer);
            vrSurface.setVisibility(View.VISIBLE);
            c61sView.setVisibility(View.GONE);
            glsurfaceview.setVisibility(View.GONE);
        } else {    //普通的和hd
            myRender = new MyRender(glsurfaceview);
            glsurfaceview.setRenderer(myRender);
            c61sView.setVisibility(View.GONE);
            vrSurface.setVisibility(View.GONE);
            glsurfaceview.setVisibility(View.VISIBLE);
        }


        date = TimeStringUtils.getMonthString();
        dbUtils = MyDBUtils.getDbUtils(CloudStorageActivity.this);
        isVideoPlay = true;
        // The blur cover stays until playVideo accepts the first frame in range.
        ivBlur.setVisibility(View.VISIBLE);
        mVideoReciver = new VideoReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEORECIVER_ACTION);
        registerReceiver(mVideoReciver, intentFilter);

        mGetStatusReciver = new GetStatusReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(STATUSRECIVER_ACTION);
        registerReceiver(mGetStatusReciver, filter);

        // Opens the progress dialog at 0 before the three presenter requests go out; showTimeBar
        // and showNoVideoView close it.
        showProgressDialog(0);
        TimeFragment.tempTime = 0L;
        presenter.getStatus(uid);
        presenter.getD004Info(mContext, userid, authkey, uid, false);
        presenter.getSummary(mContext, uid, userid);
    }


    @Override
    public void setListenner() {

        // The touch handler goes on the same surface that initData made visible; the C61S and VR
        // listeners report taps through doublePointHandler rather than toggling the bar directly.
        if (isC61s) {   //c61s
            c61sView.setOnTouchListener(new C61STouchListenner(fisheyeC61SRenderer,doublePointHandler));
        } else if (isVr) {  //vr
            flVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!isShowMenu) {
                        show_bar();
                    } else {
                        hide_bar();
                    }
                    // Returning false leaves the event unconsumed, so for VR the vrSurface
                    // listener also receives the touch.
                    return false;
                }
            });
            vrSurface.setOnTouchListener(new VROnTouchListener(FisheyeRenderer, doublePointHandler));
        } else {
            glsurfaceview.setOnTouchListener(new View.OnTouchListener() {     //普通的和hd
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    LogTools.print("显示和隐藏");
                    if (!isShowMenu) {
                        show_bar();
                    } else {
                        hide_bar();
                    }
                    return false;
                }
            });
        }
        // Tapping the time overlay hides it and consumes the touch; if playback was paused by a
        // seek, it resumes at the time bar's current position.
        rlTimeDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlTimeDialog.setVisibility(View.GONE);
                LogTools.print("" + rlTimeDialog.getVisibility() + "--8");

                if (isVideoSeekPause) {
                    LogTools.print("继续播放视频");
                    CloudModel.isCanPlayAnyWay = true;
                    presenter.checkTime(mContext, uid, timeBarFragment.getCurrentTime(), mRsTimeBarData);
                }
                return true;
            }
        });
    }

    @Override
    public void showSummary() {
        // Day entries come from the local database for this uid, ordered by the "date" column, and
        // only the first entry is used.
        mCloudDayBeanlist = dbUtils.findAllByKey1(CloudDayBean.class, "uid", uid, "date");
        if (mCloudDayBeanlist != null && mCloudDayBeanlist.size() > 0) {
            dayBean = mCloudDayBeanlist.get(0);
            mPage = 0;
            // For today the map starts 6 hours back (21600000 ms = 6 × 3600 × 1000); for another
            // day it starts at 18:00:00 of that date, and an entry with a null date requests
            // nothing.
            if (dayBean.getDate() != null && TimeStringUtils.getDayhString().equals(dayBean.getDate())) {
                //如果是今天 向前取6小时
                presenter.getVideoMap(this, uid, System.currentTimeMillis() - 21600000L);
            } else {
                if (dayBean.getDate() != null) {
                    String time = TimeStringUtils.getDateString(mCloudDayBeanlist.get(0).getDate()) + " 18:00:00";
                    presenter.getVideoMap(this, uid, TimeStringUtils.time2string(time));
                }
            }
        } else {
            // 无视频画面显示
            showNoVideoView();
        }
    }


    /**
     * Only the first map after start auto-plays the newest record; later maps resume at the
     * requested time through playHandler.
     */
    private boolean isFirstTimePlay = true;

    @Override
    public void showTimeBar(final RsTimeBarData mtempRsTimeBarData, final long index) {
        if (mtempRsTimeBarData != null) {
            mRsTimeBarData = mtempRsTimeBarData;
            LogTools.print("mRsTimeBarData.start=" + TimeStringUtils.getDateFormat(mtempRsTimeBarData.getStartTime()) + "--" + TimeStringUtils.getDateFormat(mtempRsTimeBarData.getEndTime()));
            if (mtempRsTimeBarData != null) {
                timeBarFragment.setListdata(mtempRsTimeBarData, index);
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // First map: it jumps to the last record in the list and checks 2000 ms past
                    // that record's start. With 5 records, pos = 4, mPage becomes 4 and the check
                    // uses record 4's start + 2000.
                    if (isFirstTimePlay && mtempRsTimeBarData.getRecordList() != null && mtempRsTimeBarData.getRecordList().size() > 0) {
                        //查找视频文件
                        int pos = mtempRsTimeBarData.getRecordList().size() - 1;
                        LogTools.print("查找视频文件checkTime+position=" + pos);
                        timeBarFragment.go(mtempRsTimeBarData.getRecordList().get(pos).getStartTimeInMillisecond());
                        mPage = pos;
                        presenter.checkTime(mContext, uid, mtempRsTimeBarData.getRecordList().get(pos).getStartTimeInMillisecond() + 2000L, mtempRsTimeBarData);
                        isFirstTimePlay = false;
                    } else {
                        if (mtempRsTimeBarData.getRecordList() != null && mtempRsTimeBarData.getRecordList().size() > 0) {
                            LogTools.print("查找视频文件checkTime————1");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = index;
                            // index is passed on as the message object and read back by
                            // playHandler as a time in milliseconds; total delay here is 200 + 200
                            // ms after the map arrives.
                            playHandler.sendMessageDelayed(message, 200);
                        }
                    }
                }
            }, 200);

            //更新时间轴的状态为可跳转状态
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Bar moves are blocked by onMvoing and allowed again 500 ms after a map is
                    // shown, after the playback scheduling above has been posted.
                    TimeFragment.isCanBarMove = true;
                }
            }, 500);
        } else {
            ToastUtils.showInThread(mContext, getResources().getString(R.string.message_none));
        }
        hideLoding();
        hideProgressDialog();
    }

    /**
     * Resumes playback at a given time: msg.obj must hold a boxed Long, since the cast to long
     * unboxes it, and the top label shows that same time.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long time = (long) msg.obj;
            presenter.checkTime(mContext, uid, time, mRsTimeBarData);
            tvTopTime.setText(TimeStringUtils.getDateFormat(time));
        }
    };
    /**
     * End time of the last selected record, so showSelectVideo can tell whether the next one
     * continues it; 0 means nothing has played yet since initData.
     */
    private long lastEndTime = 0L;
    private boolean isSuccessiveVideo = true;

    @Override
    public void getVideoMapFailed() {

    }


    private boolean isCanPlayTime = true;

    /**
     * Latest frame time shown on the bar. playVideo only moves the bar forward past it, and every
     * drag or replay resets it to 0 so an earlier time can be shown again.
     */
    private long lastPlayTime = 0L;

    @Override
    public void onTimeRefresh(long time) {
        tvTopTime.setText(TimeStringUtils.getDateFormat(time));
    }

    /**
     * Message 1 replays the record at mPage from its start + 2000 ms; VideoReciver posts it with a
     * 2 s delay, and onKeyBack removes any pending one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lastPlayTime = 0;
                    isVideoPlay = true;
                    LogTools.print("++++++++++++++++++++++++++++++++++++");
                    LogTools.print("重新播放的mPlayposition=" + mPage);
                    presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPage).getStartTimeInMillisecond() + 2000L, mRsTimeBarData);

                    break;
            }
        }
    };
    private boolean isNotGetMapAgain = true;

    /**
     * Message 2 comes from the C61S and VR touch listeners; the bar is toggled only when
     * VROnTouchListener reports a single-point touch, so pinches and drags leave it alone.
     */
    private Handler doublePointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (VROnTouchListener.isSinglePoint) {
                        if (!isShowMenu) {
                            show_bar();
                        } else {
                            hide_bar();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onMvoing(long time) {
        TimeFragment.isCanBarMove = false;
        lastPlayTime = 0L;
        presenter.stopPlay();
        if (requestHandler != null && runnable != null) {
            requestHandler.removeCallbacks(runnable);
            requestHandler = null;
            runnable = null;
            LogTools.print("获取特定时间内的时间轴 cancle");
        }
        //判断时间轴拖动方向
        if (mMovingTime > time) {
            // Direction comes from comparing with the previous drag time: going from 12:00 to
            // 11:59 shows the left arrow, and an equal or later time shows the right one.
            imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_left));
        } else {
            imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_right));
        }
        mMovingTime = time;
        rlTimeDialog.setVisibility(View.VISIBLE);
        tvDateText.setText(TimeStringUtils.getDateFormat(time));
        tvTopTime.setText(TimeStringUtils.getDateFormat(time));
    }

    @Override
    public void notRecordArea() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper so it is safe to call from a non-UI thread; the
                // overlay then shows the pause icon for a gap with no recording.
                rlTimeDialog.setVisibility(View.VISIBLE);
                //拖到没有视频的地方提示暂停
                imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_pause));
            }
        });
    }

    /**
     * Previous drag time, used only to pick the arrow direction in onMvoing.
     */
    private long mMovingTime = 0l;
    private boolean isRequest = false;

    @Override
    public void onMoveFinish(long time) {
        LogTools.print("onMoveFinish=" + time);
        TimeFragment.tempTime = 0L;
        presenter.stopPlay();
        reQuest(time);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_left));
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);
        lastPlayTime = 0l;
    }

    @Override
    public void getMoreMap(long index, long mapTime) {
        LogTools.print("getMoreMap=" + mapTime);
        presenter.stopPlay();
        LogTools.print("获取特定时间内的时间轴 执行");
        presenter.getVideoMap(mContext, uid, mapTime);
        Message message = new Message();
        message.what = 0;
        message.obj = index;
        playHandler.sendMessageDelayed(message, 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void isZooOut(boolean out) {
        if (out) {
            if (anim_out != null) {
                if (!anim_out.isRunning()) { // 是否正在运行
                    anim_out.start();
                    zooout_image.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anim_out.stop();
                            zooout_image.setVisibility(View.GONE);
                        }
                    }, 350);
                }

            }
        } else {
            if (anim_in != null) {  // 动画是否运行了
                if (!anim_in.isRunning()) { // 是否正在运行
                    anim_in.start();// 启动
                    zooin_image.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anim_in.stop();
                            zooin_image.setVisibility(View.GONE);
                        }
                    }, 350);
                }
            }
        }
    }


    @Override
    public void onZooFinish() {
        zooout_image.setVisibility(View.GONE);
        zooin_image.setVisibility(View.GONE);
        rlTimeDialog.setVisibility(View.GONE);
    }

    private Handler requestHandler;
    private Runnable runnable;

    /**
     * Each call replaces requestHandler and runnable; onMvoing removes the pending runnable
     * through them, so the map for time is only requested if no new drag starts within 500 ms.
     */
    private void reQuest(final long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);

        requestHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogTools.print("获取特定时间内的时间轴 执行");
                presenter.getVideoMap(mContext, uid, time);
            }
        };
        requestHandler.postDelayed(runnable, 500);
    }

    @Override
    public void onVideoError() {
        // Skips to the record after mPage, 2000 ms into it; on the last record, or with no map,
        // playback just stays stopped.
        if (mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0
                && mPage + 1 < mRsTimeBarData.getRecordList().size()) {
            presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPage + 1).getStartTimeInMillisecond() + 2000L, mRsTimeBarData);
        }
    }

    @Override
    public void showSelectVideo(final VideoDbBean bean, final int page) {
        isSuccessiveVideo = true;
        if ((page - mPage == 1 || lastEndTime == 0) && lastEndTime == bean.getStartTime()) {
            //证明是顺序视频

        } else {
            LogTools.print("消除花瓶现象");
            //大的时间轴拖动
            NativeCaller.ResetDecodeH264();
            isSuccessiveVideo = false;
        }
        // mPage and lastEndTime must be updated before playVideo so the next selection is compared
        // with this record.
        mPage = page;
        lastEndTime = bean.getEndTime();
        LogTools.print(bean.toString());
        presenter.stopPlay();
        // The bar is placed at the record start plus TimeStringUtils.getTimeX().
        timeBarFragment.go(bean.getStartTime() + TimeStringUtils.getTimeX());
        if (presenter != null) {
            presenter.playVideo(this, bean, isSuccessiveVideo);
        }
        LogTools.print("正常播放视频");
        // Any running download executor for the previous page is stopped at once before the next
        // one may start.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();     //换成立即关闭
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The recheck keeps this to one executor when several selections arrive within 1
                // s: only a run whose page is still the current one creates it.
                if (page == mPage && (executorService == null || executorService.isShutdown())) {
                    executorService = TimeViewHelper.getInstances().downloadMoreFile(dbUtils, uid, mRsTimeBarData, page);
                }
            }
        }, 1000);
    }


    @Override
    public void playVideo(final RenderBean renderBean) {

        if (renderBean.getRefreshTime() <= mRsTimeBarData.getEndTime() && renderBean.getRefreshTime() + 1000L >= mRsTimeBarData.getStartTime()) {
            if (isC61s) {
                // The C61S cruise starts only once per screen session, 500 ms after the first
                // accepted frame; initData resets isC61sGuide.
                if (!isC61sGuide) {
                    isC61sGuide = true;
                    ThreadUtils.getIns().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fisheyeC61SRenderer.setExpandViewIng(true);
                            fisheyeC61SRenderer.StartCruise();
                        }
                    }, 500);
                }
                fisheyeC61SRenderer.update(renderBean.getParamArrayOfByte(), renderBean.getWidth(), renderBean.getHeight(), renderBean.getLen());
            } else if (isVr) {
                FisheyeRenderer.update(renderBean.getParamArrayOfByte(), renderBean.getWidth(), renderBean.getHeight(), renderBean.getLen());
            } else {
                myRender.writeSample(renderBean.getParamArrayOfByte(), renderBean.getWidth(), renderBean.getHeight());
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ivBlur.setVisibility(View.GONE);
                    // Only frames newer than lastPlayTime move the bar and the top label, so a
                    // late or out-of-order frame never pulls the bar backward.
                    if (lastPlayTime < renderBean.getRefreshTime()) {
                        lastPlayTime = renderBean.getRefreshTime();
                        timeBarFragment.go(renderBean.getRefreshTime());
                        tvTopTime.setText(TimeStringUtils.getDateFormat(renderBean.getRefreshTime()));
                    }
                }
            });
        } else {
            LogTools.print("损坏视频" + TimeStringUtils.getDateFormat(renderBean.getRefreshTime()));
            LogTools.print("损坏视频" + TimeStringUtils.getDateFormat(mRsTimeBarData.getStartTime()) + "=====" + TimeStringUtils.getDateFormat(mRsTimeBarData.getEndTime()));
            presenter.stopPlay();
            onVideoError();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        });

        if (isActivityPause) {
            presenter.stopPlay();
        }
    }

    private boolean isC61sGuide = false;
    private ExecutorService executorService;

    @Override
    public void onVideoFinish(VideoDbBean mBean) {
        if (isVideoPlay && mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null &&
                mRsTimeBarData.getRecordList().size() > 0 && mPage + 1 < mRsTimeBarData.getRecordList().size() && mBean != null) {
            presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPage + 1).getStartTimeInMillisecond() + 2000L, mRsTimeBarData);
        }

    }

    @Override
    public void loadVideoError(long time) {
        presenter.checkTime(mContext, uid, time, mRsTimeBarData);
    }


    /**
     * True only between onResume and onPause, so a hidden dialog is not shown again while the
     * screen is in the background.
     */
    private boolean isDialogCanShow = false;

    @Override
    public void showProgressDialog(int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new CustomSetProgressDialog(CloudStorageActivity.this, R.style.Theme_Light_FullScreenDialogAct2);
                    dialog.setProgress(0);
                    dialog.show();
                }else if(dialog != null && !dialog.isShowing() && isDialogCanShow){
                    dialog.show();
                }
                else{
                    dialog.setProgress(progress);
                    if (progress == 100) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void getFreeCloudService(boolean isExpiration) {

    }

    @Override
    public void selectCloudServiceType() {

    }

    @Override
    public void payCloudService() {
    }

    @Override
    public void showNoVideoView() {
        // With no recordings it switches the back arrow's look, shows the empty-state view and
        // drops the loading dialog.
        btnBack.setBackgroundResource(R.drawable.arrows_left);
        ivNoVideo.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }
    @Override
    public void onKeyBack() {
        presenter.stopPlay();
        // Removes a pending delayed replay so it can't start playback after leaving.
        mHandler.removeMessages(1);
        LogTools.saveLog("CloudWebActivity", "CloudStorageActivity---onKeyBack");
        finish();
    }

    @Override
    public void loginOtherPalce(OfflineBean data) {
        ForcedLogoutDialog mForcedLogoutDialog = new ForcedLogoutDialog(CloudStorageActivity.this);
        mForcedLogoutDialog.showDialog(data.getLast_time(),data.getClient_name());
        mForcedLogoutDialog.setOnButtonClickListenner(new ForcedLogoutDialog.onButtonClickListenner() {
            @Override
            public void onClick() {
                LogTools.saveLog("CloudWebActivity", "CloudStorageActivity---loginOtherPalce");
                finish();
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.iv_no_video, R.id.btn_buyservice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Playback is stopped first and the screen closes 200 ms later.
                presenter.stopPlay();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogTools.saveLog("CloudWebActivity", "CloudStorageActivity---onViewClicked---btn_back");
                        finish();
                    }
                }, 200);
                break;
            case R.id.iv_no_video:
                if (!isShowMenu) {
                    show_bar();
                } else {
                    hide_bar();
                }
                break;
            case R.id.btn_buyservice:
                // Playback stops before the purchase page opens; the page gets the session values
                // and this camera's uid and password, with "web" set to false.
                presenter.stopPlay();
                Intent intent = new Intent(mContext, CloudWebActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("authkey", authkey);
                intent.putExtra("uid",uid);
                intent.putExtra("pwd",pwd);
                intent.putExtra("web",false);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void showDeadLine(CloudStatus body) {
        if(body.getType() != null){
            if (!body.getType().equals("404")) {
                deadline = body.getExpirationTime();
                if (body.getType().startsWith("7")) {
                    LogTools.print("mCloudStatus.getType()====" + body.getType());
                    is7DayCycle = true;
                } else {
                    LogTools.print("mCloudStatus.getType()--2====" + body.getType());
                    is7DayCycle = false;
                }
            }
            isNotGetMapAgain = true;
        }
    }

    /**
     * Shared statically and reset to true in onDestroy.
     */
    public static boolean is7DayCycle = true;

    @Override
    public void getD004Info(RsD004Info info, boolean startNewAty) {
        d004Info = info;
        if (startNewAty) {
            hide_bar();
            presenter.stopPlay();
        }
    }

    private class GetStatusReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.saveLog("CloudWebActivity", "CloudStorageActivity---GetStatusReciver---onReceive");
            // Only clears isNotGetMapAgain; showDeadLine sets it true again.
            isNotGetMapAgain = false;
        }
    }

    private class VideoReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.saveLog("CloudWebActivity", "CloudStorageActivity---VideoReciver---onReceive");
            // Schedules the mHandler replay only when playback is not marked active, mPage is not
            // the first record and a non-empty map is loaded; removing the earlier message first
            // collapses repeated broadcasts into one replay 2 s after the last.
            if (!isVideoPlay && mPage != 0) {
                if (mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        }
    }

    public static boolean isBuyService = false;

    private void hide_bar() {
        // The exit animations start before the views are set to GONE.
        Animation animation;
        Animation animationtop;
        animation = AnimationUtils.loadAnimation(this, R.anim.pop_exit_anim);
        animationtop = AnimationUtils.loadAnimation(this, R.anim.top_exit_anim);
        content.startAnimation(animation);
        rlTobar.startAnimation(animationtop);
        content.setVisibility(View.GONE);
        rlTobar.setVisibility(View.GONE);
        isShowMenu = false;
    }

    private void show_bar() {
        // The views are made visible before the enter animations start, so the animation can be
        // seen.
        content.setVisibility(View.VISIBLE);
        rlTobar.setVisibility(View.VISIBLE);
        Animation animation;
        Animation animationtop;
        animation = AnimationUtils.loadAnimation(this, R.anim.pop_enter_anim);
        animationtop = AnimationUtils.loadAnimation(this, R.anim.top_enter_anim);
        content.startAnimation(animation);
        rlTobar.startAnimation(animationtop);
        isShowMenu = true;
    }

    @Override
    public void showMsg(final String msg) {
        // Posted to the main looper so presenter callbacks from other threads can show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed and both receivers unregistered. The receivers are null if
        // initData ended early, which skips unregistering them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (FreeCloudServicedialog != null && FreeCloudServicedialog.isShowing()) {
            FreeCloudServicedialog.dismiss();
        }
        presenter.stopPlay();
        if (mVideoReciver != null) {
            unregisterReceiver(mVideoReciver);
        }
        if (mGetStatusReciver != null) {
            unregisterReceiver(mGetStatusReciver);
        }
        // Static flags outlive this instance, so they are put back to fixed values for the next
        // screen.
        is7DayCycle=true;
        isBuyService=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDialogCanShow = true;
        isActivityPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stopPlay();
        }
        isDialogCanShow = false;
        // isDialogCanShow blocks re-showing the progress dialog, and isActivityPause makes
        // playVideo stop on the next frame.
        isActivityPause = true;
    }

    private String getSystemVer(String did) {
        // Firmware version for a device id from the "system_firm" preferences, or "0" when none is
        // stored; initData passes it to SystemVer.supportVR60.
        SharedPreferences settings = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        String ver = settings.getString(did, "0");
        return ver;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
