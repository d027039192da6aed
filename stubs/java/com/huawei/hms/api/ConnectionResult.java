// Stand-in for Huawei Mobile Services: why a connection failed.
package com.huawei.hms.api;

public class ConnectionResult {
    /** The client was built without the push API. */
    public static final int API_UNAVAILABLE = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
