/*
 * Routes one received push message to a screen or notification action, chosen by whether the app
 * is judged to be in front, by pushStatus and by event. deal first sets the "news" preference and
 * broadcasts com.message.news, then parses content as JSON and normalises date. Only with non-null
 * content does it broadcast com.message.add.items and dispatch. In front, status 0 and 2 build
 * PushBean objects or open the doorbell dialog through the short PushTools overloads. Otherwise
 * only status 1 acts, passing the raw content, pushType and the constant 2 to the longer
 * overloads.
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

public class GoogleHandle {


	/**
	 * event picks the action and is compared with event.equals in most branches, so a null event
	 * throws a NullPointerException that the outer catch only logs; date may be a 20-prefixed
	 * stamp, a ten-digit Unix time or anything else.
	 */
	public static void deal(final Context mContext,  String content,  int pushType,
			 int pushStatus,String event, String alert, String date) {
		LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---content=" + content);
		LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---pushType=" + pushType);
		LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---pushStatus=" + pushStatus);

		/**
		 * 是否有新消息
		 */
		MySharedPreferenceUtil.putBoolean(mContext, "news", true);
		Intent intent=new Intent();
		intent.setAction("com.message.news");
		mContext.sendBroadcast(intent);


		JSONObject json = null;
        // A parse failure is only printed and json stays null; later branches either test json for
        // null or let the outer catch absorb the resulting exception.
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		try
		{
			// Cuts the value at indexes 4, 6, 8, 10 and 12, so a 12-character 20yyMMddHHmm value
			// becomes 20yy-MM-dd HH:mm; anything from index 12 on is dropped and at least 12
			// characters are needed.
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
				LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---date=" + date);
			}else if(date.matches("1\\d{9}"))
			{
				// Ten-digit Unix times are converted. Any other date is kept as it came.
				date=DateUtils.getUnixToNormal(date);
				LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---date=" + date);
			}
		}catch(NullPointerException e)
		{
			LogTools.saveLog("GOOGLEPUSH", "GoogleHandle---deal---date---!!!!!!!e=" + e);
		}

		// With null content nothing is dispatched, but the news flag and its broadcast above have
		// already been sent.
		if (content != null) {

			Intent intentBell = new Intent("com.message.add.items");
			mContext.sendBroadcast(intentBell);
			try {
				// Counts as in front only when the "isexit" preference is true, getScreenState
				// returns false, and either startup flag is set or isD1RunningForeground1 returns
				// true; any other case goes to the background branch.
				if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)
						&& !PushTools.getScreenState(mContext)
						&&(BSplashActivity.startApp||BLoginByVstarcamActivity.startApp||PushTools.isD1RunningForeground1(mContext))){
					LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing......");
					// "dz" is read before any event check; a payload without it leaves it null.
					String isbell = json != null ? json.optString("dz", null) : null;
					if(pushStatus==0)
					{
						if(event.equals("D1")||event.equals("D1-alarm")||event.equals("D2"))
						{
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_RUNNING---event---D1|D1-alarm");
							PushTools.startD1(mContext,content,date,event,alert);
						}else
						if ("doorbell".equals(event)) {
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_RUNNING---event---doorbell");
							// Own try, so a doorbell payload without "uid" only skips the dialog
							// and still reaches the finishActivityclass call below.
							try{
								String uid="";
								String url="";
								String alert_bell="";
								JSONObject jsonBCard=new JSONObject(content);
								uid = jsonBCard.getString("uid");
								// imgurl and tfcard are optional and default to empty strings.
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
                            LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice");
							// Only dz values 18, 21, 1, 7, 19, 24 or handmove start playback; any
							// other notice, including one with no dz, is ignored here.
							if ("18".equals(isbell) || "21".equals(isbell)
									|| "1".equals(isbell) || "7".equals(isbell)
									|| "19".equals(isbell) || "24".equals(isbell)
									|| "handmove".equals(isbell)) {
								LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice---dz=" + isbell);
								// getString throws JSONException when a key is missing, so the
								// outer catch skips both playback and the finishActivityclass
								// call.
								PushBean push = new PushBean(date,
										json.getString("tfcard"),
										json.getString("alert"),
										json.getString("uid"));
								PushTools.startPushPlay(mContext, push);
							}
						} else if (event.equals("alarm")) {
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---alarm");
							PushBean push = new PushBean(date,
									json.getString("tfcard"),
									json.getString("alert"),
									json.getString("uid"));
							PushTools.startPushPlay(mContext, push);
						}
						// Runs after every status 0 event, matched or not, unless an exception
						// skipped it.
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}else if (pushStatus == 2) {
						if (event.equals("alarm")) {
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_START---event---alarm");
							PushBean push = new PushBean(date,
									json.getString("tfcard"),
									json.getString("alert"),
									json.getString("uid"));
							PushTools.startPushPlay(mContext, push);
						}else if ("doorbell".equals(event)) {
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_START---event---doorbell");
							// Unlike the pushStatus 0 doorbell path, this one needs "alert" and
							// "uid" present.
							PushBean push = new PushBean(date,
									json.optString("tfcard"),
									json.getString("alert"),
									json.getString("uid"));
							PushTools.startPushPlay(mContext, push);
						}else if (event.equals("notice")) {
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_START---event---notice");
							if (json != null) {
								if ("18".equals(isbell) || "21".equals(isbell)
										|| "1".equals(isbell) || "7".equals(isbell)
										|| "19".equals(isbell) || "24".equals(isbell)
										|| "handmove".equals(isbell)) {
									LogTools.saveLog("MIPUSH", "MiHandle---deal---app runing---MI_START---event---notice---dz=" + isbell);
									PushBean push = new PushBean(date,
											json.getString("tfcard"),
											json.getString("alert"),
											json.getString("uid"));
									PushTools.startPushPlay(mContext, push);
								}
							}

						}
					}else {
						// Any status other than 0 or 2 only closes PushCallbackActivity.
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					}


					
				}else{
					LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back");
					// In the background only status 1 is acted on; the long overloads get pushType
					// and the constant 2 rather than a PushBean.
					if(pushStatus==1)
					{
						if (event.equals("alarm")) {
							try{
								LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---alarm");
								PushTools.startPushPlay(mContext,pushType,2,content);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if (event.equals("notice")){
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---notice");
							// Read again here because the foreground copy is scoped to the other
							// branch.
							String isbell = json != null ? json.optString("dz", null) : null;
							if (json != null && ("18".equals(isbell) || "21".equals(isbell)
									|| "1".equals(isbell) || "7".equals(isbell)
									|| "19".equals(isbell) || "24".equals(isbell)
									|| "handmove".equals(isbell))) {
								LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app runing---PUSH_BACK---event---notice---dz=" + isbell);
								PushTools.startPushPlay(mContext, pushType, 2, content);
                            } else {
                                LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---notice---msg");
                                // A notice whose dz is outside the playback set, or whose content
                                // did not parse, goes to the message screen instead.
                                PushTools.startMsg(mContext);
							}
						}else if ("doorbell".equals(event)){
                            LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---doorbell");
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
								// Same field extraction as the foreground doorbell, but the
								// overload also gets pushType, 2 and the whole content.
								PushTools.showDoorWindowDiolog(mContext,pushType,2,content,uid,alert,date,url,alert_bell);
							}catch(Exception e){
								e.printStackTrace();
							}
                        } else if (event.equals("cancel")) {
                            LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---cancel");
							PushTools.stopAlarm(mContext);
						} else if (event.equals("babyCry")) {
                            LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---babyCry");
							PushTools.startNormal(mContext);
						}else if (event.equals("D1")||event.equals("D1-alarm")||event.equals("D2")){
                            LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---D1|D1-alarm");
                            PushTools.startD1(mContext,content,pushType,2,date,event,alert);
                        } else if (event.equals("lock")) {
							// A lock event is only logged and then falls through to
							// finishActivityclass.
							LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---app back---PUSH_BACK---event---lock");
						} else {
							// Every unlisted event, including an empty string, opens the normal
							// screen.
							PushTools.startNormal(mContext);
						}
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
					} else {
						ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);

					}
				}

			}catch (Exception e) {
				// Catches any failure from the dispatch above, such as a missing JSON key, so deal
				// itself returns normally.
				e.printStackTrace();
				LogTools.saveLog("GOOGLEPUSH", "MiHandle---deal---event---!!!!!!!e=" + e);
			}
		}
		System.gc();
	}
}
