// Stand-in for Huawei Mobile Services: base of the app's push receiver (declared in the manifest
// with the actions below); HuaweiPush broadcasts the token, pass-through messages, the push state
// and notification events to it.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * onReceive picks the hook by action, using an empty Bundle when the intent has no extras; a
 * missing event_type counts as NOTIFICATION_OPENED, and each hook does nothing here.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("push_state"));
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.valueOf(extras.getString("event_type", Event.NOTIFICATION_OPENED.name())), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
