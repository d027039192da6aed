// Stand-in for Huawei Mobile Services: the callback of an asynchronous result.
package com.huawei.hms.support.api.client;

public interface ResultCallback<T> {
    void onResult(T result);
}
