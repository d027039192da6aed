/*
 * Handles one incoming push message in a single static call. It first flags and broadcasts that
 * news arrived, parses the JSON payload and normalizes the date string. For non-null content it
 * then broadcasts a list refresh and routes the message by event name. When "isexit" is true,
 * AppisRunningTop is true and getScreenState is false, it shows in-app views through PushTools;
 * otherwise it posts notifications, opens dialogs or calls startD1. Errors raised while routing
 * are caught and logged, so a bad payload drops the message.
 */
package vstc.MLAW.push.data;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

public class GeHandle {
    public static void deal(Context mContext, String content, int pushType, int pushStatus, String event, String alert, String date) {
        LogTools.saveLog("GEPUSH", "GeHandle---deal---content=" + content);
        LogTools.saveLog("GEPUSH", "GeHandle---deal---pushType=" + pushType);
        LogTools.saveLog("GEPUSH", "GeHandle---deal---pushStatus=" + pushStatus);
        // The "news" flag and the com.message.news broadcast happen first on every call, even when
        // content is null or the event is unknown.
        MySharedPreferenceUtil.putBoolean(mContext, "news", true);
        final Intent intent = new Intent();
        intent.setAction("com.message.news");
        mContext.sendBroadcast(intent);
        // Stays null if content is not valid JSON; dz is then read as null and the fallback
        // branches are taken.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A date that begins with "20" is read as a compact timestamp and rebuilt from fixed
            // positions: "YYYYMMDDhhmm..." becomes "YYYY-MM-DD hh:mm", and anything past the
            // twelfth character is dropped. It needs at least 12 characters; a shorter one throws
            // StringIndexOutOfBoundsException, which the NullPointerException catch below does not
            // take.
            if (date.startsWith("20")) {
                date = new StringBuffer().append(date.substring(0, 4)).append("-").append(date.substring(4, 6))
                        .append("-").append(date.substring(6, 8)).append(" ").append(date.substring(8, 10)).append(":").append(date.substring(10, 12)).toString();
                LogTools.saveLog("GEPUSH", "GeHandle---deal---date=" + date);
            } else if (date.matches("1\\d{9}")) {
                date = DateUtils.getUnixToNormal(date);
                LogTools.saveLog("GEPUSH", "GeHandle---deal---date=" + date);
            }
        } catch (NullPointerException e) {
            LogTools.saveLog("GEPUSH", "GeHandle---deal---date---!!!!!!!!!!!e=" + e);
        }
        if (content != null) {
            mContext.sendBroadcast(new Intent("com.message.add.items"));
            try {
                // These are the same three checks that open choiceShow's foreground case, without
                // its startApp and task checks.
                if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) &&
                        PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext)) {
                    LogTools.saveLog("GEPUSH", "GeHandle---deal---app runing......");
                    // Read before branching on event; a payload without dz leaves it null.
                    String dz = json != null ? json.optString("dz", null) : null;
                    // A null event makes equals throw here; the outer catch logs it and nothing is
                    // shown.
                    if (event.equals("D1") || event.equals("D1-alarm")||event.equals("D2")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---app runing---event---D1");
                        PushTools.startD1(mContext, content, date, event, alert);
                    } else if ("doorbell".equals(event)) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---app runing---event---doorbell");
                        try {
                            String uid = "";
                            String imgurl = "";
                            String tf = "";

                            // Content is parsed again here, so a missing uid throws JSONException
                            // and skips the dialog; imgurl and tfcard default to empty strings.
                            JSONObject json22 = new JSONObject(content);
                            uid = json22.getString("uid");
                            if (json22.has("imgurl")) {
                                imgurl = json22.getString("imgurl");
                            }
                            if (json22.has("tfcard")) {
                                tf = json22.getString("tfcard");
                            }
                            PushTools.showDoorWindowDiolog(mContext, uid, alert, date, imgurl, tf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("notice") || event.equals("alarm")) {
                        // json is always non-null when dz matches, because dz is set only from a
                        // parsed object.
                        if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz)|| "7".equals(dz) || "19".equals(dz)|| "24".equals(dz)|| "handmove".equals(dz)) {
                            LogTools.saveLog("GEPUSH", "GeHandle---deal---app runing---dz=" + dz);
                            // getString throws if tfcard, alert or uid is missing, and the outer
                            // catch then skips the notification entirely.
                            PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            PushTools.showNotify(mContext, alert, date, false, pushBean);
                        } else {
                            LogTools.saveLog("GEPUSH", "GeHandle---deal---app runing---dz=" + dz);
                            PushTools.showNotify(mContext, alert, date, true);
                        }
                    }
                } else {
                    LogTools.saveLog("GEPUSH", "GeHandle---deal---app back");
                    // In this branch alarm is checked first and is not filtered by dz, unlike in
                    // the foreground case.
                    if (event.equals("alarm")) {
                        try {
                            String uid = "";
                            String tf = "";

                            JSONObject json11 = new JSONObject(content);
                            uid = json11.getString("uid");
                            if (json11.has("tfcard")) {
                                tf = json11.getString("tfcard");
                            }
                            LogTools.saveLog("GEPUSH", "GeHandle---deal---event---alarm");
                            PushTools.showWindowDiolog(mContext, uid, "0", tf, alert, date, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("notice")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---notice");
                        String dz = json != null ? json.optString("dz", null) : null;
                        // This uses the same dz set as the foreground branch. A matching notice
                        // opens PushPlayAcitvity with a PushBean; any other notice opens
                        // BStartActivity with openMsg set.
                        if (json != null && ("18".equals(dz)|| "21".equals(dz)|| "1".equals(dz)|| "7".equals(dz) || "19".equals(dz)|| "24".equals(dz)|| "handmove".equals(dz))) {
                            LogTools.saveLog("GEPUSH", "GeHandle---deal---event---notice---dz=" + dz);
                            final PushBean pushBean = new PushBean(date, json.getString("tfcard"), json.getString("alert"), json.getString("uid"));
                            final Intent in3 = new Intent(mContext, PushPlayAcitvity.class);
                            in3.putExtra("pushBean", pushBean);
                            in3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NotificationHelper.getInstances().showNotification(mContext, alert, "", in3);
                        } else {
                            LogTools.saveLog("GEPUSH", "GeHandle---deal---event---notice---other");
                            final Intent in3 = new Intent(mContext, BStartActivity.class);
                            in3.putExtra("openMsg", true);
                            NotificationHelper.getInstances().showNotification(mContext, alert, "", in3);
                        }
                    } else if (event.equals("doorbell")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---doorbell");
                        try {
                            String uid = "";
                            String imgurl = "";
                            String tf = "";

                            JSONObject json22 = new JSONObject(content);
                            uid = json22.getString("uid");
                            if (json22.has("imgurl")) {
                                imgurl = json22.getString("imgurl");
                            }
                            if (json22.has("tfcard")) {
                                tf = json22.getString("tfcard");
                            }
                            PushTools.showDoorWindowDiolog(mContext, uid, alert, date, imgurl, tf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("cancel")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---cancel");
                        // cancel only calls stopAlarm and shows nothing.
                        PushTools.stopAlarm(mContext);
                    } else if (event.equals("babyCry")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---babyCry");
                        try {
                            JSONObject json33 = new JSONObject(content);
                            json33.getString("uid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("D1")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---D1");
                        PushTools.startD1(mContext, content, date, event, alert);
                    } else if (event.equals("D1-alarm")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---D1-alarm");
                        PushTools.startD1(mContext, content, date, event, alert);
                    }else if (event.equals("D2")) {
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---D1-alarm");
                        PushTools.startD1(mContext, content, date, event, alert);
                    }else if (event.equals("lock")){
                        // lock is only logged; any event not listed here gets nothing beyond the
                        // earlier broadcasts.
                        LogTools.saveLog("GEPUSH", "GeHandle---deal---event---lock");
                    }
                }
            } catch (Exception e) {
                // This catches any exception from the routing, including JSON field errors, so
                // deal returns normally.
                e.printStackTrace();
                LogTools.saveLog("GEPUSH", "GeHandle---deal---event---!!!!!!!!!!!e=" + e);
            }
        }
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }
}
