package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.fragment.MenuWoFragment;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.NoScrollViewPager;
import vstc.MLAW.widgets.RedPointView;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * Main screen with three tabs (message, index and wo) in a NoScrollViewPager backed by fragList,
 * where position 1 is the MenuIndexFragment. It also receives callbacks from the service and
 * dialog interfaces.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	public static RadioButton ahm_message_rb;
	private RadioButton ahm_index_rb;
	private RadioButton ahm_wo_rb;
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	private NoScrollViewPager am_viewpager;

	private RedPointView mMenuWoRedPointView;
	Context mContext;
	private DatabaseUtil dbUtil;

	private boolean isHideInfo;
	private RelativeLayout detail_ll2, update_rl;
	private ImageButton show_updateinfo;
	private String downloadurl = null;
	private ProgressDialog progressDialog;
	private String ver;
	private int currentLocatViewId;
	private boolean isNewDeviceFound;

	private AutoService.AutoBinder dpBinder;
	private AutoService.AutoBinder autoBinder;
	private CustomProgressDialog cProgressDialog;
	private List<String> statusList;

	@Override
	public void onClick(View v) {
		Drawable drawable;
		switch (v.getId()) {
		case R.id.show_updateinfo:
			// isHideInfo true means the details are currently shown, so the button then shows the
			// hide icon.
			if (isHideInfo) {

				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			} else {
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);

			}
			break;

		case R.id.know:
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;

		case R.id.updatebutton:


			// The first tap builds the dialog and starts the download. Later taps only show the
			// existing dialog again and do not call downLoad.
			if (isSDCardValid()) {
				if (progressDialog != null) {
					progressDialog.show();
				} else {
					try {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setTitle(getResources().getText(R.string.downloading));
						progressDialog.setMessage(getResources().getText(R.string.downwait));
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downLoad(downloadurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case R.id.ahm_message_rb:
			// Messages 200, 201 and 202 tell menuUpdateHandler which tab was picked: message,
			// index and wo in that order.
			menuUpdateHandler.sendEmptyMessage(200);
			ahm_index_rb.setChecked(false);
			ahm_wo_rb.setChecked(false);
			ahm_message_rb.setChecked(true);
			sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));

			MsgCenterFragment.isCanShowToast = true;
			// 选中项目
			drawable = getResources().getDrawable(R.drawable.ic_menu_message_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#01BCEA"));
			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#8b8b8b"));
			break;
		case R.id.ahm_index_rb:
			menuUpdateHandler.sendEmptyMessage(201);
			ahm_message_rb.setChecked(false);
			ahm_wo_rb.setChecked(false);
			ahm_index_rb.setChecked(true);

			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_message);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#8b8b8b"));
			// 选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#01BCEA"));
			break;
		case R.id.ahm_wo_rb:
			menuUpdateHandler.sendEmptyMessage(202);
			ahm_message_rb.setChecked(false);
			ahm_index_rb.setChecked(false);
			ahm_wo_rb.setChecked(true);

			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_message);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_message_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_message_rb.setTextColor(Color.parseColor("#8b8b8b"));
			// 未选中项目设置
			drawable = getResources().getDrawable(R.drawable.ic_menu_index);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ahm_index_rb.setCompoundDrawables(null, drawable, null, null);
			ahm_index_rb.setTextColor(Color.parseColor("#8b8b8b"));
			break;
		case R.id.ihmtb_add_iv:
			Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
			intent.putExtra("isNewDeviceFound", isNewDeviceFound);
			// autoBinder must already be bound, and currentLocatViewId must be a valid index into
			// allinfo.
			intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
			startActivity(intent);
			break;
		case R.id.ihmtb_rotate_iv:
			statusList.clear();
			int count = LocalCameraData.listItems.size();
			if (count == 0) {
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
				return;
			}
			for (int i = 0; i < count; i++) {
				Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
				// "pppp_status" must hold an Integer. Only cameras with status 2 are collected; if
				// none are found, the four-view screen is not opened.
				int status = (Integer) mapItem.get("pppp_status");
				String did = (String) mapItem.get("cameraid");
				if (status == 2) {
					statusList.add(did);
				}
			}
			LogTools.d("IHomeMainActivity", "statusList.size():" + statusList.size());
			if (statusList.size() == 0) {
				ToastUtils.showToast(mContext, R.string.no_conntect_carema);
				return;
			}
			Intent in = new Intent(mContext, IFourPlayActivity.class);
			in.putExtra("enteractivity", "maintofour");
			startActivity(in);
			break;
		default:
			break;
		}
	}

	public void switchToMsg() {
		MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
	}

	public String getCurrentSSID() {

		WifiAdmin wifiadmin = new WifiAdmin(mContext);
		String conssid = "";
		if (PublicDefine.isWiFiConnect(mContext)) {
			conssid = wifiadmin.getWifiInfo().getSSID();
			// WifiInfo.getSSID wraps UTF-8 names in double quotes, so the first and last
			// characters are dropped.
			if (conssid != null && conssid.contains("\"")) {
				conssid = conssid.substring(1, conssid.length() - 1);
			}
		} else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(mContext, true);
		}
		return conssid;
	}

	private void userBindService() {
		Intent bindIntent = new Intent(mContext, AutoService.class);
		bindService(bindIntent, connection, BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		// unbindService throws if nothing is bound. The exception is swallowed, so repeat calls
		// have no effect.
		try {
			unbindService(connection);
		} catch (Exception e) {

		}
	}

	private void setDataVib() {
		// Resets the selection to the first location, which the add-camera tap reads.
		currentLocatViewId = 0;
	}

	public AutoService.AutoBinder getAutoBinder() {
		return dpBinder;
	}

	private ServiceConnection sConnection;

	private void dpBindService() {
		Intent bindIntent = new Intent(mContext, AutoService.class);
		mContext.bindService(bindIntent, sConnection, BIND_AUTO_CREATE);
	}

	private ServiceConnection connection;

	@Override
	public void ZigbeeCallback(final String uid, final String type, final String command, final String status, final String json) {
		// Only type "2" is handled. type must be non-null because it is read outside the try.
		if (type.equals("2")) {
			try {

				final JSONArray jArray = new JSONArray(json);
				Cursor cursor = dbUtil.findRZIZIGBEEDev(uid);
				int sumCursor = cursor.getCount();
				cursor.close();

				// Rows are rewritten only when the reported count differs from the stored count.
				// Old rows are deleted first only for command "7" with status "0"; otherwise new
				// rows are added next to the existing ones.
				if (jArray.length() != sumCursor) {
					if (command.equals("7") && status.equals("0")) {
						dbUtil.deleteRZIZIGBEEDataForDid(uid);
					}
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject j = jArray.getJSONObject(i);
						String[] param = j.getString("cmd").split(" ");
						// The first eight space-separated tokens of "cmd" are joined with no
						// separator to form the MAC, and tokens 8 and 9 are stored joined by one
						// space. With fewer than ten tokens the outer catch ends the loop, and
						// rows already inserted stay.
						String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
						dbUtil.insertRZIZIGBEEData(uid, type, (mac), (param[8] + " " + param[9]), j.getString("name"), "admin");
					}
					// The list refresh touches views, so it is posted to the UI thread. fragList
					// position 1 must hold the MenuIndexFragment or the cast throws.
					runOnUiThread(new Runnable() {
						public void run() {
							((MenuIndexFragment) fragList.get(1)).updateListViewMode();
						}
					});

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	private void startProgressDialog() {
		if (cProgressDialog == null) {
			// The timeout is 30000 ms. onTimeOut does nothing, so on timeout only the dialog's own
			// behaviour applies.
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
		}
		if (!(IHomeMainActivity.this).isFinishing()) {
			cProgressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			// The reference is cleared only when the dialog was showing. A dialog that was created
			// but never shown is kept and reused.
			if (cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}

		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {

	}

	// The shifted offset is sent only when the zone uses daylight time at all, not only while
	// daylight time is in effect. Other zones are handled by setCameraTimeZoneByPhoneTime.
	public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance();
		// Epoch seconds narrowed to int for the native call.
		int unix = (int) (calendar.getTimeInMillis() / 1000);
		if (timeZone.useDaylightTime()) {
			LogTools.d("time111", "send timezonelight date " + timeZone.getRawOffset() / 1000);
			// The raw offset in seconds is sent with its sign flipped and one hour taken off, so
			// east of UTC becomes negative. Example: UTC+1 gives -(3600 + 3600) = -7200; UTC-5
			// gives 18000 - 3600 = 14400; UTC+0 takes this else branch and gives -3600.
			if (timeZone.getRawOffset() / 1000 > 0) {
				NativeCaller.PPPPDatetimeSetting(did, unix, -(timeZone.getRawOffset() / 1000 + 3600), 1, "time.windows.com");
			} else {
				NativeCaller.PPPPDatetimeSetting(did, unix, Math.abs(timeZone.getRawOffset() / 1000) - 3600, 1, "time.windows.com");
			}
		} else {
			setCameraTimeZoneByPhoneTime(did);
		}
	}

	private void showMenuWoRedPoint(boolean isShow) {
		if (mMenuWoRedPointView == null) {
			mMenuWoRedPointView = new RedPointView(mContext, ahm_wo_rb, 5);
		}
		if (mMenuWoRedPointView != null) {
			mMenuWoRedPointView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	Handler menuUpdateHandler;

	private class menuWoRedTipCallBack implements MenuWoFragment.MenuWoRedTipCallBack {
		@Override
		public void showMenuWoRedNum(int num) {
			// The red point is updated only while page 2 is not the current page. A count of zero
			// or less hides it.
			if (am_viewpager.getCurrentItem() != 2) {
				if (num <= 0) {
					showMenuWoRedPoint(false);
				} else {
					showMenuWoRedPoint(true);
				}
			}
		}

		@Override
		public void upteListViewmode() {
			((MenuIndexFragment) fragList.get(1)).updateListViewMode();
		}

	}

	// Network I/O runs on the calling thread, so this must not be called on the main thread. Both
	// timeouts are 2 s. The result is "" on any exception, on a non-200 reply, or when the body
	// holds no IPv4 address.
	private String getNetIp1() {
		URL infoUrl = null;
		String ipLine = "";
		HttpURLConnection httpConnection = null;
		InputStream inStream = null;
		try {

			infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection) connection;
			httpConnection.setReadTimeout(2 * 1000);
			httpConnection.setConnectTimeout(2 * 1000);
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---connection......");
			int responseCode = httpConnection.getResponseCode();
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---responseCode");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---line=" + line);
					strber.append(line + "\n");
				}
				// Pattern for IPv4
				String ipv4 = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
				Pattern pattern = Pattern.compile(ipv4);
				Matcher matcher = pattern.matcher(strber.toString());

				if (matcher.find()) {
					ipLine = matcher.group();
				}
			}
		} catch (MalformedURLException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---MalformedURLException!!!!");
			e.printStackTrace();

		} catch (IOException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---IOException!!!!");
			e.printStackTrace();
		} catch (Exception e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---Exception!!!!");
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ipLine;
	}

	// Returns the "countryCode" field for the given IP. It returns "error" when the request throws
	// or the status is not 200. Both timeouts are 2000 ms.
	private String locateCityName(String foreignIPString) {
		HttpClient httpClient;
		HttpGet httpGet;
		HttpResponse httpResponse;
		String country = "error";
		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 2000);
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 2000);

			String requestStr = "http://ip-api.com/json/" + foreignIPString;
			httpGet = new HttpGet(requestStr);
			httpResponse = httpClient.execute(httpGet);
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---execute......");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String cityName = EntityUtils.toString(httpResponse.getEntity());
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---cityName=" + cityName);
				country = JSONUtils.getString(cityName, "countryCode");
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---country=" + country);
			}
		} catch (ClientProtocolException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---ClientProtocolException......");
			e.printStackTrace();
		} catch (IOException e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---IOException......");
			e.printStackTrace();
		} catch (Exception e) {
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---Exception......");
			e.printStackTrace();
			country = "error";
		}
		return country;
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		LogTools.saveLog("land_port", "IHomeMainActivity---onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.saveLog("land_port", "IHomeMainActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogTools.saveLog("land_port", "IHomeMainActivity---onStop");
	}

	// Only logs the new orientation; the layout is not rebuilt here.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---port");
		} else {
			LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---land");
		}
	}


}
