/*
 * Runs when a push notification is tapped and decides whether to display the message. onCreate
 * registers the activity with ActivityManagerUtils and reads the stored push type. It takes the
 * JSON content from the "content" string extra for types 2 and 3, or from the MiPushMessage under
 * "key_message" for type 1. It then reads event and dz from that JSON, asks PushConsoleManager
 * whether to show the message, and hands it to ShowPushUtils.showPushMsg. If the content is
 * missing, the check says no, showPushMsg returns false or the type is unknown, the activity
 * finishes itself through ActivityManagerUtils.
 */
package vstc.MLAW.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

import vstc.MLAW.client.R;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;


public class PushCallbackActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pushtcallback);
        // Registration happens before any branch, since each failure path below closes the
        // activity through this same ActivityManagerUtils instance.
        ActivityManagerUtils.getInstance().addActivity(this);

        int pushType = MySharedPreferenceUtil.getPushType(this);
        LogTools.saveLog("PUSH", "PushCallbackActivity---onCreate---pushType=" + pushType);

        // Type 2 takes the JSON from the content string extra; a null and an empty string both
        // count as absent and finish the activity.
        if (pushType == 2) {

            if (getIntent().getStringExtra("content") != null && getIntent().getStringExtra("content").length() != 0) {
                //hua
                LogTools.saveLog("HUAPUSH", "PushCallbackActivity---onCreate---content=" + getIntent().getStringExtra("content"));
                String event = JSONUtils.getString(getIntent().getStringExtra("content"), "event");
                String dz = JSONUtils.getString(getIntent().getStringExtra("content"), "dz");

                if (PushConsoleManager.getInstance().choiceShow(this, pushType, event, dz)) {

                    // showPushMsg gets push type 2, a flag of 1 and the fixed title Eye4. On a
                    // false return the activity closes; on true it stays open.
                    if (!ShowPushUtils.getIns().showPushMsg(this, 2, 1, getIntent().getStringExtra("content"), "Eye4")) {
                        ActivityManagerUtils.getInstance().finishActivity(this);
                    }

                } else {
                    ActivityManagerUtils.getInstance().finishActivity(this);
                }
            } else {
                LogTools.saveLog("HUAPUSH", "PushCallbackActivity---onCreate---content is null !!!!!!!!!!");
                ActivityManagerUtils.getInstance().finishActivity(this);
            }


        } else if (pushType == 1) {

            //mi
            // 获取MiPushMessage对象
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            // Type 1 carries the whole message object as a Serializable extra under key_message.
            // Its getContent string is the JSON read for event and dz, and its title is passed on
            // as the display title.
            if (message == null) {
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---message is null !!!!!!!!!!");
                ActivityManagerUtils.getInstance().finishActivity(this);

            } else {
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---message=" + message.toString());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---message-id=" + message.getMessageId());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---notify-id=" + message.getNotifyId());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---PassThrough=" + message.getPassThrough());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---Alias=" + message.getAlias());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---Alias=" + message.getTopic());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---userAccount=" + message.getUserAccount());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---content=" + message.getContent());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---description=" + message.getDescription());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---title=" + message.getTitle());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---isNotified=" + message.isNotified());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---notifyType=" + message.getNotifyType());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---category=" + message.getCategory());
                LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---extra=" + message.getExtra());

                // Null or empty content is handled like a missing message: it is logged and the
                // activity closes.
                if (message.getContent() != null && message.getContent().length() != 0) {
                    String event = JSONUtils.getString(message.getContent(), "event");
                    String dz = JSONUtils.getString(message.getContent(), "dz");
                    if (PushConsoleManager.getInstance().choiceShow(this, pushType, event, dz)) {

                        if (!ShowPushUtils.getIns().showPushMsg(this, 1, 1, message.getContent(), message.getTitle())) {
                            ActivityManagerUtils.getInstance().finishActivity(this);
                        }

                    } else {
                        ActivityManagerUtils.getInstance().finishActivity(this);
                    }
                } else {
                    LogTools.saveLog("MIPUSH", "PushCallbackActivity---onCreate---content is null !!!!!!!!!!");
                    ActivityManagerUtils.getInstance().finishActivity(this);

                }

            }
        } else if (pushType == 3) {

            //google
            LogTools.saveLog("GOOGLEPUSH", "PushCallbackActivity---onCreate---content=" + getIntent().getStringExtra("content"));


            // Type 3 reads the content extra that MyFirebaseMessagingService attaches to its
            // notification Intent.
            if (getIntent().getStringExtra("content") != null && getIntent().getStringExtra("content").length() != 0) {

                String event = JSONUtils.getString(getIntent().getStringExtra("content"), "event");
                String dz = JSONUtils.getString(getIntent().getStringExtra("content"), "dz");

                // Both branches filter with choiceShowGorGoogle and differ only in the flag passed
                // to showPushMsg: 0 when checkRunforGoogle returns true, 1 otherwise.
                if (PushConsoleManager.getInstance().checkRunforGoogle(this)) {

                    if (PushConsoleManager.getInstance().choiceShowGorGoogle(this, pushType, event, dz)) {

                        if (!ShowPushUtils.getIns().showPushMsg(this, 3, 0, getIntent().getStringExtra("content"), "eye")) {
                            ActivityManagerUtils.getInstance().finishActivity(this);
                        }

                    } else {
                        ActivityManagerUtils.getInstance().finishActivity(this);
                    }


                } else {

                    if (PushConsoleManager.getInstance().choiceShowGorGoogle(this, pushType, event, dz)) {
                        if (!ShowPushUtils.getIns().showPushMsg(this, 3, 1, getIntent().getStringExtra("content"), "eye")) {
                            ActivityManagerUtils.getInstance().finishActivity(this);
                        }
                    } else {
                        ActivityManagerUtils.getInstance().finishActivity(this);
                    }

                }
            } else {
                ActivityManagerUtils.getInstance().finishActivity(this);
            }

        } else {
            // Any other stored push type has no handler, so the activity closes at once.
            ActivityManagerUtils.getInstance().finishActivity(this);
        }

    }


    /**
     * Reports whether the top activity of the most recent running task belongs to this app's
     * package. It reads index 0 of getRunningTasks(1), so an empty task list throws
     * IndexOutOfBoundsException.
     */
    private static boolean AppisRunningTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            //在前台
            return true;
        } else {
            //处于后台
            return false;
        }
    }

    private static boolean getScreenState(Context context) {
        //屏幕是否锁屏
        //在锁屏界面或屏幕锁定状态时返回true
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The answer comes straight from KeyguardManager on each call, so it reflects the lock
        // state at that moment.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * A new Intent delivered to an existing instance is only logged; the show logic of onCreate is
     * not re-run, so such a push is not displayed from here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message == null) {
            LogTools.saveLog("HUAPUSH", "PushCallbackActivity---onNewIntent---message is null !!!!!!!!!!");
        } else {
            LogTools.saveLog("HUAPUSH", "PushCallbackActivity---onNewIntent---message=" + message.toString());
        }
    }

    /**
     * Opens TakePicDoorBellPushActivity, taking uid and imgurl from the content JSON and time,
     * event and title from the caller. NEW_TASK is set because context may not be an Activity, and
     * starting an activity from a non-Activity context requires it. JSONObject throws if content
     * is not JSON or either key is missing; the catch then only prints the trace and no activity
     * starts.
     */
    private static void startD1(Context context, String content, String time, String event, String title) {
        try {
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
            context.startActivity(showAdd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
