package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.BaseApplication;
import vstc.MLAW.adapter.MenuAdapter;
import vstc.MLAW.bean.AddCameraBean;
import vstc.MLAW.bean.results.NewInterFaceResult;
import vstc.MLAW.content.Custom;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.dialog.NetWorkErrDialog;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.receiver.AlarmInfoBroadCastReceiver;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.UserInfo;
import vstc.MLAW.widgets.NoScrollViewPager;
import vstc.MLAW.widgets.RedPointView;

/**
 * app的主窗体,包含但是不只局限与用户的操作
 */
@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity  implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener,SensorListActivityAllDataInterface, NVSCameraListInterface,
        UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {

	 private static final String TAG = "IHomeMainActivity";
	Context mContext;
	private RecoderDownDBManager dbManager;
	// Static, so one value is shared by every instance of this activity and the last assignment
	// wins. The same holds for the other static callbacks and views in this class.
	public static NewInterFaceResult mNewInterFaceResult;
	private String lastToken;
	private String ali_push_token;
	private String loginResultNew;
	String accountName;
	LoginTokenDB loginDB;


	String[] localUploadSmartMac;
	String[] serviceUploadSmartMac;
	String smartType;
	List<OneDev> oneDevs;


	private static final String UPDATE_SAVENAME = "update.apk";
	private String downloadurl = null;
	// Blank final: every constructor must assign it exactly once, and it cannot change afterwards.
	// The same applies to the other final ints without an initializer and to sGetAddrUrl.
	private final int FLOAT_SHOW;
	private final int DELETE_REFRESH;
	private final int MODIFY_PWD;
	private final int MODIFY_CAMERA_PWD;
	public static RefreshDeviceInterface mRefreshDevice;
	public static RefreshProtectInterface  mRefreshProtectInterface;
	private final int CLICK_SETTING_CALLBACK;
	private CameraInfoReceiver receiver;
	private MyDelBroadReciver delreceiver;
	private DatabaseUtil dbUtil;
	private ACTOneByOneDB actDB;
	private IHomeMainActivity.exitAppBroadcast broadcast;
	private AlarmInfoBroadCastReceiver alarmreceiver;
	boolean isFristLogin;

	private boolean hasDB1;
	private final int SNAPSHOT;
	private ProgressDialog progressDialog;
	private String accname;
	private String accpwd;

	private Set<String> tags;
	private static final String uriUpdate = Custom.apkupdate;
	// Raw Set: elements come back as Object, so any cast on read is unchecked. The same applies to
	// dbNVSUID.
	private Set dbCameraUID;
	private boolean isAddNewCamera;
	// Looking up a UID that was never put returns null, and unboxing that null into a boolean
	// throws NullPointerException.
	private HashMap<String, Boolean> isNetAddCamera;
	private boolean isHideInfo;

	private boolean isGetPartDate;
	private Set dbNVSUID;
	private boolean ipcDateTime;
	private ServiceConnection mConn;
	private Handler ConnectHandler;
	private Set<String> networkMarkNewCamera;

	private final String sGetAddrUrl;
	private int serverStatus;
	private ExecutorService pool;
	boolean isHaveCameraFromNet;
	private boolean isnvs;
	private boolean getWebDataSucess;
	public boolean isNeedGetData;
	private boolean personContain;


	private long firstime;


	private final int AUTO_LOGIN_FAILURE;
	private final int AUTO_LOGIN_SUCCESS;
	private AutoService.AutoBinder autoBinder;
	private AutoService.AutoBinder dpBinder;

	private boolean isNewDeviceFound;


	private AudioManager mAudioManager;
	private int currentVolume;
	// Byte counts are held as int, so a length beyond 2,147,483,647 bytes does not fit. The same
	// applies to downlaodLength.
	private int fileLength;
	private int downlaodLength;
	// Compile-time constant shared by all instances, unlike the per-instance final ints above.
	private static final int SHOW_PROGRESS =12;
	
	private  String[] serviceSmartMac;
	private  String[] localSmartMac;
	private  String[] localCameraUid;
	// Intent action: a sender and an IntentFilter match only on this exact string.
	private static final String   DEL_ACTION = "com.setting.del";
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	public Dialog dia;


	private CustomProgressDialog cProgressDialog;

	private Handler cameraP2PStatusHandler;
	private String ver;
	private String[] serviceCameraUid;
	private ArrayList<String> setviceCameraTempLists;
	private  ArrayList<String> deleteCameraLists;
	private ArrayList<String> addCameraLists;
	private Map<String, AddCameraBean> addCameraMap;
	private   ArrayList<String> serviceSmartUidLists;
	private ArrayList<String> deleteSmartMac;
	private int option;
	ArrayList<String> serviceUploadSmartUidLists;
	ArrayList<String> uploadSmartMac;


	// Non-static inner receiver: it keeps a reference to the enclosing activity so onReceive can
	// finish it, and for the same reason it can only be registered at runtime, never declared in
	// the manifest.
	class exitAppBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The application-wide exit runs first; this activity is then finished explicitly as
			// well.
			BaseApplication.getInstance().exit();
			IHomeMainActivity.this.finish();
		}

	}


	private int isThirdLogin;
