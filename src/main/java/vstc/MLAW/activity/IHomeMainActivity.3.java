package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.testin.agent.TestinAgent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LANCamera;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.utils.ConstantString;
import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.receiver.AlarmInfoBroadCastReceiver;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.NetUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.NetWorkUtil;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
		DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface , UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	Context mContext;
	private int IsAutoLogin = -1;
	private CameraInfoReceiver receiver;
	private MyDelBroadReciver delreceiver;
	private DatabaseUtil dbUtil;
	private ACTOneByOneDB actDB;
	private AlarmInfoBroadCastReceiver alarmreceiver;
	private String accname;
	private String accpwd;
	private int isThirdLogin;
	private Set<String> tags;
	private Set dbCameraUID,dbNVSUID;
	private Handler ConnectHandler;
	public static boolean isNeed = false;
	private Set<String> networkMarkNewCamera;
	boolean isFristLogin;
	private boolean  hasDB1;

	class updateNewVersionRunnable implements Runnable {
		@Override
		public void run() {
			checkUpdateFormJson();
		}
	}

	public	interface  RegisPushInterface{
		public  void regisPush();
	}
	// One static slot, so each setter call replaces the previous listener.
	public  static  RegisPushInterface regisPush;
	public static void setRegisPushInterface(RegisPushInterface regisPushInterface) {
		regisPush = regisPushInterface;
	}

	public	interface  RefreshDeviceInterface{
		 public  void refreshStatus(int ret);
	}
	public  static  RefreshDeviceInterface mRefreshDevice;
	public static void setRefreshDeviceInterface(RefreshDeviceInterface mrefreshDeviceInterface) {
		mRefreshDevice = mrefreshDeviceInterface;
	}

	public	interface  RefreshProtectInterface{
		public  void refreshProtectStatus(String did, int status);
	}
	public  static  RefreshProtectInterface mRefreshProtectInterface;
	public static  void setRefreshProtectInterface(RefreshProtectInterface  mRefreshProtect){
		mRefreshProtectInterface = mRefreshProtect;
	}


	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);

	}

	// Cameras found on the local network skip the per-network type lookup.
	private void startPPPP(String did, String user, String pwd) {
		if (LANCamera.localCameraset.contains(did)) {
		} else {
			getStartPPPPIntType(did);
		}
		DisplayStatusUtil.connectByService(did, pwd, mContext);
	}

	// Picks the connection type remembered for this camera on the current network. Wi-Fi is keyed
	// by SSID and mobile types by fixed marks; any other network type returns 1 without touching
	// the database.
	private int getStartPPPPIntType(String contact_id) {
		String netmark = "default_net";
		int nettype = NetUtils.getAPNType(mContext);
		if (nettype == 1) {
			netmark = NetWorkUtil.getWifissid(mContext);
		} else if (nettype == 2) {
			netmark = "wap_2";
		} else if (nettype == 3) {
			netmark = "net_3";
		} else {
			return 1;
		}
		dbUtil.open();
		Cursor cursor = dbUtil.queryNetMarkDB(contact_id, netmark);
		int size = cursor.getCount();
		// No row yet for this camera and network: remember it so saveCameraConnectionMode inserts
		// a row instead of updating one.
		if (size == 0) {
			networkMarkNewCamera.add(contact_id);
			return 1;
		} else if (cursor != null && cursor.moveToNext()) {
			int t = cursor.getInt(1);
			int dbconsum = cursor.getInt(2);
			// Column 2 counts lookups. At 10 it resets to 0 and the default 1 is returned, so the
			// stored type is learned again. Stored count 9 becomes 10 and returns the stored type;
			// the next call resets it to 0 and returns 1.
			if (dbconsum == 10) {
				dbUtil.updateNetMarkSum(contact_id, netmark, 0);
				return 1;
			} else {
				dbconsum = dbconsum + 1;
				dbUtil.updateNetMarkSum(contact_id, netmark, dbconsum);
			}
			return t;
		}else{
			dbUtil.close();
		}
		return 1;
	}

	private void saveCameraConnectionMode(String did, int type) {
		if (LANCamera.localCameraset.contains(did)) {
		} else {
			String netmark = "default_net";
			int nettype = NetUtils.getAPNType(mContext);
			if (nettype == 1) {
				netmark = NetWorkUtil.getWifissid(mContext);
			} else if (nettype == 2) {
				netmark = "wap_2";
			} else if (nettype == 3) {
				netmark = "net_3";
			}
			// A new camera gets a row with count 1. Type 2 is stored as 30, anything else as 1.
			if (networkMarkNewCamera.contains(did)) {
				int t = 1;
				if (type == 2) {
					t = 30;
				}
				dbUtil.open();
				dbUtil.addNetWorkMark(did, netmark, t, 1);
				dbUtil.close();
				networkMarkNewCamera.remove(did);
			} else {
				int t = 1;
				if (type == 2) {
					t = 30;
				}
				dbUtil.open();
				Cursor cursor = dbUtil.queryNetMarkDB(did, netmark);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int dbconsum = cursor.getInt(2);
						// The type is only rewritten right after the counter reset to 0, so the
						// stored value stays fixed between resets.
						if (dbconsum == 0) {
							dbUtil.updateNetMarkType(did, netmark, t);
						}
					}
				}
				dbUtil.close();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogTools.d("IHomeMainActivity", "onStart");
		// Intent extras are read and receivers registered only on the first start. The null checks
		// keep each receiver from being registered twice.
		if (isFristLogin) {
			isFristLogin = false;
			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
			if (isThirdLogin == 0) {
				accname = intent.getStringExtra("accname");
				accpwd = intent.getStringExtra("accpwd");
				try {
					if (accname != null) {
						TestinAgent.setUserInfo(accname);
					}
				} catch (Exception e) {

				}
			} else {
				try {
					if (!LoginData.LOGIN_SUCESS_USERNAME.equals("-1"))
						TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (alarmreceiver == null) {
				alarmreceiver = new AlarmInfoBroadCastReceiver();
				IntentFilter filter = new IntentFilter("com.intent.ALARM");
				mContext.registerReceiver(alarmreceiver, filter);
			}
			if (receiver == null) {
				receiver = new CameraInfoReceiver();
				mContext.registerReceiver(receiver, new IntentFilter("object.ipcam.client.camerainforeceiver"));
			}
			if (delreceiver == null) {
				delreceiver = new MyDelBroadReciver();
				IntentFilter filterDel = new IntentFilter();
				filterDel.addAction("com.setting.del");
				mContext.registerReceiver(delreceiver, filterDel);
			}
		}
		// Set on every start so the Zigbee callback points at this instance again.
		BridgeService.setZigbeeInterface(this);
	}
	// The host name is resolved on a pool thread because InetAddress.getByName can block. On
	// failure only a log line is written, and no connection is made.
	private  static  void initDB1Server(){
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				InetAddress x;
				try {
					x = InetAddress.getByName("lowpower-server.example");
					String ip_devdiv = x.getHostAddress();
					ConstantString.DB1_NATIVECALLER_IP = ip_devdiv;
					NativeCaller.MagLowpowerDeviceConnect(ip_devdiv);
				} catch (UnknownHostException e) {
					Log.d("putoutmsg","域名解析出错");
				}
			}
		});
	}
	private void getCameraList() {
		// Loads cameras on a background thread. NVS entries are added with flag "1" and ordinary
		// cameras with "0"; a null ifremPass is stored as "0".
		new Thread(new Runnable() {
			@Override
			public void run() {
				dbUtil.open();
				actDB.open();
				Cursor nvscameracursor = dbUtil.getAllNVSCameraFromDb();
				if (nvscameracursor != null) {
					while (nvscameracursor.moveToNext()) {
						String nvsuid = nvscameracursor.getString(0);
						String did = nvscameracursor.getString(1);
						String name = nvscameracursor.getString(2);
						String user = nvscameracursor.getString(3);
						String password = nvscameracursor.getString(4);
						String ifremPass = nvscameracursor.getString(5);
						nvscameracursor.getString(6);
						if (ifremPass == null) {
							ifremPass = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}

						LocalCameraData.AddCamera(name, did, user, password, ifremPass, "1");
						dbNVSUID.add(nvsuid);
						tags.add(did);
					}
				}
				nvscameracursor.close();

				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(1);
						String did = cursor.getString(2);
						String user = cursor.getString(3);
						String password = cursor.getString(4);
						String ifremPass = cursor.getString(5);
						cursor.getString(6);
						cursor.getInt(7);


						// hasDB1 lets initDB1Server run at most once per activity instance, even
						// with several DB1 cameras.
						if(!hasDB1){
							if("DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))){
								LogTools.api("it is  db11"+did);
								initDB1Server();
								hasDB1 = true;
							}else{
								LogTools.api("it is  not db11"+did);
							}
						}

						if (ifremPass == null) {
							ifremPass = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}

						LocalCameraData.AddCamera(name, did, user, password, ifremPass, "0");
						dbCameraUID.add(did);
						tags.add(did);
					}
				}
				cursor.close();
				dbUtil.close();
				actDB.close();

			}
		}).start();
		BridgeService.setNVSCameraListInterface(this);
		BridgeService.setSensorListInterface(this);

		// These status codes run on the calling thread without waiting for the loader thread. Code
		// 6 means the list is non-empty and 5 means it is empty; 3 is always sent afterwards.
		if (LocalCameraData.listItems != null) {
			if (LocalCameraData.listItems.size() > 0) {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(6);
				}
			} else {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(5);
				}
			}
		}
		if (mRefreshDevice != null) {
			mRefreshDevice.refreshStatus(3);
		}
	}
	public  void getData() {
		if (NetUtils.isNetworkAvailable(mContext)) {
			autoLogin();
			if (Custom.isAppAutoUpdata) {
				updateNewVersionRunnable update = new updateNewVersionRunnable();
				new Thread(update).start();
			}
		} else {
			// With no network, code 0 is only reported when a listener is registered.
			if (mRefreshDevice != null) {
				Log.e("vst", "isNetworkAvailable == null");
				mRefreshDevice.refreshStatus(0);
			}
		}
	}

}
