package vstc.MLAW.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.List;

import okhttp3.Request;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity  implements View.OnClickListener,
	DoorBellCallBackInterface,AdapterView.OnItemClickListener,SensorListActivityAllDataInterface,NVSCameraListInterface,
	UpdateInterface,ZigbeeInterface, CustomProgressDialog.OnTimeOutListener{
	private int IsAutoLogin=-1;
	private boolean getWebDataSucess;
	private boolean isGetPartDate;
	DevLocationInfo locatInfo;
	String smartType;
	protected Handler pushHandler;
	private Handler regisXGpush;
    private OkHttpHelper okHttpHelper;
	private BaseCallback requestCallback1;
	private BaseCallback requestCallback2;
	LoginTokenDB loginDB;
	List<OneDev> oneDevs ;
	private String userid;
	private String ver;
	private String lastToken;
	private String accname;
	Context mContext;

	// Chooses between two login paths by IsAutoLogin. With 0 the session key
	// LoginData.LOGIN_SUCESS_AUTHKEY_NEW is used directly; any other value, including the initial
	// -1, auto-logs in with the last stored token for accname.
	private void autoLogin(){

		Log.d("IHomeMainActivity", "IsAutoLogin:"+IsAutoLogin);

		if (IsAutoLogin == 0) {

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录");

			regisXGpush.sendEmptyMessage(1);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---key---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");

			//设备列表数据
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);

			LogTools.d("api","获取设备列表 == rParams");
			OkHttpHelper.getInstance().post("https://api.camcloud.example/device/v2/show",rParams,requestCallback2);


			loginDB.open();
			lastToken = loginDB.getLastLoginToken("vstarcam",accname);
			loginDB.close();




			LogTools.saveLog("DEVICE_ADD_MQTT", "IHomeMainActivity---autoLogin---initSmartDeviceManager---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");

			// userid must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException before any push registration starts.
			SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);



			// Push registration runs on a worker thread and branches on getPushType: 0, 1 and 2
			// commit an existing provider token, and 3 first picks a provider. Any other value
			// does nothing.
			new Thread(new Runnable() {
				@Override
				public void run() {

					LogTools.saveLog("IPPUSH", "IHomeMainActivity---autoLogin---PushType="+PushConsoleManager.getInstance().getPushType());

					if(PushConsoleManager.getInstance().getPushType()==0)
					{	
						ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
						String getui_token = ConfigurationManager.getInstance().mGeConfig.getToken(IHomeMainActivity.this, mConfigurationPara);

						LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---getui_token="+getui_token);

						if(getui_token!=null && getui_token!="0")
						{
							
							PushConsoleManager.getInstance().saveToken(getui_token);

							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									// On failure the commit status is false and pushHandler gets
									// message 1, the same signal sent when no token is available.
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("GEPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);
									LogTools.saveLog("IPPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									// Any response counts as committed, since code is only logged.
									// The token and push type are saved only after the server
									// answers.
									MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,0);
								}
							});
						}
						else
						{

							PushConsoleManager.getInstance().setCommitStatus(false);
							pushHandler.sendEmptyMessage(1);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==1)
					{

						ConfigurationPara mConfigurationPara = new ConfigurationPara(1);

						mConfigurationPara.miParaSet(0, 0, 23, 59);

						ConfigurationManager.getInstance().mMiConfig.setAcceptTime(mContext, mConfigurationPara);


						// A second ConfigurationPara is built for getToken, so the one passed to
						// setAcceptTime is not reused.
						ConfigurationPara mConfigurationPara1 = new ConfigurationPara(1);
						String getui_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, mConfigurationPara1);

						LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---briverio_token="+getui_token);
						if(getui_token!=null && getui_token!="0")
						{
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("MIPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									MySharedPreferenceUtil.saveXiaoMiToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,1);
								}
							});
						}
						else
						{
							PushConsoleManager.getInstance().setCommitStatus(false);
							pushHandler.sendEmptyMessage(1);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==2)
					{
						// Type 2 reads the token cached in PushConsoleManager instead of asking
						// the config object.
						String getui_token = PushConsoleManager.getInstance().getToken();

						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---valrolia_token="+getui_token);
						if(getui_token!=null && getui_token!="0")
						{
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---userid="+userid);

							String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid,"MLAW",getui_token);
							LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---tParams");

							OkHttpHelper.getInstance().post("https://api.camcloud.example/push/token",tParams,new BaseCallback() {

								@Override
								public void onFailure(Request request, Exception e) {
									LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---push token tParams fail");

									PushConsoleManager.getInstance().setCommitStatus(false);
									pushHandler.sendEmptyMessage(1);
								}
								@Override
								public void onResponse(int code, String json) {
									LogTools.saveLog("HUAPUSH", "IHomeMainActivity---autoLogin---push token tParams---code="+code+", json="+json);

									MySharedPreferenceUtil.saveHuaWeiToken(IHomeMainActivity.this, getui_token);

									PushConsoleManager.getInstance().setCommitStatus(true);
									
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,2);
								}
							});
						}
						else
						{
							// With no cached token, a token is requested both synchronously and
							// asynchronously. Unlike the other branches, pushHandler is not
							// signalled here.
							PushConsoleManager.getInstance().setCommitStatus(false);

							ConfigurationPara mConfigurationPara = new ConfigurationPara(PushConsoleManager.getInstance().getPushType());

							ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(IHomeMainActivity.this, mConfigurationPara);
							ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(IHomeMainActivity.this, mConfigurationPara);
						}
					}
					else if(PushConsoleManager.getInstance().getPushType()==3)
					{
						new Thread() {  
							public void run() {  
								try {

									// Type 3 picks a provider from the region of the public IP. A
									// location containing "CN" or "ERROR" (for example
									// "CN-Beijing") selects type 0; anything else, such as "US",
									// keeps type 3.
									String ip = getNetIp1();
									String local = locateCityName(ip);
									ConfigurationPara mConfigurationPara;

									if(local.toUpperCase().indexOf("CN") == -1 && local.toUpperCase().indexOf("ERROR") == -1)
									{
										mConfigurationPara = new ConfigurationPara(3);
									}
									else
									{
										mConfigurationPara = new ConfigurationPara(0);
									}

									// The chosen type is saved and set on PushConsoleManager
									// before initPush runs.
									MySharedPreferenceUtil.savePushType(IHomeMainActivity.this,mConfigurationPara.pushType);
									
									PushConsoleManager.getInstance().setPushType(mConfigurationPara.pushType);
									
									ConfigurationManager.getInstance().initPush(IHomeMainActivity.this, mConfigurationPara);

									if(mConfigurationPara.pushType==0)
									{

										// On API 23 and later the service registers only with both
										// storage-write and phone-state permission; below 23,
										// phone-state permission alone decides.
										boolean bLoadSucess = false;
										boolean bHasPhoneSatePermission = false;
										PackageManager pkgManager = IHomeMainActivity.this.getPackageManager();

										boolean sdCardWritePermission =
												pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,IHomeMainActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;


										bHasPhoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, IHomeMainActivity.this.getPackageName())== PackageManager.PERMISSION_GRANTED;

										// 读写 sdcard，以及手机识别码权限
										if(Build.VERSION.SDK_INT >= 23) {
											if (sdCardWritePermission && bHasPhoneSatePermission) {

												bLoadSucess = true;
											}
											else
											{
												bLoadSucess = false;

											}
										}
										else
										{
											bLoadSucess = bHasPhoneSatePermission;
										}

										if(bLoadSucess)
										{
											ConfigurationManager.getInstance().mGeConfig.registerService(IHomeMainActivity.this, mConfigurationPara);
											//init service
										}

										// registerIntentService runs for type 0 whether or not the
										// permission check passed.
										ConfigurationManager.getInstance().mGeConfig.registerIntentService(IHomeMainActivity.this, mConfigurationPara);
									}

									pushHandler.sendEmptyMessage(1);

								} catch (Exception e) {  

								}  
							}  
						}.start();  
					}
				}
			}).start();
			

			// The push extras are read on the calling thread. A stored message is shown only when
			// pushStatus is 2, customContent is not null and typePush is 1, 2 or 3; type 0 shows
			// nothing.
			final int typePush = getIntent().getIntExtra("pushType", 0);
			final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
			final String customContent = getIntent().getStringExtra("customContent");

			new Thread(new Runnable() {
				@Override
				public void run() {

				 if(typePush==1&&pushStatus==2&&customContent !=null)
				{
					LogTools.saveLog("MIPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
					ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 1, 2, customContent,"ss");
				}
				 else if(typePush==2&&pushStatus==2&&customContent !=null)
					{
						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 2, 2, customContent,"ss");
					}
					else if(typePush==3&&pushStatus==2&&customContent !=null)
					{
						LogTools.saveLog("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 3, 2, customContent,"ss");
					}
				}
			}).start();

			// Both flags are set as soon as the requests are started, not when they complete.
			getWebDataSucess=true;

			isGetPartDate =true;
		}else{

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入");

			loginDB.open();
			lastToken = loginDB.getLastLoginToken("vstarcam",accname);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---accname="+accname);

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---获取最后一次的key---lastToken");
			loginDB.close();
			LogTools.print("api自动登录 accname:"+accname);

			// A stored token of the form "x:abc" is reduced to "abc". Tokens with no colon or with
			// more than one, such as "a:b:c", are kept whole.
			if(lastToken.split(":").length==2){
				lastToken = lastToken.split(":")[1];
			}
			// For a token of "0" or "-1", auto-login continues only if the saved login_type is
			// "vstarcam". A missing login_type reads as "" and returns early.
			if(lastToken.equals("0") || lastToken.equals("-1")){
				SharedPreferences sp =getSharedPreferences("login_type", Context.MODE_PRIVATE);
				if(!sp.equals("")) {
					String Logintype = sp.getString("login_type","");
					LogTools.api("getLoginType---第三步获取登录方式：读取本地保存登录状态信息:"+Logintype);
					if(!Logintype.equals("vstarcam")){
						return;
					}
				}

			}
			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入1---获取保存的key---lastToken");

			LogTools.api("api自动登录 autoLogin");

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---key---LoginData.LOGIN_SUCESS_AUTHKEY_NEW");


			String client_uuid = LoginData.getDeviceUUID(mContext);
			
			String rParams = ParamsForm.getAutoLoginParams(userid, client_uuid,lastToken,LanguageUtil.getCurrent());

			LogTools.print("自动登陆参数-- rParams");

			LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---直接进入---requestCallback1");
			okHttpHelper.post("https://api.camcloud.example/login/auto",rParams,requestCallback1);
			//运行于此应用的首次，将此前的本地保存数据上传至服务器
			if(!MySharedPreferenceUtil.getBoolean(mContext,"install_upload",false)) {
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = locatInfo.getAllDev(mContext);
				LogTools.d("api","获取本地单品数据："+oneDevs.toString());
				if (oneDevs != null) {
					for (int i = 0; i < oneDevs.size(); i++) {
						// This local userid is read from preferences on every pass and hides the
						// field of the same name.
						String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						// The uploaded uid joins mac, type and ver with '#', for example
						// "mac#32#ver".
						String uid = oneDevs.get(i).mac+"#"+oneDevs.get(i).type+"#"+oneDevs.get(i).ver;
						// Type 32 maps to B1, 16 to S1 and 80 to C1. Any other type ends the loop,
						// so the devices after it are not uploaded.
						if(oneDevs.get(i).type==32){
							smartType = "B1";
						}else if(oneDevs.get(i).type==16){
							smartType = "S1";
						}else if(oneDevs.get(i).type==80){
							smartType = "C1";
						}else{
							break;
						}
						// lastToken here is the value after the colon strip above.
						String uploadParams = ParamsForm.getAddDeviceParams(lastToken, userid, oneDevs.get(i).devname, uid, "abcdef", smartType, "");
						LogTools.d("api","添加单品 flag  -- uploadParams");

						// Upload failures are ignored; the response is only logged.
						OkHttpHelper.getInstance().post("https://api.camcloud.example/device/add", uploadParams, new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api","添加单品 flag  -- code:"+code+",json:"+json);

							}
						});
					}
				}
			}


		}

	}





}
