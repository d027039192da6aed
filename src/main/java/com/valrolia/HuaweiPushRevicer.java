/*
 * Handles callbacks from the Huawei push SDK and passes their results to the rest of the app. When
 * a token arrives it is stored with PushConsoleManager. If it has not been committed yet and a
 * login auth key is present, it is posted to the server on a background thread; only after the
 * server accepts it are the token and the push type saved to preferences. Token and
 * connection-state changes share the ACTION_UPDATEUI broadcast and are told apart by the "type"
 * extra. Notification clicks cancel the matching notification before the event goes back to the
 * SDK base class.
 */
package com.valrolia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import java.net.HttpURLConnection;

import okhttp3.Request;

import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

public class HuaweiPushRevicer extends PushReceiver {
    //刷新界面广播
    public static final String ACTION_UPDATEUI = "action.updateUI";
    /**
     * Prefixes every log line so entries from this receiver can be filtered together.
     */
    public static final String TAG = "HuaweiPushRevicer";
    //申请华为push token, 成功后的异步消息在onToken方法中获取
    @Override
    public void onToken(final Context context, final String token, Bundle extras){
        String belongId = extras.getString("belongId");
        LogTools.saveLog("HUAPUSH", TAG + "---onToken---belongId为:" + belongId);
        LogTools.saveLog("HUAPUSH", TAG + "---onToken---token:" + token);

        //同步Huawei Token
        PushConsoleManager.getInstance().saveToken(token);

        //只要未提交过,则统一都提交
        if (!PushConsoleManager.getInstance().getCommitStatus())
        {
            // The upload runs on its own thread, and the UI broadcast below is sent without
            // waiting for the upload's outcome.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Logs only whether the auth key is set, not its value; the upload needs a key
                    // that is non-null and not "-1".
                    LogTools.saveLog("HUAPUSH", TAG + "---onToken---LoginData.LOGIN_SUCESS_AUTHKEY_NEW set="
                            + (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null));

                    //已登录
                    if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                        //提交push token给服务端
                        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
                        // The body combines the auth key, the stored userid (an empty string if
                        // none was saved), the fixed label "MLAW" and the new token.
                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", token);
                        LogTools.saveLog("HUAPUSH", TAG + "---onToken---token=" + token);
                        LogTools.saveLog("HUAPUSH", TAG + "---onToken---userid=" + userid);
                        LogTools.saveLog("HUAPUSH", TAG + "---onToken---tParams set=" + (tParams != null));
                        OkHttpHelper.getInstance().post(
                                "https://api.pushservice.example/push/token",
                                tParams,
                                new BaseCallback() {

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("HUAPUSH", TAG + "---onToken---push" +
                                                " token tParams fail");
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {

                                        LogTools.saveLog("HUAPUSH", TAG + "---onToken---push" +
                                                " token tParams---code=" + code + ", json=" + json);

                                        // Only an OK response marks the token as committed; an
                                        // error code or onFailure leaves the flag false, so a
                                        // later onToken call tries again.
                                        if (code != HttpURLConnection.HTTP_OK) {
                                            return;
                                        }
                                        // Because this runs only after a 200, the token saved here
                                        // is one the server has accepted, while saveToken above
                                        // keeps the latest token either way.
                                        MySharedPreferenceUtil.saveHuaWeiToken(context, token);
                                        PushConsoleManager.getInstance().setCommitStatus(true);
                                        //记录本次token来源
                                        MySharedPreferenceUtil.savePushType(context, 2);
                                    }
                                });
                    }
                }
            }).start();
        }

        //更新UI
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 1);//看做是token类型
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }

    //SDK接收push消息,在onPushMsg方法中获取
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try
        {
            // The payload is decoded as UTF-8 and only logged. A decoding failure is printed and
            // then falls through to the same return.
            String content = new String(msg, "UTF-8");
            LogTools.saveLog("HUAPUSH", TAG + "---onPushMsg---收到PUSH透传消息,消息内容为:" + content);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The result is false on every path, whether or not decoding succeeded.
        return false;
    }

    //通知栏事件回调,点击通知时取消对应通知
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        LogTools.saveLog("HUAPUSH", TAG + "---onEvent---event=" + event);
        LogTools.saveLog("HUAPUSH", TAG + "---onEvent---extras=" + extras);

        // Only opened and button-click events cancel a notification; other events skip straight to
        // the message logging.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing "pushNotifyId" reads as 0, and the check below then skips the cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            LogTools.saveLog("HUAPUSH", TAG + "---onEvent---收到通知栏消息点击事件,notifyId:" + notifyId );
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // "pushMsg" may be absent, so the null check below guards the substring.
        String message = extras.getString("pushMsg");
        LogTools.saveLog("HUAPUSH", TAG + "---onEvent---message=" + message);
        // The length check keeps substring(1, length-1) from throwing on a one-character message.
        // For "[x]" it logs "x".
        if (message != null && message.length() >= 2) {
            LogTools.saveLog("HUAPUSH", TAG + "---onEvent---message1=" + message.substring(1,
                    message.length()-1));
        }

        // The base class still receives every event after the local handling.
        super.onEvent(context, event, extras);
    }
    @Override
    public void onPushState(Context context, boolean pushState)
    {
        // Connection-state changes are logged, then forwarded to the UI with type 2 and the
        // boolean state.
        LogTools.saveLog("HUAPUSH", TAG + "---onPushState---Push连接状态为:" + pushState);
        //更新UI
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 2);//看做是Push长连接通道状态
        intent.putExtra("pushState", pushState);
        context.sendBroadcast(intent);

    }
}
