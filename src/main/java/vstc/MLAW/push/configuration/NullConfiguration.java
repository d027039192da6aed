/*
 * Every BaseConfiguration method is a no-op here, and checkPush always returns false.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

public class NullConfiguration implements BaseConfiguration {
    @Override
    public void registerPush(Context mContext) {
    }

    @Override
    public void unRegisterPush(Context mContext) {
    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }
}
