/*
 * Handles one received push message for this channel: sets the "news" flag, broadcasts, normalises
 * the date and dispatches on pushStatus and event to PushTools. It follows the same path as the
 * other handler in this package, with two differences. Its in-front test also requires
 * AppisRunningTop. In front it acts on status 1 and 2 rather than 0 and 2. Failures from JSON
 * lookups are caught and logged, so a bad payload never leaves deal, although it can skip closing
 * PushCallbackActivity.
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

public class HuaHandle {


	/**
	 * event must be non-null, since most branches call event.equals and a null value ends in the
	 * outer catch; date may be a 20-prefixed stamp, a ten-digit Unix time or any other text.
	 */
	public static void deal(final Context mContext,  String content,  int pushType,
							 int pushStatus,String event, String alert, String date) {
		LogTools.saveLog("HUAPUSH", "HuaHandle---deal---content=" + content);
		LogTools.saveLog("HUAPUSH", "HuaHandle---deal---pushType=" + pushType);
		LogTools.saveLog("HUAPUSH", "HuaHandle---deal---pushStatus=" + pushStatus);

		/**
		 * 是否有新消息
		 */
		MySharedPreferenceUtil.putBoolean(mContext, "news", true);
		Intent intent=new Intent();
		intent.setAction("com.message.news");
		mContext.sendBroadcast(intent);


		JSONObject json = null;
        try {
            // When parsing fails, json stays null; the guarded branches then skip playback and the
            // others throw into the outer catch.
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		try
		{
			// Slices at indexes 4, 6, 8, 10 and 12: a 20yyMMddHHmm value becomes 20yy-MM-dd HH:mm,
			// characters past index 12 are dropped and a value shorter than 12 characters cannot
			// be cut.
			if(date.startsWith("20"))
			{
				StringBuffer sbuf=new StringBuffer();
				sbuf.append(date.substring(0,4));
				sbuf.append("-");
				sbuf.append(date.substring(4,6));
				sbuf.append("-");
				sbuf.append(date.substring(6,8));
				sbuf.append(" ");
				sbuf.append(date.substring(8,10));
				sbuf.append(":");
				sbuf.append(date.substring(10,12));
				date=sbuf.toString();
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---date=" + date);
			}else if(date.matches("1\\d{9}"))
			{
				// Ten-digit Unix times are converted; every other date is kept as received.
				date=DateUtils.getUnixToNormal(date);
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---date=" + date);
			}
		}catch(NullPointerException e)
		{
			LogTools.saveLog("HUAPUSH", "HuaHandle---deal---date---!!!!!!!e=" + e);
		}

		// A null content skips all dispatch, though the news flag and broadcast above have already
		// been sent.
		if (content != null) {

			Intent intentBell = new Intent("com.message.add.items");
			mContext.sendBroadcast(intentBell);
			try {
				// Each check is logged before the test, so getScreenState, AppisRunningTop and the
				// preference read all run twice per message.
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app---MySharedPreferenceUtil.getBoolean(mContext, ContentCommon.ISEXIT, false)=" + MySharedPreferenceUtil.getBoolean(mContext, "isexit", false));
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app---PushTools.getScreenState(mContext)=" + PushTools.getScreenState(mContext));
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app---PushTools.AppisRunningTop(mContext)=" +PushTools.AppisRunningTop(mContext));
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app---PushTools.AppisRunningTop(mContext)=" +BSplashActivity.startApp);
				// In front only when "isexit" is true, AppisRunningTop returns true,
				// getScreenState returns false, and a startup flag or isD1RunningForeground1
				// holds; a false result from any of these leads to the background branch.
				if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
						&& PushTools.AppisRunningTop(mContext)
						&& !PushTools.getScreenState(mContext)
						&&(BSplashActivity.startApp||BLoginByVstarcamActivity.startApp||PushTools.isD1RunningForeground1(mContext))){
					LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing......");
					// "dz" is read before the event is checked; a payload without it leaves it null.
					String isbell = json != null ? json.optString("dz", null) : null;
					// In front, status 1 handles D1, doorbell, notice and alarm, then always
					// closes PushCallbackActivity if no exception occurred.
					if(pushStatus==1)
					{
						if(event.equals("D1")||event.equals("D1-alarm")||event.equals("D2"))
						{
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---D1");
							PushTools.startD1(mContext,content,date,event,alert);
						}else
							if ("doorbell".equals(event)) {
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---doorbell");
								// Separate try: a payload lacking "uid" only skips the dialog, and
								// finishActivityclass below still runs.
								try{
									String uid="";
									String url="";
									String alert_bell="";
									JSONObject jsonBCard=new JSONObject(content);
									uid = jsonBCard.getString("uid");
									// imgurl and tfcard stay empty strings when absent.
									if(jsonBCard.has("imgurl"))
									{
										url= jsonBCard.getString("imgurl");
									}
									if(jsonBCard.has("tfcard"))
									{
										alert_bell= jsonBCard.getString("tfcard");
									}
									PushTools.showDoorWindowDiolog(mContext,uid,alert,date,url,alert_bell);
								}catch(Exception e){
									e.printStackTrace();
								}
							} else if (event.equals("notice")) {
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---notice");
								// Playback starts only for dz 18, 21, 1, 7, 19, 24 or handmove;
								// other notices are dropped silently in front.
								if ("18".equals(isbell) || "21".equals(isbell)
										|| "1".equals(isbell) || "7".equals(isbell)
										|| "19".equals(isbell) || "24".equals(isbell)
										|| "handmove".equals(isbell)) {
									LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---notice---dz=" + isbell);
									// getString throws on a missing key, and the outer catch then
									// also skips finishActivityclass.
									PushBean push = new PushBean(date,
											json.getString("tfcard"),
											json.getString("alert"),
											json.getString("uid"));
									PushTools.startPushPlay(mContext, push);
								}
							} else if (event.equals("alarm")) {
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---alarm");
								PushBean push = new PushBean(date,
										json.getString("tfcard"),
										json.getString("alert"),
										json.getString("uid"));
								PushTools.startPushPlay(mContext, push);
							}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}else if (pushStatus == 2) {
						if (event.equals("alarm")) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---alarm");
							PushBean push = new PushBean(date,
									json.getString("tfcard"),
									json.getString("alert"),
									json.getString("uid"));
							PushTools.startPushPlay(mContext, push);
						}else if ("doorbell".equals(event)) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---doorbell");
							// This doorbell path, unlike the pushStatus 1 one, requires "alert" and
							// "uid".
							PushBean push = new PushBean(date,
									json.optString("tfcard"),
									json.getString("alert"),
									json.getString("uid"));
							PushTools.startPushPlay(mContext, push);
						}else if (event.equals("notice")) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---PUSH_BACK---event---notice");
							if (json != null) {
								if ("18".equals(isbell) || "21".equals(isbell)
										|| "1".equals(isbell) || "7".equals(isbell)
										|| "19".equals(isbell) || "24".equals(isbell)
										|| "handmove".equals(isbell)) {
									LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app runing---MI_START---event---notice---dz=" + isbell);
									PushBean push = new PushBean(date,
											json.getString("tfcard"),
											json.getString("alert"),
											json.getString("uid"));
									PushTools.startPushPlay(mContext, push);
								}
							}

						}
					}else {
						// All other statuses only close PushCallbackActivity.
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}



				}else{
					LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back");
					// In the background, only status 1 dispatches; the long overloads receive
					// pushType, the constant 2 and the raw content.
					if(pushStatus==1)
					{
						if (event.equals("alarm")) {
							try{
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---alarm");
								PushTools.startPushPlay(mContext,pushType,2,content);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if (event.equals("notice")){
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---notice");
							// Re-read because the foreground isbell is out of scope in this
							// branch.
							String isbell = json != null ? json.optString("dz", null) : null;
							if (json != null && ("18".equals(isbell) || "21".equals(isbell)
									|| "1".equals(isbell) || "7".equals(isbell)
									|| "19".equals(isbell) || "24".equals(isbell)
									|| "handmove".equals(isbell))) {
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---notice---dz=" + isbell);
								PushTools.startPushPlay(mContext, pushType, 2, content);
							} else {
								LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---notice---other");
								// Notices outside the dz set, or ones whose content failed to
								// parse, open the message screen.
								PushTools.startMsg(mContext);
							}
						}else if ("doorbell".equals(event)){
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---doorbell");
							try{
								String uid="";
								String alert_bell="";
								String url="";
								JSONObject jsonBell=new JSONObject(content);
								uid = jsonBell.getString("uid");
								if(jsonBell.has("imgurl"))
								{
									url=jsonBell.getString("imgurl");
								}
								if(jsonBell.has("tfcard"))
								{
									alert_bell=jsonBell.getString("tfcard");
								}
								// Same extraction as the foreground doorbell, passed to the
								// overload that also takes pushType, 2 and content.
								PushTools.showDoorWindowDiolog(mContext,pushType,2,content,uid,alert,date,url,alert_bell);
							}catch(Exception e){
								e.printStackTrace();
							}
						} else if (event.equals("cancel")) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---cancel");
							// A cancel event stops the alarm.
							PushTools.stopAlarm(mContext);
						} else if (event.equals("babyCry")) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---babyCry");
							PushTools.startNormal(mContext);
						}else if (event.equals("D1")||event.equals("D1-alarm")||event.equals("D2")){
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---D1");
							PushTools.startD1(mContext,content,pushType,2,date,event,alert);
						} else if (event.equals("lock")) {
							LogTools.saveLog("HUAPUSH", "HuaHandle---deal---app back---PUSH_BACK---event---lock");
						} else {
							// Any unlisted event opens the normal screen.
							PushTools.startNormal(mContext);
						}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					} else {
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);

					}
				}

			}catch (Exception e) {
				// Catches every exception from dispatch, including JSONException and
				// NullPointerException, so deal completes after logging it.
				e.printStackTrace();
				LogTools.saveLog("HUAPUSH", "HuaHandle---deal---event---!!!!!!!e=" + e);
			}
		}
		// Requests a garbage collection after each message, whichever branch ran.
		System.gc();
	}
}
