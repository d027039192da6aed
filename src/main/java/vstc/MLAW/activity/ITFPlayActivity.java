/*
 * Lists one camera's card recordings by day and plays the chosen one in one of two ways: a
 * finished local .mp4 through MediaPlayerModel, or a stream whose frames the native library
 * delivers to this screen. Native callbacks for list pages, frames, end-of-play events, download
 * progress and connection notices are mostly turned into messages for handlers created on the main
 * thread. MyFileThread runs its own looper so the database and folder scans stay off the main
 * thread. goToPlay is the single way a recording starts: it resets the shared TFPlayRecoderCache,
 * drops pending messages, and picks the local or native path from the database status of that
 * recording. Startup order matters: views are built first, then the cache and file thread, then
 * the service is bound and page 0 of the list is requested; the last page triggers grouping,
 * sorting and the database checks.
 */
package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import vstc.MLAW.BaseApplication;
import vstc.MLAW.able.ExitLoginCallBack;
import vstc.MLAW.activity.tools.AutoToast;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.RecoderDownInfo;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.mk.utils.Tools;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayVideoImageFragment;
import vstc.MLAW.sdvideo.PlayViewHolder;
import vstc.MLAW.sdvideo.PlayViewImageHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.FileUtils;
import vstc.MLAW.utils.ScreenUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.CustomBufferData;
import vstc.MLAW.utilss.CustomBufferHead;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.ProgressWheel;
import vstc.MLAW.widgets.ResultDialog;
import vstc.MLAW.widgets.SurfaceViewLayout;
import vstc.MLAW.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * 录像回放界面
 *
 * SD卡回放(net client)
 *
 * Playback of recordings stored on the camera's TF card.
 *
 * Plays back recordings from the card. It keeps playback state in mTFPlayRecoderCache and drives
 * the surface layout and the media player model through their callbacks.
 *
 * Screen listing recordings by date, with a three-slot date bar (left, centre, right) above the
 * list. Higher groupList indexes are shown further left, so moving left raises currentIndex and
 * moving right lowers it.
 *
 * Playback screen for TF card recordings. It keeps the local download database and the .mp4 files
 * under DCIM/Smart Home Kit in step, keyed by strDid and a name taken from each file name.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener,
		CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface,
		SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack,
		PlayVideoFragment.OnVideoViewListener {

	public ImageView atp_back_iv;
	public TextView atp_cameraname_tv;
	private TextView atp_title_center_tv;
	private TextView atp_hd_text;
	private TextView atp_play_time_tv;
	/**
	 * Loading overlay. requestUpdate shows it while a local file is about to start, and on the
	 * first native play while the stream starts; otherwise it hides it.
	 */
	private LinearLayout atp_loading_linear;
	private ImageView atp_hd_view, imageFullScreen;
	private FrameLayout atp_topwhole_frame, videoWrapper, videoWrapperimage;
	/**
	 * Shows the frames the native callback delivers, through displayVideoFrame or displayVrFrame.
	 * requestUpdate hides it whenever local playback is chosen.
	 */
	private PlayVideoFragment atp_play_fragment;
	/**
	 * Shows MJPEG frames (message what 2 in mHandler) after they are decoded to a Bitmap and
	 * scaled to the screen.
	 */
	private PlayVideoImageFragment mPlayVideoImageFragment;
	public RelativeLayout atp_playbottom_relative;
	private LinearLayout atp_bottomwhole_linear;
	private RelativeLayout atp_bottom_layout;
	private LinearLayout atp_calender_linear, atp_hd_linear;
	/**
	 * Native playback progress on a fixed scale of 0 to mTFPlayRecoderCache.progressTotal (10000).
	 * The secondary progress shows how much has been cached; mHandler and the seek listener keep
	 * both in step.
	 */
	private SeekBar atp_seekbar;
	private ImageView fpv_pause_iv;

	/** 底部回播信息 **/
	private LinearLayout atp_data_layout;
	private ListView atp_listview;
	private TextView atp_leftarrow_tv, atp_rightarrow_tv;
	private ImageView atp_leftarrow_iv, atp_rightarrow_iv, atp_leftarrow_data;
	/**
	 * 底部按钮
	 **/
	private LinearLayout tf_recoder_layout;

	/** 日历view **/
	private RelativeLayout dc_right_arrow_layout, dc_left_arrow_layout;
	private CalendarView dc_calendar;
	private TextView dc_year_tv, dc_month_tv;
	private ImageView dc_cancel_iv, dc_right_arrow_iv, dc_left_arrow_iv;
	/**
	 * Countdown started on each list tap that keeps the list disabled for 1.5 s; cancelled and
	 * nulled in onPause and onDestroy.
	 */
	private MyCountDownTimer timer;
	private View viewTFCalendar;
	/**
	 * Layout for local .mp4 playback. This activity is its MediaPlayViewCallBack, so pause, seek,
	 * full-screen and visibility events come back through the back* methods.
	 */
	private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
	private SurfaceView meidaPlayersurfaceVIew;
	private SurfaceViewLayout.MediaPlayViewCallBack mediaPlayView;
	/**
	 * Plays files from the local recordings folder. The native stream path calls playStop on it
	 * before starting. onDestroy stops, resets, releases and nulls it in that order.
	 */
	private MediaPlayerModel mediaPlayerModel;

	/**
	 * Static handle to the live screen. Set in onCreate and cleared in onDestroy only if it still
	 * points to this object, so a newer instance is not wiped out by an older one being destroyed.
	 */
	public static ITFPlayActivity instance = null;
	public static int deviceType = -1;
	/**
	 * Quality flag passed as the last argument of every NativeCaller.StartPlayBack call. onCreate
	 * sets it to 1 only for devices with at least 2.8 GB of memory on SDK 23 or later, and to 0
	 * for all others.
	 */
	private int isHD = 1;
	private PlayViewHolder mViewHolder;
	private PlayViewImageHolder mPlayViewImageHolder;
	/**
	 * Reset in onCreate and only logged in onSaveInstanceState.
	 */
	private boolean saveDataFlag = false;
	/**
	 * Audio frames from the native callback (type 6) are appended here and read by audioPlayer.
	 * StartAudio and StopAudio clear it, so frames queued before a start or stop are dropped.
	 */
	private CustomBuffer AudioBuffer = null;
	private CustomProgressDialog progressDialog;
	private ResultDialog resultDialog;
	private ExitLoginDialog exitLoginDialog;
	private ExitLoginDialog exitTFRecordDialog;
	private AudioPlayer audioPlayer = null;
	private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
	private static final int LOADING_DOWN = 1;
	private static final int LOADIMG_PROGRESS = 2;
	private static final int LOADIMG_SUCCESS = 3;
	private static final int LOADIMG_START = 4;
	private static final int LOADIMG_ERROR = 5;
	private static final int LOADIMG_RESTART = 6;
	/**
	 * Values 7, 8, 9 and 11 match the what codes mPlayHandler switches on, and 10 and 12 match
	 * MainHandler's 0x0a and 0x0c. The handlers compare against the literal numbers, so changing a
	 * constant here changes nothing.
	 */
	private static final int MEDIAPLAY = 7;
	private static final int NATIVEPLAY = 8;
	private static final int CALEARPLAY = 9;
	private static final int RESUME_MAIN = 10;
	private static final int SURFACE_SPICEAL = 11;
	private static final int LISTVIEW_SWITCH = 12;
	private static final int MEDIA_ERROR = 7;
	/**
	 * Last scaled MJPEG frame, replaced on every what-2 message.
	 */
	private Bitmap bitmap = null;
	/**
	 * Scratch fields that showTime and showTimeShort overwrite on each call while adding elapsed
	 * time to a recording's start time.
	 */
	private int old_years, old_months, old_days, old_hours, old_mins, old_secs;
	private boolean isPlaySeekBar = false;
	private static final String TAG = "ITFPlayActivity";
	/**
	 * Read from SystemVer using the firmware string saved for this device.
	 */
	private boolean isVRPlay = false;
	/**
	 * Set on every video frame from the frame type: true only for types 16 and 17. While a
	 * download runs (status 3) it blocks seeking, picks exit dialog 9 instead of 8, and makes exit
	 * stop rather than pause.
	 */
	private boolean h264Orh265 = false;
	private String strDid;
	private String strUser;
	private String strPwd;
	private String strName;
	/**
	 * True while the calendar panel is open; onSwitchCalender is the only writer.
	 */
	private boolean sStatusCalender;
	private Context mContext;

	private static final String DEBUG_DB = "RecoderDB";
	/**
	 * These numbers match the what codes of mFileHandler: 1 folder check, 2 list check, 3 mark
	 * downloaded, 4 first fill, 5 delete a partial file, 6 start audio. Code 7, the error cleanup,
	 * has no constant.
	 */
	private static final int FILE_CHECK = 1;
	private static final int LIST_CHECK = 2;
	private static final int FILE_UPDATE = 3;
	private static final int FIRST_UPDATE = 4;
	private static final int CACLE_UPDATE = 5;
	private static final int AUDIO_CHECK = 6;
	/**
	 * Assigned on MyFileThread once its looper is prepared, so it stays null until that thread has
	 * run. onDestroy and exit quit its looper; messages sent after that are not handled.
	 */
	private Handler mFileHandler;
	private MyFileThread fileStatusThread;
	/**
	 * Main-looper handler for download icon state, list readiness and calendar closing.
	 */
	private MainHandler mMainHandler;
	/**
	 * Playback state shared by the handlers, the callbacks and the adapter. initValues creates it
	 * before anything reads it.
	 */
	private TFPlayRecoderCache mTFPlayRecoderCache;
	private BridgeService mBridgeService;
	/**
	 * Opened and closed around each use. The database helpers below run mostly on the file thread,
	 * while checkDBFileStautsForName also runs on the main thread.
	 */
	private RecoderDownDBManager dbManager;
	/**
	 * Replaced with a new adapter each time the shown day changes, instead of being refreshed in
	 * place.
	 */
	private TFPlayListViewAdapter tfPlayListViewAdapter;

	/**
	 * Current month number minus 2, with no wrap into the previous year: in January the value is
	 * -1.
	 */
	private int beforeMonth;
	/**
	 * Maps each day key (the first 8 characters of a recording path) to that day's recordings,
	 * which selectSort orders newest first.
	 */
	private Map<String, ArrayList<PlayBackBean>> childMap;
	private ArrayList<PlayBackBean> clickData;
	/**
	 * The day list the adapter shows. Each day switch repoints it to an entry of childMap.
	 */
	private ArrayList<PlayBackBean> currentMapValue;
	private String currentMonth;
	private ArrayList<String> currentMonthList;
	private ArrayList<String> preMonthList;
	private ArrayList<String> prePreMonthList;
	private String currentTime;
	/**
	 * Day keys in the order their first recording arrived from the device. The date bar and
	 * calendar index into it, and currentIndex is a position in it.
	 */
	private ArrayList<String> groupList;
	/**
	 * Every recording from every page of the list request, in arrival order.
	 * tfRecorderListCheckUpdataDB also checks local files against it.
	 */
	private List<PlayBackBean> lists;
	/**
	 * Total memory in GB, from /proc/meminfo divided by 1000 twice; compared with 2.8 in onCreate.
	 */
	private double memorySizeTotal;
	private double memorySizeVival;

	/**
	 * Extras for opening straight onto one recording; showData reads them to select its day and
	 * call goToPlay while this flag is set.
	 */
	private boolean notitionCall;
	private String notitionmTime;
	private String notitionmess;
	private int notitionmpos;
	private String notitionnameFile;
	private String notitionpath;
	private int notitionsize;

	private String saveTime;
	private String saveUid;
	private int savempos;
	private String savenameFile;
	private String savenmess;
	private String savepath;
	private int savesize;

	/**
	 * Total number of files the device reports; LoadMoreData stops paging once lists holds that
	 * many.
	 */
	private int fileTFCount = 0;
	private int TotalPageSize = 0;
	/**
	 * Page last requested. setPPPPMsgNotifyData re-requests this same page.
	 */
	private int currentPageIndex = 0;
	/**
	 * Matches the page size of 500 passed literally in every list request.
	 */
	private final int requestNum = 500;
	private final int PARAMS = 1;
	private int remove_num = 10;
	/**
	 * Parsed from Build.VERSION.SDK in onCreate. It picks the HD flag and, at 22, makes onPause
	 * stop the local player instead of pausing it.
	 */
	private int sdkVersion = 0;
	/**
	 * Keeps 480 until initViews reads the real density. At 240 or below the portrait player is 180
	 * dp tall, otherwise 200 dp.
	 */
	private int densityDpi = 480;
	private int whVedioView = 0;
	private int heightVedioView = 0;
	/**
	 * Index in groupList of the day whose list is shown. The arrow and calendar handlers move it
	 * one step at a time or set it directly.
	 */
	private int currentIndex = 0;
	/**
	 * Index of the day matched by a calendar tap or a notification. It keeps its old value when
	 * nothing matches, and while it is still -1, groupList.get fails and the tap is ignored by the
	 * catch.
	 */
	private int currentIndexResult = -1;
	/**
	 * While true, requestUpdate leaves the bottom control bar and time label hidden when native
	 * frames arrive.
	 */
	public boolean requestVisi = false;
	/**
	 * One-shot gate set by goToPlay. sendMainHandleMessage consumes it to post MainHandler 1 once
	 * per play, and sendMainHandleMessageRestart posts 6 only after it has been consumed.
	 */
	private boolean sendMainHandleStatus = false;
	/**
	 * Written inside the audio threads and read by the audio callback to decide whether StartAudio
	 * must be requested.
	 */
	private boolean audioStart = false;
	/**
	 * Lock that keeps the body of one StartAudio or StopAudio thread from running at the same time
	 * as another.
	 */
	private final Object audioThreadLock = new Object();
	/**
	 * Same values (1500 ms and 500 ms) as the literals passed to MyCountDownTimer in startTimer.
	 */
	private final long TIME = 1500;
	private final long INTERVAL = 500;
	/**
	 * Binding to BridgeService registers this screen for playback callbacks. onDestroy unbinds
	 * only if the service ever connected.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = myBinder.getBridgeService();
			mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
			// With the DB1 extra set, the device is woken through the native low-power call as
			// soon as the service is bound.
			if (getIntent().getBooleanExtra("DB1", false)) {
				NativeCaller.MagLowpowerAwakenDevice(strDid);
			}
			if (!notitionCall) {
			}
		}
	};

	/**
	 * Snapshot of lists.size() taken when a page ends, before LoadMoreData compares it with the
	 * total file count.
	 */
	private int size = 0;

	/**
	 * Runs LoadMoreData on the thread that created this handler when the list callback reports the
	 * end of a page.
	 */
	private Handler loadHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					size = lists.size();
					LoadMoreData();
					break;

				default:
					break;
			}
		};
	};
	
	private long startTimeM = 0;
	private long VrSleepTimeM = 0;
	private boolean startfLAGM = false;
	
	private long startTime = 0;
	private long VrSleepTime = 0;
	private boolean startfLAG = false;

	/**
	 * Handles one native video frame per message. It moves the seek bar, updates the elapsed-time
	 * label, then draws the frame through the matching view. The frame bytes travel in msg.obj and
	 * the sizes, timestamp and positions in the Bundle.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// The frame is kept in the cache so the what-2 branch can decode it with the length
			// stored next.
			mTFPlayRecoderCache.videodata = (byte[]) msg.obj;
			int width = b.getInt("width");
			int height = b.getInt("height");
			mTFPlayRecoderCache.videoDataLen = b.getInt("len");
			int time = b.getInt("time");
			float pos = b.getFloat("pos");
			float cachePOS = b.getFloat("cachePOS");
			
			LogTools.saveLog("tf_play","mHandler---handleMessage---pos="+pos);
			LogTools.saveLog("tf_play","mHandler---handleMessage---time="+time);
			LogTools.saveLog("tf_play","mHandler---handleMessage---mTFPlayRecoderCache.trackPos="+mTFPlayRecoderCache.trackPos);
				

			// While the user drags the seek bar (trackPos true), incoming frames do not move it,
			// so the thumb stays under the finger.
			if (!mTFPlayRecoderCache.trackPos) {
				
				// pos is a fraction of the file; multiplying by 10000 puts it on the seek bar
				// scale. For example, pos 0.25 gives 2500 out of progressTotal 10000.
				mTFPlayRecoderCache.receiveSize = (int)(pos*10000);
				
				if (mTFPlayRecoderCache.receiveSize <= mTFPlayRecoderCache.progressTotal) {

					LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.receiveSize="+mTFPlayRecoderCache.receiveSize);
					// After a seek, setProgress holds the target and setProgressBackup does not
					// match it yet. Frames from before the jump are ignored until the reported
					// position reaches the target. Then the backup is set equal, so later frames
					// move the bar freely. goToPlay sets both to -1, so a fresh play takes the
					// else branch.
					if(mTFPlayRecoderCache.setProgress != mTFPlayRecoderCache.setProgressBackup){
						LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.setProgress="+mTFPlayRecoderCache.setProgress);
						if (mTFPlayRecoderCache.setProgress <= mTFPlayRecoderCache.receiveSize) {
							atp_seekbar.setProgress(mTFPlayRecoderCache.receiveSize);
							mTFPlayRecoderCache.setProgressBackup = mTFPlayRecoderCache.setProgress;
							LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.setProgressBackup="+mTFPlayRecoderCache.setProgressBackup);
						}
					}else{
						atp_seekbar.setProgress(mTFPlayRecoderCache.receiveSize);	
					}
				}
			}
			
			// Lets the seek bar listener redraw the secondary progress from now on.
			mTFPlayRecoderCache.isRefPro = true;
			// Cached amount on the same 0-10000 scale, shown only while it is within range.
			mTFPlayRecoderCache.cacheReceive = (int)(cachePOS*10000);
			if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal) {
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
			}
			

			// The first nonzero timestamp becomes the base. Later frames show start time plus
			// (time - firstTime).
			if (mTFPlayRecoderCache.firstTime == 0 && time != 0) {
				mTFPlayRecoderCache.firstTime = time;
				LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.firstTime="+mTFPlayRecoderCache.firstTime);
			}
			LogTools.saveLog("tf_play", "mHandler---handleMessage---TimeStamp2Date="+TimeStamp2Date(time));

			// For example, a recording whose 14-digit name ends in 105950 and a frame 15 s after
			// the base displays 11:00:05. The label is only rewritten when the text changes.
			if (time > 0 && (time - mTFPlayRecoderCache.firstTime) > 0 && mTFPlayRecoderCache.firstTime > 0) {
				String showDateTime = showTimeShort(time - mTFPlayRecoderCache.firstTime);
				LogTools.saveLog("tf_play", "mHandler---handleMessage---showDateTime="+showDateTime);
				if (!showDateTime.equals(atp_play_time_tv.getText().toString())) {
					LogTools.saveLog("tf_play", "mHandler---handleMessage---atp_play_time_tv.setText");
					atp_play_time_tv.setText(showDateTime);
				}

			} else if (time > 0 && (time - mTFPlayRecoderCache.firstTime) < 0 && mTFPlayRecoderCache.firstTime > 0) {
				// A timestamp below the base, which can follow a seek backwards, becomes the new
				// base, so the next frames count from it.
				mTFPlayRecoderCache.firstTime = time;
			}
			// The image holder is created on the first frame and re-laid out for every frame.
			if (mPlayViewImageHolder == null) {
				mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
			}
			if (mPlayViewImageHolder != null) {
				mPlayViewImageHolder.onReLayout();
			}

			// YUV420 frame size
			int len = width * height * 3 / 2;

			// what 1 and 3 carry frames drawn by the video fragment; what 2 carries JPEG bytes.
			// CallBack_Activity_TFCardPlayback sends only 1 and 2.
			switch (msg.what) {
			case 1:
				// isOneTime false on the native path shows the video fragment and bottom bar, and
				// fires the one-shot MainHandler refresh.
				requestUpdate(false,mTFPlayRecoderCache.playChoiceFlag,false,false);
				PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
    			frame.videoBuffer = mTFPlayRecoderCache.videodata;
    			frame.width = width;
    			frame.height = height;
    			frame.h264Data = 1;
    			frame.length = len;
    			frame.sampleTime = time;
				atp_play_fragment.displayVideoFrame(frame);
				// Until the user has pressed play or pause on this recording, each frame marks
				// playback as running and shows the playing icon.
				if (!mTFPlayRecoderCache.trackPlay) {
					mTFPlayRecoderCache.isPlaying = true;
					fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
				}

				break;
			case 2:
				requestUpdate(true,mTFPlayRecoderCache.playChoiceFlag,false,false);
				mPlayVideoImageFragment.setViewVisible(true);
				// A null result means the bytes did not decode, and the frame is then skipped.
				Bitmap bmp = BitmapFactory.decodeByteArray(mTFPlayRecoderCache.videodata, 0, mTFPlayRecoderCache.videoDataLen);
				if (bmp != null) {
					// In portrait the image is scaled to the screen width with a 4:3 height, for
					// example 1080 wide gives 1080x810. In landscape it fills the screen.
					int w = getWindowManager().getDefaultDisplay().getWidth();
					int h = getWindowManager().getDefaultDisplay().getHeight();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						bitmap = Bitmap.createScaledBitmap(bmp, w, w * 3 / 4, true);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
					}
					mPlayVideoImageFragment.displayVideoBitmap(bitmap);
				}
				break;
			case 3:
				requestUpdate(false,mTFPlayRecoderCache.playChoiceFlag,false,false);
				PPPManager.VideoFrame frameVr = new PPPManager.VideoFrame();
				frameVr.videoBuffer = mTFPlayRecoderCache.videodata;
				frameVr.width = width;
				frameVr.height = height;
				frameVr.h264Data = 1;
				frameVr.length = len;
				frameVr.sampleTime = time;
				atp_play_fragment.displayVrFrame(frameVr);
				if (!mTFPlayRecoderCache.trackPlay) {
					mTFPlayRecoderCache.isPlaying = true;
					fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
				}

				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler setHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogTools.print("msg.what="+msg.what);
			switch (msg.what) {
			// Sent 2 s after a drag ends, so frames from the old position do not move the bar back
			// while the seek takes effect.
			case 1:
				mTFPlayRecoderCache.trackPos = false;
				break;
			case 3:
				//播放结束
				LogTools.e("tf_play", "audio---play---stop");
				LogTools.saveLog("tf_play", "setHandler---handleMessage---play---stop");
				// If a download is running, MainHandler 5 is posted after 1 s, which resets the
				// selected row to its not-downloaded state.
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				mTFPlayRecoderCache.audioLock = false;
				mTFPlayRecoderCache.playReceive = true;//音频结束，播放结束
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);//播放显示进度也要100%
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				//播放结束，要停止
				StopAudio();

				// Leaving landscape when playback ends brings back the list and the calendar
				// controls.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			// Any repeat of this message still queued is removed first, so the overlay is set up
			// once.
			case 4:
				LogTools.saveLog("tf_play", "setHandler---handleMessage---HD");
				setHandler.removeMessages(4);
				
				// The native playback is stopped before the command below is sent and the video
				// views are hidden.
				NativeCaller.StopPlayBack(strDid);
				
				// Sends a command string through TransferMessage that carries the stored password
				// as both login password and pwd.
				NativeCaller.TransferMessage(strDid,"set_recordsch.cgi?record_chnl=1&" +"loginuse=admin&loginpas=" + strPwd
						+ "&user=admin&pwd=" + strPwd, 1);
				StopAudio();
				// All player views are hidden and the HD overlay is shown as text, so only the
				// message stays on screen.
				atp_playbottom_relative.setVisibility(View.GONE);
				atp_play_time_tv.setVisibility(View.GONE);
				videoWrapper.setVisibility(View.GONE);

				atp_play_fragment.setViewVisible(false,strDid);
				mPlayVideoImageFragment.setViewVisible(false);

				if(mPlayViewImageHolder != null){
					mPlayViewImageHolder.hideImageView();
				}

				atp_loading_linear.setVisibility(View.GONE);
				mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
				setVisiHd(true, false, getResources().getString(R.string.DVlowConfigureRemind));
				break;
			// Same end-of-play steps as case 3, but playReceive and audioLock are left unchanged,
			// so pressing play resumes natively instead of restarting through goToPlay.
			case 5:
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				//播放结束，要停止
				StopAudio();

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			// Besides the end-of-play steps, hides every player view and shows the connect_failed
			// text in the overlay.
			case 6:
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				StopAudio();

				atp_playbottom_relative.setVisibility(View.GONE);
				atp_play_time_tv.setVisibility(View.GONE);
				videoWrapper.setVisibility(View.GONE);

				atp_play_fragment.setViewVisible(false,strDid);
				mPlayVideoImageFragment.setViewVisible(false);

				if(mPlayViewImageHolder != null){
					mPlayViewImageHolder.hideImageView();
				}

				atp_loading_linear.setVisibility(View.GONE);
				mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
				setVisiHd(true, false, getResources().getString(R.string.connect_failed));

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			default:
				break;
			}
		};
	};


	
	
	@SuppressLint("HandlerLeak")
	private Handler p2pHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogTools.saveLog("tf_play", "p2pHandler---NativeCaller.StopPlayBack");
				NativeCaller.StopPlayBack(strDid);
				// Uses the path, size and cache directory that goToPlay stored, so it plays the
				// last selected recording.
				NativeCaller.StartPlayBack(strDid,mTFPlayRecoderCache.filepath, 0, mTFPlayRecoderCache.totalSize,mTFPlayRecoderCache.CachePath, Tools.getPhoneSDKIntForPlayBack(),isHD);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Adds each raw frame length reported by CallBackOriFramLen to cacheReceive.
	 */
	private Handler cacheHandler = new Handler() {
		public void handleMessage(Message msg) {
			int oneFrameSize = msg.getData().getInt("oneFramesize");
			mTFPlayRecoderCache.cacheReceive = mTFPlayRecoderCache.cacheReceive + oneFrameSize;
		}
	};

	/**
	 * Starts and stops the two players. 7 plays a local .mp4, 8 starts the native stream, 9 stops
	 * both, 11 restores the local player's controls after a resume.
	 */
	private Handler mPlayHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			switch (msg.what) {
				// Posted 4 s after the first title-time callback that follows a resume from pause;
				// clears the pause flag so progress callbacks move the seek bar again.
				case 11:
					mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(false);
					mediaPlayerSurfaceViewLayout.setProgressBar(false);
					mTFPlayRecoderCache.pause = false;
					break;
				// The message carries the 14-digit start time as "name" and the start offset as
				// "time". The file opened is strDid_name.mp4 in the recordings folder.
				case 7:
					// Clearing this flag ends the 1 s delay that goToPlay and backPauseBtn apply
					// after a surface has just been created.
					if(mTFPlayRecoderCache.mediaPlayerDescory){
						mTFPlayRecoderCache.mediaPlayerDescory = false;
					}
                    mediaPlayerModel.playStop();

					Bundle playMsg = msg.getData();
					String name = playMsg.getString("name");
					int time = playMsg.getInt("time");

					if(time == 0){
						goToMediaPlay(strDid+"_"+name+".mp4",0);
					} else {
						goToMediaPlay(strDid+"_"+name+".mp4",time);
					}

					break;
				// Stops any local playback first, so only one player runs.
				case 8:
                    mediaPlayerModel.playStop();
					Bundle playNativeMsg = msg.getData();
					String path = playNativeMsg.getString("path");
					int totalSize = playNativeMsg.getInt("totalSize");
					String cachePath = playNativeMsg.getString("cachePath");

					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--------------------------------------------");
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--strDid="+strDid);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--path="+path);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--totalSize="+totalSize);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--cachePath="+cachePath);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--sdk="+Tools.getPhoneSDKIntForPlayBack());
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--isHD="+isHD);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--mTFPlayRecoderCache.playStatus="+mTFPlayRecoderCache.playStatus);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--------------------------------------------");

					// Starts at offset 0 with the given size, cache directory, SDK level and HD
					// flag.
					NativeCaller.StartPlayBack(strDid,path, 0, totalSize,cachePath, Tools.getPhoneSDKIntForPlayBack(),isHD);
					break;
				// Stops local, audio and native playback, then drops frames still queued in
				// mHandler so none is drawn afterwards.
				case 9:
                    mediaPlayerModel.playStop();
					StopAudio();
					LogTools.saveLog("tf_play", "CALEARPLAY---NativeCaller.StopPlayBack");
					NativeCaller.StopPlayBack(strDid);
					// Removes every queued frame message of mHandler.
					mHandler.removeCallbacksAndMessages(null);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Counts down only to re-enable the recording list in onFinish; onTick just logs the seconds
	 * left.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long m, long s) {
			super(m, s);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long s = millisUntilFinished / 1000;

			LogTools.e("tf_play", "MyCountDownTimer---onTick---time=" + s);
		}

		// Re-enables the recording list once the countdown ends
		@Override
		public void onFinish() {
			LogTools.e("tf_play", "MyCountDownTimer---onFinish");
			atp_listview.setEnabled(true);
		}

	}

    //this callback will be called whenever the surface created
    @Override
    public void backSurfaceCreated(SurfaceHolder holder) {
        // Marks the surface as new so the next local start is sent with a 1 s delay instead of at
        // once.
        mTFPlayRecoderCache.mediaPlayerDescory = true;
        LogTools.e("tf_play", "zhouqi---SurfaceViewLayout---backSurfaceCreated");
        mediaPlayerModel.setSurfaceHolder(holder);
    }

    /**
     * Draws a blue rectangle from (100,30) to (140,50) on the holder's canvas. The finally block
     * posts the canvas whenever it was locked, even if drawing throws.
     */
    public void ClearDraw(SurfaceHolder holder) {
        Canvas canvas = null;
        try {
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

    /**
     * Play/pause button of the local player. When the activity paused this player (pause flag
     * set), it resumes by restarting the file through message 7. Otherwise it toggles the current
     * player, or restarts the file when it has already finished.
     */
    @Override
    public void backPauseBtn() {
        boolean isMediaPlayer = mediaPlayerModel.checkIsPlaying();
        LogTools.e("tf_play", "zhouqi---backPauseBtn---isMediaPlayer=" + isMediaPlayer);
        // pause is set only by onPause on SDK 22, where the player was stopped and its position
        // saved.
        if (mTFPlayRecoderCache.pause) {
            mPlayHandler.removeMessages(11);
            // If the player still reports playing, it is paused and the controls show the paused
            // state.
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
                if (mTFPlayRecoderCache.isPlayReceive) {
                    mediaPlayBund.putInt("time", 0);
                }
                else {
                    mediaPlayBund.putInt("time", mTFPlayRecoderCache.position);
                }
                messagePlay.setData(mediaPlayBund);
                messagePlay.what = 7;
                mPlayHandler.sendMessageDelayed(messagePlay, 1000);
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        }
        else {
            // Playing, not paused by onPause: this press pauses.
            if (isMediaPlayer) {
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }
            else {
                // A finished file is restarted from 0, with the 1 s delay only when the surface
                // was just created. Otherwise playback resumes where it stopped.
                if (mTFPlayRecoderCache.isPlayReceive) {
                    Message messagePlay = new Message();
                    Bundle mediaPlayBund = new Bundle();
                    mediaPlayBund.putString("name", mTFPlayRecoderCache.videotime);
                    mediaPlayBund.putInt("time", 0);
                    messagePlay.setData(mediaPlayBund);
                    messagePlay.what = 7;

                    if (mTFPlayRecoderCache.mediaPlayerDescory) {
                        mPlayHandler.sendMessageDelayed(messagePlay, 1000);
                    }
                    else {
                        mPlayHandler.sendMessage(messagePlay);
                    }
                }
                else {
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
        // A progress report means the file has not finished, so isPlayReceive is cleared. While
        // paused by onPause the bar is left alone.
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

        // Same reason as in setProgressView: the file is playing, so it is not at its end.
        mTFPlayRecoderCache.isPlayReceive = false;
        //refresh time
        mediaPlayerSurfaceViewLayout.setTitleTime(mTFPlayRecoderCache.cacheMess, time);

        // The first call after goToPlay posts MainHandler 1 once, which refreshes the selected
        // row's download icon.
        sendMainHandleMessage();

        // With playChoiceFlag true this shows the local player layout and hides the loading
        // overlay.
        requestUpdate(false, mTFPlayRecoderCache.playChoiceFlag, false, false);

        // After a resume from onPause, the pause flag is cleared 4 s later by message 11.
        if (mTFPlayRecoderCache.pause) {
            mPlayHandler.sendEmptyMessageDelayed(11, 4000);
        }
    }

    //play finished:
    @Override
    public void playReceive() {
        LogTools.e("tf_play", "zhouqi---playReceive");
        // Lets backPauseBtn restart this file from 0 on the next press.
        mTFPlayRecoderCache.isPlayReceive = true;
        mediaPlayerSurfaceViewLayout.setPlayCompale();
    }

    /**
     * Callback for error.
     * @param name the name of the file.
     */
    @Override
    public void errorCallBack(String name) {
        // The file name after the folder must contain "_" with a "." somewhere after it, or
        // substring throws StringIndexOutOfBoundsException. The uid is taken from the text before
        // its first "_", and the time from the text between that "_" and the first ".". After
        // reporting the failed file to mFileHandler as message 7, playback restarts with the
        // cached arguments of the last goToPlay call.
        String fileName = name.substring(name.indexOf("Smart Home Kit/") + 15);
        String uidFile = fileName.substring(0, fileName.indexOf("_"));
        String timeFile = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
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
        // The list is re-enabled here because cancelling the countdown stops onFinish from
        // running.
        if (timer != null) {
            atp_listview.setEnabled(true);
        }
        cancelTimer();

        // Only the local player is paused here; native playback is left running.
        if (mTFPlayRecoderCache.playChoiceFlag) {
            // On SDK 22 the local player is stopped rather than paused, and backPauseBtn later
            // restarts it at the saved position.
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

        // Only when both checks report a navigation bar are keep-screen-on and a translucent
        // status bar set; in the other case both translucent flags are cleared and keep-screen-on
        // is not added.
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

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_play);
        //Add to the collection Activity
        BaseApplication.getInstance().addActivity(this);

        // The SDK level string is parsed once and used for the HD choice and in onPause.
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        LogTools.saveLog("tf_play","sdkVersion="+sdkVersion);

        getTotalMemory();

        LogTools.saveLog("tf_play", "SDK---sdkVersion=" + sdkVersion);
        LogTools.saveLog("tf_play", "SDK---memorySizeTotal=" + memorySizeTotal);
        // For example, 3.0 GB on SDK 26 gives 1, and 3.0 GB on SDK 22 gives 0.
        if (memorySizeTotal >= 2.8 && sdkVersion >= 23) {
            isHD = 1;
        }
        else {
            isHD = 0;
        }

        saveDataFlag = false;

        mContext = this;

        instance = this;

        //open and close the database once
        LogTools.saveLog("tf_play", "sqlite---onCreate---dbManager=" + dbManager);
        // dbManager is always null at this point in a new activity, so the helper is created here.
        // The open and close make the database ready before the first file-thread scan.
        if (dbManager == null) {
            LogTools.saveLog("tf_play", "sqlite---onCreate---new RecoderDownDBManager");
            dbManager = new RecoderDownDBManager(this);
            dbManager.open();
        }
        else {
            dbManager.open();
        }
        dbManager.close();

        // Order matters: initValues uses the views found by initViews, and initListener needs the
        // cache and handlers from initValues before it requests the list.
        initViews();
        initValues();
        initListener();
    }

    //dp to px:
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, density 3.0 and 10 dp give 30.5, truncated to 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initViews() {
        tf_recoder_layout = (LinearLayout) findViewById(R.id.tf_recoder_layout);

        atp_topwhole_frame = (FrameLayout) findViewById(R.id.atp_topwhole_frame);
        // Width and height are read only for logging here.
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
        // The local layout reports back to this activity, and the model sends its player events
        // here too.
        mediaPlayerSurfaceViewLayout.setMediaPlayViewCallBack(this);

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
        // The calendar is inflated separately and added to its container, so its dc_* views are
        // found from the activity afterwards.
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

    /**
     * Reads the first line of /proc/meminfo, for example "MemTotal: 3882000 kB". Splitting on
     * whitespace puts the number at index 1, and dividing by 1000 twice gives 3.882 GB. Only
     * IOException is caught, and memorySizeTotal stays 0 if reading fails.
     */
    private void getTotalMemory() {
        //系统内存信息文件
        String str1 = "/proc/meminfo";

        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader(str1);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String str2 = bufferedReader.readLine();
            LogTools.e("memory", "getTotalMemory---str2="+str2);
            String[] arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                LogTools.e("memory", "getTotalMemory---num="+num);
            }
            //系统内存大小,单位为KB
            LogTools.e("memory", "getTotalMemory---KB---arrayOfString[1]="+Integer.valueOf(arrayOfString[1]).intValue());
            double length = Integer.valueOf(arrayOfString[1]).intValue() / 1000.0;
            LogTools.e("memory", "getTotalMemory---MB---length="+length);
            length = length / 1000;
            LogTools.e("memory", "getTotalMemory---GB---length="+length);
            memorySizeTotal = length;
        } catch (IOException e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        // Formats and logs a size of 0 only.
        long size = 0;
        String size1 = Formatter.formatFileSize(getBaseContext(), size);
        LogTools.e("memory", "getTotalMemory---size=" + size1);
    }

    /**
     * Fills memorySizeVival with the free memory from ActivityManager in GB, dividing bytes by
     * 1024 three times; 2147483648 bytes give 2.0.
     */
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

    /**
     * Reports a navigation bar only when the device has neither a permanent menu key nor a
     * hardware back key.
     */
    public boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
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
        // The framework resource config_showNavigationBar gives the starting answer, and stays
        // false when the id is not found.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The qemu.hw.mainkeys system property, read by reflection, overrides it: "1" means no bar
        // and "0" means a bar. Any reflection failure keeps the resource value.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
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

    private void initValues() {

        // The cache must exist before anything else here, since the handlers and the adapter read
        // it.
        if(mTFPlayRecoderCache == null){
            mTFPlayRecoderCache = new TFPlayRecoderCache();
        }

        // Both arrows start grey and disabled; refreshFirstArrow enables them once the list has
        // loaded.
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

        // The firmware string saved for this device defaults to "0" when none is stored.
        isVRPlay = SystemVer.supportVR60(strDid, getSystemVer(strDid));

        // Bound to the main looper, so its messages run on the UI thread wherever they are sent
        // from.
        mMainHandler = new MainHandler(getMainLooper());

        // Started now so that mFileHandler exists before showData sends it the database checks.
        fileStatusThread = new MyFileThread();
        fileStatusThread.setName("FileUpdateThread");
        fileStatusThread.start();

        sStatusCalender = false;
        // Starts with the calendar hidden and the recording list shown.
        onSwitchCalender(true, false);

        // Takes the month from characters 5-6 of the current date string and drops a leading zero,
        // so "07" becomes "7".
        currentTime = DateUtils.getDateNow("");
        currentMonth = currentTime.substring(5, 7);
        if (currentMonth.startsWith("0")) {
            currentMonth = currentTime.substring(6, 7);
        }
        int tempBeforeMonth = Integer.parseInt(currentMonth);

        // Two months before the current one; nothing else in this class reads it.
        beforeMonth = tempBeforeMonth - 2;

        dc_calendar.setSelectMore(false);// 设置是否可多选
        dc_calendar.setCurrentMonth(currentMonth);
        // The calendar returns "year-month"; the two parts fill the header labels.
        String[] ya = dc_calendar.getYearAndmonth().split("-");
        dc_year_tv.setText(ya[0]);
        if (isZh()) {
            dc_month_tv.setText(ya[1] + "月");
        } else {
            dc_month_tv.setText(ya[1]);
        }

        // Fresh containers; dealData fills them when the last page of the list arrives.
        lists = new ArrayList<PlayBackBean>();
        groupList = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<PlayBackBean>>();

        mViewHolder = new PlayViewHolder(this);
        if (mViewHolder != null) {
            mViewHolder.onReLayout();
            mViewHolder.setCameraId(strDid);
        }
        // Shows the HD overlay as its image, with no text, until playback starts.
        setVisiHd(true, true, "");
        atp_play_fragment.setCameraId(strDid);

        // The player reads from the buffer the type-6 audio callback fills.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        // init true hides all player views until a recording is chosen.
        requestUpdate(false, false, false, true);

        // Dialogs are built once. exitLoginDialog asks whether to drop a running download when
        // another row is tapped, and exitTFRecordDialog asks the same on leaving the screen.
        resultDialog = new ResultDialog(mContext);
        exitLoginDialog = new ExitLoginDialog(mContext);
        exitTFRecordDialog = new ExitLoginDialog(mContext);
    }

    private void initListener() {

        // The service connection registers this screen for playback data once the bind completes.
        Intent intent = new Intent(this, BridgeService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // The progress dialog stays up, with a 60 s timeout, and the list stays disabled until
        // MainHandler 0x0a after showData.
        startProgressDialog();
        // Row taps are blocked until the list is loaded and grouped.
        atp_listview.setEnabled(false);
        BridgeService.setPlayBackTFInterface(this);
        // 发送获取sd卡录像列表
        NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        dc_cancel_iv.setOnClickListener(this);
        dc_left_arrow_layout.setOnClickListener(this);
        dc_left_arrow_iv.setOnClickListener(this);
        dc_right_arrow_layout.setOnClickListener(this);
        dc_right_arrow_iv.setOnClickListener(this);
        // Calendar callbacks: a tapped day selects that day's list; swipes change the shown month.
        dc_calendar.setOnItemClickListenerString(new CalendarView.OnItemClickListenerString() {

            @Override
            public void OnItemClick(String year, String month, int data) {

                // The calendar is closed 50 ms later through MainHandler 0x0c.
                mMainHandler.sendEmptyMessageDelayed(12, 50);

                // The key matches the day keys in groupList only when the day is padded to two
                // digits here; for example, day 5 becomes "05".
                String strTime;
                if (data >= 0 && data < 10) {
                    strTime = year + month + "0" + data;
                } else {
                    strTime = year + month + data;
                }

                LogTools.e("DEBUG", "dc_calendar---OnItemClick---strTime=" + strTime);

                // A day with no recordings leaves currentIndexResult unchanged, so the list of the
                // previous match is shown again.
                for (int j = 0; j < groupList.size(); j++) {
                    if (strTime.equals(groupList.get(j))) {
                        currentIndexResult = j;
                        break;
                    }
                }

                try {

                    // The selected row's highlight is kept only if this day holds the recording
                    // being played.
                    String Resultstring = groupList.get(currentIndexResult);
                    if (Resultstring.equals(mTFPlayRecoderCache.currentClickData)) {
                        mTFPlayRecoderCache.showBlueFlag = true;
                    } else {
                        mTFPlayRecoderCache.showBlueFlag = false;
                    }

                    // Finds the day's recordings; the new adapter then shows them.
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
                    
                    // Scrolls to the played row only when the shown day is the day of the last
                    // tapped recording.
                    if(mTFPlayRecoderCache.cacheName.length() >= 8
                    				&& Resultstring.equals(mTFPlayRecoderCache.cacheName.substring(0, 8))){
                    	atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }

                    // The tapped day becomes current, and the date bar labels it as "MM-dd", for
                    // example "0605".
                    currentIndex = currentIndexResult;
                    refreshArrowResult(Resultstring.substring(4, 6) + "-" + Resultstring.substring(6));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void moveTouchRight() {
                // Swipes move the calendar one month and update the header labels.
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
                // This calendar callback starts the service's logcat capture.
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

        // Seeking in native playback. The drag is blocked while a 16/17-type stream is being
        // downloaded; otherwise the position is sent to the native player.
        atp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---h264Orh265=" + h264Orh265);
                LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
                // The toast says dragging is not supported while recording downloads.
                if (h264Orh265 && mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                    AutoToast.showText(ITFPlayActivity.this, "正在下载录制，不支持拖动");
                } else {

                    int progress = seekBar.getProgress();
                    LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---progress=" + progress);
                    // A seek is sent only within what has been cached. progress / cacheReceive
                    // gives the fraction: 3000 out of 6000 cached gives 0.5.
                    if (progress <= mTFPlayRecoderCache.cacheReceive && mTFPlayRecoderCache.cacheReceive > 0) {
                        mTFPlayRecoderCache.setProgress = progress;
                        mTFPlayRecoderCache.setPos = (float) mTFPlayRecoderCache.setProgress / (float) mTFPlayRecoderCache.cacheReceive;
                        // PlayBackMovePos turns the fraction into a time; a positive result is
                        // applied with SetPlayBackPos.
                        long mTime = NativeCaller.PlayBackMovePos(strDid, mTFPlayRecoderCache.setPos);
                        if ((int) mTime > 0) {
                            NativeCaller.SetPlayBackPos(strDid, mTime);
                        }
                    }
                    LogTools.saveLog("tf_play", "atp_seekbar---onStopTrackingTouch---setHandler.sendEmptyMessageDelayed");
                    // trackPos stays set for 2 s after release so the frame handler does not snap
                    // the bar back; setHandler 1 then clears it.
                    setHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogTools.saveLog("tf_play", "atp_seekbar---onStartTrackingTouch---h264Orh265=" + h264Orh265);
                LogTools.saveLog("tf_play", "atp_seekbar---onStartTrackingTouch---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
                // Starting a drag stops frames from moving the bar and cancels a pending
                // end-of-drag message; this is skipped while seeking is blocked.
                if (!h264Orh265 || mTFPlayRecoderCache.showRecoderStatusDownload != 3) {
                    mTFPlayRecoderCache.trackPos = true;
                    setHandler.removeMessages(1);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
                // Keeps the secondary progress in step while the bar is redrawn.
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
                // updateStatus is true while the selected row is on screen. MainHandler only
                // touches the row views held in the cache while it is true, since rows scrolled
                // away can be bound to other items.
                if (mTFPlayRecoderCache.selectPos >= firstVisibleItem && mTFPlayRecoderCache.selectPos <= firstVisibleItem + visibleItemCount - 1) {
                    mTFPlayRecoderCache.updateStatus = true;
                } else {
                    mTFPlayRecoderCache.updateStatus = false;
                }
            }
        });

        // A row tap stores the recording in the cache and starts it, unless the same row and time
        // is already selected. During a download a dialog asks first.
        atp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
                // Blocks further taps for 1.5 s while the switch starts.
                startTimer();
            	atp_listview.setEnabled(false);
                PlayBackBean playBackBean = currentMapValue.get(pos);
                String path = playBackBean.getPath();
				// The first 14 characters of a path are its start time in year, month, day, hour,
				// minute, second order. The first 8 are its day key.
				String mess = path.substring(0, 14);
                String mName = mess.substring(0, 8);
                String time = getShortTime(path);
                int size = playBackBean.getSize();
                // A tap on the row already playing changes nothing except that the list is blocked
                // until the countdown ends.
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
                        // Dialog 7 asks whether to drop the running download; its callback plays
                        // the cached row if confirmed.
                        exitLoginDialog.showDialog(7);
                    } else {
                    	goToPlay(path, mess, size, pos, mName, time);
                    }
                }
            }

        });

        // clickType 1 keeps the download and scrolls back to the playing row. clickType 2 drops it
        // and plays the newly tapped row.
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {

            @Override
            public void exitLogin(int clickType, int mode) {
                if (clickType == 1) {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                } else if (clickType == 2) {
                    // Mode 4 is sent to the native player, and 2 s later the file thread deletes
                    // the partial .mp4 named after the recording being downloaded.
                    NativeCaller.PausePlayBack(strDid, 4);
                    Message message = new Message();
                    Bundle b2 = new Bundle();
                    b2.putString("name", mTFPlayRecoderCache.recoderName);
                    message.setData(b2);
                    message.what = 5;
                    mFileHandler.sendMessageDelayed(message, 2000);
                    // Plays the row stored in the cache by the tap that opened the dialog.
                    goToPlay(mTFPlayRecoderCache.cachePath, mTFPlayRecoderCache.cacheMess, mTFPlayRecoderCache.cacheSize, mTFPlayRecoderCache.cachePos, mTFPlayRecoderCache.cacheName, mTFPlayRecoderCache.cacheTime);
                }
            }
        });

        // clickType 2 on leaving during a download exits with play true, so exit pauses a
        // non-16/17 stream instead of stopping it.
        exitTFRecordDialog.setExitLoginCallback(new ExitLoginCallBack() {

            @Override
            public void exitLogin(int clickType, int mode) {
                if (clickType == 1) {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                } else if (clickType == 2) {
                    FinalConstants.doSdFlag = false;
                    exit(true, true);
                }
            }
        });
    }

    /**
     * first shows or hides the HD overlay; when shown, second picks the image and otherwise str is
     * shown as text.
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

    /**
     * The timer is created once and restarted on each tap; cancelTimer nulls it so the next tap
     * makes a new one.
     */
    private void startTimer() {
    	if (timer == null) {
    		timer =  new MyCountDownTimer(1500,500);
    	}
    	timer.start();
    }
    
    private void cancelTimer() {
    	if (timer != null) {
        	timer.cancel();
    		timer =  null;
    	} 
    }

    // 开始把录像回放保存成mp4文件
    private void tfRecorderToFile() {
        // Starts the native recording of the playing stream into strDid_recoderName.mp4 in the
        // recordings folder. recoderName is the 14-digit start time of the highlighted row.
        boolean saveFlag = false;

        // 保存目录在SD卡上面
        File appDir = new File(
                Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit"
        );

        // The folder is created before the native side writes into it.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileN = null;
        if (saveFlag == false) {
            fileN = mTFPlayRecoderCache.recoderName;
        }
        String fileName = strDid + "_" + fileN;
        File file = new File(appDir, fileName);
        String mFileName = file.getAbsolutePath()
                + ".mp4";

        NativeCaller.StrarRecordPlayBack(strDid, mFileName);
    }


    /**
     * Builds the absolute path of a local file in the recordings folder and starts it at the given
     * offset.
     */
    private void goToMediaPlay(String name,int time) {
        String fileAbsoultePath = Environment.getExternalStorageDirectory()+"/DCIM/Smart Home Kit";
        File file = new File(fileAbsoultePath,name);
        String mPath = file.getAbsolutePath();

        mediaPlayerModel.playMedia(mPath,time);

    }


    /**
     * Starts one recording. It resets the seek, progress, time and audio state, stops whatever was
     * playing, drops queued frames and pending messages from the last selection, and checks the
     * database. It then plays the local .mp4 when its row says "ok", or streams the card file
     * natively otherwise.
     */
    private void goToPlay(String path,String mess,int size,int mpos,String name,String mTime) {

        // Seek markers go back to -1 so mHandler moves the bar from the first frame.
        mTFPlayRecoderCache.trackPos = false;
        /**************设置播放的位置标志********************/
        mTFPlayRecoderCache.setProgressBackup=-1;
        mTFPlayRecoderCache.setProgress=-1;
        Message messagePlay = new Message();
        Bundle mediaPlayBund = new Bundle();
        // A normal play arms the one-shot refresh posted by sendMainHandleMessage.
        if(notitionCall){
            sendMainHandleStatus=false;
        }else {
            sendMainHandleStatus=true;
        }

        // The selection is stored before the adapter refresh, so getView highlights this row and
        // records its views.
        mTFPlayRecoderCache.selectPos = mpos;
        mTFPlayRecoderCache.currentClickData = name;
        mTFPlayRecoderCache.selectTime = mTime;
        mTFPlayRecoderCache.showBlueFlag = true;
        tfPlayListViewAdapter.notifyDataSetChanged();
        mTFPlayRecoderCache.filepath = path;
        mTFPlayRecoderCache.videotime = mess;
        //控制当前文件播放的总长
        mTFPlayRecoderCache.totalSize=size;
        // Progress counters restart at 0 for the new file.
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
        // The start time as Unix seconds, parsed from the "yyyy-MM-dd HH:mm:ss" text that getTime
        // builds.
        mTFPlayRecoderCache.unixTime=Integer.parseInt(Date2TimeStamp(getTime(mess)));

        LogTools.saveLog("tf_play","audio---goToPlay---mTFPlayRecoderCache.firstTime="+mTFPlayRecoderCache.firstTime);

        // The time label starts at the recording's own start time, for example 10:59:50.
        atp_play_time_tv.setText(getShortTime(mess));
        atp_seekbar.setProgress(0);
        atp_seekbar.setSecondaryProgress(0);
        atp_seekbar.setMax(mTFPlayRecoderCache.progressTotal);
        atp_seekbar.invalidate();
        fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
        // Lets incoming frames set the play icon again until the user presses the button.
        mTFPlayRecoderCache.trackPlay = false;

        // The first play (playFlag false) always sets status 1. Later plays keep 1 or 2, and any
        // other value (a card error, 3 or 4) starts again at 1, so the new record's frames show.
        if(!mTFPlayRecoderCache.playFlag) {
            mTFPlayRecoderCache.playStatus =1;
        }else{
            if(mTFPlayRecoderCache.playStatus ==1){
                mTFPlayRecoderCache.playStatus =1;
            }else if(mTFPlayRecoderCache.playStatus ==2){
                mTFPlayRecoderCache.playStatus =2;
            }else {
                mTFPlayRecoderCache.playStatus =1;
            }
        }
        // Audio is stopped before the native player switches files, so old audio frames are not
        // played with the new video.
        mTFPlayRecoderCache.audioLock=true;
        LogTools.saveLog("tf_play","audio---goToPlay---StopAudio");
        StopAudio();

        // A normal play stops the native stream; the notification path pauses it with mode 3
        // instead.
        if(notitionCall){
            NativeCaller.PausePlayBack(strDid,3);
        }else{
            LogTools.saveLog("tf_play","goToPlay---NativeCaller.StopPlayBack");
            NativeCaller.StopPlayBack(strDid);
        }

        /*************************移除所有的计时的和延时的相关消息**********************/
        mHandler.removeCallbacksAndMessages(null);
        // A normal play clears the download state, since a new selection ends any download UI of
        // the old row.
        if(!notitionCall){
            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
        }
        // Queued refreshes and starts from an earlier selection are dropped, so they cannot act on
        // this one.
        mMainHandler.removeMessages(1);
        if(!notitionCall){
            mMainHandler.removeMessages(6);
        }
        mFileHandler.removeMessages(6);
        mPlayHandler.removeMessages(7);
        mPlayHandler.removeMessages(8);
        // The notification path runs at most once; every later play takes the normal branches.
        notitionCall=false;
        // Drops the database row for this recording if its .mp4 is no longer in the folder, so the
        // status check below is accurate.
        tfRecorderCheck(strDid, mess);
        LogTools.saveLog("goplayer","goToPlay---mTFPlayRecoderCache.videotime="+mTFPlayRecoderCache.videotime);
        LogTools.saveLog("goplayer","goToPlay---result="+checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok"));

        // Hides the HD overlay.
        setVisiHd(false,true, "");

        // The first play and later plays differ only in two ways. On the first, a local start
        // waits 1 s when the surface was just created. On the first native start the loading
        // overlay is shown (isSpecial true).
        if(!mTFPlayRecoderCache.playFlag){

            // "ok" means the recording was fully downloaded, so it plays from the phone.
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
                // A surface created moments ago gets 1 s before the player uses it.
                if(mTFPlayRecoderCache.mediaPlayerDescory) {
                    mPlayHandler.sendMessageDelayed(messagePlay,1000);
                }else {
                    mPlayHandler.sendMessage(messagePlay);
                }
            } else {

                // No local copy: the card file is streamed natively with its size and the cache
                // directory.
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
            // Marks that at least one recording has played; exit uses this to decide whether to
            // stop native playback.
            mTFPlayRecoderCache.playFlag = true;
        }else {
            // Later plays always send the local start at once.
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
     * Sets which player views are visible. init hides all player views. playType true means local
     * playback, with isOneTime choosing loading over playing. playType false means native
     * playback, where isOneTime means waiting for the stream and isSpecial adds the loading
     * overlay.
     */
    private void requestUpdate(boolean isOneTime, boolean playType, boolean isSpecial, boolean init) {

        // Initial state before any recording is chosen: only the back arrow and camera name stay
        // visible.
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
                // Local file about to start: the surface layout is shown over the loading overlay
                // and the native views are hidden.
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
                // Native stream requested: the video container is shown but the fragment stays
                // hidden until frames arrive.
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

                    if (isSpecial) {

                        atp_loading_linear.setVisibility(View.VISIBLE);
                    } else {
                        atp_loading_linear.setVisibility(View.GONE);
                    }
                } else {
                    // Native frames arriving: the one-shot refresh fires, the bottom bar shows
                    // unless requestVisi, and the video fragment becomes visible.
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
        // The file thread's looper is stopped so the thread can end with the screen.
        if (mFileHandler != null) {
            mFileHandler.getLooper().quit();
        }
        // Cleared only if no newer instance has replaced this one.
        if (instance == this) {
            instance = null;
        }
        if(dc_calendar!=null){
            dc_calendar.cancelTimer();
        }
        // Unbinds only when the service connected, since mBridgeService is set only in
        // onServiceConnected.
        if ((connection != null) && (mBridgeService != null)) {
            mBridgeService.stopSaveLogcat();
            unbindService(connection);
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }

        // Stop, reset and release in that order, then null so later callbacks see no player.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.playStop();
            mediaPlayerModel.playReset();
            mediaPlayerModel.playRelease();
            mediaPlayerModel = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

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
            // During a download (status 3) the back key asks first, with dialog 8 or 9 chosen by
            // h264Orh265; otherwise the screen exits at once.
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
                // After the user presses this button, incoming frames no longer set the play icon
                // themselves.
                mTFPlayRecoderCache.trackPlay = true;
                // Drops queued frames so none redraws the screen across the state change.
                mHandler.removeCallbacksAndMessages(null);

                if (!mTFPlayRecoderCache.isPlaying) {

                    mTFPlayRecoderCache.isPlaying = true;

                    // Playback had ended (setHandler 3), so the cached row is replayed from the
                    // start through goToPlay.
                    if (mTFPlayRecoderCache.playReceive) {
                        //用缓存的文件信息重新开始播放
                        goToPlay(mTFPlayRecoderCache.cachePath,mTFPlayRecoderCache.cacheMess,mTFPlayRecoderCache.cacheSize,
                                mTFPlayRecoderCache.cachePos,mTFPlayRecoderCache.cacheName,mTFPlayRecoderCache.cacheTime);
                        return;
                    }else {
                        // Resumes: audio restarts and the native player is sent mode 3.
                        StartAudio();
                        NativeCaller.PausePlayBack(strDid, 3);
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }

                } else {

                    // Pauses: audio stops, queued frames are dropped and the native player is sent
                    // mode 2.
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
            case R.id.dc_cancel_iv:
                onSwitchCalender(false, false);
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
                // The calendar returns the new "year-month"; the header shows it and the calendar
                // switches to that month.
                String[] yaLeft=dc_calendar.clickLeftMonth().split("-");
                dc_year_tv.setText(""+yaLeft[0]);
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
        // Each rotation closes the calendar panel. In portrait the player gets its density-based
        // height back; in landscape it fills the screen.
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
        super.onConfigurationChanged(newConfig);
    }


    //横竖屏切换
    protected void onOptionsFullScreen() {

        // Toggles orientation. Landscape goes back to portrait without full screen; portrait goes
        // to landscape full screen. The layout itself changes in onConfigurationChanged.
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
     * enable true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false removes both.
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
     * With only two days the right-hand label sits flush; otherwise it gets a 30 dp left margin.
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

    /**
     * 刷新左向箭头
     */
    private void refreshArrowLeft(){
        // Left step: selects the older neighbour at currentIndex + 1, lays out the three date
        // slots around it, shows its list and then increments currentIndex. With four days and
        // currentIndex 0, the slots show days 2, 1 (selected) and 0, and currentIndex becomes 1.
        // Any exception leaves the screen as it was.
        try {
            // Nothing happens when the selected day is already the last entry.
            if(currentIndex + 1 <= groupList.size() -1){
                String currentClickDate = groupList.get(currentIndex + 1);
                if(currentClickDate.equals(mTFPlayRecoderCache.currentClickData)){
                    mTFPlayRecoderCache.showBlueFlag = true;
                }else{
                    mTFPlayRecoderCache.showBlueFlag = false;
                }
                // With two days, stepping left selects day 1 in the left slot and disables the
                // left arrow.
                if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    setCandaterLinear(false);
                    // If a day exists beyond the new one, the new day goes in the centre with its
                    // neighbours on both sides.
                    if((currentIndex + 2) <= (groupList.size() -1)){
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setEnabled(true);
                        atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4,6) + "-" +groupList.get(currentIndex + 2).substring(6) );
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                        atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" + groupList.get(currentIndex + 1).substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                        atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" +groupList.get(currentIndex).substring(6) );
                        atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setEnabled(true);
                    }else if((currentIndex + 1) == (groupList.size() -1)){
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                        atp_leftarrow_iv.setEnabled(false);
                        atp_leftarrow_tv.setEnabled(false);
                        atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

                        atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_title_center_tv.setEnabled(true);
                        atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" +groupList.get(currentIndex - 1).substring(6) );

                        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setEnabled(true);
                    }
                }
                // Finds the new day's recordings in childMap for the adapter.
                for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
                    if(currentClickDate.equals(entry.getKey())){
                        currentMapValue = entry.getValue();
                    }
                }
                tfPlayListViewAdapter = new TFPlayListViewAdapter();
                atp_listview.setAdapter(tfPlayListViewAdapter);
                tfPlayListViewAdapter.notifyDataSetChanged();

                // Incremented only after the labels are set, since they read groupList at the old
                // index.
                currentIndex++;
                // Scrolls to the played row if this day contains the recording last tapped.
                if(mTFPlayRecoderCache.cacheName.length() >= 8){
                    if(currentClickDate.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                        atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 刷新右向箭头
     */
    private void refreshArrowRight(){
        try{
            // Right step: selects the newer neighbour at currentIndex - 1, and does nothing when
            // index 0 is already selected. currentIndex is decremented at the end.
            if(currentIndex -1 >=0){
                String rightString = groupList.get(currentIndex - 1);
                if(rightString.equals(mTFPlayRecoderCache.currentClickData)){
                    mTFPlayRecoderCache.showBlueFlag = true;
                }else{
                    mTFPlayRecoderCache.showBlueFlag = false;
                }
                if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                }else{
                    setCandaterLinear(false);
                }
                // Moving to index 0 puts it selected in the right slot and disables the right
                // arrow.
                if((currentIndex - 1) == 0){
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);

                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" +groupList.get(currentIndex - 1).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    // Otherwise the new day goes in the centre, between currentIndex on the left
                    // and currentIndex - 2 on the right.
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);

                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4,6) + "-" +groupList.get(currentIndex - 2).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                }
                for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iter = childMap.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, ArrayList<PlayBackBean>> entry = iter.next();
                    if(rightString.equals(entry.getKey())){
                        currentMapValue = entry.getValue();
                    }
                }
                tfPlayListViewAdapter = new TFPlayListViewAdapter();
                atp_listview.setAdapter(tfPlayListViewAdapter);
                tfPlayListViewAdapter.notifyDataSetChanged();
                if(mTFPlayRecoderCache.cacheName.length() >= 8){
                    if(rightString.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                        atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }
                }
                // Decremented last, after the labels and list have used the old index.
                currentIndex--;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 刷新中间日期的箭头
     */
    private void refreshArrowCent(){
        try {
            // Tap on the centre label, which is enabled only when the centre is not the selected
            // day. The selection moves to the centre day and currentIndex steps toward it. With
            // two days it goes down by one.
            if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" +groupList.get(currentIndex).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    currentIndex--;
                }else{
                setCandaterLinear(false);
                // Selected day at the last index: the centre holds last - 1, so currentIndex goes
                // down by one.
                if(currentIndex == groupList.size() - 1){  //最大
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4,6) + "-" +groupList.get(currentIndex - 2).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex--;
                } else if(currentIndex == 0){  //最小
                    // Selected day at index 0: the centre holds index 1, so currentIndex goes up
                    // by one.
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4,6) + "-" +groupList.get(currentIndex + 2).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex++;
                }
            }
            // Loads the list of the day now selected and scrolls to the played row if it belongs
            // to that day.
            String centString = groupList.get(currentIndex);
            if(centString.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }
            for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterCenter = childMap.entrySet().iterator(); iterCenter.hasNext();) {
                Map.Entry<String, ArrayList<PlayBackBean>> entry = iterCenter.next();
                if(groupList.get(currentIndex).equals(entry.getKey())){
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter();
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();

            if(mTFPlayRecoderCache.cacheName.length() >= 8){
                if(centString.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Lays out the date bar after a jump to currentIndex from the calendar or a notification; s is
     * that day's "MM-dd" label. The selected day goes in the centre when it has neighbours on both
     * sides, and at the matching edge when it is first or last.
     */
    private void refreshArrowResult(String s) {
		try {
			if (groupList != null && groupList.size() == 2) {
				setCandaterLinear(true);
			} else {
				setCandaterLinear(false);
			}

			// A single day fills the centre and both arrows are disabled.
			if (groupList.size() == 1) {
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
				atp_leftarrow_iv.setEnabled(false);
				atp_leftarrow_tv.setEnabled(false);
				atp_leftarrow_tv.setText("");

				atp_title_center_tv.setText(s);
				atp_title_center_tv.setEnabled(false);
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

				atp_rightarrow_tv.setText(" ");
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
			} else {
				// Index 0 is the newest position, shown at the right edge. With two days the right
				// slot stays blank and the selection sits in the centre.
				if (currentIndex == 0) {
					if (groupList != null && groupList.size() == 2) {
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(true);
						atp_leftarrow_tv.setEnabled(true);
						atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_title_center_tv.setText(s);
						atp_title_center_tv.setEnabled(false);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_rightarrow_tv.setText(" ");
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
					} else {
						// Three or more days: index 0 sits selected on the right, with days 1 and
						// 2 to its left.
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
						atp_leftarrow_iv.setEnabled(true);
						atp_leftarrow_tv.setEnabled(true);
						atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-" + groupList.get(currentIndex + 2).substring(6));
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(s);
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
						atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
					}
				} else if (currentIndex == groupList.size() - 1) {
					// Last index, the oldest position, shown at the left edge with the left arrow
					// disabled.
					if (groupList != null && groupList.size() == 2) {
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(false);
						atp_leftarrow_tv.setEnabled(false);
						atp_leftarrow_tv.setText(s);
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(" ");
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
					} else {
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(false);
						atp_leftarrow_tv.setEnabled(false);
						atp_leftarrow_tv.setText(s);
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-" + groupList.get(currentIndex - 2).substring(6));
						atp_rightarrow_iv.setEnabled(true);
						atp_rightarrow_tv.setEnabled(true);
						atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
					}
				} else {
					// Middle index: older neighbour on the left, selected day in the centre, newer
					// neighbour on the right.
					atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
					atp_leftarrow_iv.setEnabled(true);
					atp_leftarrow_tv.setEnabled(true);

					atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
					atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

					atp_title_center_tv.setText(s);
					atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
					atp_title_center_tv.setEnabled(false);

					atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
					atp_rightarrow_iv.setEnabled(true);
					atp_rightarrow_tv.setEnabled(true);
					atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
					atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshFirstArrow() {
		try {
			// Sets the date bar for the first load and selects index 0. An empty list leaves the
			// bar unchanged.
			if (groupList == null || groupList.isEmpty()) {
				return;
			}

			if (groupList != null && groupList.size() == 2) {
				setCandaterLinear(true);
			} else {
				setCandaterLinear(false);
			}

			// Index 0 is the selected day after the first load.
			currentIndex = 0;

			// One day: centred and selected, both arrows disabled.
			if (groupList != null && groupList.size() == 1) {  //有1天的数据的时候  ，第一个按钮屏蔽
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
				atp_leftarrow_iv.setEnabled(false);
				atp_leftarrow_tv.setEnabled(false);
				atp_leftarrow_tv.setText(" ");

				atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
				atp_title_center_tv.setEnabled(false);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(" ");
			} else if (groupList != null && groupList.size() == 2) {  //有两天的数据
				// Two days: index 0 selected in the centre and index 1 on the left.
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
				atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_leftarrow_iv.setEnabled(true);
				atp_leftarrow_tv.setEnabled(true);
				atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));

				atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
				atp_title_center_tv.setEnabled(false);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(" ");
			} else {
				// Three or more: index 0 selected on the right, with 1 and 2 to its left.
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
				atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_leftarrow_iv.setEnabled(true);
				atp_leftarrow_tv.setEnabled(true);

				atp_leftarrow_tv.setText(groupList.get(2).substring(4, 6) + "-" + groupList.get(2).substring(6));

				atp_title_center_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_title_center_tv.setEnabled(true);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * TF卡录像文件搜索结果回调
	 * @param did
	 * @param filename
	 * @param size
	 */
	@Override
	public void callBackRecordFileSearchResult(String did, String filename, int size, int totalsize, int TotalpageSize, int currentpageIndex, int pagefilesize, int bEnd) {
		// Called once per recording of a requested page. Each recording is appended to lists, and
		// a page end (bEnd 1) makes loadHandler decide whether to request more. Results for other
		// devices are ignored.
		LogTools.e("tf_play","callBackRecordFileSearchResult---filename="+ filename+", size="+size);

		if(strDid.equals(did)) {
			fileTFCount = totalsize;
			TotalPageSize = TotalpageSize;

			PlayBackBean mBean = new PlayBackBean();
			mBean.setDid(did);
			mBean.setPath(filename);
			mBean.setSize(size);
			lists.add(mBean);

			// The total counts reported by the device are kept for LoadMoreData's check.
			if (bEnd == 1) {
				loadHandler.sendEmptyMessage(1);
			}
		}
	}

    public void LoadMoreData() {
        // Requests the next page while fewer files have arrived than the device reported and more
        // pages exist; otherwise the list is complete. For example, with 1200 files in 3 pages,
        // pages 1 and 2 are requested and dealData runs after the third.
        if (size < fileTFCount) {
            if (currentPageIndex + 1 < TotalPageSize) {
                currentPageIndex++;
                NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
            } else {
                dealData(size, lists);
            }
        } else {
            dealData(size, lists);
        }
    }

    private void dealData(int size, List<PlayBackBean> lists) {
		String wholeDate;
		for (int i = 0; i < size; i++) {
			PlayBackBean mPlayBackBean = lists.get(i);
			// Groups by the first 8 characters of the path. A new key adds a day entry, and an
			// existing key appends unless the day list already contains an equal bean.
			wholeDate = mPlayBackBean.getPath().substring(0, 8);
			if (!groupList.contains(wholeDate)) {
				groupList.add(wholeDate);
				ArrayList<PlayBackBean> childList = new ArrayList<>();
				childList.add(mPlayBackBean);
				childMap.put(wholeDate, childList);
			} else {// 否则这取值后拼装
				ArrayList<PlayBackBean> childList = childMap.get(wholeDate);
				if (!childList.contains(mPlayBackBean)) {
					childList.add(mPlayBackBean);
				}
			}
		}
		// Orders each day's recordings newest first before anything is shown.
		selectSort();

		// The calendar marks the days that have recordings.
		dc_calendar.setDataAll(groupList);
		dc_calendar.postInvalidate();

		showData(groupList);
	}

	/**
	 * Selection sort of each day's list in descending order of the 14-digit start time. For times
	 * ending 0800, 1200 and 1000, the order becomes 1200, 1000, 0800. A path whose first 14
	 * characters do not parse stops sorting through the catch and leaves that list partly ordered.
	 */
	private void selectSort() {
		try {
			for (String key : groupList) {
				ArrayList<PlayBackBean> childList = childMap.get(key);

				int position;
				PlayBackBean mPlayBackBean_temp;
				//使用选择排序对List进行排序
				int len = childList.size();
				for (int i = 0; i < len; i++) {
					position = i;
					for (int j = len - 1; j > i; j--) {
						// Compares the numeric start times, so later recordings move toward index
						// 0.
						if (Long.parseLong(childList.get(j).getPath().substring(0, 14)) > Long.parseLong(childList.get(position).getPath().substring(0, 14))) {
							position = j;
						}
					}
					mPlayBackBean_temp = childList.get(i);
					childList.set(i, childList.get(position));
					childList.set(position, mPlayBackBean_temp);
				}
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void showData(ArrayList<String> groupList) {
		boolean resultShowDate=true;


		LogTools.saveLog("tf_play","sqlite---showData---dbManager="+dbManager);
		// Depending on checkSqLite, the file thread either fills the database from the folder (4)
		// or reconciles the folder with the database (1).
		if(dbManager!=null) {
			dbManager.open();
			LogTools.saveLog("tf_play","sqlite---showData---result="+dbManager.checkSqLite());
			if(dbManager.checkSqLite())
			{
				mFileHandler.sendEmptyMessage(4);/* 存在 */
			}else{//不存在
				if(!notitionCall ) {//当没有通知的时候
					mFileHandler.sendEmptyMessage(1);/*不存在*/
				}
			}
			dbManager.close();
		}

		// Notification entry: finds the notified day, shows its list, stores the notified
		// recording in the cache and plays it. If the day is not found, or anything throws, the
		// first day is shown instead.
		if(notitionCall ) {
			LogTools.e("BACKPLAYER", "showData---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
			int k;
			for (k = 0; k < groupList.size(); k++) {
				if (notitionnameFile.equals(groupList.get(k))) {
					currentIndexResult = k;
					break;
				}
			}
			if (k == groupList.size()) {
				notitionCall = false;
				resultShowDate=true;
			}

			if (notitionCall) {
				try {
					String Resultstring = groupList.get(currentIndexResult);
					if (Resultstring.equals(notitionnameFile)) {
						mTFPlayRecoderCache.showBlueFlag = true;
					} else {
						mTFPlayRecoderCache.showBlueFlag = false;
					}
					Iterator<?> iterator = childMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
						if (Resultstring.equals(entry.getKey())) {
							currentMapValue = (ArrayList<PlayBackBean>) entry.getValue();
						}
					}

					// Marks a download as running so the notified row shows its progress wheel.
					mTFPlayRecoderCache.showRecoderStatusDownload = 3;
					tfPlayListViewAdapter = new TFPlayListViewAdapter();
					atp_listview.setAdapter(tfPlayListViewAdapter);

					tfPlayListViewAdapter.notifyDataSetChanged();

					if (notitionnameFile.length() >= 8 && Resultstring.equals(notitionnameFile.substring(0, 8))) {//是当天的数据
						atp_listview.smoothScrollToPosition(notitionmpos);
					}

					currentIndex = currentIndexResult;
					refreshArrowResult(Resultstring.substring(4, 6) + "-" + Resultstring.substring(6));
					mTFPlayRecoderCache.cacheMess = notitionmess;
					mTFPlayRecoderCache.cacheName = notitionnameFile;
					mTFPlayRecoderCache.cachePath = notitionpath;
					mTFPlayRecoderCache.cacheTime = notitionmTime;
					mTFPlayRecoderCache.cachePos = notitionmpos;
					mTFPlayRecoderCache.cacheSize = notitionsize;


					goToPlay(notitionpath, notitionmess, notitionsize, notitionmpos, notitionnameFile, notitionmTime);
					resultShowDate=false;
				} catch (Exception e) {
					notitionCall = false;
					resultShowDate=true;
					e.printStackTrace();
				}
			}
		}

		// Default view: the first day's list with the date bar from refreshFirstArrow.
		if(resultShowDate){
			Iterator<?> iterator = childMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				if (groupList.get(0).equals(entry.getKey())) {
					currentMapValue = (ArrayList<PlayBackBean>) entry.getValue();
				}
			}
			refreshFirstArrow();

			tfPlayListViewAdapter = new TFPlayListViewAdapter();
			atp_listview.setAdapter(tfPlayListViewAdapter);
		}

		// Local copies of recordings no longer on the card are removed by the file thread.
		mFileHandler.sendEmptyMessage(2);

		// Dismisses the progress dialog and enables the list.
		mMainHandler.sendEmptyMessage(10);
	}

	/**
	 * 录像文件的下载 - 状态监听
	 *
	 * CallBack_Activity_TFCardRecord
	 * @param did
	 * @param pos
	 * @param nError
	 */
	public void CallBack_Activity_TFCardRecord(String did,float pos,int nError){
		// Download progress of the native recording to file. pos 1 means finished, and the pending
		// cancel (5) is dropped before completion (3) is posted.
		LogTools.e("TFDOWNLOAD","CallBack_Activity_TFCardRecord!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!pos="+pos);

		if(pos==1){
			mMainHandler.removeMessages(5);
			Message message = new Message();  
			message.what = 3;
			mMainHandler.sendMessage(message);
		}

		// pos is scaled by 1000000 and divided by 2777 for the wheel: pos 0.5 gives 500000 and
		// then 180, and pos 1 gives 360.
		mTFPlayRecoderCache.downloadSize = (int)(pos*1000000);

		int value=mTFPlayRecoderCache.downloadSize/2777;

		if(mTFPlayRecoderCache.type_progress_bar_wheel!=null) {
			mTFPlayRecoderCache.type_progress_bar_wheel.setProgress(value);
		}

	}

	public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int Streamid, int FrameType, int originFrameLen) {
	}

	/**
	 * Formats Unix seconds given as text into "HH:mm:ss".
	 */
	private String TimeStamp2Date(String timestampString){
		Long timestamp = Long.parseLong(timestampString)*1000;
		String date = new java.text.SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new java.util.Date(timestamp));
		return date;
	}
	/**
	 * Formats Unix seconds into "yyyy-MM-dd HH:mm:ss"; the frame handler uses it only for logging.
	 */
	private String TimeStamp2Date(int timestampString){
		Long timestamp = timestampString*1000L;
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
		return date;
	}
	//将时间转换为时间戳
	private String Date2TimeStamp(String dateStr){
		// Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and returns Unix seconds as text,
		// or an empty string when parsing fails.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStamp = "";
		try {
			long te = sdf.parse(dateStr).getTime() / 1000;
			timeStamp = String.valueOf(te);
		}catch (Exception e){
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 *---netclient_callback---
	 */
	public void CallBack_Activity_TFCardPlayback(String did, byte[] yuv, int type, int size, int width, int height,int timestamp,float pos,float cachePOS){
		// Sorts native playback callbacks. Codes 100, 1000, -1 and -2 set playStatus and post
		// setHandler 3, 4, 5 and 6. Type 6 is audio. Any other type is a video frame, forwarded to
		// mHandler with its sizes and positions.
		if(type==100){
			//正在播放选中的sd卡录像文件
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---100---type="+type);
			mTFPlayRecoderCache.playStatus = 1;
			setHandler.sendEmptyMessage(3);;
		}else if (type==1000) {
			//结束播放选中的sd卡录像文件
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---1000---type="+type);
			mTFPlayRecoderCache.playStatus = 2;
			setHandler.sendEmptyMessageDelayed(4,1000l);
		}else if(type==-1){
			//tf卡异常，正在回放中断
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---(-1)---type="+type);
			mTFPlayRecoderCache.playStatus = 3;
			setHandler.sendEmptyMessage(5);
		}else if (type==-2) {
			//tf卡不存在
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---(-2)---type="+type);
			mTFPlayRecoderCache.playStatus = 4;
			setHandler.sendEmptyMessage(6);
		}else if (type == 6) {
				// audio frame
				CustomBufferHead bufferHead = new CustomBufferHead();
				// The audio frame is wrapped with its length and start code and queued for
				// audioPlayer.
				CustomBufferData bufferData = new CustomBufferData();
				bufferHead.length = size;
				bufferHead.startcode = 0x00ff00ff;
				bufferData.head = bufferHead;
				bufferData.data = yuv;
				AudioBuffer.addData(bufferData);
				// Only for native playback: if audio has not started, the file thread is asked to
				// start it.
				if(!mTFPlayRecoderCache.playChoiceFlag){
					LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---audioStart="+audioStart);
					if (!audioStart) {
						mFileHandler.sendEmptyMessage(6);
					}
				}
		} else {
			//视频序列帧回调
			Message msgVideo = new Message();
			// The frame bytes go in msg.obj and the metadata in the Bundle, which mHandler reads
			// back.
			Bundle b2 = new Bundle();
			b2.putInt("height", height);
			b2.putInt("width", width);
			b2.putInt("len", size);
			b2.putInt("time", timestamp);
			b2.putFloat("pos", pos);
			b2.putFloat("cachePOS", cachePOS);
			msgVideo.obj = yuv;
			msgVideo.setData(b2);
			// Type 3 frames go to the image path (what 2). Every other type goes to the video path
			// (what 1), with h264Orh265 true only for 16 and 17.
			if(type==3){//mjpeg
				h264Orh265 = false;
				msgVideo.what = 2;
			}else{
				msgVideo.what = 1;
				if (type == 0 || type==1) {
					h264Orh265 = false;
				}else if (type == 17 || type == 16) {
					LogTools.e("tf_play", "player---CallBack_Activity_TFCardPlayback---h264Orh265="+h264Orh265);
					h264Orh265 = true;
				}else{
					h264Orh265 = false;
				}
			}
			LogTools.e("tf_play", "player---CallBack_Activity_TFCardPlayback---mTFPlayRecoderCache.playStatus="+mTFPlayRecoderCache.playStatus);
			// Frames are forwarded only after goToPlay has set a status. While it is still 0,
			// queued frames are removed instead.
			if (mTFPlayRecoderCache.playStatus==1 || mTFPlayRecoderCache.playStatus==2 
					|| mTFPlayRecoderCache.playStatus==3 || mTFPlayRecoderCache.playStatus==4) {
				mHandler.sendMessage(msgVideo);
			}else {
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
			}
		}
	}
	//======================Utils================================================================
private String getSystemVer(String did){
	// Firmware string saved for this device in the system_firm preferences, or "0" if none is
	// saved.
	SharedPreferences mSharedPreferences = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
	return mSharedPreferences.getString(did,"0");
}
	/**
	 * Leaves the screen. state true finishes the activity. play true with a non-16/17 stream
	 * pauses the native player (mode 2) instead of stopping it. Before any recording has played,
	 * there is nothing to stop.
	 */
	private void exit(boolean state,boolean play){
		// The file thread's looper is stopped first, so no database work is queued after leaving.
		if (mFileHandler != null) {
			mFileHandler.getLooper().quit();
		}
		if (!mTFPlayRecoderCache.playFlag) {
			if (state) {
				ITFPlayActivity.this.finish();
			}
		}else {
			mTFPlayRecoderCache.firstTime = 0;
			StopAudio();
			// Pausing is chosen only when exit came from confirming the download dialog; every
			// other exit stops playback.
			if (play && !h264Orh265) {
				//暂停
				NativeCaller.PausePlayBack(strDid, 2);
			}else {
				LogTools.saveLog("tf_play", "sqlite---exit---MySharedPreferenceUtil.saveRecoder(no)");
				LogTools.saveLog("tf_play", "exit---NativeCaller.StopPlayBack");
				NativeCaller.StopPlayBack(strDid);
			}
			mHandler.removeCallbacksAndMessages(null);
			if (state) {
				ITFPlayActivity.this.finish();
			}
		}
	}
	//=========================================play audio================================================
	private void StartAudio() {
		// Each call starts a new thread. Under the lock it clears queued audio, starts the player
		// and sets audioStart.
		Thread audio = new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (audioThreadLock) {
					LogTools.e("tf_play", "audio---StartAudio");
					AudioBuffer.ClearAll();
					audioPlayer.AudioPlayStart();
					audioStart = true;
				}
			}
		};
		audio.start();

	}

	/**
	 * Stops the player and clears queued audio on a new thread under the same lock, then clears
	 * audioStart so the next audio frame can start playback again.
	 */
	private void StopAudio() {
		Thread audio = new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (audioThreadLock) {
					LogTools.e("tf_play", "audio---StopAudio");
					audioPlayer.AudioPlayStop();
					AudioBuffer.ClearAll();
					audioStart = false;
				}
			}
		};
		audio.start();
	}
	public void setPPPPMsgNotifyData(String did, int type, int param) {
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---did="+did);
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---type="+type);
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---param="+param);
		// Param 11 for this device restarts playback through p2pHandler; a pending restart is
		// removed first, so repeats collapse into one.
		if (did.equals(strDid) && type==0&&param == 11) {
			p2pHandler.removeMessages(1);
			p2pHandler.sendEmptyMessage(1);
		}
		// Param 2 for this device requests the current list page again.
		if (did.equals(strDid) && type==0&&param == 2) {
			NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
		}
	}
	/**
	 * Passes a frame's original length to cacheHandler, which adds it to cacheReceive on the main
	 * thread.
	 */
	public void CallBackOriFramLen(String uid, int originFrameLen){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("oneFramesize", originFrameLen);
		msg.setData(b);
		cacheHandler.sendMessage(msg);
	}
	//---------------------------------------- time strings -------------------------------------
	public String getShortTime(String time){
		// Returns characters 8-13 of a 14-digit time as "HH:mm:ss": a path whose characters 8-13
		// are 143005 gives "14:30:05". The date digits are read but not used.
		String mess=time.substring(0,14);
		String messY=mess.substring(0,4);
		String messM=mess.substring(4,6);
		String messD=mess.substring(6,8);
		String messH=mess.substring(8,10);
		String messF=mess.substring(10,12);
		String messS=mess.substring(12,14);
		return messH+":"+messF+":"+messS;
	}
	private String getTime(String time) {
		// Rebuilds the 14 digits into "yyyy-MM-dd HH:mm:ss", the layout Date2TimeStamp parses.
		String mess=time.substring(0,4);
		String mes=time.substring(4,6);
		String me=time.substring(6,8);
		String hou=time.substring(8,10);
		String min=time.substring(10,12);
		String miao=time.substring(12,14);
		return mess+"-"+mes+"-"+me+" "+hou+":"+min+":"+miao;
	}
	/**
	 * Chooses the row icon from the text between "_" and "." in a path. Characters 1 and 2 as "11"
	 * give 3, "10" give 2, "01" give 5, and anything else gives 1. A "1" at character 3 overrides
	 * to 4. For "0101": "10" gives 2, then character 3 makes it 4.
	 */
	public int getModel(String mess) {
		LogTools.saveLog("tf_play", "getModel---mess="+mess);
		String a1=mess.substring(1,2);
		String a2=mess.substring(2,3);
		String a3="0";
		if (mess.length()>3) {
			a3=mess.substring(3,4);
		}
		int c=1;
			if (a1.equals("1")&& a2.equals("1")) {
				c=3;
			}else if (a1.equals("1")&& a2.equals("0")) {
				c=2;
			}else if (a1.equals("0")&& a2.equals("1")) {
				c=5;
			}else {
				c=1;
			}
		if (a3.equals("1")) {
			c=4;
		}
		return c;
	}
	/**
	 * Text between the first "_" and the first "."; with no "_" it starts at index 0.
	 */
	public String getTip(String fileName){
		int start=fileName.indexOf("_")+1;
		int end=fileName.indexOf(".");
		String tip=fileName.substring(start,end);
		return tip;
	}
	/**
	 * Adds elapsed seconds to the playing recording's start time and returns "yyyy-MM-dd
	 * HH:mm:ss", carrying seconds into minutes, minutes into hours and hours into the day. For
	 * example, a start of 23:59:50 plus 15 s gives seconds 65 shown as 05, minutes 60 shown as 00,
	 * hour 24 shown as 00 and the next day.
	 */
	private String showTime(int time){
		String year = mTFPlayRecoderCache.videotime.substring(0,4);
		String month = mTFPlayRecoderCache.videotime.substring(4,6);
		String day = mTFPlayRecoderCache.videotime.substring(6,8);
		String hour = mTFPlayRecoderCache.videotime.substring(8,10);
		String min = mTFPlayRecoderCache.videotime.substring(10,12);
		String sec = mTFPlayRecoderCache.videotime.substring(12,14);
		old_secs = Integer.parseInt(sec);
		old_mins = Integer.parseInt(min);
		old_hours = Integer.parseInt(hour);
		old_days = Integer.parseInt(day);
		old_months = Integer.parseInt(month);
		old_years = Integer.parseInt(year);
		// Splits the elapsed seconds into hours, minutes and seconds: 3725 s gives 1, 2 and 5.
		int new_hour = time/60/60;
		int new_minute = time/60-new_hour*60;
		int new_second = time%60;
		String strHour,strMinute,strSecond;
		if (old_secs+new_second < 10) {
			strSecond = "0"+(old_secs+new_second);
		}else if (old_secs+new_second >= 60) {
			if (old_secs+new_second-60 >= 10) {
				strSecond = ""+(old_secs+new_second-60);
			}else {
				strSecond = "0"+(old_secs+new_second-60);
			}
			old_mins++;
		}else {
			strSecond = ""+(old_secs+new_second);
		}
		if (old_mins+new_minute < 10) {
			strMinute = "0"+(old_mins+new_minute);
		}else if (old_mins+new_minute >= 60) {
			if (old_mins+new_minute-60 >= 10) {
				strMinute = ""+(old_mins+new_minute-60);
			}else {
				strMinute = "0"+(old_mins+new_minute-60);
			}
			old_hours++;
		}else {
			strMinute = ""+(old_mins+new_minute);
		}
		if (old_hours+new_hour < 10) {
			strHour = "0"+(old_hours+new_hour);
		}else if (old_hours+new_hour >= 24) {
			// An hour sum of 24 or more prints as 00 and moves the day forward by one, using 31-,
			// 30- or 28/29-day months; on the last day the month increases and the day becomes 1.
			strHour = "00";
			if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7 || old_months == 8 || old_months == 10 || old_months == 12) {
				if (old_days == 31) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
				if (old_days == 30) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else {
				boolean isLeapYear = isLeapYear(year+"-"+month+"-"+day);
				if (isLeapYear) {
					if (old_days == 29) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}else {
					if (old_days == 28) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}
			}
		}else {
			strHour = ""+(old_hours+new_hour);
		}
		// Month and day are padded to two digits; the year is the recording's own year.
		return year+"-"+(old_months < 10 ? "0"+old_months : old_months )+"-"+(old_days < 10 ? "0"+old_days : old_days)+" "+strHour+":"+strMinute+":"+strSecond;
	}
	/**
	 * Same arithmetic as showTime, but returns only "HH:mm:ss". mHandler uses it for the
	 * elapsed-time label.
	 */
	private String showTimeShort(int time){
		String year = mTFPlayRecoderCache.videotime.substring(0,4);
		String month = mTFPlayRecoderCache.videotime.substring(4,6);
		String day = mTFPlayRecoderCache.videotime.substring(6,8);
		String hour = mTFPlayRecoderCache.videotime.substring(8,10);
		String min = mTFPlayRecoderCache.videotime.substring(10,12);
		String sec = mTFPlayRecoderCache.videotime.substring(12,14);
		old_secs = Integer.parseInt(sec);
		old_mins = Integer.parseInt(min);
		old_hours = Integer.parseInt(hour);
		old_days = Integer.parseInt(day);
		old_months = Integer.parseInt(month);
		old_years = Integer.parseInt(year);
		int new_hour = time/60/60;
		int new_minute = time/60-new_hour*60;
		int new_second = time%60;
		String strHour,strMinute,strSecond;
		if (old_secs+new_second < 10) {
			strSecond = "0"+(old_secs+new_second);
		}else if (old_secs+new_second >= 60) {
			if (old_secs+new_second-60 >= 10) {
				strSecond = ""+(old_secs+new_second-60);
			}else {
				strSecond = "0"+(old_secs+new_second-60);
			}
			old_mins++;
		}else {
			strSecond = ""+(old_secs+new_second);
		}
		if (old_mins+new_minute < 10) {
			strMinute = "0"+(old_mins+new_minute);
		}else if (old_mins+new_minute >= 60) {
			if (old_mins+new_minute-60 >= 10) {
				strMinute = ""+(old_mins+new_minute-60);
			}else {
				strMinute = "0"+(old_mins+new_minute-60);
			}
			old_hours++;
		}else {
			strMinute = ""+(old_mins+new_minute);
		}
		if (old_hours+new_hour < 10) {
			strHour = "0"+(old_hours+new_hour);
		}else if (old_hours+new_hour >= 24) {
			strHour = "00";
			if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7 || old_months == 8 || old_months == 10 || old_months == 12) {
				if (old_days == 31) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
				if (old_days == 30) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else {
				boolean isLeapYear = isLeapYear(year+"-"+month+"-"+day);
				if (isLeapYear) {
					if (old_days == 29) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}else {
					if (old_days == 28) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}
			}
		}else {
			strHour = ""+(old_hours+new_hour);
		}
		return strHour+":"+strMinute+":"+strSecond;
	}
	/**
	 * Parses the "yyyy-MM-dd" text and applies the Gregorian rule: divisible by 400 is leap, and
	 * otherwise divisible by 4 but not by 100 is leap.
	 */
	public static boolean isLeapYear(String date) {  
        Date d = strToDate(date);  
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();  
        gc.setTime(d);  
        int year = gc.get(Calendar.YEAR);  
        if ((year % 400) == 0) {
			return true;
		}else if ((year % 4) == 0) {
			if ((year % 100) == 0) {
				return false;
			}else {
				return true;
			}
		}else {
			return false;
		}
    }  
	/** 
     * 将短时间格式字符串转换为时间 yyyy-MM-dd 
     *  
     * @param strDate 
     * @return 
     */  
    public static Date strToDate(String strDate) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
        ParsePosition pos = new ParsePosition(0);  
        // With a ParsePosition, parse returns null instead of throwing when the text does not
        // match.
        Date strtodate = formatter.parse(strDate, pos);  
        return strtodate;  
    }  
	/**
	 * custom progress dialog
	 */
	private void startProgressDialog() {
		// The dialog is created once with a 60 s timeout that calls onTimeOut, and shown until
		// stopProgressDialog dismisses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,
					60000L, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		try {
			// Nulled after dismissal so the next start builds a new dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The list never arrived within 60 s: a timeout message is shown and the screen closes.
	 */
	@Override
	public void onTimeOut(Dialog dialog) {
		ToastUtils.showToast(ITFPlayActivity.this, R.string.login_time_timeout);
		ITFPlayActivity.this.finish();
	}

	@Override
	public String getCameraId() {
		return strDid;
	}

	/**
	 * Taps on the video are passed to the view holder only in portrait.
	 */
	@Override
	public void onVideoViewTaped() {
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			mViewHolder.onVideoViewTaped();
		}
	}

	public static void sendPtzControl(int command) {

	}
	/**
	 * Slides the bottom area. isFocus hides the calendar and brings the list down from above.
	 * Otherwise isOpen opens the calendar over the list, and false closes it and slides the list
	 * back up. The calendar's touch lock is set to match, so it takes touches only while open.
	 */
	private void onSwitchCalender(boolean isFocus,boolean isOpen) {
		TranslateAnimation mShowActionUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowActionUp.setDuration(500);

		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);

		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		if (isFocus) {
			sStatusCalender = false;
			dc_calendar.setLockTouch(true);
			atp_calender_linear.startAnimation(mHiddenAction);
			atp_calender_linear.setVisibility(View.GONE);

			atp_bottomwhole_linear.startAnimation(mShowActionUp);
			atp_bottomwhole_linear.setVisibility(View.VISIBLE);
		} else {
			// Both non-focus branches also set the bottom area's background to white.
			atp_bottom_layout.setBackgroundColor(Color.WHITE);
			if (isOpen) {
				sStatusCalender = true;
				dc_calendar.setLockTouch(false);
				atp_bottomwhole_linear.startAnimation(mHiddenAction);
				atp_bottomwhole_linear.setVisibility(View.GONE);

				atp_calender_linear.startAnimation(mShowAction);
				atp_calender_linear.setVisibility(View.VISIBLE);
			}else {
				sStatusCalender = false;
				dc_calendar.setLockTouch(true);
				atp_calender_linear.startAnimation(mHiddenAction);
				atp_calender_linear.setVisibility(View.GONE);

				atp_bottomwhole_linear.startAnimation(mShowAction);
				atp_bottomwhole_linear.setVisibility(View.VISIBLE);
				
			}
		}
	}
	/**
	 * true hides both the list and the calendar; false is the same as closing the calendar.
	 */
	private void onSwitchCalenderForFull(boolean isFullScreen) {
		if (isFullScreen) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(500);
			atp_bottomwhole_linear.startAnimation(mHiddenAction);
			atp_bottomwhole_linear.setVisibility(View.GONE);
			atp_calender_linear.startAnimation(mHiddenAction);
			atp_calender_linear.setVisibility(View.GONE);
		} else {
			onSwitchCalender(false,false);
		}
	}
	/**
	 * Checks for a Chinese locale together with two comparisons of fixed literals against other
	 * fixed literals. Neither matches, so the method returns false and month labels never get the
	 * "月" suffix.
	 */
	private boolean isZh() {
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// only for the "vstc" and "OEM" builds
		if (language.endsWith("zh") && ("MLAW".equalsIgnoreCase("vstc") || "MLAW".equalsIgnoreCase("OEM")))
			return true;
		else
			return false;
	}
	/**
	 * Posts MainHandler 1 after 1 s at most once per goToPlay, then closes the gate.
	 */
	private void sendMainHandleMessage(){
		if (sendMainHandleStatus) {
			sendMainHandleStatus = false;
			mMainHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	/**
	 * Posts MainHandler 6 after the given delay only for a highlighted row and only after the
	 * one-shot refresh has been used.
	 */
	private void sendMainHandleMessageRestart(long time){
		if(mTFPlayRecoderCache.showBlueFlag){
			if (!sendMainHandleStatus) {
				mMainHandler.sendEmptyMessageDelayed(6, time);
			}
		}
	}
	/**
	 * MainHandler 4 starts downloading the selected recording.
	 */
	private void sendProgressMainHandleMessage(){
		Message message = new Message();
		message.what = 4;
		mMainHandler.sendMessage(message);
	}

    /**
     * Returns "ok" if any database row for this device and recording name has status "ok", and
     * "no" otherwise. The database is closed on every return path.
     */
    private String checkDBFileStautsForName(String name) {
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
        }
        List<RecoderDownInfo> lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager.searchDataForUid");
        lists = dbManager.searchDataForUid(strDid);
        if (!lists.isEmpty()) {
            for (RecoderDownInfo info : lists) {
            }
        }
        lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---checkDBFileStautsForName---rdbManager.searchDataForUidAndName");
        // Several rows with the same name are possible; one "ok" row is enough.
        lists = dbManager.searchDataForUidAndName(strDid,name);
        if (!lists.isEmpty()) {
            for (RecoderDownInfo info : lists) {
                if(info.status.equals("ok")){
                    dbManager.close();
                    return "ok";
                }

            }
            dbManager.close();
            return "no";
        } else {
            dbManager.close();
            return "no";
        }

    }

    /**
     * Rebuilds the database from the recordings folder. Each .mp4 named "uid_time.mp4" becomes a
     * row with status "ok", and clearData runs when the folder is missing or cannot be listed.
     */
    private int firstUpdataDB() {
        try {
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager="+ dbManager);
            if (dbManager != null) {
                dbManager.open();
                // With no folder nothing can be local, so clearData runs before returning.
                if (!mRootFile.exists()) {

                    LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.clearData");
                    dbManager.clearData();
                    dbManager.close();
                    return -1;
                }
                File[] files = mRootFile.listFiles();
                if (files == null) {
                    LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.clearData");
                    dbManager.clearData();
                    dbManager.close();
                    return -1;
                }
                String strFormatTime = "";
                String strdid = "";
                ArrayList<RecoderDownInfo> infoList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    File mFile = files[i];
                    if (!mFile.isDirectory()) {
                        String fileName = mFile.getName();
                        if (fileName.endsWith(".mp4")) {
                            try {
                                // The device id is the text before the first "_", and the name is
                                // the text between it and the first "."; a name without both
                                // throws and is skipped by the inner catch.
                                strFormatTime = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strFormatTime != null && strdid != null) {
                                    RecoderDownInfo m = new RecoderDownInfo();
                                    m.uid = strdid;
                                    m.name = strFormatTime;
                                    m.format = "mp3";
                                    m.status = "ok";
                                    infoList.add(m);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.addRow");
                // All found files are added in one call, for every device id in the folder, not
                // only this one.
                dbManager.addRow(infoList);
                List<RecoderDownInfo> lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---firstUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                if (!lists.isEmpty()) {
                    for (RecoderDownInfo info : lists) {
                    }
                }
                dbManager.close();
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return 0;
        }
    }

    /**
     * Deletes this device's .mp4 whose name matches strFormatTime. It is used when a download is
     * dropped, and database rows are not changed.
     */
    private int cacleUpdataFile(String strFormatTime) {

        File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
        LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---cacleUpdataFile---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid = "";
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {

                        try {
                            strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                            strdid = fileName.substring(0, fileName.indexOf("_"));
                            // Only files of the current device are deleted, even if another device
                            // has a file with the same time.
                            if (strdid.equals(strDid)) {
                                if (strFormatTime1.equals(strFormatTime)) {
                                    mFile.delete();
                                }

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            dbManager.close();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Brings this device's database rows and local .mp4 files into line. A row with a matching
     * file is set to "ok" and a row without one is deleted. A file without a row is deleted. For
     * example, files A and B with rows B and C leave row B marked "ok", remove row C and delete
     * file A.
     */
    private int tfRecorderFileCheckUpdataDB() {
        LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid = "";
            ArrayList<String> strNameGroupList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {
                        LogTools.saveLog("tf_play","ITFPlayActivity---tfRecorderFileCheckUpdataDB---fileName="+fileName);
                        try {
                            // Only names with a "_" can carry a device id; others are skipped.
                            boolean isFileNameLager20 = fileName.contains("_");
                            if (isFileNameLager20) {
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strdid.equals(strDid)) {//tf图片录像文件
                                    strNameGroupList.add(fileName);
                                }
                            }
                        } catch (Exception e1) {
                            LogTools.saveLog("tf_play","ITFPlayActivity---tfRecorderFileCheckUpdataDB---e="+e1);
                            e1.printStackTrace();
                        }
                    }
                }
            }

            // No local files for this device means none of its rows can be valid, so all its rows
            // are deleted.
            if (strNameGroupList.isEmpty()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.delDataForUid");
                dbManager.delDataForUid(strDid);
                dbManager.close();
                return -1;
            } else {
                boolean isSearch = false;
                List<RecoderDownInfo> lists = new ArrayList<>();
                List<String> strTimes = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                // Files exist but no rows do, so every file of this device is deleted as
                // untracked.
                if (lists.isEmpty()) {

                    for (int i = 0; i < files.length; i++) {
                        File mFile = files[i];
                        if (!mFile.isDirectory()) {
                            String fileName = mFile.getName();
                            if (fileName.endsWith(".mp4")) {
                                try {
                                    strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                    strdid = fileName.substring(0, fileName.indexOf("_"));
                                    if (strdid.equals(strDid)) {
                                        mFile.delete();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    dbManager.close();
                    return -1;
                } else {
                    // First pass: keep and refresh each row that has a file, and delete each row
                    // that has none.
                    for (RecoderDownInfo info : lists) {
                        for (String names : strNameGroupList) {
                            try {
                                strFormatTime1 = names.substring(names.indexOf("_") + 1, names.indexOf("."));
                                if (info.name.equals(strFormatTime1)) {
                                    RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                                    mRecoderDownInfo.uid = strDid;
                                    mRecoderDownInfo.name = info.name;
                                    mRecoderDownInfo.format = "mp3";
                                    mRecoderDownInfo.status = "ok";
                                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.updateDataForUidAndName");
                                    dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                                    isSearch = true;
                                    break;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        // The flag is reset after each row so the next row is judged alone.
                        if (!isSearch) {
                            LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.deleteDataForUidAndName");
                            dbManager.deleteDataForUidAndName(strDid, info.name);
                        }
                        isSearch = false;
                    }
                    isSearch = false;
                    // Second pass against the rows read before the first pass: each file with no
                    // row is deleted.
                    for (String names : strNameGroupList) {
                        try {
                            strFormatTime1 = names.substring(names.indexOf("_") + 1, names.indexOf("."));
                            for (RecoderDownInfo info : lists) {
                                if (info.name.equals(strFormatTime1)) {

                                    isSearch = true;
                                    break;
                                }
                            }
                            if (!isSearch) {
                                clearFileForDcim(strDid, strFormatTime1);
                            }
                            isSearch = false;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    lists = new ArrayList<>();
                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckUpdataDB---dbManager.searchDataForUid");
                    lists = dbManager.searchDataForUid(strDid);
                    if (!lists.isEmpty()) {
                        for (RecoderDownInfo info : lists) {
                        }
                    }
                    dbManager.close();
                    return 0;
                }

            }
        }
    }

    /**
     * Deletes this device's database row for strFormatTime when its .mp4 is no longer in the
     * folder. If the folder is missing or cannot be listed, the loop throws and the catch keeps
     * isDelete true, so the row is removed.
     */
    private void tfRecorderCheck(String strDid, String strFormatTime) {
        if (dbManager == null) {
            return;
        } else {
            dbManager.open();

            LogTools.saveLog("tf_play","tfRecorderCheck---namePath="+ strFormatTime);
            boolean isDelete = true;
            try {
                File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
                if (!mRootFile.exists()) {
                    isDelete = true;
                }
                File[] files = mRootFile.listFiles();
                if (files == null) {
                    isDelete = true;
                }
                String strFormatTime1 = "";
                String strdid = "";


                // Finding the exact "strDid_strFormatTime.mp4" file stops the scan and keeps the
                // row.
                for (File mFile : files) {
                    if (!mFile.isDirectory()) {
                        String fileName = mFile.getName();
                        if (fileName.endsWith(".mp4")) {
                            try {
                                strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                strdid = fileName.substring(0, fileName.indexOf("_"));
                                if (strdid.equals(strDid)) {
                                    if (strFormatTime1.equals(strFormatTime)) {
                                        isDelete = false;
                                        break;
                                    }

                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception s) {
                s.printStackTrace();
                isDelete = true;
            }
            LogTools.saveLog("tf_play","tfRecorderCheck---isDelete="+isDelete);
            // Rows are deleted only after a search shows they exist.
            if (isDelete) {
                List<RecoderDownInfo> lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.searchDataForUidAndName");
                lists = dbManager.searchDataForUidAndName(strDid, strFormatTime);
                if (!lists.isEmpty()) {
                    dbManager.deleteDataForUidAndName(strDid, strFormatTime);
                }
            }
            dbManager.close();
        }
    }

    /**
     * Deletes this device's rows and local files for recordings the device no longer lists. A row
     * is kept (and set to "ok") only if some entry in the card list has the same 14-digit time.
     */
    private int tfRecorderListCheckUpdataDB() {
        LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            boolean isSearch = false;
            List<RecoderDownInfo> lists = new ArrayList<>();
            List<String> strTimes = new ArrayList<>();
            LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.searchDataForUid");
            lists = dbManager.searchDataForUid(strDid);
            if (lists.isEmpty()) {
                dbManager.close();
                return -1;
            } else {
                for (RecoderDownInfo info : lists) {
                    // this.lists is the card file list; the local variable of the same name holds
                    // the database rows.
                    for (PlayBackBean mPlayBackBean : this.lists) {
                        String timenow = mPlayBackBean.getPath().substring(0, 14);
                        if (info.name.equals(timenow)) {
                            RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                            mRecoderDownInfo.uid = strDid;
                            mRecoderDownInfo.name = info.name;
                            mRecoderDownInfo.format = "mp3";
                            mRecoderDownInfo.status = "ok";
                            LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.updateDataForUidAndName");
                            dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                            isSearch = true;
                            break;
                        }

                    }
                    // A local copy whose recording is gone from the card loses both its row and
                    // its file.
                    if (!isSearch) {
                        LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.deleteDataForUidAndName");
                        dbManager.deleteDataForUidAndName(strDid, info.name);
                        clearFileForDcim(strDid, info.name);
                    }
                    isSearch = false;
                }
                lists = new ArrayList<>();
                LogTools.saveLog("tf_play","sqlite---tfRecorderListCheckUpdataDB---dbManager.searchDataForUid");
                lists = dbManager.searchDataForUid(strDid);
                if (!lists.isEmpty()) {
                    for (RecoderDownInfo info : lists) {
                    }
                }
                dbManager.close();
                return 0;
            }
        }
    }

    /**
     * Deletes the .mp4 of the given device and time. It returns 0 whether or not a file was found
     * or an exception occurred.
     */
    private int clearFileForDcim(String strdid, String strFormatTime) {
        try {
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (mRootFile.exists()) {
                File[] files = mRootFile.listFiles();
                if (files != null) {
                    String strFormatTime1 = "";
                    String strdid1 = "";
                    for (int i = 0; i < files.length; i++) {
                        File mFile = files[i];
                        if (!mFile.isDirectory()) {
                            String fileName = mFile.getName();
                            if (fileName.endsWith(".mp4")) {

                                try {
                                    strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                                    strdid1 = fileName.substring(0, fileName.indexOf("_"));
                                    if (strdid1.equals(strdid)) {
                                        if (strFormatTime1.equals(strFormatTime)) {
                                            mFile.delete();
                                        }

                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return 0;
        }
    }

    /**
     * Cleanup after a local file failed to play: deletes the database rows and the .mp4 for this
     * device and time, so the next play falls back to the native stream.
     */
    private int tfRecorderFileCheckError(String strdid, String strFormatTime) {
        LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager="+ dbManager);
        if (dbManager == null) {
            return -1;
        } else {
            dbManager.open();
            File mRootFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Smart Home Kit");
            if (!mRootFile.exists()) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            File[] files = mRootFile.listFiles();
            if (files == null) {
                LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.clearData");
                dbManager.clearData();
                dbManager.close();
                return -1;
            }
            String strFormatTime1 = "";
            String strdid1 = "";
            List<RecoderDownInfo> lists = new ArrayList<>();


            LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.searchDataForUidAndName");
            // Rows for this name are deleted, once per row found.
            lists = dbManager.searchDataForUidAndName(strdid, strFormatTime);
            if (!lists.isEmpty()) {
                for (RecoderDownInfo info : lists) {
                    LogTools.saveLog("tf_play","sqlite---tfRecorderFileCheckError---dbManager.deleteDataForUidAndName");
                    dbManager.deleteDataForUidAndName(strdid, strFormatTime);
                }
            }
            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                if (!mFile.isDirectory()) {
                    String fileName = mFile.getName();
                    if (fileName.endsWith(".mp4")) {

                        try {
                            strFormatTime1 = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
                            strdid1 = fileName.substring(0, fileName.indexOf("_"));
                            if (strdid1.equals(strdid)) {
                                if (strFormatTime1.equals(strFormatTime)) {
                                    mFile.delete();
                                }

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            dbManager.close();
            return 0;
        }
    }

    /**
     * Records a finished download as "ok": a new row is added if none exists, otherwise each
     * matching row is updated.
     */
    private void updateCurentRecoderDBFile(String strFormatTime) {

        LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager="+ dbManager);
        if (dbManager != null) {
            dbManager.open();
        }
        List<RecoderDownInfo> lists = new ArrayList<>();
        LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.searchDataForUidAndName");
        lists = dbManager.searchDataForUidAndName(strDid, strFormatTime);
        if (lists.isEmpty()) {
            RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
            mRecoderDownInfo.name = strFormatTime;
            mRecoderDownInfo.uid = strDid;
            mRecoderDownInfo.status = "ok";
            mRecoderDownInfo.format = "mp3";
            LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.add");
            dbManager.add(mRecoderDownInfo);
        } else {
            for (RecoderDownInfo info : lists) {
                if (info.name.equals(strFormatTime)) {
                    RecoderDownInfo mRecoderDownInfo = new RecoderDownInfo();
                    mRecoderDownInfo.name = strFormatTime;
                    mRecoderDownInfo.uid = strDid;
                    mRecoderDownInfo.status = "ok";
                    mRecoderDownInfo.format = "mp3";
                    LogTools.saveLog("tf_play","sqlite---updateCurentRecoderDBFile---dbManager.updateDataForUidAndName");
                    dbManager.updateDataForUidAndName(strDid, info.name, mRecoderDownInfo);
                }
            }
        }
        dbManager.close();
    }

    /**
     * Empties the external cache directory only while external storage is mounted.
     */
    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            deleteFilesByDirectory(context.getExternalCacheDir());
    }

    private void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes the direct children of a directory; subdirectories that still hold files stay.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

	/**
	 * Worker thread with its own looper. mFileHandler runs the database and folder work here, and
	 * message 6 starts audio, which itself runs on another new thread. Quitting the looper ends
	 * the thread.
	 */
	private class MyFileThread extends Thread {
		@Override
		public void run() {
			// The looper is prepared before the handler is made, so the handler binds to this
			// thread.
			Looper.prepare();
			mFileHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0x01:
						tfRecorderFileCheckUpdataDB();
						break;
					case 0x02:
						tfRecorderListCheckUpdataDB();
						break;
					case 0x03:
						Bundle myBundle3 = msg.getData();
						String name = myBundle3.getString("name");
						LogTools.e("goplayer", "MyFileThread---name=" + name);
						updateCurentRecoderDBFile(name);
						break;
					case 0x04:
						firstUpdataDB();
						break;
					case 0x05:
						Bundle bundle = msg.getData();
						String nameCacle = bundle.getString("name");
						cacleUpdataFile(nameCacle);
						break;
					case 0x06:
						StartAudio();
						break;
					case 0x07:
						Bundle bundleError = msg.getData();
						String uidError = bundleError.getString("uid");
						String timeError = bundleError.getString("time");
						tfRecorderFileCheckError(uidError, timeError);
						break;
					default:
						break;
					}

				}
			};
			// Blocks here handling messages until the looper is quit.
			Looper.loop();// 进入loop中的循环，查看消息队列
		}
	}

	/**
	 * Main-thread handler for the selected row's download state and for list and calendar events.
	 * It changes the row views held in the cache only when they exist, and for 1 and 6 only while
	 * the row is on screen.
	 */
	private class MainHandler extends Handler {

        private MainHandler(Looper looper) {
            super(looper);
        }
		
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0x01: {

				// Acts only when the highlighted row is visible, so the stored row views still
				// belong to it.
				if (mTFPlayRecoderCache.showBlueFlag) {
					if (mTFPlayRecoderCache.updateStatus) {
						// The database decides the icon: "ok" shows the downloaded icon and
						// disables the button; anything else shows a clickable download icon.
						String resule = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
						if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
							mTFPlayRecoderCache.showRecoderStatusDownload = 0;
						}
						if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
							mTFPlayRecoderCache.type_progress_bar_wheel
									.setVisibility(View.GONE);
						}
						if (mTFPlayRecoderCache.type_download != null) {
							mTFPlayRecoderCache.type_download
									.setVisibility(View.VISIBLE);
						}
						if (resule.equals("ok")) {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(false);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setBackgroundResource(R.drawable.ic_recoder_loaded);
							}

						} else {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(true);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setBackgroundResource(R.drawable.ic_recoder_download);
							}

						}

					}
				}

				break;
			}
			// Download finished: the icon shows downloaded, the file thread records the row as
			// "ok", a toast is shown and the result dialog opens.
			case 0x03: {
				mTFPlayRecoderCache.showRecoderStatusDownload = 0;
				if (mTFPlayRecoderCache.updateStatus) {
					if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
						mTFPlayRecoderCache.type_progress_bar_wheel
								.setVisibility(View.GONE);
					}
					if (mTFPlayRecoderCache.type_download != null) {
						mTFPlayRecoderCache.type_download
								.setVisibility(View.VISIBLE);
						mTFPlayRecoderCache.type_download
								.setBackgroundResource(R.drawable.ic_recoder_loaded);
					}
				}

				// The database write goes to the file thread by name, which is the recording's
				// 14-digit time.
				Message message = new Message();
				Bundle b2 = new Bundle();
				b2.putString("name", mTFPlayRecoderCache.recoderName);
				message.setData(b2);
				message.what = 0x03;
				mFileHandler.sendMessage(message);
				// 下载完成了
				Toast.makeText(mContext, getResources().getString(R.string.susave_video_to_sd),
						Toast.LENGTH_LONG).show();
				if (resultDialog != null) {
					resultDialog.showDialog(6, true);
				}
				break;
			}
			// Starts a download: status 3 hides the download icon, shows the wheel from zero and
			// starts the native recording to file.
			case 0x04: {
				mTFPlayRecoderCache.showRecoderStatusDownload = 3;
				if (mTFPlayRecoderCache.type_download_layout != null) {
					mTFPlayRecoderCache.type_download_layout.setClickable(false);
				}
				if (mTFPlayRecoderCache.type_download != null) {
					mTFPlayRecoderCache.type_download.setVisibility(View.GONE);
				}
				if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
					mTFPlayRecoderCache.type_progress_bar_wheel
							.setVisibility(View.VISIBLE);
					mTFPlayRecoderCache.type_progress_bar_wheel.resetCount();
				}

				tfRecorderToFile();

				break;
			}
			// Download ended without finishing: status 0, wheel hidden, download icon shown, and
			// the button is left unclickable.
			case 0x05: {
				mTFPlayRecoderCache.showRecoderStatusDownload = 0;
				if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
					mTFPlayRecoderCache.type_progress_bar_wheel
							.setVisibility(View.GONE);
				}

				if (mTFPlayRecoderCache.type_download_layout != null) {
					mTFPlayRecoderCache.type_download_layout.setClickable(false);
				}
				if (mTFPlayRecoderCache.type_download != null) {
					mTFPlayRecoderCache.type_download
							.setVisibility(View.VISIBLE);
					mTFPlayRecoderCache.type_download
							.setBackgroundResource(R.drawable.ic_recoder_download);
				}

				break;
			}
			// Refresh posted from getView 2 s after the highlighted row is bound, so a rebound row
			// shows its download, wheel or loaded state.
			case 0x06: {
				if (mTFPlayRecoderCache.showBlueFlag) {
					if (mTFPlayRecoderCache.updateStatus) {
						String resule = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
						// A row already marked "ok" cannot still be downloading, so the status is
						// cleared.
						if (resule.equals("ok")) {
							mTFPlayRecoderCache.showRecoderStatusDownload = 0;
						}

						if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(false);
							}
							if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
								mTFPlayRecoderCache.type_progress_bar_wheel
										.setVisibility(View.VISIBLE);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setVisibility(View.GONE);
							}
						} else {
							if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
								mTFPlayRecoderCache.type_progress_bar_wheel
										.setVisibility(View.GONE);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setVisibility(View.VISIBLE);
							}

							if (resule.equals("ok")) {
								if (mTFPlayRecoderCache.type_download_layout != null) {
									mTFPlayRecoderCache.type_download_layout
											.setClickable(false);
								}
								if (mTFPlayRecoderCache.type_download != null) {
									mTFPlayRecoderCache.type_download
											.setBackgroundResource(R.drawable.ic_recoder_loaded);
								}

							} else {
								if (mTFPlayRecoderCache.type_download_layout != null) {
									mTFPlayRecoderCache.type_download_layout
											.setClickable(true);
								}
								if (mTFPlayRecoderCache.type_download != null) {
									mTFPlayRecoderCache.type_download
											.setBackgroundResource(R.drawable.ic_recoder_download);
								}

							}
						}
					}
				}
				break;
			}
			// The list is ready: the dialog closes and rows take taps.
			case 0x0a: {
				stopProgressDialog();
				atp_listview.setEnabled(true);
				break;
			}
			// Posted after a calendar day tap to slide the calendar away.
			case 0x0c: {
				onSwitchCalender(false, false);
				break;
			}
			}
		}

	}


	/**
	 * Mutable playback, selection and download state shared by the handlers, callbacks and
	 * adapter. It is built in initValues after mContext is set, which its CachePath initializer
	 * needs. The cache* fields hold the last tapped row so it can be replayed, and the type_*
	 * fields hold the views of the highlighted row.
	 */
	class TFPlayRecoderCache {
		private String filepath;
		private String videotime;
		/**
		 * False until the first goToPlay; exit uses it to skip stopping when nothing has played.
		 */
		private boolean playFlag = false;// 播放标志
		private boolean isPlaying = false;
		/**
		 * Playback position on the seek bar scale of 0-progressTotal.
		 */
		private int receiveSize = 0;

		/**
		 * Views of the highlighted row, stored by getView and changed by MainHandler; they stay
		 * null until a row is highlighted.
		 */
		private RelativeLayout type_download_layout;
		private ImageView type_download;
		private TextView time_iv;
		private ImageView type_iv;
		private ProgressWheel type_progress_bar_wheel;
		private int totalSize = 0;
		/**
		 * Cache directory passed to the native player on every start.
		 */
		private String CachePath = FileUtils.getDiskCacheDir(mContext);
		private int cacheReceive = 0;
		private int firstTime = 0;
		private int unixTime = 0;
		/**
		 * Scale of the seek bar: positions are fractions multiplied by 10000.
		 */
		private int progressTotal = 10000;
		private int videoDataLen = 0;
		private byte[] videodata = null;
		private float setPos = 0;
		/**
		 * Seek target on the seek bar scale and its confirmed copy; both -1 mean no seek is
		 * waiting.
		 */
		private int setProgress = -1;
		private int setProgressBackup = -1;
		private int selectPos = -1;
		/**
		 * Placeholder values that cannot equal a real time or day key, so the first tap always
		 * counts as a change.
		 */
		private String selectTime = "xxxxxxxx";
		private boolean showBlueFlag = false;
		private String currentClickData = "xxxxxxxx";
		private int downloadSize = 0;
		/**
		 * 14-digit start time of the highlighted row, used to name the downloaded file and its
		 * database row.
		 */
		private String recoderName = "x";
		/**
		 * 3 while a download runs and 0 otherwise; no other value is assigned.
		 */
		private int showRecoderStatusDownload = 0;
		private boolean switchPlay = false;
		private String cacheMess = "x";
		private int cachePos = -1;
		private String cachePath = "x";
		private String cacheName = "x";
		private String cacheTime = "xxxxxx";
		private int cacheSize = -1;
		private String updateCanlendarTime = "xxxxxxxx";
		/**
		 * Set when native playback ends (setHandler 3), so the play button restarts through
		 * goToPlay.
		 */
		private boolean playReceive = false;
		private boolean trackPos = false;
		private boolean isRefPro = false;
		private boolean trackPlay = false;
		/**
		 * 0 before any play; 1 to 4 as set by goToPlay and the native status callbacks. Frames are
		 * drawn only while it is 1 to 4.
		 */
		private int playStatus = 0;
		private boolean mediaPlayerDescory = false; 
		/**
		 * True when the selected recording plays from its local .mp4, false when it streams from
		 * the card.
		 */
		private boolean playChoiceFlag = false;
		/**
		 * True once the local player reports the end of the file, so its restart begins at 0.
		 */
		private boolean isPlayReceive = false;
		private boolean updateStatus = false;
		private boolean audioLock = false;
		/**
		 * Position returned by the local player on pause or stop in onPause; the restart sends it
		 * back as the start time.
		 */
		private int position = 0;
		private boolean pause = false;

		public TFPlayRecoderCache() {
		}

	}

	/**
	 * Shows currentMapValue as rows of start time and type icon. It keeps the calendar on the
	 * shown day's month, and for the highlighted row stores its views and schedules a
	 * download-state refresh.
	 */
	class TFPlayListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No day chosen yet shows an empty list.
			return currentMapValue == null ? 0 : currentMapValue.size();
		}

		@Override
		public PlayBackBean getItem(int position) {
			return currentMapValue.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled; the holder keeps the child views so they are looked up once per
			// row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tf_play, null);

				holder.itp_time_iv = (TextView) convertView
						.findViewById(R.id.itp_time_iv); // 时间
				holder.itp_type_iv = (ImageView) convertView
						.findViewById(R.id.itp_type_iv); // 录像类型
				holder.itp_type_download_layout = (RelativeLayout) convertView
						.findViewById(R.id.itp_type_download_layout);
				holder.itp_type_download = (ImageView) convertView
						.findViewById(R.id.itp_type_download);
				holder.progress_bar_wheel = (ProgressWheel) convertView
						.findViewById(R.id.progress_bar_wheel2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PlayBackBean playBackBean = currentMapValue.get(position);
			String path = playBackBean.getPath();
			LogTools.saveLog("tf_play", "TFPlayListViewAdapter---getView---path=" + path);

			// The type digits come from the text between "_" and "." in the path.
			int type = getModel(getTip(path));
			holder.itp_time_iv.setText(getShortTime(path));
			if (type == 2) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
			} else if (type == 3) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
			} else if (type == 4) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
			} else if (type == 5) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.visible_log);
			} else {
				holder.itp_type_iv
						.setBackgroundResource(R.drawable.ic_calendardate_play);
			}

			// 更新日历
			String strTime = path.substring(0, 8);
			// The calendar is moved only when a row of another day is bound, not for every row.
			if (!mTFPlayRecoderCache.updateCanlendarTime.equals(strTime)) {
				mTFPlayRecoderCache.updateCanlendarTime = strTime;
				int mYear = Integer.parseInt(path.substring(0, 4));
				// Calendar months count from 0, so the path's month is reduced by one.
				int mMonth = Integer.parseInt(path.substring(4, 6)) - 1;
				int mDay = Integer.parseInt(path.substring(6, 8));
				Calendar calendar = Calendar.getInstance();
				calendar.set(mYear, mMonth, mDay);
				Date date = calendar.getTime();
				dc_calendar.setCalendarData(date, mDay);
				String[] yaRight = dc_calendar.getYearAndmonth().split("-");
				dc_year_tv.setText(yaRight[0] + "");
				if (isZh()) {
					dc_month_tv.setText(yaRight[1] +"月");
				} else {
					dc_month_tv.setText(yaRight[1] );
				}
				dc_calendar.setCurrentMonth(yaRight[1]);
			}

			// The download button posts MainHandler 4 for the highlighted recording.
			holder.itp_type_download_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogTools.saveLog("tf_play", "holder.itp_type_download_layout---onClick");
					sendProgressMainHandleMessage();
				}
			});

			if (mTFPlayRecoderCache.showBlueFlag) {
				// The highlighted row is the selected position while the shown day holds the
				// playing recording. It is tinted, its views and time are stored in the cache, and
				// a refresh is posted 2 s later.
				if (mTFPlayRecoderCache.selectPos == position) {
					mTFPlayRecoderCache.recoderName = path.substring(0, 14);
					holder.itp_time_iv.setTextColor(Color.parseColor("#2dbff1"));
					mTFPlayRecoderCache.type_download_layout = holder.itp_type_download_layout;
					mTFPlayRecoderCache.type_download = holder.itp_type_download;
					mTFPlayRecoderCache.type_progress_bar_wheel = holder.progress_bar_wheel;
					sendMainHandleMessageRestart(2 * 1000);
				} else {
					// All other rows hide their download controls and use the plain text colour.
					holder.itp_type_download_layout.setClickable(false);
					holder.itp_type_download.setVisibility(View.GONE);
					holder.progress_bar_wheel.setVisibility(View.GONE);
					holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
				}
			} else {
				holder.itp_type_download_layout.setClickable(false);
				holder.itp_type_download.setVisibility(View.GONE);
				holder.progress_bar_wheel.setVisibility(View.GONE);
				holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView itp_time_iv;
			ImageView itp_type_iv;
			RelativeLayout itp_type_download_layout;
			ImageView itp_type_download;
			ProgressWheel progress_bar_wheel;
		}
	}

}
