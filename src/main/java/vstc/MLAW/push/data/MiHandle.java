/*
 * Routes one received push message, by event and push status, to alarm playback, doorbell dialogs,
 * D1/D2 screens, the message list or a plain app start. deal first sets the "news" flag and
 * broadcasts it, then parses content into a JSONObject and reformats date. It then takes either an
 * in-app path that opens screens directly or a background path that gives PushTools the pushType,
 * the value 2 and the raw content. Both paths branch on event and the JSON field dz, and most end
 * by finishing PushCallbackActivity.
 */
package vstc.MLAW.push.data;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.activity.BLoginByVstarcamActivity;
import vstc.MLAW.activity.BSplashActivity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.ActivityManagerUtils;
import vstc.MLAW.push.PushCallbackActivity;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

public class MiHandle {
	
	/**
	 * event must be non-null whenever dispatch reaches an event test, since equals is called on
	 * it; alert passes through unchanged and date passes through after reformatting.
	 */
	public static void deal(Context mContext,String content,int pushType,int pushStatus,String event,String alert,String date){
		LogTools.saveLog("MIPUSH", "MiHandle---deal---content="+content);
		LogTools.saveLog("MIPUSH", "MiHandle---deal---pushType="+pushType);
		LogTools.saveLog("MIPUSH", "MiHandle---deal---pushStatus="+pushStatus);
		// The flag and broadcast happen before any check, so they fire even when content is null
		// or not JSON.
		MySharedPreferenceUtil.putBoolean(mContext, "news", true);
		Intent intent = new Intent();
		intent.setAction("com.message.news");
		mContext.sendBroadcast(intent);
		// json stays null when content fails to parse; the error is only printed, and later
		// branches either test json or reparse content.
		JSONObject json = null;
		try {
			json = new JSONObject(content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try{
			// A date starting with "20" is read as yyyyMMddHHmm: characters 0-3, 4-5, 6-7, 8-9 and
			// 10-11 are rejoined as "yyyy-MM-dd HH:mm", and anything past the twelfth character is
			// dropped.
			if(date.startsWith("20")){
				StringBuffer overTime = new StringBuffer();
				overTime.append(date.substring(0, 4));
				overTime.append("-");
				overTime.append(date.substring(4, 6));
				overTime.append("-");
				overTime.append(date.substring(6, 8));
				overTime.append(" ");
				overTime.append(date.substring(8, 10));
				overTime.append(":");
				overTime.append(date.substring(10, 12));
				date = overTime.toString();
				LogTools.saveLog("MIPUSH", "MiHandle---deal---date="+date);
			}else if(date.matches("1\\d{9}")){
				date = DateUtils.getUnixToNormal(date);
				LogTools.saveLog("MIPUSH", "MiHandle---deal---date="+date);
			}
		}catch(NullPointerException e){
			LogTools.saveLog("MIPUSH", "MiHandle---deal---date---!!!!!!!e="+e);
		}
		
		
		// Without content nothing is dispatched; only the news broadcast above has been sent.
		if(content != null){
			
			mContext.sendBroadcast(new Intent("com.message.add.items"));
			try{
				// Every check here, plus one of the start flags or the D1 foreground test, must
				// hold to take the in-app path; otherwise the message goes to the background path
				// below.
				if(MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext))){
					LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing......");
					// A message without "dz" leaves it null.
					String dz = json != null ? json.optString("dz", null) : null;
					// Status 1 opens the matching screen and then finishes PushCallbackActivity;
					// status 2 starts playback without finishing it; any other status only
					// finishes it.
					if(pushStatus == 1){
						if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---D1|D1-alarm");
							PushTools.startD1(mContext, content,
									date, event, alert);
							
						} else if ("doorbell".equals(event)) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---doorbell");
							// uid is required: if it is missing, getString throws, the catch only
							// prints, and no dialog appears; imgurl and tfcard default to empty
							// strings.
							try {
								JSONObject object = new JSONObject(content);
								String uid = object.getString("uid");
								String imgurl = "";
								String tf = "";
								if(object.has("imgurl")){
									imgurl = object.getString("imgurl");
								}
								if(object.has("tfcard")){
									tf = object.getString("tfcard");
								}
								PushTools.showDoorWindowDiolog(mContext, uid, alert, date, imgurl, tf);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} else if (event.equals("notice")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice");
							
							// Only these dz values start playback; any other notice is ignored
							// while the app is in front.
							if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz)) {
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice---dz="+dz);
								PushBean pushBean = new PushBean(date, json.getString("tfcard"),
										json.getString("alert"), json.getString("uid"));
								PushTools.startPushPlay(mContext, pushBean);
							} 
							
						} else if (event.equals("alarm")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---alarm");
							// getString throws JSONException when tfcard, alert or uid is absent;
							// the outer catch logs it, and the finish call below is then skipped.
							PushBean pushBean = new PushBean(date, json.getString("tfcard"),
									json.getString("alert"), json.getString("uid"));
							PushTools.startPushPlay(mContext, pushBean);
						} 
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}else if(pushStatus == 2){
						
						if (event.equals("alarm")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_START---event---alarm");
								PushBean pushBean = new PushBean(date, json.getString("tfcard"),
										json.getString("alert"), json.getString("uid"));
								PushTools.startPushPlay(mContext, pushBean);
						}else if (event.equals("doorbell")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_START---event---doorbell");
							// Unlike the alarm case, tfcard is read with optString, so a doorbell
							// without it plays with an empty string.
							PushBean pushBean = new PushBean(date, json.optString("tfcard"),
									json.getString("alert"), json.getString("uid"));
							PushTools.startPushPlay(mContext, pushBean);
						} else if (event.equals("notice")) {
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_START---event---notice");
							if(json != null  && ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz)) ){
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---MI_START---event---notice---dz="+dz);
								PushBean pushBean = new PushBean(date, json.getString("tfcard"),
										json.getString("alert"), json.getString("uid"));
								PushTools.startPushPlay(mContext, pushBean);
							} 
						}
						
					}else{
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}
	
				}else{
					LogTools.saveLog("MIPUSH", "MiHandle---deal---app back");
					// Here each handler gets pushType and the constant 2 with the raw content,
					// instead of a prepared PushBean.
					if(pushStatus == 1){
						if (event.equals("alarm")) {
							try {
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---alarm");
								PushTools.startPushPlay(mContext, pushType, 2, content);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} else if (event.equals("notice")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---notice");
							String dz = json != null ? json.optString("dz", null) : null;
							if(json != null  && ("18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "handmove".equals(dz)) ){
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice---dz="+dz);
								PushTools.startPushPlay(mContext, pushType, 2, content);
							}else{
								LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---notice---msg");
								PushTools.startMsg(mContext);
							}
							
						} else if (event.equals("doorbell")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---doorbell");
							try {
								JSONObject object = new JSONObject(content);
								String uid = object.getString("uid");
								String imgurl = "";
								String tf = "";
								if(object.has("imgurl")){
									imgurl = object.getString("imgurl");
								}
								if(object.has("tfcard")){
									tf = object.getString("tfcard");
								}
								PushTools.showDoorWindowDiolog(mContext, pushType,2,content, uid, alert, date, imgurl, tf);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} else if (event.equals("cancel")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---cancel");
							PushTools.stopAlarm(mContext);
						} else if (event.equals("babyCry")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---babyCry");
							PushTools.startNormal(mContext);
						} else if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---D1|D1-alarm");
							PushTools.startD1(mContext, content,pushType,2,
									date, event, alert);
							
						}else if (event.equals("lock")) {
							LogTools.saveLog("MIPUSH", "MiHandle---deal---app back---PUSH_BACK---event---lock");
							
						} else {
							PushTools.startNormal(mContext);
						}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}else{
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				LogTools.saveLog("MIPUSH", "MiHandle---deal---event---!!!!!!!e="+e);
			}
			
		}
		System.gc();
	}
}
