/*
 * Turns Firebase push deliveries into local notifications when the stored push type is 3.
 * onMessageReceived only logs the payload. zzm reads the push fields from the Intent extras, fills
 * missing ones with defaults and packs them into a DbPushBean. The bean's string form becomes the
 * JSON "content" extra of a notification that opens PushCallbackActivity, and choiceEvent reads
 * that same JSON to pick a sound. mDbPushBean is shared state: zzm overwrites it on each push, and
 * getContentJson serialises whatever it last held.
 */
package vstc.MLAW.push;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

import vstc.MLAW.client.R;
import vstc.MLAW.dialog.PushTipDialog;
import vstc.MLAW.push.data.DbPushBean;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int GOOGLE = 0x00001003;

    /**
     * Holds the last dialog created by sendNotification; being static, it is shared by every
     * instance of the service.
     */
    private static Dialog local;
    /**
     * Set by sendNotification so that the posted Runnable can build the dialog with this service
     * as its context.
     */
    private Context context;

    /**
     * Built by the latest zzm call; it stays null until a type-3 push carrying a sent time
     * arrives.
     */
    private DbPushBean mDbPushBean = null;

    /**
     * Only writes the message and each data key/value pair to the log; nothing is shown to the
     * user from here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---onMessageReceived---remoteMessage=" + remoteMessage.toString());

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        Map<String, String> data = remoteMessage.getData();
        Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---onMessageReceived---key= " + entry.getKey() + " and value= " + entry.getValue());

        }
    }

    /**
     * Builds and posts the user-visible notification from the Intent extras, but only when the
     * push type saved in preferences is 3; for any other type the method does nothing beyond
     * reading that preference.
     */
    @Override
    public void zzm(Intent intent) {

        int pushType = MySharedPreferenceUtil.getPushType(this);
        LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---pushType=" + pushType);
        if (pushType == 3) {

            LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---intent=" + intent);
            LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---Extras=" + intent.getExtras());

            //需要解析data中的内容
            long sentTime = intent.getLongExtra("google.sent_time", 0);
            LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---zzz_time=" + sentTime);
            // A sent time of 0 means the extra was absent, and in that case no notification is
            // built.
            if (sentTime != 0) {
                String alert = intent.getStringExtra("gcm.notification.title");
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---zzz_alert=" + alert);
                String event = intent.getStringExtra("event");
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---zzz_event=" + event);
                // Missing optional extras fall back to fixed defaults: uid "2", sound "default",
                // imgurl "http", type "0", dz "0" and tfcard "0".
                String uid = "2";
                if (intent.getStringExtra("uid") != null) {
                    uid = intent.getStringExtra("uid");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---zzz_uid=" + uid);
                String sound = "default";
                if (intent.getStringExtra("gcm.notification.sound2") != null) {
                    sound = intent.getStringExtra("gcm.notification.sound2");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---zzz_sound=" + sound);
                String string_time = "" + sentTime;
                // Keeps the first 10 digits, so a 13-digit millisecond value such as 1234567890123
                // becomes 1234567890, the time in whole seconds; a value with fewer than 10 digits
                // throws StringIndexOutOfBoundsException here.
                string_time = string_time.substring(0, 10);
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---string_time=" + string_time);

                String imgurl = "http";
                if (intent.getStringExtra("imgurl") != null) {
                    imgurl = intent.getStringExtra("imgurl");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---imgurl=" + imgurl);

                String type = "0";//盒子或者摄像机
                if (intent.getStringExtra("type") != null) {
                    type = intent.getStringExtra("type");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---type=" + type);

                String dz = "0";
                if (intent.getStringExtra("dz") != null) {
                    dz = intent.getStringExtra("dz");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---dz=" + dz);
                String tfcard = "0";
                if (intent.getStringExtra("tfcard") != null) {
                    tfcard = intent.getStringExtra("tfcard");
                }
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---tfcard=" + tfcard);

                mDbPushBean = new DbPushBean(string_time, alert, event, uid, tfcard, type, dz, imgurl);
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---zzm---mDbPushBean.toString()=" + mDbPushBean.toString());

                // The bean's string form is treated as JSON: choiceEvent below and
                // PushCallbackActivity read its event and dz keys with JSONUtils, so toString has
                // to keep emitting those keys.
                String content = mDbPushBean.toString();
                //构建PendingIntent
                Intent intent1 = new Intent(this, PushCallbackActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing PushCallbackActivity
                // in the task when the notification is tapped.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("content", content);

                // Request code 0 with FLAG_CANCEL_CURRENT cancels the PendingIntent of any earlier
                // push, so only the newest content extra can be delivered.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
                //Notification的各种属性设置
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setTicker(null)
                        .setAutoCancel(true)//点击通知后即消失
                        .setContentTitle("Smart Home Kit")//设置通知的内容标题
                        .setContentText(alert)//设置内容文本
                        .setContentIntent(contentIntent)//设置PendingIntent
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.eye4))//设置通知的大图标
                        .setWhen(System.currentTimeMillis())//设置通知时间
                        .setAutoCancel(true);
                // Picks the sound from the event category. For example, event "notice" with dz "7"
                // maps to "alarm" and the alarm raw resource, while dz "3" falls through to the
                // default branch. Each branch re-parses the content through choiceEvent.
                if (choiceEvent(content).equals("D1")) {
                    builder.setSound(Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.doorbell));
                } else if (choiceEvent(content).equals("doorbell")) {
                    builder.setSound(Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.doorbell));
                } else if (choiceEvent(content).equals("alarm")) {
                    builder.setSound(Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.alarm));
                } else if (choiceEvent(content).equals("babyCry")) {
                    builder.setSound(Uri.parse("android.resource://vstc.MLAW.client/" + R.raw.babycry));
                } else {
                    // Flag value 1 is Notification.DEFAULT_SOUND, so events that match no branch
                    // play the system sound.
                    builder.setDefaults(1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.eye4gg);
                } else {
                    builder.setSmallIcon(R.drawable.eye4);
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 0 makes each new push replace the previous notification rather than
                // add another.
                notificationManager.notify(0, builder.build());


            }


        }
    }


    /**
     * Maps the content JSON's event and dz to D1, doorbell, alarm, babyCry or default. The events
     * D1, D1-alarm and D2 all map to D1. Notice and alarm events count as alarm only for dz 21, 1,
     * 7, 19 or 24; otherwise they return default, like any unknown event. The first check calls
     * event.equals, so a null event throws NullPointerException there.
     */
    private String choiceEvent(String contents) {

        String event = JSONUtils.getString(contents, "event");
        String dz = JSONUtils.getString(contents, "dz");
        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
            return "D1";

        } else if ("doorbell".equals(event)) {
            return "doorbell";

        } else if (event.equals("notice") || event.equals("alarm")) {
            if ("21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)) {
                return "alarm";
            }
        } else if (event.equals("babyCry")) {
            return "babyCry";
        }
        return "default";

    }

    /**
     * Shows a PushTipDialog with the title and time at the top of the screen; content is only
     * logged. The dialog is built inside a Runnable posted to the main looper, because Android
     * expects a Dialog to be created and shown on the UI thread.
     */
    private void sendNotification(String title, String time, String content) {

        context = this;
        LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---sendNotification---title=" + title);
        LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---sendNotification---time=" + time);
        LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---sendNotification---content=" + content);

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                local = new PushTipDialog(context, R.style.MyDialog, title, time);
                local.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));
                WindowManager.LayoutParams lp = local.getWindow().getAttributes();
                // This second setType call replaces the TYPE_TOAST set above, so the window ends
                // up as TYPE_SYSTEM_ALERT.
                local.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                local.getWindow().setGravity(Gravity.TOP);
                // With top gravity, this y offset places the dialog 50 pixels below the top edge.
                lp.y = 50;
                local.show();
                LogTools.saveLog("GOOGLEPUSH", "MyFirebaseMessagingService---sendNotification---PushTipDialog---show");
            }
        });

    }


    /**
     * The returned text depends only on mDbPushBean as last set by zzm; Gson gives the string null
     * if no bean exists yet. The message must carry a notification payload, since getTitle is
     * called on it without a null check. Its sent time in seconds must also have at least 10
     * digits for the substring call.
     */
    private String getContentJson(RemoteMessage remoteMessage) {


        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        LogTools.print("google push data=" + remoteMessage.getFrom() + "=====" + remoteMessage.getData());

        Log.e("FROM", remoteMessage.getFrom());
        Long n_time = remoteMessage.getSentTime() / 1000;
        String alert = notification.getTitle();

        Map<String, String> map = remoteMessage.getData();
        String s = map.get("event");
        String s1 = map.get("uid");
        String sound = "default";
        if (notification.getSound() != null) {
            sound = notification.getSound();
        }
        String time2Day = n_time + "";
        time2Day = time2Day.substring(0, 10) + "";

        Gson gson = new Gson();
        return gson.toJson(mDbPushBean);

    }

}
