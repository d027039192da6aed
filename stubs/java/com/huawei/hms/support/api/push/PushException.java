// Stand-in for Huawei Mobile Services: a push request that failed.
package com.huawei.hms.support.api.push;

public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
