package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import vstc.MLAW.able.ExitLoginCallBack;
import vstc.MLAW.activity.tools.AutoToast;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayViewHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.ResultDialog;
import vstc.MLAW.widgets.SurfaceViewLayout;
import vstc.MLAW.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;

public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    public ImageView atp_back_iv;
    public TextView atp_cameraname_tv;
    private LinearLayout atp_hd_linear;
    private TextView atp_hd_text;
    private ImageView atp_hd_view;
    private ImageView atp_leftarrow_data;
    private ImageView atp_leftarrow_iv;
    private TextView atp_leftarrow_tv;
    private ListView atp_listview;
    private PlayVideoFragment atp_play_fragment;
    private ImageView atp_rightarrow_iv;
    private TextView atp_rightarrow_tv;
    private SeekBar atp_seekbar;
    private TextView atp_title_center_tv;
    private int beforeMonth;
    private Map<String, ArrayList<PlayBackBean>> childMap;
    private ArrayList<PlayBackBean> currentMapValue;
    private String currentMonth;
    private String currentTime;
    private CalendarView dc_calendar;
    private ImageView dc_cancel_iv;
    private ImageView dc_left_arrow_iv;
    private RelativeLayout dc_left_arrow_layout;
    private TextView dc_month_tv;
    private ImageView dc_right_arrow_iv;
    private RelativeLayout dc_right_arrow_layout;
    private TextView dc_year_tv;
    private ExitLoginDialog exitLoginDialog;
    private ExitLoginDialog exitTFRecordDialog;
    private MyFileThread fileStatusThread;
    private ImageView fpv_pause_iv;
    private ArrayList<String> groupList;
    private ImageView imageFullScreen;
    private List<PlayBackBean> lists;
    private BridgeService mBridgeService;
    private Context mContext;
    private Handler mFileHandler;
    private MainHandler mMainHandler;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private PlayViewHolder mViewHolder;
    private boolean notitionCall;
    private String notitionmTime;
    private String notitionmess;
    private int notitionmpos;
    private String notitionnameFile;
    private String notitionpath;
    private int notitionsize;
    private ResultDialog resultDialog;
    private boolean sStatusCalender;
    private String strDid;
    private String strName;
    private String strPwd;
    private String strUser;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private boolean isVRPlay = false;
    private boolean h264Orh265 = false;
    private int currentPageIndex = 0;
    private int currentIndex;
    private int currentIndexResult;
    private ServiceConnection connection;
    private int size;
    private Handler setHandler;

    private void initValues() {

        // The cache is created once and kept if initValues runs again.
        if(mTFPlayRecoderCache == null){
            mTFPlayRecoderCache = new TFPlayRecoderCache();
        }

        // Both arrows start grey and disabled.
        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
        atp_leftarrow_iv.setEnabled(false);
        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
        atp_rightarrow_iv.setEnabled(false);

        Intent intent = this.getIntent();
        strDid = intent.getStringExtra("did");
        strUser = intent.getStringExtra("user");
        strPwd = intent.getStringExtra("pwd");
        strName = intent.getStringExtra("name");
        notitionCall = intent.getBooleanExtra("notition", false);
        notitionCall = false;
        LogTools.saveLog("tf_play", "initValues---did=" + strDid);
        LogTools.saveLog("tf_play", "initValues---notitionCall=" + notitionCall);
        notitionpath = intent.getStringExtra("path");
        notitionmess = intent.getStringExtra("mess");
        notitionsize = intent.getIntExtra("size", 0);
        notitionmpos = intent.getIntExtra("mpos", 0);
        notitionnameFile = intent.getStringExtra("nameFile");
        notitionmTime = intent.getStringExtra("mTime");

        atp_cameraname_tv.setText(strName);

        isVRPlay = SystemVer.supportVR60(strDid, getSystemVer(strDid));

        // The handler is created before the file thread starts, so the thread's work can be handed
        // back to the main thread.
        mMainHandler = new MainHandler(getMainLooper());

        fileStatusThread = new MyFileThread();
        fileStatusThread.setName("FileUpdateThread");
        fileStatusThread.start();

        sStatusCalender = false;
        onSwitchCalender(true, false);

        currentTime = DateUtils.getDateNow("");
        // Reads characters 5 to 6 as the month and drops a leading zero, so "03" becomes "3". This
        // relies on the month sitting at that offset in the returned string.
        currentMonth = currentTime.substring(5, 7);
        if (currentMonth.startsWith("0")) {
            currentMonth = currentTime.substring(6, 7);
        }
        int tempBeforeMonth = Integer.parseInt(currentMonth);

        // There is no wrap into the previous year: month 3 gives 1, and month 1 gives -1.
        beforeMonth = tempBeforeMonth - 2;

        dc_calendar.setSelectMore(false);// 设置是否可多选
        dc_calendar.setCurrentMonth(currentMonth);
        String[] ya = dc_calendar.getYearAndmonth().split("-");
        dc_year_tv.setText(ya[0]);
        if (isZh()) {
            dc_month_tv.setText(ya[1] + "月");
        } else {
            dc_month_tv.setText(ya[1]);
        }

        lists = new ArrayList<PlayBackBean>();
        groupList = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<PlayBackBean>>();

        mViewHolder = new PlayViewHolder(this);
        if (mViewHolder != null) {
            mViewHolder.onReLayout();
            mViewHolder.setCameraId(strDid);
        }
        setVisiHd(true, true, "");
        atp_play_fragment.setCameraId(strDid);

        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        requestUpdate(false, false, false, true);

        resultDialog = new ResultDialog(mContext);
        exitLoginDialog = new ExitLoginDialog(mContext);
        exitTFRecordDialog = new ExitLoginDialog(mContext);
    }

    private void initListener() {

        Intent intent = new Intent(this, BridgeService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // The progress dialog and the disabled list cover the wait for that reply.
        startProgressDialog();
        atp_listview.setEnabled(false);
        // The callback interface is registered before the list request goes out so the reply
        // reaches this activity. The request asks for page currentPageIndex with 500 entries.
        BridgeService.setPlayBackTFInterface(this);
        // 发送获取sd卡录像列表
        NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        dc_cancel_iv.setOnClickListener(this);
        dc_left_arrow_layout.setOnClickListener(this);
        dc_left_arrow_iv.setOnClickListener(this);
        dc_right_arrow_layout.setOnClickListener(this);
        dc_right_arrow_iv.setOnClickListener(this);
        dc_calendar.setOnItemClickListenerString(new CalendarView.OnItemClickListenerString() {

            @Override
            public void OnItemClick(String year, String month, int data) {

                mMainHandler.sendEmptyMessageDelayed(12, 50);

                String strTime;
                // Days below 10 get a leading zero so the key has the same width as the group
                // names. Day 7 becomes "07".
                if (data >= 0 && data < 10) {
                    strTime = year + month + "0" + data;
                } else {
                    strTime = year + month + data;
                }

                LogTools.e("DEBUG", "dc_calendar---OnItemClick---strTime=" + strTime);

                // If no group matches the tapped day, currentIndexResult keeps its previous value
                // and the previously found day is shown again.
                for (int j = 0; j < groupList.size(); j++) {
                    if (strTime.equals(groupList.get(j))) {
                        currentIndexResult = j;
                        break;
                    }
                }

                // An empty groupList makes get throw. The catch below absorbs it and the list is
                // left as it was.
                try {

                    String Resultstring = groupList.get(currentIndexResult);
                    if (Resultstring.equals(mTFPlayRecoderCache.currentClickData)) {
                        mTFPlayRecoderCache.showBlueFlag = true;
                    } else {
                        mTFPlayRecoderCache.showBlueFlag = false;
                    }

                    // If no map key matches, currentMapValue keeps its old list.
                    Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
                        String name = entry.getKey();
                        if (Resultstring.equals(name)) {
                            currentMapValue = entry.getValue();
                        }
                    }

                    tfPlayListViewAdapter = new TFPlayListViewAdapter();
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();
                    
                    // cacheName holds the day (8 characters) of the last chosen file. The list
                    // scrolls back to that row only when the same day is opened again. The length
                    // check keeps substring from throwing on a shorter name.
                    if(mTFPlayRecoderCache.cacheName.length() >= 8
                    				&& Resultstring.equals(mTFPlayRecoderCache.cacheName.substring(0, 8))){
                    	atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }

                    currentIndex = currentIndexResult;
                    // Turns a key of the form YYYYMMDD into "MM-DD" for the arrow labels.
                    refreshArrowResult(Resultstring.substring(4, 6) + "-" + Resultstring.substring(6));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void moveTouchRight() {
                String[] yaRight = dc_calendar.clickRightMonth().split("-");
                dc_year_tv.setText("" + yaRight[0]);
                if (isZh()) {
                    dc_month_tv.setText(yaRight[1] + "月");
                } else {
                    dc_month_tv.setText(yaRight[1]);
                }
                dc_calendar.setCurrentMonth(yaRight[1]);
            }

            @Override
            public void moveTouchLeft() {
                String[] yaLeft = dc_calendar.clickLeftMonth().split("-");
                dc_year_tv.setText("" + yaLeft[0]);
                if (isZh()) {
                    dc_month_tv.setText(yaLeft[1] + "月");
                } else {
                    dc_month_tv.setText(yaLeft[1]);
                }
                dc_calendar.setCurrentMonth(yaLeft[1]);
            }

            @Override
            public void logcatStart() {
                mBridgeService.startSaveLogcat();
            }
        });
        atp_back_iv.setOnClickListener(this);
        atp_leftarrow_data.setOnClickListener(this);
        atp_leftarrow_iv.setOnClickListener(this);
        atp_rightarrow_iv.setOnClickListener(this);
        fpv_pause_iv.setOnClickListener(this);
        imageFullScreen.setOnClickListener(this);

        if (!atp_leftarrow_tv.equals(" ")) {
            atp_leftarrow_tv.setOnClickListener(this);
        }
        if (!atp_rightarrow_tv.equals(" ")) {
            atp_rightarrow_tv.setOnClickListener(this);
        }
        atp_title_center_tv.setOnClickListener(this);

        atp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---h264Orh265=" + h264Orh265);
                LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
                // Seeking is refused while h264Orh265 is set and a recording is downloading
                // (status 3).
                if (h264Orh265 && mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                    AutoToast.showText(ITFPlayActivity.this, "正在下载录制，不支持拖动");
                } else {

                    int progress = seekBar.getProgress();
                    LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---progress=" + progress);
                    // A seek is applied only inside the part already received. The target is a
                    // fraction of it: progress 30 with cacheReceive 120 gives setPos 0.25.
                    if (progress <= mTFPlayRecoderCache.cacheReceive) {
                        mTFPlayRecoderCache.setProgress = progress;
                        mTFPlayRecoderCache.setPos = (float) mTFPlayRecoderCache.setProgress / (float) mTFPlayRecoderCache.cacheReceive;
                        long mTime = NativeCaller.PlayBackMovePos(strDid, mTFPlayRecoderCache.setPos);
                        // The native position is applied only when the returned time is positive.
                        if ((int) mTime > 0) {
                            NativeCaller.SetPlayBackPos(strDid, mTime);
                        }
                    }
                    LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---setHandler.sendEmptyMessageDelayed");
                    // Message 1 is removed when tracking starts and posted again 2 s after
                    // release, so it never fires while the thumb is being dragged.
                    setHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogTools.saveLog("tf_play", "atp_seekbar---onStartTrackingTouch---h264Orh265=" + h264Orh265);
                LogTools.saveLog("tf_play", "atp_seekbar---onStartTrackingTouch---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
                // Same condition as the blocking branch in onStopTrackingTouch: during a download
                // (status 3) with h264Orh265 set, tracking is not marked at all.
                if (!h264Orh265 || mTFPlayRecoderCache.showRecoderStatusDownload != 3) {
                    mTFPlayRecoderCache.trackPos = true;
                    setHandler.removeMessages(1);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
                // The secondary bar shows how much has been received, and is updated only while it
                // does not pass progressTotal.
                if (mTFPlayRecoderCache.isRefPro) {
                    if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal) {
                        atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
                    }
                }
            }
        });

        atp_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // updateStatus is true only while the selected row is on screen. For example,
                // first visible 10 with 5 visible means rows 10 to 14.
                if (mTFPlayRecoderCache.selectPos >= firstVisibleItem && mTFPlayRecoderCache.selectPos <= firstVisibleItem + visibleItemCount - 1) {
                    mTFPlayRecoderCache.updateStatus = true;
                } else {
                    mTFPlayRecoderCache.updateStatus = false;
                }
            }
        });

        atp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
                // Disables the list for 1.5 s on every tap so repeated taps cannot start several
                // playbacks. MyCountDownTimer.onFinish turns it back on.
                startTimer();
            	atp_listview.setEnabled(false);
                PlayBackBean playBackBean = currentMapValue.get(pos);
                String path = playBackBean.getPath();
				// The path must be at least 14 characters long, or substring throws here; the
				// first 14 characters become the message key and the first 8 become the day name
				// used for grouping.
				String mess = path.substring(0, 14);
                String mName = mess.substring(0, 8);
                String time = getShortTime(path);
                int size = playBackBean.getSize();
                // Tapping the row that is already selected, with the same time, restarts nothing.
                // The list stays disabled until the timer re-enables it.
                if (pos != mTFPlayRecoderCache.selectPos || !mTFPlayRecoderCache.selectTime.equals(time)) {
                    mTFPlayRecoderCache.switchPlay = true;
	                mTFPlayRecoderCache.cacheMess = mess;
	                mTFPlayRecoderCache.cacheName = mName;
	                mTFPlayRecoderCache.cachePath = path;
	                mTFPlayRecoderCache.cacheTime = time;
	                mTFPlayRecoderCache.cachePos = pos;
	                mTFPlayRecoderCache.cacheSize = size;
                    // 正在下载录像，提示
                    if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                        exitLoginDialog.showDialog(7);
                    } else {
                    	goToPlay(path, mess, size, pos, mName, time);
                    }
                }
            }

        });

        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {

            @Override
            public void exitLogin(int clickType, int mode) {
                if (clickType == 1) {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                } else if (clickType == 2) {
                    // Confirming pauses the running playback, queues message 5 with the recording
                    // name for the file handler 2 s later, and then starts the cached item at
                    // once.
                    NativeCaller.PausePlayBack(strDid, 4);
                    Message message = new Message();
                    Bundle b2 = new Bundle();
                    b2.putString("name", mTFPlayRecoderCache.recoderName);
                    message.setData(b2);
                    message.what = 5;
                    mFileHandler.sendMessageDelayed(message, 2000);
                    goToPlay(mTFPlayRecoderCache.cachePath, mTFPlayRecoderCache.cacheMess, mTFPlayRecoderCache.cacheSize, mTFPlayRecoderCache.cachePos, mTFPlayRecoderCache.cacheName, mTFPlayRecoderCache.cacheTime);
                }
            }
        });

        exitTFRecordDialog.setExitLoginCallback(new ExitLoginCallBack() {

            @Override
            public void exitLogin(int clickType, int mode) {
                if (clickType == 1) {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                } else if (clickType == 2) {
                    // The flag is cleared before leaving so the exit path sees the download as
                    // stopped.
                    FinalConstants.doSdFlag = false;
                    exit(true, true);
                }
            }
        });
    }

    /**
     * first hides or shows the whole HD area. When shown, second picks the icon, otherwise the
     * text str is displayed.
     */
    private void setVisiHd(boolean first, boolean second, String str) {
        if (first) {
            atp_hd_linear.setVisibility(View.VISIBLE);
            if (second) {
                atp_hd_view.setVisibility(View.VISIBLE);
                atp_hd_text.setVisibility(View.GONE);
            } else {
                atp_hd_view.setVisibility(View.GONE);
                atp_hd_text.setVisibility(View.VISIBLE);
                atp_hd_text.setText(str);
            }
        } else {
            atp_hd_linear.setVisibility(View.GONE);
        }
    }

    // Re-enables the list once the countdown ends
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
		public void onFinish() {
            LogTools.e("tf_play", "MyCountDownTimer---onFinish");
            atp_listview.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 1499 ms logs as 1 second.
            long second = millisUntilFinished / 1000;
            LogTools.e("tf_play", "MyCountDownTimer---onTick"+"---time="+second);
        }
    }

    private MyCountDownTimer timer = null;
    /**
     * One timer is reused. Each start counts 1500 ms again in 500 ms ticks.
     */
    private void startTimer() {
    	if (timer == null) {
    		timer =  new MyCountDownTimer(1500,500);
    	}
    	timer.start();
    }
    
    /**
     * The timer is dropped after cancelling, so the next startTimer builds a fresh one.
     */
    private void cancelTimer() {
    	if (timer != null) {
        	timer.cancel();
    		timer =  null;
    	} 
    }
}
