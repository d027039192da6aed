/*
 * Carries the inputs for ConfigurationManager: pushType picks the provider, and the other fields
 * feed provider calls such as Mi alias, account, topic and accept-time settings, or the id list
 * for a mix setup.
 */
package vstc.MLAW.push.configuration;

public class ConfigurationPara {


    public int pushType;


    public String token;

    public String alias;

    public String account;

    public String topic;

    public int startHour;
    public int startMin;
    public int endHour;
    public int endMin;

    public int[] mixPara;

    public ConfigurationPara(){

    }

    public ConfigurationPara(int pushType){
        this.pushType = pushType;
    }

    public void setSaveToken(String token){
        this.token = token;
    }

    public void miParaSet(int startHour,int startMin,int endHour,int endMin){
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    public void miAliasSet(String alias){
        this.alias = alias;
    }

    public void miAccountSet(String account){
        this.account = account;
    }

    public void miTopicSet(String topic){
        this.topic = topic;
    }

    /**
     * Keeps the caller's array itself; MixConfig makes its own copy.
     */
    public void mixSetPara(int[] para){
        mixPara = para;
    }


}
