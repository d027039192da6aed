// Stand-in for the BeeCloud payment SDK: the callback of a payment request.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
