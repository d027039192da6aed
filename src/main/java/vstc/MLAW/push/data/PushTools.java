/*
 * Turns a routed push into what the user sees: a picture door-bell screen, a ringing call screen
 * for alarms and door bells, a notification, the event video, or a cold start of the app carrying
 * the push in its intent. Most entry points build an Intent with FLAG_ACTIVITY_NEW_TASK, since the
 * Context may not be an Activity, and the extras pushType, pushStatus and customContent carry the
 * raw push along. Call screens share MessageReceiver.stopLockAlarmInterface: while it is set, a
 * new call updates the open screen instead of starting another, and stopAlarm closes it.
 */
package vstc.MLAW.push.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.List;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.bean.affair.AlarmAffiar;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.DoorBellAlarmActivity;
import vstc.MLAW.push.LockAlarmActivity;
import vstc.MLAW.push.TakePicDoorBellPushActivity;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.utilss.LogTools;

/**
 * The screens and notifications a routed push message ends in, and the checks of whether the app
 * is in front. Called on the main thread.
 */
public class PushTools {

    /**
     * Compares the package of the top activity of the first task getRunningTasks(1) returns with
     * the app's own package.
     */
    public static boolean AppisRunningTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // No task of the app at all: it is not in front.
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            //在前台
            return true;
        } else {
            //处于后台
            return false;
        }
    }

    public static boolean getScreenState(Context context) {
        //屏幕是否锁屏
        //在锁屏界面或屏幕锁定状态时返回true
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isD1RunningForeground1(Context context) {
        return PushConsoleManager.getInstance().isD1RunningForeground(context);
    }

    public static void startD1(Context context, String content, String time, String event, String title) {
        try {
            // Any failure, such as content that is not JSON or lacks uid or imgurl, is printed and
            // no screen opens.
            context.startActivity(d1Intent(context, content, time, event, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture door-bell screen opened from a tapped notification; its confirm button then
     * starts the app with the push (pushType, pushStatus, customContent).
     */
    public static void startD1(Context context, String content, int pushType, int pushStatus, String time, String event, String title) {
        try {
            Intent showAdd = d1Intent(context, content, time, event, title);
            // The push extras are added on top of the same intent the simpler overload builds.
            putPush(showAdd, pushType, pushStatus, content);
            context.startActivity(showAdd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * content is the push's JSON text; getString throws when uid or imgurl is absent, which both
     * startD1 overloads catch. Example: {"uid":"C1","imgurl":"p.jpg"} with time "12:00" yields a
     * TakePicDoorBellPushActivity intent carrying time, imgurl, event, uid and the title as alert.
     */
    private static Intent d1Intent(Context context, String content, String time, String event, String title) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        String uid = jsonObject.getString("uid");
        String imgurl = jsonObject.getString("imgurl");
        Intent showAdd = new Intent(context, TakePicDoorBellPushActivity.class);
        showAdd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showAdd.putExtra("time", time);
        showAdd.putExtra("imgurl", imgurl);
        showAdd.putExtra("event", event);
        showAdd.putExtra("uid", uid);
        showAdd.putExtra("alert", title);
        return showAdd;
    }

    /**
     * The same three keys are written for every screen that carries the raw push along.
     */
    private static void putPush(Intent intent, int pushType, int pushStatus, String content) {
        intent.putExtra("pushType", pushType);
        intent.putExtra("pushStatus", pushStatus);
        intent.putExtra("customContent", content);
    }

    /**
     * Door-bell call screen for the camera; a call screen that is already ringing shows the new
     * call instead.
     */
    public static void showDoorWindowDiolog(Context context, String uid, String alert, String date, String imgurl, String tfcard) {
        // The "doorbell" extra is what DoorBellAlarmActivity copies into "alarm" before the shared
        // call-screen setup runs.
        Intent intent = callIntent(context, DoorBellAlarmActivity.class, "doorbell", uid, "doorbell", alert, date, tfcard);
        // Null means an open call screen already took the new call.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void showDoorWindowDiolog(Context context, int pushType, int pushStatus, String content, String uid,
                                            String alert, String date, String imgurl, String tfcard) {
        Intent intent = callIntent(context, DoorBellAlarmActivity.class, "doorbell", uid, "doorbell", alert, date, tfcard);
        if (intent != null) {
            putPush(intent, pushType, pushStatus, content);
            context.startActivity(intent);
        }
    }

    /**
     * Alarm call screen for the camera.
     */
    public static void showWindowDiolog(Context context, String uid, String s, String tfcard, String alert, String date, int n) {
        // Same path with the "alarm" extra, which the call screen reads directly.
        Intent intent = callIntent(context, LockAlarmActivity.class, "alarm", uid, "alarm", alert, date, tfcard);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Null when a call screen is open: it is updated and rings again.
     */
    private static Intent callIntent(Context context, Class<?> screen, String extra, String uid, String event,
                                     String alert, String date, String tfcard) {
        CameraParamsBean camera = LocalCameraData.getCameraParams(uid);
        // A camera missing from the list is named by the push text.
        String name = camera.getName() != null ? camera.getName() : alert;
        // A registered stop interface means a call screen is open; it is cast to Activity so its
        // intent gets the new tfcard, and LockAlarmActivity.updateEvent swaps in the new camera
        // and event instead of a second screen opening.
        if (MessageReceiver.stopLockAlarmInterface != null) {
            ((Activity) MessageReceiver.stopLockAlarmInterface).getIntent().putExtra("tfcard", tfcard);
            LockAlarmActivity.updateEvent(uid, null, camera.getPwd(), name, event, date);
            return null;
        }
        Intent intent = new Intent(context, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The third AlarmAffiar argument is null, as in the updateEvent call above.
        intent.putExtra(extra, new AlarmAffiar(uid, name, null, camera.getPwd(), event, date));
        intent.putExtra("tfcard", tfcard);
        return intent;
    }

    /**
     * Notification that opens the event video, or the message list when openMsg is set.
     */
    public static void showNotify(Context context, String alert, String date, boolean openMsg, PushBean pushBean) {
        Intent intent;
        // The message-list path restarts through BStartActivity; the video path hands pushBean to
        // PushPlayAcitvity in a new task.
        if (openMsg) {
            intent = new Intent(context, BStartActivity.class);
            intent.putExtra("openMsg", true);
        } else {
            intent = new Intent(context, PushPlayAcitvity.class);
            intent.putExtra("pushBean", pushBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        NotificationHelper.getInstances().showNotification(context, alert, date, intent);
    }

    public static void showNotify(Context context, String alert, String date, boolean openMsg) {
        // With openMsg false this opens PushPlayAcitvity with a null pushBean extra.
        showNotify(context, alert, date, openMsg, null);
    }

    /**
     * Closes the ringing call screen ("cancel" push).
     */
    public static void stopAlarm(Context context) {
        LogTools.saveLog("ALLPUSH", "PushTools---stopAlarm---open=" + (MessageReceiver.stopLockAlarmInterface != null));
        // Does nothing when no call screen is registered.
        if (MessageReceiver.stopLockAlarmInterface != null) {
            MessageReceiver.stopLockAlarmInterface.stopAlarm();
        }
    }

    public static void startPushPlay(Context context, PushBean pushBean) {
        // clearOldActivity runs before the new PushPlayAcitvity is started in a new task.
        PushPlayAcitvity.clearOldActivity();
        Intent in = new Intent(context, PushPlayAcitvity.class);
        in.putExtra("pushBean", pushBean);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }

    /**
     * The app is not running: it starts, signs in and then shows the push again (status 2).
     */
    public static void startPushPlay(Context context, int pushType, int pushStatus, String content) {
        Intent in = startIntent(context);
        putPush(in, pushType, pushStatus, content);
        context.startActivity(in);
    }

    public static void startMsg(Context context) {
        Intent in = startIntent(context);
        in.putExtra("openMsg", true);
        context.startActivity(in);
    }

    public static void startNormal(Context context) {
        context.startActivity(startIntent(context));
    }

    /**
     * Shared by the cold-start paths: BStartActivity in a new task, with any extras the caller
     * adds.
     */
    private static Intent startIntent(Context context) {
        Intent in = new Intent(context, BStartActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return in;
    }
}
