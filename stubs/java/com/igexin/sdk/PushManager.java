// Stand-in for the Getui push SDK. initialize() starts the app's push service and gives this
// install a client id (kept in the app's preferences); it reaches the app's GTIntentService once
// that is registered. deliver() is a message from the Getui service: while push is on, its fields
// reach that intent service as a JSON payload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "GetuiStandIn";
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private boolean initialized;
    private boolean pushOn = true;
    private boolean clientIdSent;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static String clientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        initialized = true;
        if (userPushService != null) {
            context.startService(new Intent(context, userPushService));
        }
        sendClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<?> userIntentService) {
        if (userIntentService != intentService) {
            clientIdSent = false;
        }
        intentService = userIntentService;
        sendClientId(context);
    }

    private void sendClientId(Context context) {
        if (initialized && intentService != null && !clientIdSent) {
            clientIdSent = true;
            context.startService(new Intent(context, intentService)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context)));
        }
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized void stopService(Context context) {
        if (pushService != null) {
            context.stopService(new Intent(context, pushService));
        }
        initialized = false;
    }

    /** The client id of this install, or null before initialize(). */
    public synchronized String getClientid(Context context) {
        return initialized ? clientId(context) : null;
    }

    /** The Getui service's targeting by alias: no one reads it here. */
    public synchronized boolean bindAlias(Context context, String alias) {
        return initialized && alias != null && !alias.isEmpty();
    }

    /** A message for this install, fields as its JSON payload (none: an empty one). Returns whether it reached the app. */
    public static boolean deliver(Context context, Map<String, String> fields) {
        return INSTANCE.send(context.getApplicationContext(), fields.isEmpty() ? "" : new JSONObject(fields).toString());
    }

    private synchronized boolean send(Context context, String payload) {
        if (!initialized || !pushOn || intentService == null) {
            Log.i(TAG, "message dropped: push " + (initialized ? pushOn ? "has no intent service" : "is off" : "not initialized"));
            return false;
        }
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
        return true;
    }
}
