/*
 * Adds a camera reached through its own access point, whose SSID prefix is "IPC-". connectDoorWifi
 * queries the camera at once if the phone is already on that SSID. Otherwise it schedules
 * ConnectTimerTask for 50 s and asks the parent to join. The replaced wifiHandler reacts to each
 * network change by querying or joining again. The query runs on a shared thread pool and reads
 * deviceid from get_status.cgi. It rejects IDs already stored in LocalCameraData.listItems and
 * broadcasts the new camera only once. Failed requests repeat every second until release.
 */
package vstc.MLAW.mk.addvideodoor.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.net.myhttp.MyCallback;
import vstc.MLAW.net.myhttp.MyHttpUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.MyStringUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.WifiUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * 智能门铃添加搜索model
 * 
 */
public class APCameraSearchModel extends AddVideoDoorSearchModel {

	/**
	 * Stays true after the first broadcast and is never reset, so later successful queries on this
	 * instance do not add the camera again.
	 */
	boolean searchCamera = false;

	/**
	 * Set by release(), so a failed status request is not sent again afterwards.
	 */
	private volatile boolean released = false;

	public APCameraSearchModel(Context context) {
		super(context);
		wifiPrefix = "IPC-";
		// Runs after the parent constructor so this handler replaces the parent's wifiHandler.
		reset();
	}

	@Override
	public void connectDoorWifi(String ssid, String psw) {
		doorSSID = ssid;
		// The password is always cleared, whatever psw holds, and the parent is asked to join with
		// an empty one.
		doorPWD = "";
		// Double quotes are stripped from the current SSID before comparing, so a quoted name
		// still matches the bare ssid.
		if ((WifiUtils.getCurrentSSIDName(mContext)).replace("\"", "").equals(ssid)) {
			startCameraSearch();
		} else {
			// If no success arrives first, ConnectTimerTask runs 50000 ms (50 s) later.
			timer.schedule(new ConnectTimerTask(), 50000);
			super.connectDoorWifi(ssid, "");
		}
	}

	private void reset() {
		wifiHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {

				// network changed; obj holds the current SSID
				case 110:
					// doorSSID must already be set when message 110 arrives, since equals is
					// called on it.
					if (doorSSID.equals(msg.obj)) {
						status = STATUS.SEND_WIFI_CGI;
						startCameraSearch();
					}else{
						// On any other network this asks to join the camera's SSID again, which
						// also schedules another 50 s task.
						if (doorSSID != null && doorPWD != null ) {
							connectDoorWifi(doorSSID, doorPWD);
						}
					}

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// The flag is set before the parent releases, so a retry waiting in onError sees it and
		// stops.
		released = true;
		super.release();
	}

	public void startCameraSearch() {
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// strIp is inherited; the request carries fixed admin/888888 credentials in the
				// query string.
				String url = "http://" + strIp;
				MyHttpUtils.getInstances().get(
						url + "/get_status.cgi?loginuse=admin&loginpas=888888",
						new GetCameraUidCallBack());
			}
		});
	}

	private class GetCameraUidCallBack implements MyCallback {

		@Override
		public void onSuccess(String results) {
			LogTools.d(TAG, "status ===》2222");
			// Takes the deviceid value from the response and strips its quotes; this is the UID
			// checked below.
			uid = MyStringUtils.spitValue(results, "deviceid").replace("\"", "");
			LogTools.d(TAG, "uid  ===》" + uid);
			if (StringUtils.uidFormat(uid)) {
				// A UID already in the local list ends the flow with alreadyHaveDevice and sends
				// no broadcast.
				for (int p = 0; p < LocalCameraData.listItems.size(); p++) {
					String id = (String) LocalCameraData.listItems.get(p).get(
							"cameraid");
					if (id.equals(uid)) //防止重复添加  
						{
							if (mCallBackView != null) {
								mCallBackView.alreadyHaveDevice();
							}
						return;
					}
				}

				if (!searchCamera) {
					Intent in = new Intent();
					in.setAction("object.ipcam.client.camerainforeceiver");
					// setPackage limits the broadcast to receivers in this app; camera_option -1
					// is sent with the fixed credentials.
					in.setPackage(mContext.getPackageName());
					in.putExtra("camera_option", -1);
					in.putExtra("camera_name", doorName);
					in.putExtra("cameraid", uid);
					in.putExtra("camera_user", "admin");
					in.putExtra("camera_pwd", "888888");
					mContext.sendBroadcast(in);
					searchCamera = true;
					if (mCallBackView != null) {
						mCallBackView.setWIFISuccess();
					}
					// Marks the new UID as not yet pushed to the server.
					MySharedPreferenceUtil.saveIsPush2Server(mContext, uid,false);
				}
			}else{
				// A response with no valid UID is handed to the view as is.
				if (mCallBackView != null) {
					mCallBackView.connectWifiFail(results);
				}
			}
		}

		@Override
		public void onError() {
			LogTools.d(TAG, "status ===》222211");
			// Retries after a 1 s pause, with no attempt limit, until a request succeeds or the
			// model is released.
			if (released) {
				return;
			}
			try {
				Thread.sleep(1000);
				// Checked again after the pause because release can happen during the sleep; the
				// sleep blocks whatever thread delivered the error.
				if (released) {
					return;
				}
				String url = "http://" + strIp;
				MyHttpUtils.getInstances().get(
						url + "/get_status.cgi?loginuse=admin&loginpas=888888",
						new GetCameraUidCallBack());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
