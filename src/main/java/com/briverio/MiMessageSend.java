/*
 * Thin static wrapper over MiPushClient: each method writes a line under the "MIPUSH" tag through
 * LogTools.saveLog and then forwards its arguments to the matching MiPushClient call. This covers
 * registration, aliases, accounts, topics, pause and resume, accepted hours and local
 * notifications, so every push operation leaves a trace in the app log. The class keeps no state
 * of its own and enforces no call order. getAllAlias, getAllTopic and getRegId return whatever the
 * library reports.
 */
package com.briverio;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import vstc.MLAW.utilss.LogTools;

public class MiMessageSend {
    public static void registerPush(Context mContext, String appID, String appToken){
        LogTools.saveLog("MIPUSH","MiMessageSend---registerPush---appID=" + appID);
        // The token itself never reaches the log. The line records "***" when a token was given
        // and null when it was not, while appID is logged in full.
        LogTools.saveLog("MIPUSH","MiMessageSend---registerPush---appToken=" + (appToken != null ? "***" : null));
        MiPushClient.registerPush(mContext, appID, appToken);
    }

    public static void unRegisterPush(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---unRegisterPush");
        MiPushClient.unregisterPush(mContext);
    }

    public static void setAlias(Context mContext, String alias) {
        LogTools.saveLog("MIPUSH","MiMessageSend---setAlias---alias=" + alias);
        MiPushClient.setAlias(mContext, alias, null);
    }

    public static void unSetAlias(Context mContext, String alias){
        LogTools.saveLog("MIPUSH","MiMessageSend---unSetAlias---alias=" + alias);
        MiPushClient.unsetAlias(mContext, alias, null);
    }

    public static void setAccount(Context mContext, String account){
        LogTools.saveLog("MIPUSH","MiMessageSend---setAccount---account=" + account);
        MiPushClient.setUserAccount(mContext, account, null);
    }

    public static void unSetAccount(Context mContext, String account){
        LogTools.saveLog("MIPUSH","MiMessageSend---unSetAccount---account=" + account);
        MiPushClient.unsetUserAccount(mContext, account, null);
    }

    public static void setTopic(Context mContext, String topic){
        LogTools.saveLog("MIPUSH","MiMessageSend---setTopic---topic=" + topic);
        MiPushClient.subscribe(mContext, topic, null);
    }

    public static void unSetTopic(Context mContext, String topic){
        LogTools.saveLog("MIPUSH","MiMessageSend---unSetTopic---topic=" + topic);
        MiPushClient.unsubscribe(mContext, topic, null);
    }

    public static void pausePush(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---pausePush");
        MiPushClient.pausePush(mContext, null);
    }

    public static void resumePush(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---resumePush");
        MiPushClient.resumePush(mContext, null);
    }

    /**
     * Start and end of the accepted window are logged on separate lines, then all four values are
     * passed through unchanged; nothing here checks that hours or minutes are in range.
     */
    public static void setAcceptTime(Context mContext, int startHour, int startMin, int endHour, int endMin){
        LogTools.saveLog("MIPUSH","MiMessageSend---setAcceptTime---startHour="+startHour + ", startMin="+ startMin);
        LogTools.saveLog("MIPUSH","MiMessageSend---setAcceptTime---endHour="+endHour + ", endMin="+ endMin);
        MiPushClient.setAcceptTime(mContext, startHour, startMin, endHour, endMin, null);
    }

    public static void setLocalNotificationType(Context mContext, int notifyType){
        LogTools.saveLog("MIPUSH","MiMessageSend---setLocalNotificationType---notifyType="+notifyType);
        MiPushClient.setLocalNotificationType(mContext, notifyType);
    }

    public static List<String> getAllAlias(Context mContext){

        // The lookup runs before logging so the line shows the returned list itself; string
        // concatenation prints it as "null" if the library returns none.
        List<String> listAlias = MiPushClient.getAllAlias(mContext);
        LogTools.saveLog("MIPUSH","MiMessageSend---getAllAlias---listAlias="+listAlias);

        return listAlias;

    }
    public static List<String> getAllTopic(Context mContext){

        List<String> listAllTopic = MiPushClient.getAllTopic(mContext);
        LogTools.saveLog("MIPUSH","MiMessageSend---getAllTopic---listAllTopic="+listAllTopic);
        return listAllTopic;

    }

    public static void reportMessageClicked(Context mContext, String msgid){
        LogTools.saveLog("MIPUSH","MiMessageSend---reportMessageClicked---msgid="+msgid);
        MiPushClient.reportMessageClicked(mContext, msgid);
    }
    /**
     * Clears only the notification with this id; the overload without an id clears through the
     * library's no-id variant instead.
     */
    public static void clearNotification(Context mContext, int notifyId){
        LogTools.saveLog("MIPUSH","MiMessageSend---clearNotification---notifyId="+notifyId);
        MiPushClient.clearNotification(mContext, notifyId);
    }
    public static void clearNotification(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---clearNotification");
        MiPushClient.clearNotification(mContext);
    }
    public static void clearLocalNotificationType(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---clearLocalNotificationType");
        MiPushClient.clearLocalNotificationType(mContext);
    }
    /**
     * Only the request is logged, not the ID; the value is returned straight from the library.
     */
    public static String getRegId(Context mContext){
        LogTools.saveLog("MIPUSH","MiMessageSend---getRegId");
        return MiPushClient.getRegId(mContext);
    }
}
