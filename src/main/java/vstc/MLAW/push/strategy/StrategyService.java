/*
 * Picks a push channel for the app from the device's apparent location, registers it, uploads the
 * channel's token to a server and then stops itself. onCreate starts a looper thread, whose
 * handler becomes mYHandler. It also starts a worker thread that finds the public IP with
 * getNetIp1, turns it into a country code with locateCityName, and chooses push type 0 or 3 from
 * that code. The worker saves and initialises that type, waits on the service's monitor until the
 * looper thread has published mYHandler, then posts COMMIT_PUSH one second later. commitPush runs
 * on the looper thread, reads the type back from PushConsoleManager, sends the matching token and
 * records the outcome as the commit status.
 */
package vstc.MLAW.push.strategy;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

public class StrategyService extends Service {
	
	private static final String TAG = "StrategyService";
	/**
	 * Message codes handled by mYHandler; the worker in onCreate sends only COMMIT_PUSH.
	 */
	private static final int INIT_PUSH = 0;
	private static final int COMMIT_PUSH = 1;
	/**
	 * Base lookup address; locateCityName appends the IP text directly, so an empty IP leaves the
	 * base address unchanged.
	 */
	private final String sGetAddrUrl = "http://ip-api.com/json/";

	/**
	 * Returned from every onBind call, so all bound clients share this one instance.
	 */
	StrategyBinder binder = new StrategyBinder();

