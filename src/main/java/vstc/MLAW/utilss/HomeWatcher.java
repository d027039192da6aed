/*
 * startWatch registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and stopWatch removes it. The
 * watching flag makes both calls idempotent, so unregister never runs on a receiver that is not
 * registered. On each broadcast, the reason extra picks which listener method runs.
 */
package vstc.MLAW.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen when the Home key is pressed (the system closes its dialogs with reason
 * "homekey") or held ("recentapps").
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private boolean watching = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // With no listener or no reason the broadcast is ignored; any other reason also falls
            // through.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        // This same context both registers and unregisters the receiver, so stopWatch must run on
        // it.
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!watching) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            // Skipped unless registered; unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            mContext.unregisterReceiver(mReceiver);
            watching = false;
        }
    }
}
