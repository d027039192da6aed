package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.bean.AddCameraBean;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.mk.utils.CameraToos;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * 主页
 * 
 */
@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements
		View.OnClickListener, DoorBellCallBackInterface,AdapterView.OnItemClickListener,SensorListActivityAllDataInterface,NVSCameraListInterface,
		UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener {

	private DatabaseUtil dbUtil = null;
	/**
	 * false显示本地，true显示网络.
	 */
	private boolean getWebDataSucess=false;
	Context mContext;
	private boolean isGetPartDate = false;
	LoginTokenDB loginDB;
	private String[] localCameraUid;
	private String[] serviceCameraUid;
	private Map<String, AddCameraBean> addCameraMap;
	private ArrayList<String> setviceCameraTempLists;
	private ArrayList<String> deleteCameraLists;
	private ArrayList<String> addCameraLists;
	List<OneDev> oneDevs;
	DevLocationInfo locatInfo;
	private String[] localSmartMac;
	private String[] serviceSmartMac;
	private ArrayList<String> serviceSmartUidLists;
	private ArrayList<String> deleteSmartMac;
	private int option;


	/**
	 * 重新获取服务器的设备列表
	 */
	private void getDeviceListAgain(final String loginResultNew,final String userid) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				/**拿到登录成功之后的参数**/
		  		String rParams = ParamsForm.getDeviceListsParams(loginResultNew,userid);
		  		LogTools.d("mark", "获取设备列表 == rParams:" + rParams);
		  		
		  		OkHttpHelper.getInstance().post("https://api.eye4.cn/device/show",rParams, new BaseCallback(){
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("mark", "获取设备列表 -- onFailure");
					}
					@Override
					public void onResponse(int code, String json) {
						// 返回内容含有摄像机密码，不写入日志
						LogTools.d("mark", "获取设备列表："+"onResponse--code:"+code);
						switch (code) {
						case 200:
							localCameraUid = null;
							setviceCameraTempLists.clear();
							deleteCameraLists.clear();
							addCameraLists.clear();
							serviceCameraUid = null;
							serviceSmartUidLists.clear(); 
							deleteSmartMac.clear();
							
							//本地获取的camerauid
							int length = LocalCameraData.listItems.size();
							localCameraUid = new String[length];
							if (length > 0) {
								for (int i = 0; i < length; i++) {
									Map<String, Object> map = LocalCameraData.listItems.get(i);
									//获取本地db的值，存起来
									String did = (String) map.get("cameraid");
									localCameraUid[i] = did;
								}
							}
							
							//服务器获取的设备列表
							try {
								JSONArray jsonArray = new JSONArray(json);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									if (obj.optString("dev_type").equals("0")) {//0代表摄像机，其他为单品
										String addCameraUid = obj.optString("uid");//摄像机的序列号
										if (!addCameraUid.equals("-1")) {
											setviceCameraTempLists.add(addCameraUid);
											
											AddCameraBean addCameraBean = new AddCameraBean();
											addCameraBean.setCameraName(obj.optString("nickname"));//获取摄像机的昵称
											addCameraBean.setCameraPwd(obj.optString("password"));//获取得到密码
											addCameraBean.setCameraUid(addCameraUid);//获取得到的Uid号
											addCameraMap.put(addCameraUid,addCameraBean);
									 	}
									} else {
										String uid = obj.optString("uid");
										if (uid.length() < 32) {
											long mac = StringUtils.convertUidMac(uid);
											serviceSmartUidLists.add(mac + "");
									 	}
								}
							 }
							} catch (Exception e) {
								e.printStackTrace();
							}
							//服务器摄像机设置存放
							serviceCameraUid = new String[setviceCameraTempLists.size()];
							for (int i = 0; i < setviceCameraTempLists.size(); i++) {
								serviceCameraUid[i] = setviceCameraTempLists.get(i);
							}
							
							if (localCameraUid.length > serviceCameraUid.length) {
								for (int i = 0; i < localCameraUid.length; i++) {
									if (serviceCameraUid.length > 0) {
										for (int j = 0; j < serviceCameraUid.length; j++) {
											if (localCameraUid[i].equals(serviceCameraUid[j])) {
												if (deleteCameraLists.contains(serviceCameraUid[j])) {
													deleteCameraLists.remove(serviceCameraUid[j]);
												}
												break;
											}
											else {
												if (!deleteCameraLists.contains(localCameraUid[i])) {
													deleteCameraLists.add(localCameraUid[i]);
												}
											}
										}
									}
									else {
										deleteCameraLists.add(localCameraUid[i]);
									}
								}
							}
							else {
								for (int i = 0; i < serviceCameraUid.length; i++) {
									if (localCameraUid.length > 0) {
										for (int j = 0; j < localCameraUid.length; j++) {
											if (serviceCameraUid[i].equals(localCameraUid[j])) {
												if (addCameraLists.contains(localCameraUid[j])) {
													addCameraLists.remove(localCameraUid[j]);
												}
												break;
											}
											else {
												if (!addCameraLists.contains(serviceCameraUid[i])) {
													addCameraLists.add(serviceCameraUid[i]);
												}
											}
										}
									}
									else {
										addCameraLists.add(serviceCameraUid[i]);
									}
								}
							}
							
							for (int i = 0; i < localCameraUid.length; i++) {
								LogTools.d("mark", "本地摄像机Uid数组：" + localCameraUid.length+ "," + localCameraUid[i]);
							}
							for (int j = 0; j < serviceCameraUid.length; j++) {
								LogTools.d("mark", "服务器摄像机Uid数组：" + serviceCameraUid.length+ "," + serviceCameraUid[j]);
						   }
						
							SharedPreferences ipSettings = mContext.getSharedPreferences("system_firm", 0);
							for (int i = 0; i < deleteCameraLists.size(); i++) {//遍历要删的本地的摄像机
								if (SystemVer.supportAPHost(ipSettings.getString(vstc.MLAW.activity.CloudStorageActivity.uid, "0"))&& !MySharedPreferenceUtil.isPush2Server(mContext,vstc.MLAW.activity.CloudStorageActivity.uid)) {
									
								    CameraToos.postCameraMessage(mContext);
								} 
								else {
									LogTools.d("mark", "要删除的摄像机Uid数组：" + deleteCameraLists.size()+ "," + deleteCameraLists.get(i));
									
									String uid = deleteCameraLists.get(i);
									 
									new Thread(new MenuIndexFragment.clearFile(uid)).start();//删除本地的图片/视频
									dbUtil.open();
									dbUtil.deleteCamera(uid);//删除本地的摄像机 的db
									dbUtil.close();
										
									loginDB.open();
									loginDB.deleteCheck(uid);
									loginDB.close();
									if (MenuIndexFragment.upgradeListUpInterface != null) {
									    MenuIndexFragment.upgradeListUpInterface.upgradedata();
									}
			
									String pwd = LocalCameraData.getCameraPwd(uid);
									// 删除DID推送信息
									NativeCaller.TransferMessage(uid,"set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd+ "&user=admin&pwd=" + pwd, 1);
									Intent it = new Intent("com.setting.del");
									it.putExtra("DID", uid);
									mContext.sendBroadcast(it);
								}
							}
								
								//把本地没有的摄像机添加到本地
								for (int i = 0; i < addCameraLists.size(); i++) {
									LogTools.d("mark", "本地去添加摄像机："+ addCameraLists.size() + "," + addCameraLists.get(i));
									Iterator iter = addCameraMap.entrySet().iterator();
									while (iter.hasNext()){
										
										Map.Entry entry = (Map.Entry) iter.next();
										if (addCameraLists.get(i).equals(entry.getKey())) {
											AddCameraBean addCameraBean = (AddCameraBean) entry.getValue();
							
											Intent in = new Intent();
											in.setAction("object.ipcam.client.camerainforeceiver");
											if (option == 65535) {
												option = 1;
											}
											in.putExtra("camera_option", option);
											in.putExtra("camera_name",
													addCameraBean.getCameraName());
											in.putExtra("cameraid",
													addCameraBean.getCameraUid());
											in.putExtra("camera_user", "admin");
											in.putExtra("camera_pwd",
													addCameraBean.getCameraPwd());
											sendBroadcast(in);
							
										}
									}
								}
								
								LogTools.d("mark","=======================  华丽丽的分割线 ==============================");
								locatInfo = new DevLocationInfo(mContext);
								oneDevs = DevLocationInfo.getAllDev(mContext);
								if (oneDevs != null && oneDevs.size() == 0) {
									return;
								}
								localSmartMac = new String[oneDevs.size()];
								for (int i = 0; i < oneDevs.size(); i++) {
									LogTools.d("mark","本地单品数据:"+ oneDevs.get(i).mac+ "," + oneDevs.get(i).devname);
									localSmartMac[i] = oneDevs.get(i).mac + "";// 本地单品的mac
								}
								serviceSmartMac = new String[serviceSmartUidLists.size()];// 服务单品
								for (int i = 0; i < serviceSmartUidLists.size(); i++) {
									serviceSmartMac[i] = serviceSmartUidLists.get(i);
								}
								for (int i = 0; i < localSmartMac.length; i++) {
									if (serviceSmartMac.length > 0) {
										for (int j = 0; j < serviceSmartMac.length; j++) {
											if (localSmartMac[i].equals(serviceSmartMac[j])) {
												if (deleteSmartMac.contains(serviceSmartMac[j])) {
													deleteSmartMac.remove(serviceSmartMac[j]);
												}
												break;
											} else {
												if (!deleteSmartMac.contains(localSmartMac[i])) {
													deleteSmartMac.add(localSmartMac[i]);
												}
											}
										}
									} else {
										deleteSmartMac.add(localSmartMac[i]);
									}
								}
								
								for (int i = 0; i < localSmartMac.length; i++) {
									LogTools.d("mark", "本地单品数据mac："+ localSmartMac[i]);
								}
								for (int i = 0; i < serviceSmartMac.length; i++) {
									LogTools.d("mark", "服务器单品数据mac："+ serviceSmartMac[i]);
								}
								for (int i = 0; i < deleteSmartMac.size(); i++) {
									LogTools.d("mark","要删除的单品数据mac："+ deleteSmartMac.size() + ","+ deleteSmartMac.get(i));
									for (int j = 0; j < oneDevs.size(); j++) {
										if (deleteSmartMac.get(i).equals("" + oneDevs.get(j).mac + "")) {
											String mac = deleteSmartMac.get(i) + "";
											String name = oneDevs.get(j).devname;
											HelperBenond beHelpers = new HelperBenond(mContext);
											beHelpers.delDev(mac + "", name);
											DbUtils helper = DbUtils.create(mContext, name);
											try {
												helper.dropDb();// 删除表
											} catch (DbException e) {
												e.printStackTrace();
										}
										}
									}
								}
							break;
						default:
							break;
						}
					}
		  		});
			}
		}).start();
	}
	
	
	/**
	 * 获取设备信息成功，账号密码
	 * @param one
	 */
	public void setUserPwd(OneDev one) {
		// 用户名密码
		if (mContext != null) {
			String pwd = LoginData.getUserInfoPwdShare(mContext,
					"username");
			String userPwd = LoginData.getUserInfoPwdShare(mContext,
					"userpwd");
			if (pwd == null) {
				pwd = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}
			if (pwd.equals("qq")) {
				pwd = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}
			if (pwd.equals("sina")) {
				pwd = "test";
			}
			one.setCameraUserName(pwd);
			one.setCameraPassWord(userPwd);
		}
	}


	/**
	 * 首先先加载本地的摄像机列表，然后再从网络来获取摄像机列表.
	 */
	final void showCamera() {
		if (getWebDataSucess) {
			// 有网络数据的情况下，加载网数据
			if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
					&& !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
				try {
					ComparativeData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (isGetPartDate) {
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getFirstUid();
	}
	//判断是否中文字符
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
		  return true;
		else
		  return false;
	}

	/**
	 * 设置是否有VST 摄像机.
	 */
	private void getFirstUid() {
		boolean isfind = false;
		// 获取DB
		dbUtil.open();
		Cursor cur = dbUtil.fetchAllCameras();
		if (cur != null) {
			while (cur.moveToNext()) {
				String did = cur.getString(2);
				// 如果有VST 的did 就保存起来
				if (did.toLowerCase().contains("vst")) {
					isfind = true;
					// 保存一个会话.
					MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
					break;
				} 
			}
		}
		cur.close();
		if (!isfind) {
			// 保存一个会话.
			MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
		}
	}
}
