// Stand-in for Firebase Cloud Messaging: base of the app's message service (declared in the
// manifest with the action below). A message intent goes to zzm on a worker thread; its default
// hands a RemoteMessage to onMessageReceived. deliver() is a message from the FCM service: its
// fields become the intent's data extras, "alert" (or "title") the notification title and "sound"
// its sound, sent now.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    zzm(intent);
                    stopSelf(startId);
                }
            }, "FirebaseMessaging").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Handles one message intent. */
    public void zzm(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message for this install. Returns whether the app has a service to receive it. */
    public static boolean deliver(Context context, Map<String, String> fields) {
        Intent message = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(message, 0);
        if (services.isEmpty()) {
            return false;
        }
        message.putExtra("from", "fcm-stand-in");
        message.putExtra("google.sent_time", System.currentTimeMillis());
        String title = fields.containsKey("title") ? fields.get("title") : fields.get("alert");
        if (title != null) {
            message.putExtra("gcm.notification.title", title);
        }
        if (fields.containsKey("sound")) {
            message.putExtra("gcm.notification.sound", fields.get("sound"));
        }
        for (Map.Entry<String, String> f : fields.entrySet()) {
            if (!f.getKey().equals("title") && !f.getKey().equals("sound")) {
                message.putExtra(f.getKey(), f.getValue());
            }
        }
        message.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        context.startService(message);
        return true;
    }
}
