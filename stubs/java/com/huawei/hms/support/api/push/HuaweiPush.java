// Stand-in for Huawei Mobile Services push. A token request on a connected client gives this
// install's token (kept in the app's preferences) and broadcasts it to the app's PushReceiver, as
// HMS does. deliver() is a notification from the Huawei service that the user taps: it opens the
// notification's activity (NotificationTap) with the message as "content".
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

import pushstandin.NotificationTap;

public final class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    private static void broadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(context.getPackageName(), r.activityInfo.name));
        }
    }

    public static final class HuaweiPushApi {
        /** retCode 0 and the token on a connected client; -1 otherwise. */
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(-1, null));
            }
            Context context = client.getContext();
            SharedPreferences sp = prefs(context);
            String token = sp.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("token", token).apply();
            }
            broadcast(context, new Intent(PushReceiver.ACTION_TOKEN).putExtra("device_token", token)
                    .putExtra("belongId", "1"));
            return new PendingResult<>(new TokenResult(0, token));
        }

        public void getPushState(HuaweiApiClient client) {
            if (client.isConnected()) {
                Context context = client.getContext();
                broadcast(context, new Intent(PushReceiver.ACTION_STATE)
                        .putExtra("push_state", prefs(context).getBoolean("normal_msg", true)));
            }
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            prefs(client.getContext()).edit().putBoolean("normal_msg", enable).apply();
        }

        public void deleteToken(HuaweiApiClient client, String token) throws PushException {
            SharedPreferences sp = prefs(client.getContext());
            if (!client.isConnected() || token == null || !token.equals(sp.getString("token", null))) {
                throw new PushException("no such token");
            }
            sp.edit().remove("token").apply();
        }
    }

    /** A notification from the Huawei service, tapped by the user. Returns whether it reached the app. */
    public static boolean deliver(Context context, Map<String, String> fields) {
        if (prefs(context).getString("token", null) == null) {
            return false;
        }
        NotificationTap.open(context, "content", fields.isEmpty() ? "" : new JSONObject(fields).toString());
        return true;
    }
}
