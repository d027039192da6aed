/*
 * Selects and drives a push provider from ConfigurationPara.pushType: 0 or any unlisted value uses
 * GeConfiguration, 1 MiConfiguration, 2 HuaweiConfiguration, 3 GoogleConfiguration, and 6 a
 * MixConfig holding several providers at once. The process-wide singleton keeps the active single
 * provider in mBaseConfiguration. It also exposes per-provider wrappers (GeConfig, MiConfig,
 * HuaweiConfig, GoogleConfig) whose methods cast back to the concrete class for provider-only
 * calls. initPush must run before unInitPush, checkPush or any wrapper, since those fields start
 * null. Manager and wrapper methods re-check pushType and the provider's runtime class, so a call
 * for the wrong type does nothing or returns a default.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import vstc.MLAW.utilss.LogTools;

public class ConfigurationManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile ConfigurationManager instance = null;
    /**
     * Provider for pushTypes 0 to 3 and the default branch. Type 6 leaves it as it was, and each
     * initPush replaces it, so unInitPush and checkPush reach only the latest one.
     */
    private BaseConfiguration mBaseConfiguration = null;
    /**
     * Wrappers stay null until initPush runs with their pushType; type 6 fills the same-named
     * fields inside MixConfig instead of these.
     */
    public GeConfig mGeConfig = null;
    public MiConfig mMiConfig = null;
    public HuaweiConfig mHuaweiConfig = null;
    public GoogleConfig mGoogleConfig = null;
    public MixConfig mMixConfig = null;

    private ConfigurationManager(){

    }

    /**
     * Lazily creates the single instance. The outer null check skips locking once it exists; the
     * inner one stops two threads that both passed the first check from each building one.
     */
    public static ConfigurationManager getInstance() {
        if(instance == null)  {
            synchronized(ConfigurationManager.class){
                if(instance == null){
                    instance = new ConfigurationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the provider for mConfigurationPara.pushType and, except for type 0, registers it at
     * once. Always returns false, so the result says nothing about success. Example: pushType 7
     * has no case and falls to default, which builds and registers a GeConfiguration.
     */
    public boolean initPush(Context mContext,ConfigurationPara mConfigurationPara){
        switch (mConfigurationPara.pushType){
            // Type 0 builds the provider without calling registerPush; GeConfig.registerService
            // and registerIntentService carry out the same PushManager steps separately.
            case 0:
                mBaseConfiguration = new GeConfiguration();
                mGeConfig = new GeConfig(mBaseConfiguration);
                break;
            case 1:
                mBaseConfiguration = new MiConfiguration();
                mBaseConfiguration.registerPush(mContext);
                mMiConfig = new MiConfig(mBaseConfiguration);
                break;
            case 2:
                mBaseConfiguration = new HuaweiConfiguration();
                mBaseConfiguration.registerPush(mContext);
                mHuaweiConfig = new HuaweiConfig(mBaseConfiguration);
                break;
            case 3:
                mBaseConfiguration = new GoogleConfiguration();
                mBaseConfiguration.registerPush(mContext);
                mGoogleConfig = new GoogleConfig(mBaseConfiguration);
                break;
            // Needs mixPara with at least two elements: the logs read indexes 0 and 1 outside any
            // try, so a null or shorter array throws out of initPush before MixConfig is made.
            // mBaseConfiguration is left unchanged here.
            case 6:
                LogTools.saveLog("MIXPUSH", "ConfigurationManager---initPush---size="+mConfigurationPara.mixPara.length);
                LogTools.saveLog("MIXPUSH", "ConfigurationManager---initPush---mConfigurationPara.mixPara[0]="+mConfigurationPara.mixPara[0]);
                LogTools.saveLog("MIXPUSH", "ConfigurationManager---initPush---mConfigurationPara.mixPara[1]="+mConfigurationPara.mixPara[1]);
                mMixConfig = new MixConfig(mConfigurationPara.mixPara);
                // registerMixPush registers each listed provider and fills the wrappers held
                // inside mMixConfig.
                mMixConfig.registerMixPush(mContext, mConfigurationPara);
                break;
            default:
                mBaseConfiguration = new GeConfiguration();
                mBaseConfiguration.registerPush(mContext);
                mGeConfig = new GeConfig(mBaseConfiguration);
                break;
        }
        return false;
    }

    /**
     * Unregisters only if the stored provider matches pushType, so passing a different type than
     * initPush used does nothing. Any exception is printed and swallowed, and the method always
     * returns false. mBaseConfiguration itself is kept, so checkPush can still reach it
     * afterwards.
     */
    public boolean unInitPush(Context mContext,ConfigurationPara mConfigurationPara){
        try {
            switch (mConfigurationPara.pushType){
                case 0:
                    if(mBaseConfiguration instanceof GeConfiguration){
                        mBaseConfiguration.unRegisterPush(mContext);
                        mGeConfig = null;
                    }
                    break;
                case 1:
                    if(mBaseConfiguration instanceof MiConfiguration){
                        mBaseConfiguration.unRegisterPush(mContext);
                        mMiConfig = null;
                    }
                    break;
                case 2:
                    if(mBaseConfiguration instanceof HuaweiConfiguration){
                        mBaseConfiguration.unRegisterPush(mContext);
                        mHuaweiConfig = null;
                    }
                    break;
                case 3:
                    if (mBaseConfiguration instanceof GoogleConfiguration){
                        mBaseConfiguration.unRegisterPush(mContext);
                    }
                    break;
                // Type 6 goes through the MixConfig rather than mBaseConfiguration, then drops it
                // so a second call does nothing.
                case 6:
                    if(mMixConfig!=null) {
                        mMixConfig.unRegisterMixPush(mContext,mConfigurationPara);
                        mMixConfig = null;
                    }
                    break;
                default:
                    if(mBaseConfiguration instanceof GeConfiguration){
                        mBaseConfiguration.unRegisterPush(mContext);
                        mGeConfig = null;
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the provider's own checkPush result when it matches pushType, else false; a thrown
     * exception also leaves false.
     */
    public boolean checkPush(Context mContext,ConfigurationPara mConfigurationPara){
        boolean checkStatus = false;
        try {
            switch (mConfigurationPara.pushType){
                case 0:
                    if(mBaseConfiguration instanceof GeConfiguration){
                        checkStatus = mBaseConfiguration.checkPush(mContext);
                    }
                    break;
                case 1:
                    if(mBaseConfiguration instanceof MiConfiguration){
                        checkStatus = mBaseConfiguration.checkPush(mContext);
                    }
                    break;
                case 2:
                    if(mBaseConfiguration instanceof HuaweiConfiguration){
                        checkStatus = mBaseConfiguration.checkPush(mContext);
                    }
                    break;
                case 3:
                    if (mBaseConfiguration instanceof GoogleConfiguration){
                        checkStatus = mBaseConfiguration.checkPush(mContext);
                    }
                    break;
                // Type 6 has no case and lands here, so for a mix setup the result depends on
                // whether mBaseConfiguration is a GeConfiguration from an earlier single-provider
                // init; GeConfiguration.checkPush returns false in any case.
                default:
                    if(mBaseConfiguration instanceof GeConfiguration){
                        checkStatus = mBaseConfiguration.checkPush(mContext);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return checkStatus;
    }


    /**
     * Inner (non-static) class, so each instance is tied to the manager; its methods act only for
     * pushType 2 or 6 and only if the held provider is a HuaweiConfiguration.
     */
    public class HuaweiConfig{
        private BaseConfiguration mBaseConfiguration = null;
        protected HuaweiConfig(BaseConfiguration mBaseConfiguration){
            this.mBaseConfiguration = mBaseConfiguration;
        }

        /**
         * Exceptions are printed and swallowed, and nothing is returned to the caller.
         */
        public void getTokenSync(Context mContext,ConfigurationPara mConfigurationPara) {//同步获取token
            try {
                if(mConfigurationPara.pushType == 2 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof HuaweiConfiguration){
                        HuaweiConfiguration mHuaweiConfiguration = (HuaweiConfiguration)mBaseConfiguration;
                        mHuaweiConfiguration.getTokenSync();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void getTokenAsyn(Context mContext,ConfigurationPara mConfigurationPara) {//异步获取token
            try {
                if(mConfigurationPara.pushType == 2 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof HuaweiConfiguration) {
                        HuaweiConfiguration mHuaweiConfiguration = (HuaweiConfiguration) mBaseConfiguration;
                        mHuaweiConfiguration.getTokenAsyn();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Unlike the two token methods, this one and the two below have no try block, so a failure
         * inside HuaweiConfiguration propagates to the caller.
         */
        public void getPushStatus(Context mContext,ConfigurationPara mConfigurationPara) {//获取推送状态
            if(mConfigurationPara.pushType == 2 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof HuaweiConfiguration) {
                    HuaweiConfiguration mHuaweiConfiguration = (HuaweiConfiguration) mBaseConfiguration;
                    mHuaweiConfiguration.getPushStatus();
                }
            }
        }

        public void setReceiveNormalMsg(Context mContext,ConfigurationPara mConfigurationPara,boolean flag) {//设置是否接收push普通消息
            if(mConfigurationPara.pushType == 2 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof HuaweiConfiguration) {
                    HuaweiConfiguration mHuaweiConfiguration = (HuaweiConfiguration) mBaseConfiguration;
                    mHuaweiConfiguration.setReceiveNormalMsg(flag);
                }
            }
        }

        public void deleteToken(Context mContext,ConfigurationPara mConfigurationPara) {//删除token
            if(mConfigurationPara.pushType == 2 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof HuaweiConfiguration) {
                    HuaweiConfiguration mHuaweiConfiguration = (HuaweiConfiguration) mBaseConfiguration;
                    mHuaweiConfiguration.deleteToken();
                }
            }
        }
    }

    /**
     * Forwards Mi calls for pushType 1 or 6, reading alias, account, topic or the accept-time
     * fields from the ConfigurationPara at call time; other types or providers make each call do
     * nothing.
     */
    public class MiConfig{
        private BaseConfiguration mBaseConfiguration = null;
        protected MiConfig(BaseConfiguration mBaseConfiguration){
            this.mBaseConfiguration = mBaseConfiguration;
        }

        /**
         * Only setAcceptTime and getToken catch exceptions; the alias, account, topic, pause and
         * resume calls let them propagate.
         */
        public void setAlias(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.setAlias(mContext,mConfigurationPara.alias);
                }
            }
        }
        public void unSetAlias(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.unSetAlias(mContext,mConfigurationPara.alias);
                }
            }
        }
        public void setAccount(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.setAccount(mContext,mConfigurationPara.account);
                }
            }
        }
        public void unSetAccount(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.unSetAccount(mContext,mConfigurationPara.account);
                }
            }
        }
        public void setTopic(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.setTopic(mContext,mConfigurationPara.topic);
                }
            }
        }
        public void unSetTopic(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.unSetTopic(mContext,mConfigurationPara.topic);
                }
            }
        }
        public void pausePush(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.pausePush(mContext);
                }
            }
        }
        public void resumePush(Context mContext,ConfigurationPara mConfigurationPara){
            if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                if(mBaseConfiguration instanceof MiConfiguration){
                    MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                    mMiConfiguration.resumePush(mContext);
                }
            }
        }
        /**
         * Passes the four fields set by ConfigurationPara.miParaSet; if that was never called they
         * are all 0.
         */
        public void setAcceptTime(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof MiConfiguration){
                        MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                        mMiConfiguration.setAcceptTime(mContext,mConfigurationPara.startHour,mConfigurationPara.startMin,mConfigurationPara.endHour,mConfigurationPara.endMin);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        /**
         * Returns the registration id as the token, or "0" when the type or provider does not
         * match or the call throws.
         */
        public String getToken(Context mContext,ConfigurationPara mConfigurationPara){
            String token = "0";
            try {
                if(mConfigurationPara.pushType == 1 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof MiConfiguration){
                        MiConfiguration mMiConfiguration = (MiConfiguration)mBaseConfiguration;
                        token = mMiConfiguration.getRegId(mContext);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return token;
        }
    }

    /**
     * Forwards PushManager steps for pushType 0 or 6 when the held provider is a GeConfiguration;
     * each method catches and prints exceptions.
     */
    public class GeConfig{
        private BaseConfiguration mBaseConfiguration = null;
        protected GeConfig(BaseConfiguration mBaseConfiguration){
            this.mBaseConfiguration = mBaseConfiguration;
        }

        /**
         * Calling registerService first and then this reproduces the initialize, turn-on,
         * intent-service order that GeConfiguration.registerPush uses.
         */
        public void registerIntentService(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 0 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof GeConfiguration){
                        GeConfiguration mGeConfiguration = (GeConfiguration)mBaseConfiguration;
                        mGeConfiguration.registerIntentService(mContext);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void registerService(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 0 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof GeConfiguration){
                        GeConfiguration mGeConfiguration = (GeConfiguration)mBaseConfiguration;
                        mGeConfiguration.registerService(mContext);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void turnOnPush(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 0 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof GeConfiguration){
                        GeConfiguration mGeConfiguration = (GeConfiguration)mBaseConfiguration;
                        mGeConfiguration.turnOnPush(mContext);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Returns the client id from PushManager, or "0" when the type or provider does not match
         * or the call throws.
         */
        public String getToken(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 0 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof GeConfiguration){
                        GeConfiguration mGeConfiguration = (GeConfiguration)mBaseConfiguration;
                        return mGeConfiguration.getToken(mContext);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return "0";
        }

        /**
         * accountName is a separate argument, not read from ConfigurationPara.account.
         */
        public void bindAlias(Context mContext,String accountName,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 0 || mConfigurationPara.pushType == 6) {
                    if(mBaseConfiguration instanceof GeConfiguration){
                        GeConfiguration mGeConfiguration = (GeConfiguration)mBaseConfiguration;
                        mGeConfiguration.bindAlias(mContext,accountName);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the provider only; it adds no methods.
     */
    public class GoogleConfig{
        private BaseConfiguration mBaseConfiguration = null;
        protected GoogleConfig(BaseConfiguration mBaseConfiguration){
            this.mBaseConfiguration = mBaseConfiguration;
        }
    }

    /**
     * Groups several providers for pushType 6, keyed by name in pushMap, each with its own wrapper
     * in the public fields; those wrappers accept type 6 in their own checks, so they work through
     * mMixConfig.
     */
    public class MixConfig{
        private int[] mixPara = null;
        public GeConfig mGeConfig = null;
        public MiConfig mMiConfig = null;
        public HuaweiConfig mHuaweiConfig = null;
        public GoogleConfig mGoogleConfig = null;
        /**
         * One provider per key, so ids repeated in mixPara collapse into one entry.
         */
        private Map<String,BaseConfiguration> pushMap;

        /**
         * Requires para with at least two elements, since indexes 0 and 1 are logged before
         * anything else.
         */
        protected MixConfig(int[] para){
            LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---size="+para.length);
            LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---para[0]="+para[0]);
            LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---para[1]="+para[1]);
            // Copying para keeps later changes to the caller's array from reaching mixPara.
            mixPara = new int[para.length];
            for(int i=0; i<para.length; i++){
                mixPara[i] = para[i];
            }
            pushMap = new HashMap<>();
            LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---size="+mixPara.length);
            // Ids map 0 to GE, 1 to MI, 2 to HUA, 3 to GOOGLE; 4 and any other value add nothing.
            // Example: {1, 2, 1} yields two entries, MI and HUA, with the second MI put replacing
            // the first.
            for(int i=0; i<mixPara.length; i++){
                if(mixPara[i] == 0){
                    LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---GE");
                    pushMap.put("GE",new GeConfiguration());
                }else if(mixPara[i] == 1){
                    LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---MI");
                    pushMap.put("MI",new MiConfiguration());
                }else if(mixPara[i] == 2){
                    LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---HUA");
                    pushMap.put("HUA",new HuaweiConfiguration());
                }else if(mixPara[i] == 3){
                    LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---GOOGLE");
                    pushMap.put("GOOGLE",new GoogleConfiguration());
                }else if(mixPara[i] == 4){

                }
            }
            LogTools.saveLog("MIXPUSH", "ConfigurationManager---MixConfig---pushMap.size="+pushMap.size());
        }

        /**
         * Does nothing unless pushType is 6. HashMap gives no fixed iteration order, so providers
         * register in an order that need not follow mixPara. An exception from one provider ends
         * the loop, leaving later entries unregistered and their wrappers null; it is printed and
         * swallowed.
         */
        public void registerMixPush(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 6) {
                    Set<Map.Entry<String,BaseConfiguration>> set = pushMap.entrySet();
                    Iterator<Map.Entry<String,BaseConfiguration>> iterator = set.iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,BaseConfiguration> entry = iterator.next();
                        // The GE entry gets only a wrapper, as in initPush type 0; its
                        // registration goes through mGeConfig.registerService and
                        // registerIntentService.
                        if(entry.getKey().equals("GE")){
                            mGeConfig = new GeConfig(entry.getValue());
                            LogTools.saveLog("MIXPUSH", "ConfigurationManager---registerMixPush---mGeConfiguration.registerPush");
                        }else if(entry.getKey().equals("MI")){
                            entry.getValue().registerPush(mContext);
                            mMiConfig = new MiConfig(entry.getValue());
                            LogTools.saveLog("MIXPUSH", "ConfigurationManager---registerMixPush---mMiConfiguration.registerPush");
                        }else if(entry.getKey().equals("HUA")){
                            entry.getValue().registerPush(mContext);
                            mHuaweiConfig = new HuaweiConfig(entry.getValue());
                            LogTools.saveLog("MIXPUSH", "ConfigurationManager---registerMixPush---mHuaConfiguration.registerPush");
                        }else if(entry.getKey().equals("GOOGLE")){
                            entry.getValue().registerPush(mContext);
                            mGoogleConfig = new GoogleConfig(entry.getValue());
                            LogTools.saveLog("MIXPUSH", "ConfigurationManager---registerMixPush---mGoogleConfiguration.registerPush");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Calls unRegisterPush on every entry, since each key in pushMap is one of the four
         * branches; the wrapper fields stay set. As with registration, one throw stops the
         * remaining entries.
         */
        public void unRegisterMixPush(Context mContext,ConfigurationPara mConfigurationPara){
            try {
                if(mConfigurationPara.pushType == 6) {
                    Set<Map.Entry<String,BaseConfiguration>> set = pushMap.entrySet();
                    Iterator<Map.Entry<String,BaseConfiguration>> iterator = set.iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,BaseConfiguration> entry = iterator.next();
                        if(entry.getKey().equals("GE")){
                            entry.getValue().unRegisterPush(mContext);
                        }else if(entry.getKey().equals("MI")){
                            entry.getValue().unRegisterPush(mContext);
                        }else if(entry.getKey().equals("HUA")){
                            entry.getValue().unRegisterPush(mContext);
                        }else if(entry.getKey().equals("GOOGLE")){
                            entry.getValue().unRegisterPush(mContext);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
