// Stands in for xUtils' ResponseInfo (com.lidroid.xutils): what a finished request gives back.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** For a download: the file written. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
