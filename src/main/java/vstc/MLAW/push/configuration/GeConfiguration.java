/*
 * Wraps the igexin PushManager behind BaseConfiguration: registerPush initializes it with
 * DemoPushService, turns push on and registers DemoIntentService, all against the application
 * context, while unRegisterPush turns push off and stops the service. The extra public methods
 * expose those registration steps one at a time, plus client-id lookup and alias binding, for
 * GeConfig.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import vstc.MLAW.utilss.LogTools;

public class GeConfiguration implements BaseConfiguration{
    /**
     * Service class handed to PushManager.initialize in both registerPush and registerService.
     */
    private Class userPushService = DemoPushService.class;

    @Override
    public void registerPush(Context mContext) {
        LogTools.saveLog("MIXPUSH", "GeConfiguration---registerPush");
        PushManager.getInstance().initialize(mContext.getApplicationContext(), userPushService);

        //使用DemoIntentService，需要将自定义的DemoIntentService填写在下方
        PushManager.getInstance().turnOnPush(mContext.getApplicationContext());
        PushManager.getInstance().registerPushIntentService(mContext.getApplicationContext(), DemoIntentService.class);
    }

    @Override
    public void unRegisterPush(Context mContext) {
        LogTools.saveLog("MIXPUSH", "GeConfiguration---unRegisterPush");
        // Uses the given context as is, not the application context used when registering.
        PushManager.getInstance().turnOffPush(mContext);
        PushManager.getInstance().stopService(mContext);
    }

    @Override
    public boolean checkPush(Context mContext) {
        // Always false, so ConfigurationManager.checkPush reports false for this provider.
        return false;
    }

    public void registerIntentService(Context mContext){
        LogTools.saveLog("GEPUSH", "GeConfiguration---registerIntentService");
        LogTools.saveLog("MIXPUSH", "GeConfiguration---registerIntentService");
        PushManager.getInstance().turnOnPush(mContext.getApplicationContext());
        PushManager.getInstance().registerPushIntentService(mContext.getApplicationContext(), DemoIntentService.class);
    }

    public void registerService(Context mContext){
        LogTools.saveLog("GEPUSH", "GeConfiguration---registerService");
        LogTools.saveLog("MIXPUSH", "GeConfiguration---registerService");
        PushManager.getInstance().initialize(mContext.getApplicationContext(), userPushService);
    }

    public void turnOnPush(Context mContext){
        PushManager.getInstance().turnOnPush(mContext);
    }

    /**
     * Returns whatever client id PushManager holds; GeConfig.getToken turns a throw into "0".
     */
    public String getToken(Context mContext){
        return PushManager.getInstance().getClientid(mContext);
    }

    public void bindAlias(Context mContext,String accountName){
        PushManager.getInstance().bindAlias(mContext, accountName);
    }
}
