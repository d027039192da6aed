package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import okhttp3.Request;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.BaseApplication;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.mk.utils.CameraToos;
import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;
import vstc.MLAW.widgets.ForcedLogoutDialog;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface
		,AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	Context mContext;
	private String userid;
	private String loginResultNew;
	public ImageView ihmtb_rotate_iv;

	LoginTokenDB loginDB;
	
	private int serverStatus;
	//标记刚添加设备
	private boolean isAddNewCamera;
	private ArrayList<Fragment> fragList = new ArrayList<>();
	private Set<String> tags;
	public interface RegisPushInterface{
		public void regisPush();
	}
	
	public static RegisPushInterface regisPush;

	public interface RefreshProtectInterface{
		public void refreshProtectStatus(String did, int statu);
	}

	public interface RefreshDeviceInterface{
		public void refreshStatus(int statu);
	}

	// Static, so the listener outlives the activity that set it. It receives plain int codes such
	// as 91, 96 and 102.
	public static RefreshDeviceInterface mRefreshDevice;

	Handler stopppppHandler;

	class getCameraStatus implements Runnable{
		private String did;
		public getCameraStatus(String uid){
			did = uid;
		}
		public void run(){
			// serverStatus is written on the worker thread. The handler receives the status in
			// arg1 and the DID in obj.
			serverStatus = NativeCaller.PPPPCameraStatus(did, 127);
			Message msg = new Message();
			msg.arg1 = serverStatus;
			msg.obj = did;
			cameraP2PStatusHandler.sendMessage(msg);
		}
	}

	class updateNewVersionRunnable implements Runnable{
		public void run(){
			checkUpdateFormJson();
		}
	}

	// Exits the whole application and then closes this activity.
	class exitAppBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			finish();
		}
	}

	// Returning false leaves the key for the dialog to handle as usual. onKey runs for both key
	// down and key up, so finish() can be called twice.
	public class DialogOnKeyListener implements android.content.DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){//点击返回键推出主界面
				Log.e("vst", "back");
				finish();

			}else{
				Log.e("vst", "back not");
			}
			return false;
		}
	}

	private Handler cameraP2PStatusHandler;

	private Handler AddCameraResult;

	private Handler TextHandler;

	protected Handler rHandler;

	// Applies camera add, edit and refresh requests from other screens to local storage, the P2P
	// layer and the server.
	class CameraInfoReceiver extends BroadcastReceiver {
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
            int option = intent.getIntExtra("camera_option", 65535);
			// 65535 is the default when the intent has no "camera_option" extra, so such
			// broadcasts are ignored. Option 10 refreshes the list, 2 renames, 5 changes the
			// password, 1 and -1 add a camera.
			if(option != 65535) {
				if(option == 10){//刷新设备列表
					loginResultNew = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
					LogTools.api("refresh all device key"+loginResultNew);
					getDeviceListAgain(loginResultNew, userid);
				}else{
					String name = intent.getStringExtra("camera_name");
					String did = intent.getStringExtra("cameraid");
					final String pwd = intent.getStringExtra("camera_pwd");
					if(did != null){
						final String user = "admin";
						if(option == 2){// 修改设备名称
							final boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
							final String oldPwd1 = isPwdSuessce?
									intent.getStringExtra("oldpwd"):null;
							String push2 = intent.getStringExtra("camera_push2");
							String strOldDID = intent.getStringExtra("camera_old_id");
							// The device is restarted and the server told only when both the
							// database and the in-memory list accept the change from strOldDID to
							// did.
							if(UpdataCamera2db(strOldDID,name,did,user,pwd,"0",push2,"-1")&&LocalCameraData.UpdateCamera(strOldDID,name,did,user,pwd)){

								if (mRefreshDevice != null) {
									mRefreshDevice.refreshStatus(92);
								}
								// The P2P session is stopped and reopened so that it uses the new
								// password.
								NativeCaller.StopPPPP(did);
								startPPPP(did,"admin",pwd);
								loginDB.open();
								loginDB.insertNoInspectDid(did, 0);
								loginDB.close();
								LocalCameraData.updateCameraInfo(did, name, pwd);

								// type 0：服务器端名称修改  1：客户端名称修改
								final int modifyType = intent.getIntExtra("modify_device_type", 0);
								LogTools.d("api","IHomeMainActivity -- 修改设备类型："+modifyType);
								// Only a server-side change (type 0, the default) is posted to the
								// server. A client-side change (type 1) stays local.
								if(modifyType != 1){
									// The server call runs off the main thread, and userid is read
									// again from preferences first.
									new Thread(){
										public void run() {
											userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
											String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"0",did,"name",name);
											OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams,
													new BaseCallback() {
														@Override
														public void onFailure(Request request, Exception e) {
															LogTools.d("api","修改设备名称 -- onFailure");
															AddCameraResult.sendEmptyMessage(6);
														}
														@Override
														public void onResponse(int code, String json) {
															LogTools.d("api","修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
															switch (code) {
																case 200:
																	Message msg = TextHandler.obtainMessage();
																	Bundle bunde = new Bundle();
																	bunde.putString("did", did);
																	bunde.putString("pwd", pwd);
																	bunde.putString("user", user);
																	// The old password is added only when "isPwdSuessce"
																	// was true. Otherwise the bundle has no "oldPwd"
																	// key.
																	if(isPwdSuessce){
																		bunde.putString("oldPwd", oldPwd1);
																	}
																	msg.obj = bunde;
																	msg.what = 2;
																	msg.sendToTarget();
																	break;
																default:
																	AddCameraResult.sendEmptyMessage(6);
																	Message ms = rHandler.obtainMessage();
																	Bundle b = new Bundle();
																	b.putInt("code", code);
																	b.putString("json", json);
																	ms.setData(b);
																	ms.sendToTarget();
																	break;
															}
														}
													});
										}
									}.start();
								}
							}
						}
						else if(option == 5){
							// A password change keeps the DID, so did is passed as both the old
							// and the new id.
							UpdataCamera2db(did,name,did,user,pwd,"0","2","-1");
							LocalCameraData.UpdateCamera(did, name, did, user, pwd);
							LocalCameraData.updateCameraInfo(did,name , pwd);
																		
							if (mRefreshDevice !=null) {
								mRefreshDevice.refreshStatus(94);
							}
							NativeCaller.StopPPPP(did);
							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							new Thread(){
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"0",did,"DevPwd",pwd);
									LogTools.d("api","修改设备密码 -- rParams");
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update",rParams,
										new BaseCallback() {
											@Override
											public void onFailure(Request request, Exception e) {
												LogTools.d("api","修改设备密码 -- onFailure");
												// A failed password update is reported through
												// TextHandler (what 1). A failed rename goes to
												// AddCameraResult (6).
												TextHandler.sendEmptyMessage(1);
											}

											@Override
											public void onResponse(int code, String json) {
												LogTools.d("api","修改设备密码 -- rParams"+code + json);
												switch (code) {
												// A successful password update needs no further
												// message.
												case 200:
													break;
												default:
													Message msg = rHandler.obtainMessage();
													Bundle b = new Bundle();
													b.putInt("code", code);
													b.putString("json", json);
													msg.setData(b);
													msg.sendToTarget();
													break;
												}
											}
										});
								}
							}.start();
						}
						else if(option == 1){// 保存设备

							// The add time is stored as "yyyy-MM-dd HH:mm:ss", for example
							// 2000-01-31 09:05:00.
							SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							String currentTime = formatInsertTime.format(System.currentTimeMillis());
							MyDBUtils.getDbUtils(mContext).forInsertTime(did,currentTime);
							LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+currentTime+did);
							//标记刚添加设备
							isAddNewCamera = true;
							LocalCameraData.newAddCamera(did);
							LocalCameraData.newAddCamera(name, did, user, pwd);
							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(91);
								mRefreshDevice.refreshStatus(96);
								
							}

							CameraToos.requsetDevicesP2pString(IHomeMainActivity.this);
							addCamera2db(name, did, user, pwd, "0","0", "0","-1");
							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							tags.add(did);

							int i = LocalCameraData.listItems.size();

							if (SystemVer.isAlarmCamera(did,
									MySharedPreferenceUtil.getSystemVer(context, did))){
								// An alarm camera gets a second row flagged "1", in addition to
								// the "0" row added above.
								addCamera2db(name, did, user, pwd, "0", "0", "1","-1");
							}

							if (SystemVer.supportAlarm(did, getSystemVer(did))) {
								mRefreshDevice.refreshStatus(102);
								LocalCameraData.getCurrentLinkCamera(did);
								
								
							}
							MyDBUtils.getDbUtils(mContext).addUid(mContext, did);
							new Thread() {
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String model = MySharedPreferenceUtil.getModel(mContext,did);
									String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,name,did,pwd,"0",model);
									LogTools.d("api","添加摄像机：rParams");
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add",rParams,
										new BaseCallback() {
											@Override
											public void onFailure(Request request, Exception e) {
												LogTools.d("api","添加摄像机 -- onFailure");
												AddCameraResult.sendEmptyMessage(6);
											}
											@Override
											public void onResponse(int code, String json) {
												LogTools.d("api","添加摄像机 :code:" + code + ",json:" + json);
                                                Log.e("addccc", "*****"+json);
												switch (code) {
												// Success is reported before the body is parsed.
												// optString yields "" for a missing field, so an
												// empty mark or activation time can be saved.
												case 200:{
													AddCameraResult.sendEmptyMessage(0);
													try {
														JSONObject obj = new JSONObject(json);
														String mark = obj.optString("device_mark");
														String time = obj.optString("activation_time");
														MySharedPreferenceUtil.saveActivationTime(mContext,did,time);
														userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
														MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
													} catch (Exception e) {
														e.printStackTrace();
													}
													break;
												}
												// On 401 a forced-logout dialog shows the other
												// client and its last login time. No AddCameraResult
												// message is sent. getString throws if either field
												// is missing, which the catch absorbs.
												case 401:
													try {
														JSONObject jsonObject = new JSONObject(json);
														String client_name = jsonObject.getString("client_name");
														String last_time = jsonObject.getString("last_time");
														LogTools.d("force", "last_time:" + last_time);
														ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
														dialog.showDialog(last_time,client_name);
													} catch (Exception e) {
														e.printStackTrace();
													}
													return;
												// On 403 nothing is reported to AddCameraResult.
												case 403:
													break;
												default:
													AddCameraResult.sendEmptyMessage(6);
													break;
												}
											}
										});
								}
							}.start();
							// 刷新列表
							int count = LocalCameraData.listItems.size();

							LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
							// The rotate icon is shown only when two or more cameras are listed.
							if (count != 0 && count != 1) {
								ihmtb_rotate_iv.setVisibility(View.VISIBLE);
								LogTools.d("indexRotate", "2902--VISIBLE");
							}else{
								ihmtb_rotate_iv.setVisibility(View.GONE);
								LogTools.d("indexRotate", "2902--GONE");
							}
							
							// System params (13) are requested for every listed camera, not only
							// the new one.
							for (int i1 = 0; i1 < count; i1++) {
								String strdid = (String) LocalCameraData.listItems.get(i1).get("cameraid");
								NativeCaller.PPPPGetSystemParams(strdid, 13);
							}

						}
						else if(option == -1){
							SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							String currentTime = formatInsertTime.format(System.currentTimeMillis());
							MyDBUtils.getDbUtils(mContext).forInsertTime(did,currentTime);
							LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+currentTime+did);
							//标记刚添加设备
							isAddNewCamera = true;
							LocalCameraData.newAddCamera(did);
							LocalCameraData.newAddCamera(name, did, user, pwd);

							if (mRefreshDevice != null) {
								mRefreshDevice.refreshStatus(91);
								mRefreshDevice.refreshStatus(96);
							}

							startPPPP(did,user,pwd);
							loginDB.open();
							loginDB.insertNoInspectDid(did, 0);
							loginDB.close();
							tags.add(did);

							if (SystemVer.isAlarmCamera(did,
									MySharedPreferenceUtil.getSystemVer(context, did))) {
								addCamera2db(name, did, user, pwd, "0", "0", "1", "-1");
							}else{
								addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
							}

							if (SystemVer.supportAlarm(did, getSystemVer(did))) {
								mRefreshDevice.refreshStatus(102);
								LocalCameraData.getCurrentLinkCamera(did);


							}
							ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
								@Override
								public void run() {
									// The list fragment is taken from index 1 of fragList. A
									// missing or other fragment at that index only ends up in the
									// catch block.
									try {
										Thread.sleep(3000);
										((MenuIndexFragment)(fragList.get(1))).updateListStatusView();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			}
		}
	}

	//删除设备
	public class MyDelBroadReciver extends BroadcastReceiver {
		/**
		 * Handles "com.setting.del" by clearing the device's push user, dropping it from tags, the
		 * in-memory list and the uid table, and then refreshing the UI.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.setting.del")) {
				String backDid = intent.getStringExtra("DID");
				CameraParamsBean bean = LocalCameraData.getCameraParams(backDid);
				final String backDid2 = backDid;
				String pwd = bean.getPwd();
				// The push-user command is sent while the P2P session is still open. The session
				// is stopped one second later through stopppppHandler (what 1).
				NativeCaller.TransferMessage(backDid2, "set_update_push_user.cgi?" +
						"loginuse" +
						"=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd
						, 1);
				if (tags.contains(backDid)) {
					tags.remove(backDid);
				}
					new Thread(){
						public void run() {

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = stopppppHandler.obtainMessage();
							msg.what = 1;
							msg.obj = backDid2;
							msg.sendToTarget();
						};
					}.start();

				// The camera is removed before counting, so count is the number of cameras left.
				LocalCameraData.delCamera(backDid);
				// 刷新列表
				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

				if (count != 0 && count != 1) {
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2232--VISIBLE");
				}else{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2229--GONE");
				}

				if (mRefreshDevice !=null) {
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
				for (int i = 0; i < count; i++) {
					String strdid = (String) LocalCameraData.listItems.get(i).get("cameraid");
					NativeCaller.PPPPGetSystemParams(strdid, 13);
				}
				// Runs after the list and the uid table have dropped the removed device.
				getFirstUid();
			}
		}
	}

}
