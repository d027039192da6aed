package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayVideoImageFragment;
import vstc.MLAW.sdvideo.PlayViewHolder;
import vstc.MLAW.sdvideo.PlayViewImageHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.ResultDialog;
import vstc.MLAW.widgets.SurfaceViewLayout;
import vstc.MLAW.widgets.common.ExitLoginDialog;

/*
 * Playback of recordings stored on the camera's TF card.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener,
		CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface,
		SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

	public ImageView atp_back_iv;
	public TextView atp_cameraname_tv;
	private TextView atp_title_center_tv;
	private TextView atp_hd_text;
	private TextView atp_play_time_tv;
	private LinearLayout atp_loading_linear;
	private ImageView atp_hd_view, imageFullScreen;
	private FrameLayout atp_topwhole_frame, videoWrapper, videoWrapperimage;
	private PlayVideoFragment atp_play_fragment;
	private PlayVideoImageFragment mPlayVideoImageFragment;
	public RelativeLayout atp_playbottom_relative;
	private LinearLayout atp_bottomwhole_linear;
	private RelativeLayout atp_bottom_layout;
	private LinearLayout atp_calender_linear, atp_hd_linear;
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
	private MyCountDownTimer timer;
	private View viewTFCalendar;
	private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
	private SurfaceView meidaPlayersurfaceVIew;
	private SurfaceViewLayout.MediaPlayViewCallBack mediaPlayView;
	private MediaPlayerModel mediaPlayerModel;

	/**
	 * Static, so it is shared by every instance of this class and lives as long as the process,
	 * not the activity.
	 */
	public static ITFPlayActivity instance = null;
	/**
	 * Static and starting at -1, so the value carries over from one opening of this screen to the
	 * next.
	 */
	public static int deviceType = -1;
	private int isHD = 1;
	private PlayViewHolder mViewHolder;
	private PlayViewImageHolder mPlayViewImageHolder;
	private boolean saveDataFlag = false;
	private CustomBuffer AudioBuffer = null;
	private CustomProgressDialog progressDialog;
	private ResultDialog resultDialog;
	private ExitLoginDialog exitLoginDialog;
	private ExitLoginDialog exitTFRecordDialog;
	private AudioPlayer audioPlayer = null;
	private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
	/**
	 * Message codes for the load and play flow; each value from 1 to 12 appears once in this
	 * group.
	 */
	private static final int LOADING_DOWN = 1;
	private static final int LOADIMG_PROGRESS = 2;
	private static final int LOADIMG_SUCCESS = 3;
	private static final int LOADIMG_START = 4;
	private static final int LOADIMG_ERROR = 5;
	private static final int LOADIMG_RESTART = 6;
	private static final int MEDIAPLAY = 7;
	private static final int NATIVEPLAY = 8;
	private static final int CALEARPLAY = 9;
	private static final int RESUME_MAIN = 10;
	private static final int SURFACE_SPICEAL = 11;
	private static final int LISTVIEW_SWITCH = 12;
	private static final int MEDIA_ERROR = 7;
	private Bitmap bitmap = null;
	private int old_years, old_months, old_days, old_hours, old_mins, old_secs;
	private boolean isPlaySeekBar = false;
	private static final String TAG = "ITFPlayActivity";
	private boolean isVRPlay = false;
	private boolean h264Orh265 = false;
	private String strDid, strUser, strPwd, strName;
	private boolean sStatusCalender;
	private Context mContext;

	private static final String DEBUG_DB = "RecoderDB";
	/**
	 * These reuse the values 1 to 6 of the load codes above, so a message's "what" only tells them
	 * apart once the receiving Handler is known.
	 */
	private static final int FILE_CHECK = 1;
	private static final int LIST_CHECK = 2;
	private static final int FILE_UPDATE = 3;
	private static final int FIRST_UPDATE = 4;
	private static final int CACLE_UPDATE = 5;
	private static final int AUDIO_CHECK = 6;
	private Handler mFileHandler;
	private MyFileThread fileStatusThread;
	private MainHandler mMainHandler;
	private TFPlayRecoderCache mTFPlayRecoderCache;
	private BridgeService mBridgeService;
	private RecoderDownDBManager dbManager;
	private TFPlayListViewAdapter tfPlayListViewAdapter;

	private int beforeMonth;
	private Map<String, ArrayList<PlayBackBean>> childMap;
	private ArrayList<PlayBackBean> clickData;
	private ArrayList<PlayBackBean> currentMapValue;
	private String currentMonth;
	private ArrayList<String> currentMonthList;
	private ArrayList<String> preMonthList;
	private ArrayList<String> prePreMonthList;
	private String currentTime;
	private ArrayList<String> groupList;
	private List<PlayBackBean> lists;
	private double memorySizeTotal;
	private double memorySizeVival;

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
	 * Paging counters start at zero before any file list has been loaded.
	 */
	private int fileTFCount = 0;
	private int TotalPageSize = 0;
	private int currentPageIndex = 0;
	/**
	 * Blank final fields: every constructor must assign each one exactly once, and the value
	 * cannot change afterwards.
	 */
	private final int requestNum;
	private final int PARAMS;
	private int remove_num;
	private int sdkVersion;
	private int densityDpi;
	private int whVedioView;
	private int heightVedioView;
	private int currentIndex;
	private int currentIndexResult;
	public boolean requestVisi;
	private boolean sendMainHandleStatus;
	private boolean audioStart;
	/**
	 * Also blank finals, so they are fixed per instance and cannot be retuned at run time.
	 */
	private final long TIME;
	private final long INTERVAL;
	private ServiceConnection connection;
	private int size;

	private Handler loadHandler;
	private long startTimeM;
	private long VrSleepTimeM;
	private boolean startfLAGM;
	private long startTime;
	private long VrSleepTime;
	private boolean startfLAG;
	private Handler mHandler;
	private Handler setHandler;
	private Handler p2pHandler;
	private Handler cacheHandler;
	private Handler mPlayHandler;

	/**
	 * Countdown whose only effect at the end is to re-enable the recording list; ticks are only
	 * logged.
	 */
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * Both values are in milliseconds and go to CountDownTimer unchanged: m is the total run
		 * time and s is the tick interval.
		 */
		public MyCountDownTimer(long m, long s) {
			super(m, s);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 2999 ms remaining logs as 1 and the last
			// tick can log 0.
			long s = millisUntilFinished / 1000;

			LogTools.e("tf_play", "MyCountDownTimer---onTick---time=" + s);
		}

		// Re-enables the recording list once the countdown ends
		@Override
		public void onFinish() {
			LogTools.e("tf_play", "MyCountDownTimer---onFinish");
			// CountDownTimer delivers this on the looper of the thread that created the timer, so
			// the view must be touched from a timer built on the main thread.
			atp_listview.setEnabled(true);
		}

	}

}
