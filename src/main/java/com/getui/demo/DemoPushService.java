package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc.MLAW.utilss.LogTools;

/**
 * The app's own Getui push service, the one PushManager.initialize is given; the SDK keeps its
 * connection in it.
 */
public class DemoPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.saveLog("GEPUSH", "DemoPushService---onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
