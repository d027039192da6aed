package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.lidroid.xutils.exception.DbException;
import java.util.ArrayList;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.BaseApplication;
import vstc.MLAW.adapter.MenuAdapter;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.bean.Sensor;
import vstc.MLAW.bean.db.IsSupportCS;
import vstc.MLAW.client.R;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.ACTOneByOneDB;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.fragment.MenuWoFragment;
import vstc.MLAW.fragment.MessAgeFragment;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.MyStringUtils;
import vstc.MLAW.utils.SmartHomeUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.CharacterUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.DuoVstcSharedPreferenceUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.FixedSpeedScroller;
import vstc.MLAW.widgets.NoScrollViewPager;
import vstc.MLAW.widgets.RedPointView;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
		AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener
{
	Context mContext;
	LoginTokenDB loginDB;
	private ImageView ihmtb_add_iv;
	public ImageView ihmtb_rotate_iv;
	public static RelativeLayout ahm_toolbar_linear;
	private NoScrollViewPager am_viewpager;
	public static RadioGroup ahm_radiogroup;
	public static RadioButton ahm_message_rb;
	private RadioButton ahm_index_rb;
	private RadioButton ahm_wo_rb;
	private MenuAdapter menuAdapter;

	private ArrayList<Fragment> fragList = new ArrayList<>();
	private String downloadurl = null;
	private String userid;
	private DatabaseUtil dbUtil;
	private ACTOneByOneDB actDB;
	private RecoderDownDBManager dbManager;
	private AutoService.AutoBinder dpBinder;
	private ServiceConnection mConn;
	String accountName;
	public static RedPointView badgeView;
	private ProgressDialog progressDialog;
	private Handler getdateHandler;
	private long firstime;


	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A second back press within 3 seconds exits the app
			long secondtime = System.currentTimeMillis();
			// firstime starts at 0, so the first press always shows the toast and only records the
			// time.
			if(secondtime - firstime > 3000)
			{
				ToastUtils.showToast(IHomeMainActivity.this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			} else
			{
				// On the second press, "isexit" is reset before the app exits. The event still
				// falls through to super.
				ToastUtils.clearToast();
				MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this, "isexit", false);
				BaseApplication.getInstance().exit();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogTools.print("生命周期：onCreate");
		if(Custom.jniLog)
		{
			LogTools.jniLog(true);
		}

		setContentView(R.layout.activity_homemain);

		mContext = this;
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		LogTools.saveLog("IHomeMainActivity", "onCreate---userid=" + userid);
		LogTools.saveLog("IHomeMainActivity", "onCreate---LoginData.LOGIN_SUCESS_AUTHKEY_NEW ="
				+ LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		// dbManager is null on a fresh create, so a new manager is built and opened here.
		if(dbManager == null)
			dbManager = new RecoderDownDBManager(this);
		if(dbManager != null)
			dbManager.open();

		dpBindService();

		BaseApplication.getInstance().addActivity(this);
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);

		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(this.getApplicationContext());
		MenuIndexFragment.setupdateInterface(this);
		getDBName();

		// The guard keeps the exit receiver to one registration per instance.
		if(broadcast == null)
		{
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}


		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		getCameraList();

		getdateHandler.sendEmptyMessage(0);

		userBindService();
		setDataVib();

		LogTools.e("IHomeMainActivity", "onCreate");

		// Views must be looked up before initValues and initListener, which both use them.
		initViews();
		initValues();
		initListener();

		SmartHomeUtils.getInstance().reInit(this);

	}

	// Only the first call builds the dialog and starts downloading downloadurl. Later calls only
	// show the existing dialog. Nothing happens without a valid SD card.
	@Override
	public void ation()
	{
		if(isSDCardValid())
		{
			if(progressDialog != null)
			{
				progressDialog.show();
			} else
			{
				try
				{
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setTitle(getResources().getText(R.string.downloading));
					progressDialog.setMessage(getResources().getText(R.string.downwait));
					progressDialog.setProgressStyle(0);
					downLoad(downloadurl);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// Deletes every RZI entry for this device except those whose name starts with "stu". It always
	// returns false. It is synchronized on the activity, and the cursor is closed only if the loop
	// finishes.
	private synchronized boolean removeLocalRziDeviceData(String strDID)
	{
		dbUtil.open();
		Cursor cursor = dbUtil.findRZIDev(strDID);

		while(cursor.moveToNext())
		{
			String mName = cursor.getString(cursor.getColumnIndex("name"));
			// Entries whose name starts with "stu" are kept
			if(!mName.startsWith("stu"))
			{
				dbUtil.deleteRZIDataForDidAndName(strDID, mName);
			}
		}
		cursor.close();
		return false;
	}

	private void initViews()
	{
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (RelativeLayout) findViewById(R.id.ahm_toolbar_linear);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		ahm_radiogroup = (RadioGroup) findViewById(R.id.ahm_radiogroup);
		ahm_message_rb = (RadioButton) findViewById(R.id.ahm_message_rb);
		ahm_index_rb = (RadioButton) findViewById(R.id.ahm_index_rb);
		ahm_wo_rb = (RadioButton) findViewById(R.id.ahm_wo_rb);
	}

	private void initValues()
	{
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		// Indices are fixed: 0 message, 1 index, 2 wo. Later code casts fragList.get(1) and get(2)
		// by these positions.
		fragList.clear();
		fragList.add(new MessAgeFragment());
		// The fragment receives dpBinder's value at this moment. A later assignment to the field
		// does not reach it.
		fragList.add(new MenuIndexFragment(dpBinder, IHomeMainActivity.this));
		fragList.add(new MenuWoFragment());

		((MenuWoFragment) fragList.get(2)).setMenuWoRedTipCallBack(new menuWoRedTipCallBack());
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		// A limit of 2 keeps all three pages alive, whichever tab is current.
		am_viewpager.setOffscreenPageLimit(2);
		// Opening from a message hides the toolbar and checks only the message tab. It also asks
		// the message list to refresh after 2 seconds.
		if(getIntent().getBooleanExtra("openMsg", false))
		{
			LogTools.print("openMsgopenMsgopenMsgopenMsgopenMsgopenMsg");
			ahm_toolbar_linear.setVisibility(View.GONE);
			am_viewpager.setCurrentItem(0);
			ahm_index_rb.setChecked(false);
			ahm_message_rb.setChecked(true);
			ahm_wo_rb.setChecked(false);
			menuUpdateHandler.sendEmptyMessage(200);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				}
			}, 2000);
		} else
		{
			am_viewpager.setCurrentItem(1);

		}
		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		// A zero duration makes page changes jump without animation.
		scroller.setScrollDuration(0);
		scroller.initViewPagerScroll(am_viewpager);
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
	}

	private void initListener()
	{
		ihmtb_add_iv.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
		ahm_message_rb.setOnClickListener(this);
		ahm_index_rb.setOnClickListener(this);
		ahm_wo_rb.setOnClickListener(this);
	}

	// badgeView is static, so the badge is created once and survives new instances. Passing false
	// changes nothing.
	public void showRedPoint(boolean isShow)
	{
		if(isShow)
		{
			sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
			if(badgeView == null)
			{
				badgeView = new RedPointView(mContext, ahm_message_rb, 5);
				badgeView.show();
			}
		}
	}

	public void CallBackDoorStatusMessage(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype,
										  int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3)
	{

	}

	// Parses capability flags from the device's parameter text and stores each per device id. Each
	// flag is read as the single character right after its "key=", so a multi-digit value keeps
	// only its first digit.
	public void CallBackGetCameraPam(String did, String resultPbuf, int cmd)
	{
		LogTools.d("CallBackGetCameraPam","CallBackGetCameraPam -- did:"+did+",resultPbuf:"+resultPbuf+",cmd:"+cmd);

        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);

        if(resultPbuf.contains("support_cloud_storage=")){
            // Takes the text after the first "support_cloud_storage=" and keeps one character. For
            // example "support_cloud_storage=12;" gives 1. This throws if that character is not a
            // digit or if nothing follows the key.
            int num = Integer.valueOf(resultPbuf.split("support_cloud_storage=")[1].substring(0,1));
            LogTools.print("含有检测设备是否支持云存储信息"+num);
            // Holds at most one IsSupportCS row per uid. A row is saved only when it is missing
            // and deleted only when it exists.
            IsSupportCS supporbean = dbUtils.findSingleBean(IsSupportCS.class,"uid",did);
            LogTools.print("获取语言:"+LanguageUtil.getCurrent());
            LanguageUtil.getCurrent().toLowerCase().contains("zh");
            // Cloud storage is supported for values above 1, except 8
            if(num>1 && num !=8){
                if(supporbean == null){
                    dbUtils.save(new IsSupportCS(did));
                }
            }
            else{
                if(supporbean != null){
                    try {
                        dbUtils.getDb().delete(supporbean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            LogTools.print("设备不存在云存储信息字段support_cloud_storage");
        }


		// Every parameter callback removes the pending check entry for this device.
		loginDB.open();
		loginDB.deleteCheck(did);
		loginDB.close();

		String suport_alarmcenter = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);

		if(resultPbuf.contains("support_pigeon_push="))
		{
			// Same one-character read, for example "support_pigeon_push=3" gives "3". This throws
			// StringIndexOutOfBounds when the key ends the buffer.
			String pushV = resultPbuf.substring(resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, pushV);
			dbUtil.fetchAllCamerasPush(did);
			dbUtil.close();

			// The stored password is sent as both loginpas and pwd, and the user is fixed to
			// admin.
			CameraParamsBean bean = LocalCameraData.getCameraParams(did);
			bean.getName();
			String pwd = bean.getPwd();

			NativeCaller.TransferMessage(did, "set_factory_param.cgi?alarm_server=" + Custom.pushservice + "&loginuse=admin&loginpas="
					+ pwd + "&user=admin&pwd=" + pwd, 1);
		} else if(resultPbuf.contains("support_pigeon_push=") == false)
		{
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}

		// The doorbell push column ends up "1", "0" or "-1" when the key is missing. If the key is
		// present with any other value, the column is left unchanged.
		dbUtil.open();
		if(resultPbuf.contains("support_doorbell_push=1"))
		{
			dbUtil.updateCameraDoorPush(did, "1");
		} else if(resultPbuf.contains("support_doorbell_push=0"))
		{
			dbUtil.updateCameraDoorPush(did, "0");
		} else if(!resultPbuf.contains("support_doorbell_push"))
		{
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();

		if(resultPbuf.contains("support_pigeon_push="))
		{
			String wx = resultPbuf.substring(resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=") + "support_pigeon_push=".length() + 1);
			if(wx != null)
			{
                dbUtil.open();
                // The WX column is "1" only when the digit is above 1. parseInt throws if the
                // character is not a digit.
                if(Integer.parseInt(wx) > 1)
				{
					dbUtil.updateCameraPushWX(did, "1");
				} else
				{
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
		}

		// As above, only one character after the key is stored.
		if(resultPbuf.contains("installType=")){
			int index = resultPbuf.indexOf("installType=")+"installType=".length();
			String installType = resultPbuf.substring(index,index+1);
			MySharedPreferenceUtil.saveDeviceInformation(this,did, "device_install_type",installType);
		}

		if(resultPbuf.contains("correctModel=")){
			int index = resultPbuf.indexOf("correctModel=")+"correctModel=".length();
			String correctModel = resultPbuf.substring(index,index+1);
			MySharedPreferenceUtil.saveDeviceInformation(this,did, "device_model_type",correctModel);
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Log.i("IHomeMainActivity", "onItemClick:" + position);
		goPlayActivity(position, 0);
	}

	public void CallBackMessage(String did, String resultPbuf, int cmd, int sensorid1, int sensorid2, int sensorid3, int sensortype,
								int sensorstatus, int presetid, int id)
	{
		if(id == 0 && cmd == 32)
		{
			dbUtil.open();
			dbUtil.deleteSensorByUID(did);
			dbUtil.close();
		}

		if(id == 31)
		{
			Message msg = new Message();
			msg.obj = did;
			// Sensor list refresh for this device runs one second later on the handler.
			updateSensorHandler.sendMessageDelayed(msg, 1000);
		}

		// Forwards a sensor only when cmd is non-zero, at least one id is non-zero, and the ids
		// are not all 255.
		if(cmd != 0 && (sensorid1 != 0 || sensorid2 != 0 || sensorid3 != 0) && !(sensorid1 == 255 && sensorid2 == 255 && sensorid3 == 255))
		{
			Message msg = new Message();
			Sensor sensor = new Sensor();
			sensor.setId(id);
			sensor.setBinddevice(did);
			sensor.setName(resultPbuf);
			sensor.setStatus(sensorstatus);
			sensor.setPresetid(presetid);
			sensor.setType(sensortype);
			sensor.setSensorid1(sensorid1);
			sensor.setSensorid2(sensorid2);
			sensor.setSensorid3(sensorid3);
			msg.obj = sensor;
			nvssensorHandler.sendMessage(msg);
		}
	}

	Handler nvssensorHandler;

	// Hands the NVS camera entry to upDateDataHandler as what 7 so it is handled on the handler's
	// thread. isEnd passes through unchanged.
	public void nvsCameraListback(String nvsid, String camera_name, int camera_id, String cameraid, String username, String camera_pwd,
								  int isEnd)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("nvsid", nvsid);
		b.putString("cameraid", cameraid);
		b.putString("camera_name", camera_name);
		b.putString("camera_pwd", camera_pwd);
		b.putInt("isEnd", isEnd);
		msg.setData(b);
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);
	}

	class exitAppBroadcast extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			BaseApplication.getInstance().exit();
			finish();
		}
	}

	private Handler updateSensorHandler;
	private Handler upDateDataHandler;
	private exitAppBroadcast broadcast;

	private class menuWoRedTipCallBack implements MenuWoFragment.MenuWoRedTipCallBack
	{
		@Override
		public void showMenuWoRedNum(int dataNum)
		{
			// The wo tab's red point is updated only while page 2 is not showing. A count of 0 or
			// less hides it.
			if(am_viewpager.getCurrentItem() != 2)
			{
				if(dataNum <= 0)
				{
					showMenuWoRedPoint(false);
				} else
				{
					showMenuWoRedPoint(true);
				}
			}
		}

		@Override
		public void upteListViewmode()
		{
			((MenuIndexFragment) fragList.get(1)).updateListViewMode();
		}
	}

	Handler menuUpdateHandler;

	// Values 0 and 1 hide the rotate button, and any other value shows it.
	private void setAddOrLayoutButton(int value)
	{
		if(value == 0 || value == 1)
		{
			ihmtb_rotate_iv.setVisibility(View.GONE);
			LogTools.d("indexRotate", "4829--GONE");
		} else
		{
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
			LogTools.d("indexRotate", "4832--VISIBLE");
		}
	}

	// Picks the per-account database name in a fixed order. First the name stored for the login
	// user, then the name from DuoVstcSharedPreferenceUtil, otherwise a new random name. The
	// chosen name is saved, so later starts take the first branch.
	private void getDBName()
	{
		final Context con = this.getApplicationContext();
		String accountname = MySharedPreferenceUtil.getString(con, "accountname", "vstarcam");
		String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con, accountname, null);
		loginDB.open();
		String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
		if(loginDB_dbname != null)
		{
			dbUtil.setDbName(loginDB_dbname);
			actDB.setDbName(loginDB_dbname);
		} else if(myAccName != null)
		{
			loginDB.saveDBNameByLoginUser(accountname, myAccName);
			dbUtil.setDbName(myAccName);
			actDB.setDbName(myAccName);
			// Clears the old account-name entry so this step runs only once per account.
			DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);
		} else
		{
			String randomStr = CharacterUtils.getRandomString();
			dbUtil.setDbName(randomStr);
			actDB.setDbName(randomStr);
			loginDB.saveDBNameByLoginUser(accountname, randomStr);
		}
		loginDB.close();
	}

}
