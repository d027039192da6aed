/*
 * Implements BaseConfiguration with registration methods that return without action and a
 * checkPush that always returns false.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

public class GoogleConfiguration implements BaseConfiguration{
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
