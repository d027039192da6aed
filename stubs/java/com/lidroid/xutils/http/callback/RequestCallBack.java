// Stand-in for xUtils (com.lidroid.xutils): what a request reports, on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onStart();

    /** total is -1 when the server does not say the length. */
    public abstract void onLoading(long total, long current, boolean isUploading);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
