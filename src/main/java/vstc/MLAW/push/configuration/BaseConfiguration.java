/*
 * Common contract each push provider implements: register, unregister and report a boolean check.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

public interface BaseConfiguration {
    abstract void registerPush(Context mContext);
    abstract void unRegisterPush(Context mContext);
    abstract boolean checkPush(Context mContext);
}
