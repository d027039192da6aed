// Stand-in for Huawei Mobile Services: a result to wait for or to be called back with (on the
// main thread).
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<T> {
    private final T result;

    public PendingResult(T result) {
        this.result = result;
    }

    public T await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
