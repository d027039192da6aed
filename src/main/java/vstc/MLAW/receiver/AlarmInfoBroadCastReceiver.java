package vstc.MLAW.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vstc.MLAW.utilss.LogTools;

/**
 * Alarm notices broadcast as "com.intent.ALARM" while the main screen runs; they are logged.
 */
public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmInfoBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTools.saveLog(TAG, "onReceive---" + intent.getAction() + "---extras=" + intent.getExtras());
    }
}
