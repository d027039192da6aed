package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayVideoImageFragment;
import vstc.MLAW.sdvideo.PlayViewHolder;
import vstc.MLAW.sdvideo.PlayViewImageHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.ScreenUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.SurfaceViewLayout;
import vstc.MLAW.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;

// Playback screen for TF-card recordings.
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener ,BridgeService.PlayBackTFInterface ,SurfaceViewLayout.MediaPlayViewCallBack,MediaPlayerModel.MediaPlayCallBack{

    public ImageView atp_back_iv;
    public TextView atp_cameraname_tv;
    private FrameLayout atp_topwhole_frame;
    private TextView atp_play_time_tv;
    public RelativeLayout atp_playbottom_relative;
    private ImageView fpv_pause_iv;
    private SeekBar atp_seekbar;
    private LinearLayout atp_loading_linear;
    private PlayVideoFragment atp_play_fragment;
    private Context mContext;
    private int densityDpi;
    private boolean sendMainHandleStatus;
    private String strDid;
    private TextView atp_rightarrow_tv;
    private MainHandler mMainHandler;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    private FrameLayout videoWrapper;
    private boolean saveDataFlag=false;
    private Handler mFileHandler;
    private boolean h264Orh265=false;
    private Handler mPlayHandler;
    public boolean requestVisi;
    private CalendarView dc_calendar;
    private TextView dc_year_tv;
    private TextView dc_month_tv;
    private ExitLoginDialog exitTFRecordDialog;
    private ServiceConnection connection;
    private BridgeService mBridgeService;
    private MediaPlayerModel mediaPlayerModel;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
    private boolean notitionCall;
    private Handler mHandler;
    private PlayViewHolder mViewHolder;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private PlayViewImageHolder mPlayViewImageHolder;
    private PlayVideoImageFragment mPlayVideoImageFragment;

    // 开始把录像回放保存成mp4文件
    private void tfRecorderToFile() {
        boolean saveFlag = false;

        // 保存目录在SD卡上面
        File appDir = new File(
                Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit"
        );

        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileN = null;
        if (saveFlag == false) {
            fileN = mTFPlayRecoderCache.recoderName;
        }
        // The output is "<strDid>_<recoderName>.mp4" inside DCIM/Smart Home Kit on external
        // storage. goToMediaPlay reads from the same folder.
        String fileName = strDid + "_" + fileN;
        File file = new File(appDir, fileName);
        String mFileName = file.getAbsolutePath()
                + ".mp4";

        NativeCaller.StrarRecordPlayBack(strDid, mFileName);
    }


    /**
     * Plays a file from the folder tfRecorderToFile writes to. name must already carry its
     * extension, since none is added here. time is the start position handed to the player.
     */
    private void goToMediaPlay(String name,int time) {
        String fileAbsoultePath = Environment.getExternalStorageDirectory()+"/DCIM/Smart Home Kit";
        File file = new File(fileAbsoultePath,name);
        String mPath = file.getAbsolutePath();

        mediaPlayerModel.playMedia(mPath,time);

    }


    /**
     * Switches playback to another record. It resets the progress and receive counters, stops
     * audio and the previous native playback, and drops pending handler messages. Then it queues
     * either local or streamed playback.
     */
    private void goToPlay(String path,String mess,int size,int mpos,String name,String mTime) {

        mTFPlayRecoderCache.trackPos = false;
        /**************设置播放的位置标志********************/
        mTFPlayRecoderCache.setProgressBackup=-1;
        mTFPlayRecoderCache.setProgress=-1;
        Message messagePlay = new Message();
        Bundle mediaPlayBund = new Bundle();
        // A call flagged by notitionCall pauses native playback with mode 3 instead of stopping
        // it, and leaves the main-handler status off. The flag is cleared further down, so it only
        // affects this one call.
        if(notitionCall){
            sendMainHandleStatus=false;
        }else {
            sendMainHandleStatus=true;
        }

        mTFPlayRecoderCache.selectPos = mpos;
        mTFPlayRecoderCache.currentClickData = name;
        mTFPlayRecoderCache.selectTime = mTime;
        mTFPlayRecoderCache.showBlueFlag = true;
        tfPlayListViewAdapter.notifyDataSetChanged();
        mTFPlayRecoderCache.filepath = path;
        mTFPlayRecoderCache.videotime = mess;
        //控制当前文件播放的总长
        mTFPlayRecoderCache.totalSize=size;
        mTFPlayRecoderCache.receiveSize = 0;
        mTFPlayRecoderCache.cacheReceive=0;
        /**************设置播放暂停的标志********************/
        mTFPlayRecoderCache.isPlaying = false;
        //执行播放动作标志
        mTFPlayRecoderCache.playReceive = false;
        //当前我的播放标志
        mTFPlayRecoderCache.isRefPro = false;

        LogTools.saveLog("tf_play","audio---goToPlay---mess="+mess);
        LogTools.saveLog("tf_play","audio---goToPlay---getShortTime(mess)="+getShortTime(mess));
        LogTools.saveLog("tf_play","audio---goToPlay---unix="+Date2TimeStamp(getTime(mess)));

        mTFPlayRecoderCache.firstTime=0;
        // The converted time must be a decimal string within int range. Otherwise Integer.parseInt
        // throws NumberFormatException after the old playback state was already reset.
        mTFPlayRecoderCache.unixTime=Integer.parseInt(Date2TimeStamp(getTime(mess)));

        LogTools.saveLog("tf_play","audio---goToPlay---mTFPlayRecoderCache.firstTime="+mTFPlayRecoderCache.firstTime);

        atp_play_time_tv.setText(getShortTime(mess));
        atp_seekbar.setProgress(0);
        atp_seekbar.setSecondaryProgress(0);
        // The seek bar range comes from progressTotal, not from the file size stored above.
        atp_seekbar.setMax(mTFPlayRecoderCache.progressTotal);
        atp_seekbar.invalidate();
        fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
        mTFPlayRecoderCache.trackPlay = false;

        // The first play (playFlag false) always sets status 1. Later plays keep 1 or 2, and any
        // other value resets to 0.
        if(!mTFPlayRecoderCache.playFlag) {
            mTFPlayRecoderCache.playStatus =1;
        }else{
            if(mTFPlayRecoderCache.playStatus ==1){
                mTFPlayRecoderCache.playStatus =1;
            }else if(mTFPlayRecoderCache.playStatus ==2){
                mTFPlayRecoderCache.playStatus =2;
            }else {
                mTFPlayRecoderCache.playStatus =0;
            }
        }
        // audioLock is raised before audio stops, and nothing in this method lowers it again.
        mTFPlayRecoderCache.audioLock=true;
        LogTools.saveLog("tf_play","audio---goToPlay---StopAudio");
        StopAudio();

        if(notitionCall){
            NativeCaller.PausePlayBack(strDid,3);
        }else{
            LogTools.saveLog("tf_play","goToPlay---NativeCaller.StopPlayBack");
            NativeCaller.StopPlayBack(strDid);
        }

        /*************************移除所有的计时的和延时的相关消息**********************/
        mHandler.removeCallbacksAndMessages(null);
        if(!notitionCall){
            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
        }
        mMainHandler.removeMessages(1);
        if(!notitionCall){
            mMainHandler.removeMessages(6);
        }
        mFileHandler.removeMessages(6);
        mPlayHandler.removeMessages(7);
        mPlayHandler.removeMessages(8);
        // The flag is cleared only after the removals above, which still read it to decide whether
        // message 6 and the download status survive.
        notitionCall=false;
        tfRecorderCheck(strDid, mess);
        LogTools.saveLog("goplayer","goToPlay---mTFPlayRecoderCache.videotime="+mTFPlayRecoderCache.videotime);
        LogTools.saveLog("goplayer","goToPlay---result="+checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok"));

        setVisiHd(false,true, "");

        // First and later plays differ in two ways. On the first, the stream branch passes
        // isSpecial true so the loading indicator shows. The local branch waits one second when
        // mediaPlayerDescory is set.
        if(!mTFPlayRecoderCache.playFlag){

            // An "ok" status plays the file through the local MediaPlayer (message 7, from
            // position 0). Anything else streams it (message 8, with path, size and cache path).
            if (checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok")) {

                //正在缓冲提示
                mTFPlayRecoderCache.playStatus = 1;

                mTFPlayRecoderCache.playChoiceFlag = true;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);

                mediaPlayerSurfaceViewLayout.setSurfaceVisible(true);
                mediaPlayBund.putString("name", mTFPlayRecoderCache.videotime);
                mediaPlayBund.putInt("time", 0);
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 7;
                if(mTFPlayRecoderCache.mediaPlayerDescory) {
                    mPlayHandler.sendMessageDelayed(messagePlay,1000);
                }else {
                    mPlayHandler.sendMessage(messagePlay);
                }
            } else {

                mTFPlayRecoderCache.playChoiceFlag = false;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, true, false);

                mediaPlayerSurfaceViewLayout.setSurfaceVisible(false);

                mediaPlayBund.putString("path", mTFPlayRecoderCache.filepath);
                mediaPlayBund.putInt("totalSize", mTFPlayRecoderCache.totalSize);
                mediaPlayBund.putString("cachePath", mTFPlayRecoderCache.CachePath);
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 8;
                mPlayHandler.sendMessage(messagePlay);
            }
            mTFPlayRecoderCache.playFlag = true;
        }else {
            if (checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok")) {

                //正在缓冲提示
                mTFPlayRecoderCache.playStatus = 1;

                mTFPlayRecoderCache.playChoiceFlag = true;

                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);

                mediaPlayerSurfaceViewLayout.setSurfaceVisible(true);
                mediaPlayBund.putString("name", mTFPlayRecoderCache.videotime);
                mediaPlayBund.putInt("time", 0);
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 7;
                mPlayHandler.sendMessage(messagePlay);
            } else {

                mTFPlayRecoderCache.playChoiceFlag = false;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);

                mediaPlayerSurfaceViewLayout.setSurfaceVisible(false);

                mediaPlayBund.putString("path", mTFPlayRecoderCache.filepath);
                mediaPlayBund.putInt("totalSize", mTFPlayRecoderCache.totalSize);
                mediaPlayBund.putString("cachePath", mTFPlayRecoderCache.CachePath);
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 8;
                mPlayHandler.sendMessage(messagePlay);
            }
        }

    }

    /**
     * Sets view visibility for the current play state. init hides the controls but keeps the back
     * button and camera name. playType true shows the MediaPlayer surface, and false shows the
     * stream video wrapper. isOneTime marks the buffering stage, where the controls stay hidden.
     */
    private void requestUpdate(boolean isOneTime, boolean playType, boolean isSpecial, boolean init) {

        if (init) {
            atp_playbottom_relative.setVisibility(View.GONE);
            atp_play_time_tv.setVisibility(View.GONE);
            atp_loading_linear.setVisibility(View.GONE);

            atp_back_iv.setVisibility(View.VISIBLE);
            atp_cameraname_tv.setVisibility(View.VISIBLE);

            videoWrapper.setVisibility(View.GONE);
            mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);

        } else {
            if (playType) {
                if (isOneTime) {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false, strDid);

                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }

                    atp_loading_linear.setVisibility(View.VISIBLE);
                    mediaPlayerSurfaceViewLayout.setVisibility(View.VISIBLE);
                } else {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false, strDid);

                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }

                    atp_loading_linear.setVisibility(View.GONE);
                    mediaPlayerSurfaceViewLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (isOneTime) {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);

                    mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);

                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }

                    videoWrapper.setVisibility(View.VISIBLE);
                    atp_play_fragment.setViewVisible(false, strDid);

                    // isSpecial only matters while a stream buffers, where it decides whether the
                    // loading indicator shows.
                    if (isSpecial) {

                        atp_loading_linear.setVisibility(View.VISIBLE);
                    } else {
                        atp_loading_linear.setVisibility(View.GONE);
                    }
                } else {
                    // Only the stream-playing state re-sends the main handler message and shows
                    // the controls. The controls appear only while requestVisi is false.
                    sendMainHandleMessage();
                    if (!requestVisi) {
                        atp_playbottom_relative.setVisibility(View.VISIBLE);
                        atp_play_time_tv.setVisibility(View.VISIBLE);
                    }
                    atp_loading_linear.setVisibility(View.GONE);

                    mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);

                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }

                    videoWrapper.setVisibility(View.VISIBLE);
                    atp_play_fragment.setViewVisible(true, strDid);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if(dc_calendar!=null){
            dc_calendar.cancelTimer();
        }
        // Unbinding needs both the connection and the service reference. If either is null,
        // nothing is unbound here.
        if ((connection != null) && (mBridgeService != null)) {
            mBridgeService.stopSaveLogcat();
            unbindService(connection);
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }

        // The player is stopped, reset and released in that order, then the reference is dropped.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.playStop();
            mediaPlayerModel.playReset();
            mediaPlayerModel.playRelease();
            mediaPlayerModel = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // This only logs. No state is written to the bundle.
        LogTools.e("SAVE", "onSaveInstanceState---saveDataFlag=" + saveDataFlag);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 对返回键的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Status 3 asks for confirmation through the dialog (8 or 9, chosen by h264Orh265)
            // instead of leaving. The key is consumed either way.
            if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {

                if (h264Orh265 == false) {
                    exitTFRecordDialog.showDialog(8);
                } else {
                    exitTFRecordDialog.showDialog(9);
                }

            } else {
                FinalConstants.doSdFlag = false;
                exit(true, false);
            }
            bHandled = true;
        } else {
            bHandled = super.onKeyDown(keyCode, event);
        }

        return bHandled;
    }


    /********************************控件处理点击事件********************************************/
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.atp_back_iv:
                //横屏时按下返回先切回竖屏
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    onOptionsFullScreen();
                    return;
                }
                LogTools.e("BACKPLAYER", "StartPlayBack---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
                // This is the same exit rule as the back key in onKeyDown, and the two must stay
                // in step.
                if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                    if (h264Orh265 == false) {
                        exitTFRecordDialog.showDialog(8);
                    } else {
                        exitTFRecordDialog.showDialog(9);
                    }

                } else {
                    FinalConstants.doSdFlag = false;
                    exit(true, false);
                }

                break;
            //播放或者暂停按钮
            case R.id.fpv_pause_iv:{
                mTFPlayRecoderCache.trackPlay = true;
                mHandler.removeCallbacksAndMessages(null);

                // After this toggle, isPlaying true shows the play icon and false shows the pause
                // icon. The native call uses 3 to resume and 2 to pause.
                if (!mTFPlayRecoderCache.isPlaying) {

                    mTFPlayRecoderCache.isPlaying = true;

                    // This returns instead of breaking. goToPlay restarts from the cached record
                    // and sets isPlaying back to false itself.
                    if (mTFPlayRecoderCache.playReceive) {
                        //用缓存的文件信息重新开始播放
                        goToPlay(mTFPlayRecoderCache.cachePath,mTFPlayRecoderCache.cacheMess,mTFPlayRecoderCache.cacheSize,
                                mTFPlayRecoderCache.cachePos,mTFPlayRecoderCache.cacheName,mTFPlayRecoderCache.cacheTime);
                        return;
                    }else {
                        StartAudio();
                        NativeCaller.PausePlayBack(strDid, 3);
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }

                } else {

                    StopAudio();
                    mHandler.removeCallbacksAndMessages(null);
                    mTFPlayRecoderCache.isPlaying = false;
                    NativeCaller.PausePlayBack(strDid, 2);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                }

                break;
            }
            case R.id.imageFullScreen:
                onOptionsFullScreen();
                break;

            //切换日历的显示
            case R.id.atp_leftarrow_data:
                onSwitchCalender(false, true);
                break;

            //录像列表向左按钮处理
            case R.id.atp_leftarrow_iv:
            case R.id.atp_leftarrow_tv:
                refreshArrowLeft();
                break;

            //录像列表更新按钮处理
            case R.id.atp_title_center_tv:
                refreshArrowCent();
                break;

            //录像列表向右按钮处理
            case R.id.atp_rightarrow_tv:
            case R.id.atp_rightarrow_iv:
                refreshArrowRight();
                break;
            //处理向左移动日历的动作
            case R.id.dc_left_arrow_iv:
            case R.id.dc_left_arrow_layout:
                // clickLeftMonth must return "year-month". With fewer than two parts, index [1]
                // throws ArrayIndexOutOfBoundsException.
                String[] yaLeft=dc_calendar.clickLeftMonth().split("-");
                dc_year_tv.setText(""+yaLeft[0]);
                // The Chinese locale appends the month suffix to the label. The calendar gets the
                // bare month either way.
                if(isZh()){
                    dc_month_tv.setText(yaLeft[1]+getResources().getString(R.string.cameraplay_text_mouth));
                }else {
                    dc_month_tv.setText(yaLeft[1]);
                }
                dc_calendar.setCurrentMonth(yaLeft[1]);
                break;
            //处理向右移动日历的动作
            case R.id.dc_right_arrow_iv:
            case R.id.dc_right_arrow_layout:
                // The same "year-month" rule applies to clickRightMonth.
                String[] yaRight=dc_calendar.clickRightMonth().split("-");
                dc_year_tv.setText(""+yaRight[0]);
                if(isZh()){
                    dc_month_tv.setText(yaRight[1]+getResources().getString(R.string.cameraplay_text_mouth));
                }else {
                    dc_month_tv.setText(yaRight[1]);
                }

                dc_calendar.setCurrentMonth(yaRight[1]);
                break;

            default:
                break;

        }

    }


    /******************************界面ui布局处理********************************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait gives the player a fixed height: 180dp at 240 dpi or below, 200dp above that.
        // Landscape fills the screen. The full-screen calendar is switched off in both cases.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            onSwitchCalenderForFull(false);

            //竖屏时播放区域的高度按屏幕密度适配
            if (densityDpi <= 240) {
                LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(mContext, 180));
                atp_topwhole_frame.setLayoutParams(controlparams);

            } else {
                LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipConvertPx(mContext, 200));
                atp_topwhole_frame.setLayoutParams(controlparams);
            }
        } else {

            onSwitchCalenderForFull(false);

            LinearLayout.LayoutParams controlparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            atp_topwhole_frame.setLayoutParams(controlparams);

        }

        //画面适配之后，更新播放框的大小
        mViewHolder.onReLayout();
        // onReLayout runs after the new layout params are set, so the player sizes to the new
        // frame. super is called last.
        super.onConfigurationChanged(newConfig);
    }


    //横竖屏切换
    protected void onOptionsFullScreen() {

        // If the orientation is neither landscape nor portrait, nothing changes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //用户启动切换到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            full(false);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //用户启动切换到横屏
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            full(true);
        }

    }


    /**
     * The fullscreen flag and FLAG_LAYOUT_NO_LIMITS are added and removed together, so leaving
     * fullscreen also drops the no-limits layout.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * twoday puts the right arrow text with no left margin. Otherwise it gets a 30dp margin.
     */
    private void setCandaterLinear(boolean twoday) {
        LinearLayout.LayoutParams playSeekParams;
        playSeekParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (twoday) {
            playSeekParams.leftMargin = 0;
        } else {
            playSeekParams.leftMargin = ScreenUtils.dipConvertPx(mContext, 30);
        }

        atp_rightarrow_tv.setLayoutParams(playSeekParams);
    }
}
