/*
 * Shows one swipeable card for each newly found device of a single type, lets the user confirm a
 * generated name, then binds the chosen device to the account. For types other than 0x90 and 0xa0,
 * it sends the saved Wi-Fi settings to the device as a broadcast packet through the bound
 * AutoService, reconnects the phone to that network and posts the device to the v1 add endpoint.
 * For 0x90 and 0xa0, it registers the device with SmartDeviceManager, requires it to be online,
 * replaces a password equal to its id with a random one, then posts it to the v2 endpoint. The
 * `handler` field runs these steps as a chain of messages. `rHandler` closes the loading dialog
 * and reports the result, after which goBackHome leaves the screen. The steps pass state through
 * fields: onedev, name, the Wi-Fi fields and two retry counters.
 */
package vstc.MLAW.smart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.AllDevInfo;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.adapter.SonicAdapter;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.MyGallery;
import vstc.MLAW.widgets.common.LoadingDialog;

/**
 * Also acts as the gallery's selection listener, so that the dot indicator follows the card in
 * view.
 */
public class ShowCheckNewDevActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	protected static final String TAG = "ShowCheckNewDevActivity";
	/**
	 * Views of the card that getView last built or reused; each getView call points it at its own
	 * card before using it.
	 */
	private ViewHolder holder;
	/**
	 * Device being bound. getView and the confirm button fill it in; the config packets,
	 * CHECK_BIND and uploadToService read it.
	 */
	private OneDev onedev;
	/**
	 * Device type byte from the intent (default 0x20); only devices of this type get a card.
	 */
	private int type;
	private Context mContext;
	private MyGallery mGallery;
	private LinearLayout mImageIndex;
	private devAdapter mAdapter;
	private SonicAdapter mThumbAdapter;
	/**
	 * SSID the phone was on when the screen opened; getSSidAndPassWord sends Wi-Fi settings only
	 * when the saved SSID differs from it.
	 */
	private String conssid;
	/**
	 * Filled from the "key" preference, which holds "ssid:type"; the password is stored under the
	 * SSID itself as key.
	 */
	private String ssid, ssidPassword, ssidType, data;
	private ArrayList<OneDev> oneDevs;
	private ConnectAp connectAp;
	private ListView mListview;
	private FrameLayout mFrameLayout;
	private String userName;
	private String password;
	private String requessPwdDev;
	private SmartDevice device;
	private LoadingDialog loadingDialog;
	private AllDevInfo info;
	/**
	 * Message codes for rHandler.
	 */
	private static final int HIDE_PROGRESS = 11;
	private static final int ADD_SUCCESS = 12;
	private static final int ADD_FAILURE = 13;
	/**
	 * Set when the clicked device's mac is already stored locally; once true, the confirm button
	 * just returns to the instruction screen.
	 */
	private boolean isDeviceAdded = false;
	/**
	 * Default name chosen by the most recent getView call; it is used as the device name when
	 * uploading.
	 */
	private String name = "";
	/**
	 * Number of failed password changes so far in SET_DEV_PWD; reset to 0 on success and on final
	 * failure.
	 */
	private int countSetPwd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcaremathumb);
		mContext = this;
		// Read before anything else so that it reflects the network the user came from. When Wi-Fi
		// is off this returns "" and asks the system to enable it.
		conssid = getCurrentSSID();
		// Binding is asynchronous: autoBinder stays null until onServiceConnected runs, and
		// packets are sent through it.
		userBindService();
		info = new AllDevInfo(this);
		oneDevs = new ArrayList<OneDev>();
		onedev = new OneDev();
		Intent intent = getIntent();
		isDeviceAdded = false;
		// Must run before the adapter builds cards, because getView copies userName and password
		// into every item.
		setUserPwd();
		ArrayList<OneDev> mList = (ArrayList<OneDev>) intent
				.getSerializableExtra("Listview");
		LogTools.saveLog("DEVICE_ADD_MQTT",
				"ShowCheckNewDevActivity---onCreate---\u4f20\u9012\u8fc7\u6765\u7684\u7684\u5355\u54c1\u4e2a\u6570 -- mList\uff1a" + mList.size() + "==== " + mList);
		// 0x20 is the default type when the caller passes none.
		type = intent.getIntExtra("type", 0x20);
		requessPwdDev = intent.getStringExtra("requessPwdDev");
		LogTools.saveLog("DEVICE_ADD_MQTT",
				"ShowCheckNewDevActivity---onCreate---requessPwdDev="
						+ requessPwdDev);
		connectAp = new ConnectAp(this);
		mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
		mFrameLayout
				.setBackgroundColor(getResources().getColor((R.color.color_sonic_bg)));
		mAdapter = new devAdapter(this);
		oneDevs.clear();
		// Keeps only the entries whose type matches; for example, types 0x20, 0x10, 0x20 with type
		// 0x20 leave two cards.
		for (int i = 0; i < mList.size(); i++) {
			LogTools.saveLog("DEVICE_ADD_MQTT",
					"ShowCheckNewDevActivity---onCreate---type=" + type);
			LogTools.saveLog("DEVICE_ADD_MQTT",
					"ShowCheckNewDevActivity---onCreate---mList.get(i).type="
							+ mList.get(i).type);
			if (mList.get(i).type == type) {
				oneDevs.add(mList.get(i));
			}
		}
		LogTools.saveLog("DEVICE_ADD_MQTT",
				"ShowCheckNewDevActivity---onCreate---\u91cd\u65b0\u6dfb\u52a0 -- oneDevs\uff1a" + oneDevs.size() + "==== " + oneDevs);
		// With no matching device there is nothing to show, so the screen closes.
		if (oneDevs.size() == 0) {
			finish();
		}
		mAdapter.setData(oneDevs);
		mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(this);
		// The activity itself is passed as the context-menu listener; Activity implements that
		// interface.
		mGallery.setOnCreateContextMenuListener(this);
		mImageIndex = (LinearLayout) findViewById(R.id.index_container);
		mImageIndex.removeAllViews();
		// Adds one dot per card, with the first dot selected to match the gallery's starting
		// position.
		for (int i = 0; i < oneDevs.size(); i++) {
			ImageView index = new ImageView(ShowCheckNewDevActivity.this);
			index.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			index.setPadding(8, 8, 8, 8);
			index.setImageResource(R.drawable.shelf_circle_selector);
			index.setSelected(i == 0 ? true : false);
			mImageIndex.addView(index);
		}
		// A single dialog instance serves the whole flow; rHandler's HIDE_PROGRESS cancels it.
		loadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending binding steps so that none run after the activity is gone; the unbind
		// pairs with the bind in onCreate.
		handler.removeCallbacksAndMessages(null);
		userUnbindService();
	}

	@Override
	public void finish() {
		// Detaches the online listener from device, if one is held, before the screen closes.
		if (device != null) {
			device.setOnlineChangedListener(null);
		}
		super.finish();
	}

	/**
	 * Loads the stored login name and password, falling back to the QQ,
	 * Sina and finally a test name.
	 */
	public void setUserPwd() {
		userName = LoginData.getUserInfoPwdShare(ShowCheckNewDevActivity.this,
				"username");
		password = LoginData.getUserInfoPwdShare(ShowCheckNewDevActivity.this,
				"userpwd");
		// Fallback order: if the login name is null, use the first stored alternate name (default
		// "qq"). If still "qq", use the second (default "sina"). If that is "sina", use "test".
		// The password has no fallback and may stay null.
		if (userName == null) {
			userName = MySharedPreferenceUtil.getString(
					ShowCheckNewDevActivity.this, "qq_name", "qq");
		}
		if (userName.equals("qq")) {
			userName = MySharedPreferenceUtil.getString(
					ShowCheckNewDevActivity.this, "sina_name", "sina");
		}
		if (userName.equals("sina")) {
			userName = "test";
		}

	}

	/**
	 * Static, so it is shared by every instance of this screen. It counts upload retries and
	 * returns to 0 on success, on final failure, or when a pending retry finds the screen
	 * finishing.
	 */
	public static int countUpLoad = 0;

	/* Registers the device with the server, retrying on failure */
	private void uploadToService(final String deviceName, final long mac,
			final byte type, final byte ver, final String did) {
		// Falls back to "" when no user id is stored.
		final String userid = MySharedPreferenceUtil.getString(mContext,
				"userid", "");
		// Built from the signed decimal value of each part; for example, mac 1234, type 0x20 and
		// ver 1 give "1234#32#1", while type 0x90 prints as -112.
		String uid = "" + mac + "#" + type + "#" + ver;
		// Maps the type byte to a model code. Any type not listed, like 0x43, becomes "D1".
		if (type == 0x20) {
			this.smartType = "B1";
		} else if (type == 0x10) {
			this.smartType = "S1";
		} else if (type == 0x50) {
			this.smartType = "C1";
		} else if (type == 0x43) {
			this.smartType = "D1";
		} else if (type == (byte) 0x90) {
			this.smartType = "WS01";
		} else if (type == (byte) 0xa0) {
			this.smartType = "WL01";
		} else {
			this.smartType = "D1";
		}
		String addreePath;
		String rParams;
		// Types other than 0x90 and 0xa0 use the v1 request, keyed by uid. The two MQTT types use
		// the v2 request, keyed by did and sent with the device password.
		if (type != (byte) 0x90 && type != (byte) 0xa0) {
			// old
			rParams = ParamsForm.getAddDeviceParams(
					LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, deviceName,
					uid, "abcdef", this.smartType, "");
			Log.d(TAG, "\u6dfb\u52a0\u5355\u54c1\u53c2\u6570 -- rParams\uff1a");
			addreePath = "https://api.smarthome.example/device/add";
		} else {
			// new
			String pwdDev = MySharedPreferenceUtil.getDevNewPwd(mContext, did);
			SmartDevice deviceCheck = SmartDeviceManager.getInstance()
					.getSmartDevice(did);
			if (deviceCheck != null) {
				pwdDev = deviceCheck.getDevicePassword();
			}
			// Copied onto onedev so that the local database row written on success carries the
			// password.
			onedev.setCameraPassWord(pwdDev);
			addreePath = "https://api.smarthome.example/device/v2/add";
			rParams = ParamsForm.getAddV2DeviceSmartMQTTParams(
					LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, deviceName,
					did, pwdDev, this.smartType);
			Log.d(TAG, "\u6dfb\u52a0\u5355\u54c1\u53c2\u6570 -- rParams\uff1a");
		}
		LogTools.saveLog("DEVICE_ADD_MQTT",
				"ShowCheckNewDevActivity---uploadToService---\u6dfb\u52a0\u5355\u54c1\u53c2\u6570 -- rParams\uff1a");

		OkHttpHelper.getInstance().post(addreePath, rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				// The retry logic below is shared with the 400 case.
				LogTools.saveLog("DEVICE_ADD",
						"ShowCheckNewDevActivity---uploadToService---onFailure");
				// A transport failure retries every 4 s and counts toward the same limit of 5.
				retryUploadOrFail(deviceName, mac, type, ver, did);
			}

			@Override
			public void onResponse(int requestCode, String json) {
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---uploadToService---onResponse---\u6dfb\u52a0\u5355\u54c1  -- code:"
								+ requestCode + ",json:" + json);
				switch (requestCode) {
				case 200:
					LogTools.saveLog("DEVICE_ADD",
							"ShowCheckNewDevActivity---uploadToService---onResponse---200");
					try {
						JSONObject jsonTemp = new JSONObject(json);
						// optString gives "" when device_mark is absent; a JSON parse error is
						// only printed and does not stop the success path.
						String mark = jsonTemp.optString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(mContext,
								userid, mark);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Writes onedev to the local database only when no stored device already uses
					// its name.
					if (!onedev.checkSameName(mContext, onedev.devname)) {
						LogTools.saveLog("DEVICE_ADD",
								"ShowCheckNewDevActivity---uploadToService---onResponse---\u6570\u636e\u5e93\u4fdd\u5b58onedev"
										+ onedev.toString());
						onedev.addToDatabase(mContext);
					}
					// The counter is reset before reporting, so the next add starts from zero.
					countUpLoad = 0;
					// The dialog is closed first; ADD_SUCCESS then shows a toast and leaves the
					// screen.
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					rHandler.sendEmptyMessage(ADD_SUCCESS);
					break;
				// A 400 reply is treated as retryable, just like a transport failure.
				case 400:
					LogTools.saveLog("DEVICE_ADD",
							"ShowCheckNewDevActivity---uploadToService---onResponse---400---ShowCheckNewDevActivity.countUpLoad="
									+ ShowCheckNewDevActivity.countUpLoad);
					retryUploadOrFail(deviceName, mac, type, ver, did);
					break;
				default:
					LogTools.saveLog("DEVICE_ADD",
							"ShowCheckNewDevActivity---uploadToService---onResponse---default---ShowCheckNewDevActivity.countUpLoad="
									+ ShowCheckNewDevActivity.countUpLoad);
					// Other codes schedule no retry and report failure at once.
					ShowCheckNewDevActivity.countUpLoad = 0;
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					rHandler.sendEmptyMessage(ADD_FAILURE);
					break;
				}
			}
		});
	}

	/* After 5 retries reports failure; else uploads again in 4 s unless the screen is closing */
	private void retryUploadOrFail(final String deviceName, final long mac,
			final byte type, final byte ver, final String did) {
		// The first upload runs with the counter at 0, and each retry increments it before calling
		// uploadToService again. So, at most six requests are made, about 20 s apart in total,
		// before failure is reported.
		if (ShowCheckNewDevActivity.countUpLoad >= 5) {
			ShowCheckNewDevActivity.countUpLoad = 0;
			rHandler.sendEmptyMessage(HIDE_PROGRESS);
			rHandler.sendEmptyMessage(ADD_FAILURE);
		} else {
			// This delayed task is not posted on `handler`, so onDestroy does not remove it; the
			// isFinishing check below stops it instead.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (ShowCheckNewDevActivity.this.isFinishing()) {
						ShowCheckNewDevActivity.countUpLoad = 0;
						return;
					}
					ShowCheckNewDevActivity.countUpLoad++;
					uploadToService(deviceName, mac, type, ver, did);
				}
			}, 4000);
		}
	}

	/**
	 * Model code set by uploadToService and passed with the add request.
	 */
	private String smartType;

	/**
	 * Views of one card, kept as the tag of its inflated view so that a reused view skips the
	 * findViewById calls.
	 */
	private class ViewHolder {
		TextView numview;
		TextView name;
		TextView editName;
		Button sure;
		ImageView pic_thumb;
		ImageView card_back;
		RelativeLayout bind_llt;
		RelativeLayout pic_llt;

	}



	/**
	 * Final-step handler: HIDE_PROGRESS closes the dialog, and ADD_SUCCESS and ADD_FAILURE each
	 * show a toast and then leave via goBackHome.
	 */
	private Handler rHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE_PROGRESS:
				LogTools.saveLog("DEVICE_ADD",
						"ShowCheckNewDevActivity---rHandler---HIDE_PROGRESS");
				loadingDialog.cancelDialog();
				break;
			case ADD_SUCCESS:
				ToastUtils.showToast(mContext, R.string.sensor_add_sucess);
				goBackHome();
				break;
			case ADD_FAILURE:
				ToastUtils.showToast(mContext, R.string.net_connetcion_falie);
				goBackHome();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the instruction screen through goBackHome, and the key event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogTools.saveLog("DEVICE_ADD",
					"ShowCheckNewDevActivity---onKeyDown---KEYCODE_BACK");
			goBackHome();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selects only the dot at the gallery position; for example, position 1 of 3 selects just
		// the second dot.
		int cnt = mImageIndex.getChildCount();

		for (int i = 0; i < cnt; ++i) {
			mImageIndex.getChildAt(i).setSelected(i == position ? true : false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds one card per device, with a picture, a title and a generated default name. It also
	 * wires the confirm button that starts binding.
	 */
	class devAdapter extends BaseAdapter {
		HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
		private ArrayList<OneDev> data = new ArrayList<OneDev>();
		private LayoutInflater inflater;
		private String mac;

		public devAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);

		}

		/**
		 * Appends to the list already held rather than replacing it; onCreate calls it once.
		 */
		public void setData(List<OneDev> data) {
			this.data.addAll(data);
		}

		public void setString(String mac) {
			this.mac = mac;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public OneDev getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A fresh view gets a new holder stored in its tag; a reused view gets back the holder
			// it was given before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_listitem, null);
				ShowCheckNewDevActivity.this.holder = new ViewHolder();
				ShowCheckNewDevActivity.this.holder.numview = (TextView) convertView
						.findViewById(R.id.tip_1);
				ShowCheckNewDevActivity.this.holder.name = (TextView) convertView
						.findViewById(R.id.tip_3);
				ShowCheckNewDevActivity.this.holder.sure = (Button) convertView
						.findViewById(R.id.bind_button);
				ShowCheckNewDevActivity.this.holder.pic_thumb = (ImageView) convertView
						.findViewById(R.id.pic_themb);
				ShowCheckNewDevActivity.this.holder.bind_llt = (RelativeLayout) convertView
						.findViewById(R.id.bind_llt);
				ShowCheckNewDevActivity.this.holder.pic_llt = (RelativeLayout) convertView
						.findViewById(R.id.pic_llt);
				ShowCheckNewDevActivity.this.holder.editName = (TextView) convertView
						.findViewById(R.id.edit_tip_3);
				ShowCheckNewDevActivity.this.holder.card_back = (ImageView) convertView
						.findViewById(R.id.card_back);
				convertView.setTag(holder);
			} else {
				ShowCheckNewDevActivity.this.holder = (ViewHolder) convertView
						.getTag();
			}
			ShowCheckNewDevActivity.this.holder.editName
					.setVisibility(View.VISIBLE);
			// The shared onedev is overwritten with the item of the card being built; the click
			// handler below sets it to its own card again.
			onedev.mac = data.get(position).mac;
			// Type and name are overwritten in the same way, so after a layout pass onedev holds
			// the last card built.
			onedev.type = data.get(position).type;
			onedev.devname = data.get(position).devname;

			// This camera title stays only for types not matched below; each matched type replaces
			// it with its own string.
			ShowCheckNewDevActivity.this.holder.numview.setText(String.format(
					parent.getContext().getString(R.string.find_carema),
					data.size()));
			ShowCheckNewDevActivity.this.holder.name.setVisibility(View.GONE);
			ShowCheckNewDevActivity.this.holder.pic_thumb
					.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 0x20 and 0xa0 share the light picture and names, 0x10 and 0x90 the plug, 0x50 the
			// curtain, and 0x43 uses the takepic picture.
			if (data.get(position).type == 0x20
					|| data.get(position).type == (byte) 0xa0) {
				holder.pic_thumb.setImageResource((R.drawable.add_new_light));
				ShowCheckNewDevActivity.this.holder.numview.setText(String
						.format(parent.getContext().getString(
								R.string.find_light), data.size()));
				// pick the first default name not used yet
				for (int i = 1; i < 15; i++) {
					// Tries suffixes 1 to 14; for example, if base+"1" and base+"2" are stored,
					// name becomes base+"3". If all 14 are taken, name keeps its previous value.
					// The other types below follow the same pattern.
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.zigbee_light) + i)) {
						name = getString(R.string.zigbee_light) + i;
						break;
					}
				}
				holder.editName.setText(name);
			} else if (data.get(position).type == 0x10
					|| data.get(position).type == (byte) 0x90) {
				ShowCheckNewDevActivity.this.holder.pic_thumb
						.setImageResource((R.drawable.add_new_plug));
				ShowCheckNewDevActivity.this.holder.numview.setText(String
						.format(parent.getContext().getString(
								R.string.find_plug), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.smartlife_sit) + i)) {
						name = getString(R.string.smartlife_sit) + i;
						break;
					}
				}
				holder.editName.setText(name);
			} else if (data.get(position).type == 0x50) {
				ShowCheckNewDevActivity.this.holder.pic_thumb
						.setImageResource((R.drawable.add_new_curtain));
				ShowCheckNewDevActivity.this.holder.numview.setText(String
						.format(parent.getContext().getString(
								R.string.find_curtain), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.smartlife_curtain) + i)) {
						name = getString(R.string.smartlife_curtain) + i;
						break;
					}
				}
				holder.editName.setText(name);
			} else if (data.get(position).type == 0x43) {
				ShowCheckNewDevActivity.this.holder.pic_thumb
						.setImageResource((R.drawable.add_new_takepic));
				ShowCheckNewDevActivity.this.holder.numview.setText(String
						.format(parent.getContext().getString(
								R.string.find_takepic), data.size()));
				for (int i = 1; i < 15; i++) {
					if (!data.get(position).checkSameName(mContext,
							getString(R.string.sensor_Doorbell) + i)) {
						name = getString(R.string.sensor_Doorbell) + i;
						break;
					}
				}
				holder.editName.setText(name);
			}
			ShowCheckNewDevActivity.this.holder.bind_llt.setVisibility(View.GONE);

			// Every item carries the login name and password found by setUserPwd.
			data.get(position).setCameraUserName(userName);
			data.get(position).setCameraPassWord(password);
			// onedev's name is set to the generated default name.
			onedev.devname = name;
			ShowCheckNewDevActivity.this.holder.sure
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sets onedev back to the clicked card's mac and type, since building
							// other cards may have changed them.
							onedev.mac = data.get(position).mac;
							onedev.type = data.get(position).type;

							// The check is by mac as a string. A match shows a toast and sets
							// isDeviceAdded, which sends this click to goBackHome instead of
							// binding.
							if (OneDev.checkSameDevice(
									ShowCheckNewDevActivity.this, "" + onedev.mac)) {
								ToastUtils
										.showToast(
												ShowCheckNewDevActivity.this,
												getResources()
														.getString(
																R.string.device_exists));
								LogTools.saveLog(
										"DEVICE_ADD_MQTT",
										"ShowCheckNewDevActivity---devAdapter---holder---onClick---\u5df2\u7ecf\u5b58\u5728\u8be5\u8bbe\u5907");
								isDeviceAdded = true;
							}
							// The clicked item takes the name generated by the most recent getView
							// call.
							data.get(position).devname = name;
							LogTools.saveLog("DEVICE_ADD_MQTT",
									"ShowCheckNewDevActivity---devAdapter---isDeviceAdded="
											+ isDeviceAdded);
							if (!isDeviceAdded) {
								LogTools.d(TAG, "\u5f00\u59cb\u663e\u793a\u52a0\u8f7d\u5708");
								loadingDialog.showDialog();
								if (onedev.type != (byte) 0xa0
										&& onedev.type == (byte) 0x90) {
								}
								// For types other than 0x90 and 0xa0: send the saved Wi-Fi
								// settings, then check the phone's network. If its SSID lacks the
								// prefix checked below, CHECK_BIND is sent at once. Otherwise the
								// next step comes from configRecvListener, once the device replies
								// to the config packet.
								if (onedev.type != (byte) 0xa0
										&& onedev.type != (byte) 0x90) {
									// old
									LogTools.saveLog("DEVICE_ADD_MQTT",
											"ShowCheckNewDevActivity---devAdapter---old device");
									getSSidAndPassWord();
									String devSsidOnline = getCurrentSSID();
									if (!devSsidOnline.startsWith("EllE.")) {
										Message msg = new Message();
										msg.what = CHECK_BIND;
										Bundle bundle = new Bundle();
										bundle.putString(
												"text",
												getResources()
														.getString(
																R.string.sensor_add_sucess));
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else {
									// new
									LogTools.saveLog("DEVICE_ADD_MQTT",
											"ShowCheckNewDevActivity---devAdapter---new device");
									// Local model code, which shadows the field: WS01 for 0x90 and
									// WL01 for 0xa0.
									String smartType = "WS01";
									if (onedev.type == (byte) 0xa0) {
										smartType = "WL01";
									}
									String deviceId = data.get(position)
											.getDeviceID();
									String deviceName = data.get(position).devname;
									Message msg = new Message();
									msg.what = CHECK_DEV_LINE;
									Bundle bundle = new Bundle();
									bundle.putString("did", deviceId);
									bundle.putString("name", deviceName);
									bundle.putString("type", smartType);
									msg.setData(bundle);
									// The device id, name and model travel in the bundle;
									// CHECK_DEV_LINE handles them 3 s later.
									handler.sendMessageDelayed(msg, 3000);
								}

							} else {
								goBackHome();
							}

						}
					});
			// The card's back image leaves the screen in the same way as the back key.
			ShowCheckNewDevActivity.this.holder.card_back
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goBackHome();
						}
					});
			return convertView;
		}

	}

	/**
	 * Message codes for `handler`; they drive the steps CHECK_DEV_LINE, SET_DEV_PWD, CHECK_GOTO,
	 * CHECK_BIND and CHECK_ADD_DEVICE_FAIL.
	 */
	private static final int SET_DEV_PWD = 2;
	private static final int CHECK_BIND = 3;
	private static final int CHECK_ADD_DEVICE_FAIL = 4;
	private static final int CHECK_GOTO = 5;
	private static final int CHECK_DEV_LINE = 1;

	public String getCurrentSSID() {
		String conssid = "";
		WifiAdmin wifiadmin = new WifiAdmin(ShowCheckNewDevActivity.this);
		// When Wi-Fi is off, this returns "" after asking for Wi-Fi to be enabled, so the caller
		// does not get the new network on this call.
		if (PublicDefine.isWiFiConnect(this)) {
			conssid = wifiadmin.getWifiInfo().getSSID();
			// Strips the first and last characters when a quote is present; for example,
			// "\"Home\"" becomes "Home".
			if (conssid != null && conssid.contains("\"")) {
				conssid = conssid
						.substring(1, conssid.length() - 1);
			}
			LogTools.e("______getCurrentSSID_______" + conssid);
		} else {
			LogTools.e("wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this, true);
		}
		return conssid;
	}

	/*
	 * Reads the saved Wi-Fi settings and sends them to the device when the
	 * phone is on another network
	 */
	public void getSSidAndPassWord() {
		// For example, "Home:wpa" gives ssid "Home" and ssidType "wpa"; the password is then read
		// from the preference named "Home".
		data = SaveDataPreferences.getString(this, "key");
		if (data != null && data.length() > 0) {
			ssid = data.split(":")[0];
			ssidType = data.split(":")[1];
			ssidPassword = SaveDataPreferences.getString(this, ssid);
		}
		// Sends settings only when a saved SSID exists and differs from the SSID at screen start;
		// otherwise no packet is sent.
		if (ssid != null && ssid.length() > 0 && !conssid.equals(ssid)) {
			LogTools.d("taketakepicpic", "onDoneClick == ,ssid:" + ssid
					+ ",ssidPassword:" + ssidPassword);
			onDoneClick(ssid, ssidPassword);
		}
	}

	/**
	 * Handles the device's reply to the Wi-Fi settings packet. Only a reply whose first data byte
	 * is 0x04 continues the flow.
	 */
	OnRecvListener configRecvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			if (packetcheck != null && packetcheck.xdata != null
					&& packetcheck.xdata.length > 0) {
				if (packetcheck.xdata[0] == 0x04) {
					try {
						BasicPacket packet = new BasicPacket(
								InetAddress.getByName("255.255.255.255"), 5880);
						packet.setImportance(2);
						packet.setPacketRemote(onedev.getDevRemote());
						packet.setListener(recvListener);
						packet.packWifiConfigRestart(onedev);
						autoBinder.addPacketToSend(packet);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

					// CHECK_BIND follows right after the restart packet is queued, so it does not
					// wait for recvListener.
					Message msg = new Message();
					msg.what = CHECK_BIND;
					Bundle bundle = new Bundle();
					bundle.putString("text",
							getResources().getString(R.string.sensor_add_sucess));
					msg.setData(bundle);
					handler.sendMessage(msg);
					Log.d(TAG, "\u6dfb\u52a0\u6210\u529f--->mac:" + onedev.mac
							+ " type:" + onedev.type + " ver:"
							+ onedev.ver + " locatname:"
							+ onedev.locateNmae + " shownum:"
							+ onedev.shownum);
				}
			}
		}
	};

	/*
	 * Reply to the Wi-Fi configuration restart packet
	 */
	OnRecvListener recvListener = new OnRecvListener() {
		// Reads xdata as: 0x02, SSID length, SSID bytes, password length, password bytes.
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			// Each length read is bounds-checked first. For example, SSID length 4 places the SSID
			// at indexes 2 to 5, the password length at 6 and the password from 7, so xdata needs
			// at least 7 plus the password length bytes.
			if (packetcheck != null && packetcheck.xdata != null
					&& packetcheck.xdata.length > 1) {
				if (packetcheck.xdata[0] == 0x02) {
					int ssidlen = packetcheck.xdata[1] & 0xff;
					if (ssidlen + 3 > packetcheck.xdata.length) {
						return;
					}
					int passwordlen = packetcheck.xdata[ssidlen + 2] & 0xff;
					if (ssidlen + 3 + passwordlen > packetcheck.xdata.length) {
						return;
					}
					byte[] ssidtmp = new byte[ssidlen];
					byte[] passwordtmp = new byte[passwordlen];
					System.arraycopy(packetcheck.xdata, 2, ssidtmp, 0, ssidlen);
					System.arraycopy(packetcheck.xdata, ssidlen + 3,
							passwordtmp, 0, passwordlen);
					// Only a non-empty SSID moves on to CHECK_DEV_LINE; the message carries no
					// bundle.
					if (ssidlen > 0) {
						Message msg = new Message();
						msg.what = CHECK_DEV_LINE;
						handler.sendMessage(msg);
					}
				}
			}
			
		}
	};
	/**
	 * Steps of the binding flow, run on the main thread. CHECK_DEV_LINE then SET_DEV_PWD or
	 * CHECK_GOTO, then CHECK_BIND, which schedules the upload; CHECK_ADD_DEVICE_FAIL only shows a
	 * toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_DEV_LINE:
				Bundle devCheck = msg.getData();
				final String didCheck = devCheck.getString("did");
				final String didName = devCheck.getString("name");
				final String didType = devCheck.getString("type");
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---didCheck="
								+ didCheck);
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---didName="
								+ didName);
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---didType="
								+ didType);
				// Looks up the device by did and registers it with SmartDeviceManager when it is
				// not yet known. A failure reported later by the add callback only shows the
				// toast.
				SmartDeviceManager.getInstance().openListener(true);
				SmartDevice deviceCheck = SmartDeviceManager.getInstance()
						.getSmartDevice(didCheck);
				if (deviceCheck == null) {
					deviceCheck = SmartDeviceManager.getInstance()
							.addSmartDevice(
									didCheck,
									didType,
									didName,
									didCheck,
									new NativeCaller.AddSmartDeviceListener() {
										@Override
										public void addSmartDevice(
												boolean isSuccess,
												String deviceId, String mqttAddress) {
											LogTools.saveLog("DEVICE_ADD_MQTT",
													"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---SmartDeviceManager.getInstance().addSmartDevice");
											if (!isSuccess) {
												handler.sendEmptyMessage(CHECK_ADD_DEVICE_FAIL);
											}
										}
									});
				}
				if (deviceCheck != null) {
					// The status is read once, right away; any status other than online counts as
					// failure.
					if (deviceCheck.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
						LogTools.saveLog("DEVICE_ADD_MQTT",
								"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---online");
						if (deviceCheck.getDeviceId().equals(
								deviceCheck.getDevicePassword())) {
							// the password is still the device id, set a new one
							LogTools.saveLog("DEVICE_ADD_MQTT",
									"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---device pwd is did,go set pwd");
							LogTools.saveLog("DEVICE_ADD_MQTT",
									"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---device.getDevicePassword()=");
							// The did is passed on so that SET_DEV_PWD can look the device up
							// again.
							Message msgCheck = new Message();
							msgCheck.what = SET_DEV_PWD;
							Bundle bundle = new Bundle();
							bundle.putString("did", deviceCheck.getDeviceId());
							msgCheck.setData(bundle);
							handler.sendMessage(msgCheck);
						} else {
							LogTools.saveLog("DEVICE_ADD_MQTT",
									"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---device pwd is ok");
							LogTools.saveLog("DEVICE_ADD_MQTT",
									"ShowCheckNewDevActivity---devAdapter---new device---online---device.getDevicePassword()=");
							handler.sendEmptyMessage(CHECK_GOTO);
						}
					} else {
						LogTools.saveLog("DEVICE_ADD_MQTT",
								"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---offline");
						// Closes the dialog, shows the failure toast, then reports failure, which
						// leaves the screen.
						rHandler.sendEmptyMessage(HIDE_PROGRESS);
						handler.sendEmptyMessage(CHECK_ADD_DEVICE_FAIL);
						rHandler.sendEmptyMessage(ADD_FAILURE);
					}
				} else {
					LogTools.saveLog("DEVICE_ADD_MQTT",
							"ShowCheckNewDevActivity---handler---handleMessage---CHECK_DEV_LINE---device is null!!!!!!!!!");
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					handler.sendEmptyMessage(CHECK_ADD_DEVICE_FAIL);
					rHandler.sendEmptyMessage(ADD_FAILURE);
				}
				break;
			case SET_DEV_PWD:
				Bundle devBundle = msg.getData();
				final String didD = devBundle.getString("did");
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---didD="
								+ didD);
				final SmartDevice deviceUpdate = SmartDeviceManager.getInstance()
						.getSmartDevice(didD);
				// 16 random letters and digits from getStringRandom.
				final String password = getStringRandom(16);
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---password=");
				deviceUpdate.requestEditPassword(password,
						new SmartDevice.Callback<byte[]>() {
							@Override
							public void callback(boolean success, byte[] bytes) {
								if (success) {
									LogTools.saveLog("DEVICE_ADD_MQTT",
											"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---set pwd---success");
									if (bytes != null) {
										try {
											// The payload is decoded from the second byte on and
											// is only logged.
											String json = new String(bytes, 1,
													bytes.length - 1, "UTF-8");
											LogTools.saveLog("DEVICE_ADD_MQTT",
													"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---set pwd---success---json="
															+ json);
										} catch (Exception e) {
											LogTools.saveLog("DEVICE_ADD_MQTT",
													"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---set pwd---success---e="
															+ e);
										}

									} else {
										LogTools.saveLog("DEVICE_ADD_MQTT",
												"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---set pwd---success---value is null!!!!!!!!!");
									}
									// The password is kept both in preferences (read by
									// uploadToService) and on the SmartDevice, then CHECK_BIND
									// continues.
									MySharedPreferenceUtil.saveDevNewPwd(
											getApplicationContext(), didD,
											password);
									deviceUpdate.setDevicePassword(password);
									countSetPwd = 0;
									handler.sendEmptyMessage(CHECK_BIND);
								} else {
									// retry setting the password later
									LogTools.saveLog("DEVICE_ADD_MQTT",
											"ShowCheckNewDevActivity---handler---handleMessage---SET_DEV_PWD---set pwd---error!!!!!!!!!!!");
									// A failed password change retries every 3 s, up to 5 times.
									if (countSetPwd >= 5) {
										// Counting the first try, at most six password requests
										// are made before failure is reported.
										countSetPwd = 0;
										rHandler.sendEmptyMessage(HIDE_PROGRESS);
										handler.sendEmptyMessage(CHECK_ADD_DEVICE_FAIL);
										rHandler.sendEmptyMessage(ADD_FAILURE);
									} else {
										countSetPwd++;
										Message msg = new Message();
										msg.what = SET_DEV_PWD;
										Bundle bundle = new Bundle();
										bundle.putString("did", didD);
										msg.setData(bundle);
										handler.sendMessageDelayed(msg, 3000);
									}
								}
							}
						});
				break;
			case CHECK_BIND:
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---3");
				// Clears everything still queued on `handler`, such as a delayed SET_DEV_PWD or
				// CHECK_DEV_LINE, before the upload is scheduled.
				handler.removeCallbacksAndMessages(null);

				// For types other than 0x90 and 0xa0, reconnects the phone to the saved network
				// using the cipher named by ssidType ("no", "wep" or "wpa"). Any other value, or
				// null, skips the reconnect.
				if (onedev.type != (byte) 0x90 && onedev.type != (byte) 0xa0) {
					if (ssidType != null) {
						if (ssidType.equals("no")) {
							connectAp.ConnectionHot(ssid,
									ssidPassword,
									ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
						} else if (ssidType.equals("wep")) {
							connectAp.ConnectionHot(ssid,
									ssidPassword,
									ConnectAp.WifiCipherType.WIFICIPHER_WEP);
						} else if (ssidType.equals("wpa")) {
							connectAp.ConnectionHot(ssid,
									ssidPassword,
									ConnectAp.WifiCipherType.WIFICIPHER_WPA);
						}
					}
				}
				LogTools.d(TAG, "\u5f00\u59cb\u4e0a\u4f20");
				// The upload runs 6 s later, using the name field and whatever onedev holds at
				// that time.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						uploadToService(name, onedev.mac,
								onedev.type, onedev.ver,
								onedev.getDeviceID());
					}
				}, 6000);
				break;
			case CHECK_ADD_DEVICE_FAIL:
				// 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(
						ShowCheckNewDevActivity.this,
						getResources().getString(R.string.camerasetwifi_set_fail),
						0).show();
				break;
			case CHECK_GOTO:
				LogTools.saveLog("DEVICE_ADD_MQTT",
						"ShowCheckNewDevActivity---handler---handleMessage---CHECK_GOTO");
				// Same path as a device whose password is already set: go straight to CHECK_BIND.
				handler.sendEmptyMessage(CHECK_BIND);
				break;
			default:
				break;
			}
		}
	};

	public void onDoneClick(String ssid, String password) {
		// Both values must be non-null; an empty SSID or password shows a toast and sends nothing.
		if (ssid.length() > 0) {
			if (password.length() > 0) {
				try {
					// Same broadcast address and port as the restart packet, but with the remote
					// flag off and configRecvListener waiting for the reply.
					BasicPacket packet = new BasicPacket(
							InetAddress.getByName("255.255.255.255"), 5880);
					packet.setImportance(2);
					packet.setPacketRemote(false);
					packet.setListener(configRecvListener);
					packet.packWifiConfigSet(onedev, ssid, password);
					autoBinder.addPacketToSend(packet);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			} else {
				ShowToast.show(ShowCheckNewDevActivity.this, R.string.password);
			}
		} else {
			ShowToast.show(ShowCheckNewDevActivity.this, R.string.user_name);
		}
	}

	/**
	 * Set by connection once the service binds; used to queue every outgoing packet.
	 */
	private AutoService.AutoBinder autoBinder;

	private void userBindService() {
		Intent bindIntent = new Intent(this, AutoService.class);
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		unbindService(connection);
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
		}

		public void onServiceDisconnected(ComponentName className) {
			autoBinder = null;
		}
	};

	// random string of letters and digits
	private String getStringRandom(int length) {

		// For each character, a coin flip chooses a letter or a digit. Letters start at 65 ('A')
		// or 97 ('a') plus 0 to 25; for example, 97 + 2 gives 'c'.
		String val = "";
		Random random = new SecureRandom();

		for (int i = 0; i < length; i++) {

			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				// upper or lower case letter
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

	private void goBackHome() {
		LogTools.d(TAG, "\u56de\u5230\u4e3b\u9875");
		// Reached from the back key, the card's back image, a duplicate device and both rHandler
		// results. CLEAR_TOP returns to an existing instruction screen, and this screen then
		// finishes.
		Intent ii = new Intent(mContext, ScanAddInstructionActivity.class);
		ii.putExtra("startTask", 1);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ii);
		finish();
	}
}
