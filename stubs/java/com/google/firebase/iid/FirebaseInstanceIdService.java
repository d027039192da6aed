// Stand-in for Firebase instance ids: base of the app's service told of a new token (declared in
// the manifest with the action below); onTokenRefresh runs on a worker thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onTokenRefresh();
                    stopSelf(startId);
                }
            }, "FirebaseInstanceId").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
