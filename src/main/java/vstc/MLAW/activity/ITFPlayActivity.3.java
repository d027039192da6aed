package vstc.MLAW.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.client.R;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayVideoImageFragment;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.ScreenUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.SurfaceViewLayout;

/**
 * Plays back recordings from the card. It keeps playback state in mTFPlayRecoderCache and drives
 * the surface layout and the media player model through their callbacks.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    public static ITFPlayActivity instance = null;
    public ImageView atp_back_iv;
    public TextView atp_cameraname_tv;
    public RelativeLayout atp_playbottom_relative;
    private Context mContext;
    private FrameLayout atp_topwhole_frame;
    private FrameLayout videoWrapper;
    private FrameLayout videoWrapperimage;
    private LinearLayout atp_loading_linear;
    private LinearLayout atp_hd_linear;
    private TextView atp_hd_text;
    private ImageView atp_hd_view;
    private ImageView fpv_pause_iv;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
    private MediaPlayerModel mediaPlayerModel;
    private TextView atp_play_time_tv;
    private RelativeLayout atp_bottom_layout;
    private LinearLayout atp_bottomwhole_linear;
    private LinearLayout atp_data_layout;
    private ImageView atp_leftarrow_data;
    private ImageView atp_leftarrow_iv;
    private ImageView atp_rightarrow_iv;
    private TextView atp_leftarrow_tv;
    private TextView atp_title_center_tv;
    private TextView atp_rightarrow_tv;
    private ListView atp_listview;
    private LinearLayout atp_calender_linear;
    private TextView dc_year_tv;
    private TextView dc_month_tv;
    private ImageView dc_cancel_iv;
    private RelativeLayout dc_left_arrow_layout;
    private ImageView dc_left_arrow_iv;
    private RelativeLayout dc_right_arrow_layout;
    private ImageView dc_right_arrow_iv;
    private CalendarView dc_calendar;
    private SeekBar atp_seekbar;
    private ImageView imageFullScreen;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private View viewTFCalendar;
    private LinearLayout tf_recoder_layout;
    private int sdkVersion;
    /**
     * Overwritten in onCreate before any use. 1 selects HD.
     */
    private int isHD = 1;
    private double memorySizeTotal;
    private double memorySizeVival;
    private boolean saveDataFlag = false;
    private int densityDpi;
    private RecoderDownDBManager dbManager;
    private Handler mPlayHandler;
    private Handler mFileHandler;
    private PlayVideoFragment atp_play_fragment;
    private PlayVideoImageFragment mPlayVideoImageFragment;

    //this callback will be called whenever the surface created
    @Override
    public void backSurfaceCreated(SurfaceHolder holder) {
        // Marks that the surface was recreated, so a later replay in backPauseBtn is delayed by
        // one second. The new holder must reach the model before it can draw.
        mTFPlayRecoderCache.mediaPlayerDescory = true;
        LogTools.e("tf_play", "zhouqi---SurfaceViewLayout---backSurfaceCreated");
        mediaPlayerModel.setSurfaceHolder(holder);
    }

    public void ClearDraw(SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            // unlockCanvasAndPost runs in finally, but only for a canvas that was actually locked.
            canvas = holder.lockCanvas();
            synchronized (holder) {
                Paint mPaint = new Paint();
                mPaint.setColor(Color.BLUE); // 设置绘图颜色
                canvas.drawRect(new RectF(100, 30, 140, 50), mPaint);
            }
        }
        finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas); // 保证每次都将绘图的内容提交
            }
        }
    }

    @Override
    public void backSurfaceChanged() {
        LogTools.e("tf_play", "zhouqi---SurfaceViewLayout---backSurfaceChanged");
    }

    @Override
    public void backSurfaceDestroyed() {
        LogTools.e("tf_play", "zhouqi---SurfaceViewLayout---backSurfaceDestroyed");
    }

    @Override
    public void backPauseBtn() {
        boolean isMediaPlayer = mediaPlayerModel.checkIsPlaying();
        LogTools.e("tf_play", "zhouqi---backPauseBtn---isMediaPlayer=" + isMediaPlayer);
        // A true pause flag means onPause stopped playback (the API 22 path) rather than pausing
        // it, so resuming has to reload the file through message 7 instead of calling playStart.
        if (mTFPlayRecoderCache.pause) {
            // Cancels the message 11 that setTitleTimeView schedules 4 s ahead while paused, so it
            // cannot fire after the user has resumed.
            mPlayHandler.removeMessages(11);
            if (isMediaPlayer) {
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
                mediaPlayerSurfaceViewLayout.setProgressBar(false);
            }
            else {
                mediaPlayerSurfaceViewLayout.setProgressBar(true);
                //pause to non-pause or refresh
                Message messagePlay = new Message();
                Bundle mediaPlayBund = new Bundle();
                mediaPlayBund.putString("name", mTFPlayRecoderCache.videotime);
                // After playback finished, replay from 0. Otherwise resume at the position that
                // playStop returned in onPause.
                if (mTFPlayRecoderCache.isPlayReceive) {
                    mediaPlayBund.putInt("time", 0);
                }
                else {
                    mediaPlayBund.putInt("time", mTFPlayRecoderCache.position);
                }
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 7;
                // The 1000 ms delay gives the player time to come back after a stop before the
                // file is reopened.
                mPlayHandler.sendMessageDelayed(messagePlay, 1000);
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        }
        else {
            if (isMediaPlayer) {
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }
            else {
                if (mTFPlayRecoderCache.isPlayReceive) {
                    Message messagePlay = new Message();
                    Bundle mediaPlayBund = new Bundle();
                    mediaPlayBund.putString("name", mTFPlayRecoderCache.videotime);
                    mediaPlayBund.putInt("time", 0);
                    messagePlay.setData(mediaPlayBund);
                    messagePlay.what = 7;

                    // mediaPlayerDescory is set whenever the surface is recreated. In that case
                    // the replay waits 1000 ms. Otherwise it is sent immediately.
                    if (mTFPlayRecoderCache.mediaPlayerDescory) {
                        mPlayHandler.sendMessageDelayed(messagePlay, 1000);
                    }
                    else {
                        mPlayHandler.sendMessage(messagePlay);
                    }
                }
                else {
                    // Playback did not finish and was only paused, so the player can continue in
                    // place.
                    mediaPlayerModel.playStart();
                }
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        }
    }

    @Override
    public void backFullScress() {
        onOptionsFullScreen();
    }

    @Override
    public void backOnStopTrackingTouch(int position) {
        mediaPlayerModel.setPlayPosition(position);
    }

    @Override
    public void backOnStartTrackingTouch() {

    }

    @Override
    public void backOnProgressChanged() {

    }

    @Override
    public void backIsVisi(boolean isVisi) {
        if (isVisi) {
            atp_back_iv.setVisibility(View.VISIBLE);
            atp_cameraname_tv.setVisibility(View.VISIBLE);
        }
        else {
            atp_back_iv.setVisibility(View.GONE);
            atp_cameraname_tv.setVisibility(View.GONE);
        }
    }

    //Accepts a maximum progress for seekbar
    @Override
    public void setMaxProgressView(int max) {
        LogTools.e("tf_play", "zhouqi---setMaxProgressView");
        mediaPlayerSurfaceViewLayout.setSeekBarMax(max);
    }

    //Receive callback,set seekbar position,when pause, not move seekbar:
    @Override
    public void setProgressView(int progress) {
        LogTools.e("tf_play", "zhouqi---setProgressView");
        // While paused, progress updates are ignored. This leaves the seekbar where the user left
        // it and keeps isPlayReceive unchanged.
        if (!mTFPlayRecoderCache.pause) {
            mTFPlayRecoderCache.isPlayReceive = false;
            mediaPlayerSurfaceViewLayout.setSeekBar(progress);
        }
    }

    @Override
    public void setStartTimeView(String time) {
        LogTools.e("tf_play", "zhouqi---setStartTimeView");
    }

    @Override
    public void setTitleTimeView(String time) {
        LogTools.e("tf_play", "zhouqi---setTitleTimeView");

        // A new time means playback is running again, so the finished flag from playReceive is
        // cleared.
        mTFPlayRecoderCache.isPlayReceive = false;
        //refresh time
        mediaPlayerSurfaceViewLayout.setTitleTime(mTFPlayRecoderCache.cacheMess, time);

        sendMainHandleMessage();

        requestUpdate(false, mTFPlayRecoderCache.playChoiceFlag, false, false);

        // When paused, message 11 is scheduled for 4 s later. backPauseBtn removes it if the user
        // resumes first.
        if (mTFPlayRecoderCache.pause) {
            mPlayHandler.sendEmptyMessageDelayed(11, 4000);
        }
    }

    //play finished:
    @Override
    public void playReceive() {
        LogTools.e("tf_play", "zhouqi---playReceive");
        // Read by backPauseBtn so that the next play request starts from time 0.
        mTFPlayRecoderCache.isPlayReceive = true;
        mediaPlayerSurfaceViewLayout.setPlayCompale();
    }

    /**
     * Callback for error.
     * @param name the name of the file.
     */
    @Override
    public void errorCallBack(String name) {
        // The name must contain "_" with a "." somewhere after it, or substring throws
        // StringIndexOutOfBoundsException. The uid is taken from the text before the first "_",
        // and the time from the text between that "_" and the first ".". After reporting the
        // failed file to mFileHandler as message 7, playback restarts with the cached arguments of
        // the last goToPlay call.
        String uidFile = name.substring(name.indexOf("Smart Home Kit/") + 5, name.indexOf("_"));
        String timeFile = name.substring(name.indexOf("_") + 1, name.indexOf("."));
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uidFile);
        bundle.putString("time", timeFile);
        message.setData(bundle);
        message.what = 7;
        mFileHandler.sendMessage(message);
        goToPlay(mTFPlayRecoderCache.cachePath, mTFPlayRecoderCache.cacheMess, mTFPlayRecoderCache.cacheSize, mTFPlayRecoderCache.cachePos, mTFPlayRecoderCache.cacheName, mTFPlayRecoderCache.cacheTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogTools.e("tf_play", "zhouqi---onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogTools.e("tf_play", "zhouqi---onStart");

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogTools.e("tf_play", "zhouqi---onResume");
        if (mTFPlayRecoderCache.playChoiceFlag) {
        }

    }

    /**
     * 页面不可见时暂停或停止播放
     */
    @Override
    protected void onPause() {
        LogTools.e("tf_play", "zhouqi---onPause");
        // Timers are cancelled before playback is touched, so none of them fire against a stopped
        // or paused player.
        cancelTimer();

        if (mTFPlayRecoderCache.playChoiceFlag) {
            // On API 22 playback is stopped, not paused, and the pause flag is set. The returned
            // position is what backPauseBtn later resumes from.
            if (sdkVersion == 22) {
                mTFPlayRecoderCache.pause = true;
                mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(true);
                mTFPlayRecoderCache.position = mediaPlayerModel.playStop();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }
            else {
                //暂停播放
                mTFPlayRecoderCache.position = mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }
        }
        // super.onPause is called only after the playback position has been saved.
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogTools.e("tf_play", "zhouqi---onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks must report an on-screen navigation bar. Only this branch adds
        // FLAG_KEEP_SCREEN_ON and a translucent status bar. The other branch clears both
        // translucency flags.
        if (checkDeviceHasNavigationBar(this) && checkDeviceHasNavigationBar1(this)) {
            //low
            LogTools.saveLog("tf_play", "onCreate---low");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 防止系统休眠
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        }
        else {
            //high
            LogTools.saveLog("tf_play", "onCreate---high");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        }

        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_play);
        //Add to the collection Activity
        BaseApplication.getInstance().addActivity(this);

        // The level is parsed from the string Build.VERSION.SDK. onPause and the HD choice both
        // depend on it.
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        LogTools.saveLog("tf_play","sdkVersion="+sdkVersion);

        getTotalMemory();

        LogTools.saveLog("tf_play", "SDK---sdkVersion=" + sdkVersion);
        LogTools.saveLog("tf_play", "SDK---memorySizeTotal=" + memorySizeTotal);
        // HD is chosen only when there is at least 2.8 GB of total memory and the API level is 23
        // or higher. In every other case, including a failed memory read, isHD is 0.
        if (memorySizeTotal >= 2.8 && sdkVersion >= 23) {
            isHD = 1;
        }
        else {
            isHD = 0;
        }

        saveDataFlag = false;

        mContext = this;

        // This static reference is set on every create, so it points at the most recently created
        // instance.
        instance = this;

        //open and close the database once
        LogTools.saveLog("tf_play", "sqlite---onCreate---dbManager=" + dbManager);
        // The database is opened and closed once here. The manager survives only as long as this
        // instance.
        if (dbManager == null) {
            LogTools.saveLog("tf_play", "sqlite---onCreate---new RecoderDownDBManager");
            dbManager = new RecoderDownDBManager(this);
            dbManager.open();
        }
        else {
            dbManager.open();
        }
        dbManager.close();

        // The order matters: initViews creates the player model and the views that initValues and
        // initListener use.
        initViews();
        initValues();
        initListener();
    }

    //dp to px:
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 ->
        // 4.5 + 0.5 -> 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initViews() {
        tf_recoder_layout = (LinearLayout) findViewById(R.id.tf_recoder_layout);

        atp_topwhole_frame = (FrameLayout) findViewById(R.id.atp_topwhole_frame);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高（像素，如：800p）
        LogTools.saveLog("tf_play","initViews---screenWidth="+screenWidth);
        LogTools.saveLog("tf_play","initViews---screenHeight="+screenHeight);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        LogTools.saveLog("tf_play","initViews---width="+width);
        LogTools.saveLog("tf_play","initViews---height="+height);
        LogTools.saveLog("tf_play","initViews---densityDpi="+densityDpi);

        //set the video player height by screen density
        if (densityDpi <= 240) {
            LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(mContext, 180));
            atp_topwhole_frame.setLayoutParams(controlparams);
        }
        else {
            LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(mContext, 200));
            atp_topwhole_frame.setLayoutParams(controlparams);
        }

        atp_back_iv = (ImageView) findViewById(R.id.atp_back_iv);
        atp_cameraname_tv = (TextView) findViewById(R.id.atp_cameraname_tv);

        atp_loading_linear = (LinearLayout) findViewById(R.id.atp_loading_linear);
        atp_hd_linear = (LinearLayout) findViewById(R.id.atp_hd_linear);
        atp_hd_text = (TextView) findViewById(R.id.atp_hd_text);
        atp_hd_view = (ImageView) findViewById(R.id.atp_hd_view);

        videoWrapper = (FrameLayout) findViewById(R.id.videoWrapper);
        FragmentManager manager = this.getFragmentManager();
        atp_play_fragment = (PlayVideoFragment) manager.findFragmentById(R.id.videoFragment);

        videoWrapperimage = (FrameLayout) findViewById(R.id.videoWrapperimage);
        mPlayVideoImageFragment = (PlayVideoImageFragment) manager.findFragmentById(R.id.videoFragmentimage);

        mediaPlayerSurfaceViewLayout = (SurfaceViewLayout) findViewById(R.id.mediaPlayerSurfaceViewLayout);
        mediaPlayerSurfaceViewLayout.setMediaPlayViewCallBack(this);

        // The model is created here and calls back into this activity. The surface callbacks above
        // require it to exist.
        mediaPlayerModel = new MediaPlayerModel(this);
        mediaPlayerModel.setMediaPlayCallBack(this);

        atp_play_time_tv = (TextView) findViewById(R.id.atp_play_time_tv);
        atp_playbottom_relative = (RelativeLayout) findViewById(R.id.atp_playbottom_relative);
        fpv_pause_iv = (ImageView) findViewById(R.id.fpv_pause_iv);
        atp_seekbar = (SeekBar) findViewById(R.id.atp_seekbar);
        imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);

        atp_bottom_layout = (RelativeLayout) findViewById(R.id.atp_bottom_layout);
        atp_bottomwhole_linear = (LinearLayout) findViewById(R.id.atp_bottomwhole_linear);
        atp_data_layout = (LinearLayout) findViewById(R.id.atp_data_layout);

        atp_leftarrow_data = (ImageView) findViewById(R.id.atp_leftarrow_data);
        atp_leftarrow_iv = (ImageView) findViewById(R.id.atp_leftarrow_iv);
        atp_rightarrow_iv = (ImageView) findViewById(R.id.atp_rightarrow_iv);

        atp_leftarrow_tv = (TextView) findViewById(R.id.atp_leftarrow_tv);
        atp_title_center_tv = (TextView) findViewById(R.id.atp_title_center_tv);
        atp_rightarrow_tv = (TextView) findViewById(R.id.atp_rightarrow_tv);

        atp_listview = (ListView) findViewById(R.id.atp_listview);

        atp_calender_linear = (LinearLayout) findViewById(R.id.atp_calender_linear);
        // The calendar is inflated without a parent and added to atp_calender_linear. The dc_*
        // views can be found through the activity only after addView.
        viewTFCalendar = LayoutInflater.from(this).inflate(R.layout.tf_calendar, null);
        atp_calender_linear.addView(viewTFCalendar);
        dc_year_tv = (TextView) findViewById(R.id.dc_year_tv);
        dc_month_tv = (TextView) findViewById(R.id.dc_month_tv);
        dc_cancel_iv = (ImageView) findViewById(R.id.dc_cancel_iv);
        dc_left_arrow_layout = (RelativeLayout) findViewById(R.id.dc_left_arrow_layout);
        dc_left_arrow_iv = (ImageView) findViewById(R.id.dc_left_arrow_iv);
        dc_right_arrow_layout = (RelativeLayout) findViewById(R.id.dc_right_arrow_layout);
        dc_right_arrow_iv = (ImageView) findViewById(R.id.dc_right_arrow_iv);

        dc_calendar = (CalendarView) findViewById(R.id.dc_calendar);
    }

    private void getTotalMemory() {
        //系统内存信息文件
        String str1 = "/proc/meminfo";

        try {
            FileReader fileReader = new FileReader(str1);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String str2 = bufferedReader.readLine();
            LogTools.e("memory", "getTotalMemory---str2="+str2);
            // The first line looks like "MemTotal:   2916344 kB". Splitting on whitespace puts the
            // number at index 1.
            String[] arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                LogTools.e("memory", "getTotalMemory---num="+num);
            }
            //系统内存大小,单位为KB
            LogTools.e("memory", "getTotalMemory---KB---arrayOfString[1]="+Integer.valueOf(arrayOfString[1]).intValue());
            // /proc/meminfo reports MemTotal in kB. Dividing by 1000 twice gives decimal GB, e.g.
            // 2916344 kB -> 2916.344 MB -> about 2.92 GB. This value is compared with 2.8 in
            // onCreate.
            double length = Integer.valueOf(arrayOfString[1]).intValue() / 1000.0;
            LogTools.e("memory", "getTotalMemory---MB---length="+length);
            length = length / 1000;
            LogTools.e("memory", "getTotalMemory---GB---length="+length);
            memorySizeTotal = length;
        } catch (IOException e) {
        }
        long size = 0;
        String size1 = Formatter.formatFileSize(getBaseContext(), size);
        LogTools.e("memory", "getTotalMemory---size=" + size1);
    }

    private void getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        //mi.availMem; 当前系统的可用内存
        LogTools.e("memory", "getAvailMemory---B---mi.availMem=" + mi.availMem);
        double length = mi.availMem;
        //转换单位（1KB=1024B）
        length = length/1024;
        LogTools.e("memory", "getAvailMemory---KB---length="+length);
        length = length/1024;
        LogTools.e("memory", "getAvailMemory---MB---length="+length);
        length = length/1024;
        LogTools.e("memory", "getAvailMemory---GB---length="+length);
        memorySizeVival = length;
        LogTools.e("memory", "getAvailMemory---mi.availMem=" + mi.availMem);
        String availMem = Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
        LogTools.e("memory", "getAvailMemory---size=" + availMem);
    }

    public boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A device with neither a permanent menu key nor a hardware back key is assumed to have an
        // on-screen navigation bar.
        if (!hasMenuKey && !hasBackKey) {
            // 做任何你需要做的,这个设备有一个导航栏
            hasNavigationBar = true;
            LogTools.e("tf_play", "checkDeviceHasNavigationBar---true");
        }
        else
            LogTools.e("tf_play", "checkDeviceHasNavigationBar---false");
        return hasNavigationBar;
    }

    public boolean checkDeviceHasNavigationBar1(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource does not exist. In that case the bar is
        // assumed absent unless the property below says otherwise.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // qemu.hw.mainkeys overrides the resource: "1" means hardware keys and no bar, "0"
            // forces a bar. Any other value leaves the resource result unchanged.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        LogTools.saveLog("tf_play", "checkDeviceHasNavigationBar1---native=" +hasNavigationBar);
        return hasNavigationBar;
    }
}
