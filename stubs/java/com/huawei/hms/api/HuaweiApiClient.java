// Stand-in for Huawei Mobile Services: the client connects (answering on the main thread) when it
// was built with the push API.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() posts to the main looper: with no API added, each failure listener gets
 * API_UNAVAILABLE; otherwise the client becomes connected and each onConnected runs, once until
 * disconnect(), which only clears the flag and never calls onConnectionSuspended.
 */
public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failed;
    private volatile boolean connected;

    HuaweiApiClient(Builder b) {
        context = b.context.getApplicationContext();
        apis = b.apis;
        callbacks = b.callbacks;
        failed = b.failed;
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failed = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failed.add(l);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    return;
                }
                if (apis.isEmpty()) {
                    for (OnConnectionFailedListener l : failed) {
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected();
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