private   ServiceConnection  sConnection;	

private int currentLocatViewId;


private OkHttpHelper okHttpHelper;
private BaseCallback requestCallback1;


/**
 * 控制界面显示和隐藏
 */
public interface RefreshDeviceInterface{

	/**
	 * Interface methods are implicitly public and abstract, so implementers must declare this
	 * method public.
	 */
	abstract void refreshStatus(int position);

}


public interface RefreshProtectInterface{

	abstract void refreshProtectStatus(String macAddr,int protectState);

}


private NetWorkErrDialog dialogErrNetWork;

private int timeCnt;
private String userid;
String authkey;

	private BaseCallback requestCallback2;
	protected Handler pushHandler;
	Handler handlerIpCheck;
	Runnable runnableIpCheck;
	Handler downhandler;


/**
 * 推送服务返回
 */
 public interface RegisPushInterface{

	abstract  void regisPush();

}

private final int PUSH_AGAIN;
 public static RegisPushInterface regisPush;
 Handler menuUpdateHandler ;
 private UserInfo userInfo;

	Handler handler;
	private ServiceConnection connection;

 private NoScrollViewPager am_viewpager;
 private ImageButton show_updateinfo;
 private RelativeLayout update_rl;
 private TextView updatebutton;
 private TextView detail_info;
 private RelativeLayout detail_ll2;
 private TextView know;
 
 MediaPlayer sensorMediaPlayer;
 public Handler MediaPlayerHandler;
 private Handler regisXGpush;
 private Handler upDateDataHandler;
 private Handler saveBmpHandler;
 private Handler PPPPMsgHandler;
 private Handler getSensorParamHandler;
 private Handler waitHandler;
 private Handler AddCameraResult;
 private Handler TextPushHandler;
 private Handler TextHandler;
 private Handler getHandler;
 private Handler SensorStatusHandler;
 private Handler getdateHandler;
 private Handler alramHandler;
 private Handler DeviceTypeHandler;
 Handler stopppppHandler;
 Handler changePushHandler;
 Handler nvssensorHandler;
 private Handler updateSensorHandler;
 public static RelativeLayout  ahm_toolbar_linear;
 //底部导航栏
 private RadioButton ahm_index_rb;

 public static RadioButton ahm_message_rb;
 private RadioButton ahm_wo_rb;


public static RadioGroup ahm_radiogroup;

private ImageView ihmtb_add_iv;
public ImageView ihmtb_rotate_iv;
private MenuAdapter menuAdapter;
/**
 * 抽屉菜单管理
 */
private RedPointView mMenuWoRedPointView;
public static RedPointView badgeView;

// Initialised at construction, so the list starts empty rather than null.
private ArrayList<Fragment> fragList = new ArrayList<>();

 public static boolean isNeed = false;
private BridgeService mBridgeService;
private RelativeLayout rlTop;
// Starts at -1 instead of the int default of 0.
private int IsAutoLogin = -1;
private Dialog mNotAlarmDialogSOS;

	public Set<String> nvsCallBackCameraMap;
	public Set<String> nvsLocalCameraMap;

	DevLocationInfo locatInfo;
	private List<String> statusList;

	protected Handler rHandler;


}
