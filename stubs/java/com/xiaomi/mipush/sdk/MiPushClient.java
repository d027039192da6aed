// Stand-in for the Xiaomi push SDK. registerPush gives this install a reg id; alias, topic, pause
// and accept-time settings are kept in the app's preferences. deliver() is a
// notification from the Xiaomi service that the user taps: while registered, not paused and inside
// the accept time, it opens the notification's activity (NotificationTap) with the message as
// "key_message".
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import pushstandin.NotificationTap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MiPushClient {
    private static int messages;

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_sdk", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appID, String appToken) {
        if (appID == null || appID.isEmpty() || appToken == null || appToken.isEmpty()) {
            Logger.log("register: no app id or key");
            return;
        }
        SharedPreferences sp = prefs(context);
        if (sp.getString("regId", null) == null) {
            sp.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        Logger.log("registered");
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    private static void edit(Context context, String set, String value, boolean add) {
        Set<String> values = new HashSet<>(prefs(context).getStringSet(set, new HashSet<String>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putStringSet(set, values).apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        edit(context, "alias", alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        edit(context, "alias", alias, false);
    }

    /** The Xiaomi service's targeting by account: no one reads it here. */
    public static void setUserAccount(Context context, String account, String category) {
    }

    public static void unsetUserAccount(Context context, String account, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
        edit(context, "topic", topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        edit(context, "topic", topic, false);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("alias", new HashSet<String>()));
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("topic", new HashSet<String>()));
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).apply();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).apply();
    }

    /** Notifications are shown from startHour:startMin to endHour:endMin only. */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        prefs(context).edit().putInt("acceptFrom", startHour * 60 + startMin).putInt("acceptTo", endHour * 60 + endMin)
                .apply();
    }

    /** Sound and vibration of the SDK's own notifications: this stand-in shows none. */
    public static void setLocalNotificationType(Context context, int notifyType) {
    }

    public static void clearLocalNotificationType(Context context) {
    }

    public static void reportMessageClicked(Context context, String msgid) {
        Logger.log("clicked " + msgid);
    }

    public static void clearNotification(Context context, int notifyId) {
    }

    public static void clearNotification(Context context) {
    }

    /** A notification from the Xiaomi service, tapped by the user. Returns whether it reached the app. */
    public static boolean deliver(Context context, Map<String, String> fields) {
        SharedPreferences sp = prefs(context);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (getRegId(context) == null || sp.getBoolean("paused", false)
                || minute < sp.getInt("acceptFrom", 0) || minute > sp.getInt("acceptTo", 24 * 60)) {
            Logger.log("message not shown");
            return false;
        }
        MiPushMessage m = new MiPushMessage();
        synchronized (MiPushClient.class) {
            m.messageId = "MI" + (++messages);
            m.notifyId = messages;
        }
        m.title = fields.containsKey("title") ? fields.get("title") : fields.get("alert");
        m.description = fields.containsKey("description") ? fields.get("description") : fields.get("alert");
        m.content = fields.isEmpty() ? "" : new JSONObject(fields).toString();
        m.notified = true;
        m.extra.putAll(fields);
        NotificationTap.open(context, "key_message", m);
        return true;
    }
}
