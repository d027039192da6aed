/*
 * Builds and posts a notification that opens the given intent when tapped, through a lazily
 * created shared instance.
 */
package vstc.MLAW.push.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import vstc.MLAW.client.R;

public class NotificationHelper {
	public static NotificationHelper instances;

	/**
	 * The instance is created on the first call, and the second null check under the class lock
	 * lets only one of two racing threads build it.
	 */
	public static NotificationHelper getInstances() {
		if (instances == null) {
			synchronized (NotificationHelper.class) {
				if (instances == null) {
					instances = new NotificationHelper();
				}
			}
		}
		return instances;
	}

	public void showNotification(Context context, String title, String contents, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
		// overwriting its extras with the latest intent.
		int request = 0;
		PendingIntent contentIntent = PendingIntent.getActivity(context, request, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setTicker(null)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(contents)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.eye4)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)//自己维护通知的消失
				.build();

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(0, notification);
	}
}