	private MyThread mYThread;
	/**
	 * Stays null until mYThread has prepared its Looper and built the handler; the worker waits on
	 * the service's monitor for it, and onDestroy checks for null before quitting the loop.
	 */
	private Handler mYHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogTools.saveLog("ALLPUSH","StrategyService---onCreate");
		// The looper thread is started first, but the worker does not depend on that order because
		// it blocks until the handler exists.
		mYThread = new MyThread();
		mYThread.setName("DownloadThread");
		mYThread.start(); 
		// The lookups below block on the network for up to about two seconds per timeout, so they
		// run on their own thread instead of the main thread.
		new Thread(){
		    @Override
		    public void run(){  
		    	String ip = "";
		    	String local = "";
		    	ConfigurationPara mConfigurationPara;
		    	
				try {
					// getNetIp1 returns "" rather than null when the IP can't be read, so
					// locateCityName still runs.
					ip = getNetIp1();
					LogTools.saveLog("ALLPUSH","StrategyService---onCreate---Thread---run---ip="+ip);
					
					// local holds a country code such as "US", or "error" when the lookup failed.
					local = locateCityName(ip);
					LogTools.saveLog("ALLPUSH","StrategyService---onCreate---Thread---run---local="+local);
					// "cn" becomes "CN" and "error" becomes "ERROR", both giving type 0; "US"
					// gives type 3. A null country is treated like "error"; if any step throws,
					// the catch logs it and stops the service.
					if(local == null || local.toUpperCase().indexOf("CN")!=-1 || local.toUpperCase().indexOf("ERROR")!=-1){
						LogTools.saveLog("ALLPUSH","StrategyService---onCreate---Thread---run---GE");
						mConfigurationPara=new ConfigurationPara(0);
					}else{
						LogTools.saveLog("ALLPUSH","StrategyService---onCreate---Thread---run---GOOGLE");
						mConfigurationPara=new ConfigurationPara(3);
					}
					
					// The type is stored both in preferences and in PushConsoleManager; commitPush
					// later reads the PushConsoleManager copy, so it must be set before
					// COMMIT_PUSH is posted.
					MySharedPreferenceUtil.savePushType(StrategyService.this,mConfigurationPara.pushType);
					PushConsoleManager.getInstance().setPushType(mConfigurationPara.pushType);
					
					// initPush receives the chosen ConfigurationPara, and the registration calls
					// below pass the same object.
					ConfigurationManager.getInstance().initPush(StrategyService.this,mConfigurationPara);
					LogTools.saveLog("IPPUSH","StrategyService---onCreate---Thread---run--initPush---TYPE="+mConfigurationPara.pushType);
			    	if(mConfigurationPara.pushType==0){
			    		// Only type 0 gets this extra registration. Below API 23 the storage
			    		// permission isn't checked, while phone state is required on every level.
			    		PackageManager pkgManager = getPackageManager();
						// read sdcard?
						boolean sdCardWritePermission = pkgManager.checkPermission(
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								getPackageName()) == PackageManager.PERMISSION_GRANTED;

						// read phone state?
						boolean phoneSatePermission = pkgManager.checkPermission(
								Manifest.permission.READ_PHONE_STATE,
								getPackageName()) == PackageManager.PERMISSION_GRANTED;

						// register the push service only when the needed permissions are granted
						if ((Build.VERSION.SDK_INT < 23 || sdCardWritePermission)
								&& phoneSatePermission) {
							ConfigurationManager.getInstance().mGeConfig
            				.registerService( StrategyService.this,mConfigurationPara);
						}
						// registerIntentService runs whatever the permission results were, unlike
						// registerService above.
						ConfigurationManager.getInstance().mGeConfig
						.registerIntentService( StrategyService.this,mConfigurationPara);
					 }
			    	
					 // The while loop rechecks mYHandler before waiting, so a notifyAll that came
					 // before this wait is not lost. A spurious wakeup simply waits again.
					 synchronized (StrategyService.this) {
						 while (mYHandler == null) {
							 StrategyService.this.wait();
						 }
					 }
					 // commitPush runs on the looper thread 1000 ms after this post.
					 Message message = new Message();
				     message.what = COMMIT_PUSH;
					 mYHandler.sendMessageDelayed(message, 1000);
				} catch (Exception e) {
					LogTools.saveLog("ALLPUSH","StrategyService---onCreate---Thread---run---Exception");
					e.printStackTrace();
					// Any failure in this thread, including an interrupted wait, stops the service
					// before COMMIT_PUSH is posted, so no token is uploaded.
					stopSelf();
				}
				
		    }
		}.start();
	}

	/**
	 * Background thread that owns a Looper, so handler work such as commitPush runs in order off
	 * the main thread.
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			// The no-argument Handler constructor binds to the calling thread's Looper, so prepare
			// must come first or the constructor throws.
			Looper.prepare();
			mYHandler = new Handler() {
                 @Override
                 public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case INIT_PUSH:
                        	LogTools.saveLog("ALLPUSH","StrategyService---mYHandler---handleMessage---INIT_PUSH");
                        	String ip = getNetIp1();
        					locateCityName(ip);
                            break;
                        case COMMIT_PUSH:
                        	commitPush(StrategyService.this);
                        	break;
                        default:
                            break;
                    }
                }
            };
			// Wakes the worker waiting in onCreate. This must happen before loop, which blocks for
			// the rest of the thread's life.
			synchronized (StrategyService.this) {
				StrategyService.this.notifyAll();
			}
			Looper.loop();
		}

	}

    @Override 
    public void onStart(Intent intent, int startId) { 
        super.onStart(intent, startId); 
        LogTools.saveLog("ALLPUSH","StrategyService---onStart");
    } 


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	LogTools.saveLog("ALLPUSH","StrategyService---onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogTools.saveLog("IPPUSH","StrategyService---onDestroy");
		// Quitting the looper ends mYThread, and any delayed COMMIT_PUSH not yet handled is
		// dropped.
		if(mYHandler != null) {
			mYHandler.getLooper().quit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogTools.saveLog("ALLPUSH","StrategyService---onBind");
		return binder;
	}

	/**
	 * Lets a client in the same process get the service object directly from the IBinder returned
	 * by onBind.
	 */
	public class StrategyBinder extends Binder {

		/**
		 * @return 获取service
		 */
		public StrategyService getService() {
			return StrategyService.this;
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogTools.saveLog("ALLPUSH","StrategyService---onUnbind");
		 return super.onUnbind(intent);  
	}
	
	/**
	 * Each branch only starts an asynchronous upload, and its callbacks set the commit status
	 * later; stopSelf at the end runs straight away. A type outside 0 to 3 falls through to
	 * stopSelf with nothing sent.
	 */
	private void commitPush(final Context mContext){
		String getu_token;
		String briverio_token;
		String valrolia_token;

		 if(PushConsoleManager.getInstance().getPushType()==0){
			    ConfigurationPara mConfigurationPara=new ConfigurationPara(0);
			    getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext,mConfigurationPara);
				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---getu_token="+getu_token);
				// A null token or the text "0" counts as no token, so nothing is sent and the
				// commit status is left as it was.
				if(getu_token != null && !"0".equals(getu_token)) {
					String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,MySharedPreferenceUtil.getString(mContext, "userid",""),"MLAW",getu_token);
					LogTools.saveLog("IPPUSH","StrategyService---pushHandler---userid="+MySharedPreferenceUtil.getString(mContext, "userid",""));
					 OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",tParams, new BaseCallback(){
			   			@Override
			   			public void onFailure(Request request, Exception e) {
			   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams fail");
			   				PushConsoleManager.getInstance().setCommitStatus(false);
			   			}

			   			@Override
			   			public void onResponse(int code, String json) {
			   				// Only an OK reply records the token, marks the commit done and saves
			   				// type 0.
			   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams---code="+code+", json="+json);
			   				if (code != HttpURLConnection.HTTP_OK) {
			   					PushConsoleManager.getInstance().setCommitStatus(false);
			   					return;
			   				}
			   				MySharedPreferenceUtil.saveGTToken(mContext,getu_token);
			   				PushConsoleManager.getInstance().setCommitStatus(true);
			   				MySharedPreferenceUtil.savePushType(mContext,0);
			   			 }
			   		 });
				}
		}else if(PushConsoleManager.getInstance().getPushType()==1){
			ConfigurationPara mConfigurationPara=new ConfigurationPara(1);
	 	    briverio_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext,mConfigurationPara);
			LogTools.saveLog("IPPUSH","StrategyService---pushHandler---briverio_token="+briverio_token);
			if(briverio_token != null && !"0".equals(briverio_token)){
				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---userid="+MySharedPreferenceUtil.getString(mContext, "userid",""));
				String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,MySharedPreferenceUtil.getString(mContext, "userid",""),"MLAW",briverio_token);
				 OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",tParams, new BaseCallback(){
		   			@Override
		   			public void onFailure(Request request, Exception e) {
		   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams fail");
		   				PushConsoleManager.getInstance().setCommitStatus(false);
		   			}

		   			@Override
		   			public void onResponse(int code, String json) {
		   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams---code="+code+", json="+json);
		   				MySharedPreferenceUtil.saveXiaoMiToken(mContext,briverio_token);
		   				PushConsoleManager.getInstance().setCommitStatus(true);
		   				MySharedPreferenceUtil.savePushType(mContext,1);
		   			 }
		   		 });
			}
		}else if(PushConsoleManager.getInstance().getPushType()==2){
	 	    valrolia_token =PushConsoleManager.getInstance().getToken();
			LogTools.saveLog("IPPUSH","StrategyService---pushHandler---valrolia_token="+valrolia_token);
			if(valrolia_token != null && !"0".equals(valrolia_token)){
				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---userid="+MySharedPreferenceUtil.getString(mContext, "userid",""));
				String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,MySharedPreferenceUtil.getString(mContext, "userid",""),"MLAW",valrolia_token);
				 OkHttpHelper.getInstance().post("https://api.vendor.example/push/token",tParams, new BaseCallback(){
		   			@Override
		   			public void onFailure(Request request, Exception e) {
		   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams fail");
		   				PushConsoleManager.getInstance().setCommitStatus(false);
		   			}

		   			@Override
		   			public void onResponse(int code, String json) {
		   				LogTools.saveLog("IPPUSH","StrategyService---pushHandler---push token tParams---code="+code+", json="+json);
		   				MySharedPreferenceUtil.saveHuaWeiToken(mContext,valrolia_token);
		   				PushConsoleManager.getInstance().setCommitStatus(true);
		   				MySharedPreferenceUtil.savePushType(mContext,2);
		   			 }
		   		 });
			}
		} else if(PushConsoleManager.getInstance().getPushType()==3 ){
			  // Type 3 takes its token from Firebase, and only null is rejected here, not "0".
			  final String googleToken= FirebaseInstanceId.getInstance().getToken();
			  LogTools.saveLog("IPPUSH","StrategyService---pushHandler---googleToken="+googleToken);
			  if (googleToken != null){
				  String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,MySharedPreferenceUtil.getString(mContext, "userid",""),"MLAW",googleToken);
	    		  // RxHelper reports back through onFinish or onError; only onFinish saves the
	    		  // token and type 3.
	    		  RxHelper.runPost("https://api.vendor.example/push/token", tParams, new HttpCallBack() {
					   @Override
					   public void onFinish(JsonBean bean) {
						    LogTools.saveLog("IPPUSH","StrategyService---pushHandler---onFinish---bean="+bean);
						    MySharedPreferenceUtil.saveGoogleToken(mContext,googleToken);
				            PushConsoleManager.getInstance().setCommitStatus(true);
				            MySharedPreferenceUtil.savePushType(mContext,3);
	   					}
					   @Override
					   public void onError(JsonBean bean) {
						   LogTools.saveLog("IPPUSH","StrategyService---pushHandler---onError---bean="+bean);
	   					   PushConsoleManager.getInstance().setCommitStatus(false);
	   					}
	
					  });
			  }
		  } 	
		 // Runs once every branch has either started its upload or skipped it.
		 stopSelf();
	}

    /**
     * Returns the first IPv4 address found in the reply body. It returns "" when the reply isn't
     * HTTP 200, holds no address, or any step throws.
     */
    private String  getNetIp1() {
		URL infoUrl = null;
		InputStream inStream = null;
		String cip = "";
		HttpURLConnection httpConnection = null;
		try {
			infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
			URLConnection connection = infoUrl.openConnection();
			httpConnection = (HttpURLConnection)connection;
			// Read and connect timeouts are 2000 ms each, so an unreachable network costs about
			// two seconds per stage instead of hanging the worker.
			httpConnection.setReadTimeout(2000);
			httpConnection.setConnectTimeout(2000);
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---connection......");
			int responseCode = httpConnection.getResponseCode();
			LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---responseCode");
			if(responseCode == HttpURLConnection.HTTP_OK){
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream,"utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null){
					LogTools.saveLog("ALLPUSH", "StrategyService---getNetIp1---line="+line);
					strber.append(line+"\n");
				}
				Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
				Matcher matcher = pattern.matcher(strber.toString());
				// find stops at the first match, so any later address in the body is ignored.
				if(matcher.find()){
					cip = matcher.group();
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
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e2){
				e2.printStackTrace();
			} 
		}  
		return cip;
	}
    
    /**
     * Returns the countryCode value from the lookup reply, or "error" on a non-200 status or any
     * exception. The caller treats "error" like a CN result and picks type 0.
     */
    private String locateCityName(String foreignIPString) {
		 String cityName = "";
		 HttpClient httpClient = null;

		 try {
			httpClient = new DefaultHttpClient();
			// The socket read timeout and the connection timeout below are both 2000 ms.
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 2000);
			//定义连接超时  
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 2000);  
			String requestStr = sGetAddrUrl + foreignIPString;
			HttpGet request = new HttpGet(requestStr);
			HttpResponse response = httpClient.execute(request);
			LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---execute......");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				cityName = "error";
			} else {
				String json_result = EntityUtils.toString(response.getEntity());
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---cityName="+json_result);
				// JSONUtils.getString decides what a missing key yields; the null check in
				// onCreate covers a null result.
				cityName = JSONUtils.getString(json_result,"countryCode");
				LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---country="+cityName);
			}
		 } catch (ClientProtocolException e) {
			 LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---ClientProtocolException......");
			 e.printStackTrace();
			 cityName = "error";
		 } catch (IOException e) {
			 LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---IOException......");
			 e.printStackTrace();
			 cityName = "error";
		 } catch (Exception e) {
			 LogTools.saveLog("ALLPUSH", "StrategyService---locateCityName---Exception......");
			 e.printStackTrace();
			 cityName = "error";
		 } finally {
			 if (httpClient != null) {
				 httpClient.getConnectionManager().shutdown();
			 }
		 }
		return cityName;
	 }

}
