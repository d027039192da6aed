// Stand-in for Firebase Cloud Messaging: a received message (sender, time, notification, data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public static class Notification {
        private final String title;
        private final String sound;

        Notification(String title, String sound) {
            this.title = title;
            this.sound = sound;
        }

        public String getTitle() {
            return title;
        }

        public String getSound() {
            return sound;
        }
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public long getSentTime() {
        return extras.getLong("google.sent_time");
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        String title = extras.getString("gcm.notification.title");
        if (title == null) {
            return null;
        }
        return new Notification(title, extras.getString("gcm.notification.sound"));
    }

    /** The data fields: every extra that is not the sender's, the time's or the notification's. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                Object v = extras.get(key);
                data.put(key, v == null ? null : v.toString());
            }
        }
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", sentTime=" + getSentTime() + ", data=" + getData() + "}";
    }
}
