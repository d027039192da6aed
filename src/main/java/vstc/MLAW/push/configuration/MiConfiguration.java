/*
 * Drives Xiaomi push through the MiMessageSend helper, covering registration, alias, account and
 * topic subscriptions, pause and resume, and the accepted-hours window; each of these methods logs
 * its argument and then delegates. Registration happens only in the app's main process, as decided
 * by shouldInit. The SDK logger is installed in every process and sends SDK log lines to Logcat at
 * error level. Several members are empty bodies or return null or false.
 */
package vstc.MLAW.push.configuration;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.briverio.MiMessageSend;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.List;

import vstc.MLAW.utilss.LogTools;

public class MiConfiguration implements BaseConfiguration {
    private String mToken;

    @Override
    public void registerPush(Context mContext) {
        if (shouldInit(mContext)) {
            LogTools.saveLog("MIPUSH", "MiConfiguration---registerPush---MiPushClient.registerPush");
            // Skipped in secondary processes so that registration happens once per app and not
            // once per process.
            MiMessageSend.registerPush(mContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
        // Installed outside the shouldInit check, so secondary processes get this logger too.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Both overloads write at error level under a fixed tag, whatever the content; the
                // tag passed to setTag is ignored.
                Log.e("vstc.MLAW.client", content, t);
            }

            @Override
            public void log(String content) {
                Log.e("vstc.MLAW.client", content);
            }
        };
        Logger.setLogger(mContext.getApplicationContext(), newLogger);
    }

    @Override
    public void unRegisterPush(Context mContext) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---unRegisterPush---MiPushClient.unRegisterPush");
        MiMessageSend.unRegisterPush(mContext);

    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }

    public void setAlias(Context mContext, String alias) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---setAlias---alias=" + alias);
        MiMessageSend.setAlias(mContext, alias);
    }

    public void unSetAlias(Context mContext, String alias) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---unSetAlias---alias=" + alias);
        MiMessageSend.unSetAlias(mContext, alias);
    }

    public void setAccount(Context mContext, String account) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---setAccount---account=" + account);
        MiMessageSend.setAccount(mContext, account);
    }

    public void unSetAccount(Context mContext, String account) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---unSetAccount---account=" + account);
        MiMessageSend.unSetAccount(mContext, account);
    }

    public void setTopic(Context mContext, String topic) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---setTopic---topic=" + topic);
        MiMessageSend.setTopic(mContext, topic);
    }


    /**
     * Returns null, not an empty list, so callers must handle null; getAllTopic does the same.
     */
    public List<String> getAllAlias(Context mContext) {
        return null;
    }

    public List<String> getAllTopic(Context mContext) {
        return null;
    }

    public void unSetTopic(Context mContext, String topic) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---unSetTopic---topic=" + topic);
        MiMessageSend.unSetTopic(mContext, topic);
    }


    public void pausePush(Context mContext) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---pausePush");
        MiMessageSend.pausePush(mContext);
    }

    public void resumePush(Context mContext) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---resumePush");
        MiMessageSend.resumePush(mContext);
    }

    /**
     * Hours and minutes go to MiMessageSend unchanged, with no range check here; for example, 22,
     * 0, 7, 0 passes a window from 22:00 to 07:00.
     */
    public void setAcceptTime(Context mContext, int startHour, int startMin, int endHour, int endMin) {
        LogTools.saveLog("MIPUSH", "MiConfiguration---setAcceptTime---startHour=" + startHour + ", startMin=" + startMin);
        LogTools.saveLog("MIPUSH", "MiConfiguration---setAcceptTime---endHour=" + endHour + ", endMin=" + endMin);
        MiMessageSend.setAcceptTime(mContext, startHour, startMin, endHour, endMin);
    }

    /**
     * This method and the notification and click-report methods below it have empty bodies and do
     * nothing.
     */
    public void setLocalNotificationType(Context mContext, int notifyType) {
    }

    public void clearNotification(Context mContext, int NotificationId) {
    }

    public void clearNotification(Context mContext) {
    }

    public void clearLocalNotificationType(Context mContext) {
    }

    public void reportMessageClicked(Context mContext, String msg_id) {
    }

    public String getRegId(Context mContext) {
        // Returns whatever registration id MiMessageSend reports for this context.
        return MiMessageSend.getRegId(mContext);
    }

    /**
     * 判断当前进程是否为应用主进程，只在主进程中注册推送
     */
    private boolean shouldInit(Context mContext) {
        // Compares running processes against this process's pid and the package name, because the
        // main process is the one named exactly after the package.
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        LogTools.saveLog("MIPUSH", "MiConfiguration---shouldInit---mainProcessName=" + mainProcessName);
        int myPid = android.os.Process.myPid();
        LogTools.saveLog("MIPUSH", "MiConfiguration---shouldInit---myPid=" + myPid);
        // Returns true only for an entry with this pid and a name equal to the package name. For
        // example, with package "com.x", pid 4321 named "com.x" gives true, while a child process
        // named "com.x:push" fails the equality check. An empty list gives false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            LogTools.saveLog("MIPUSH", "MiConfiguration---shouldInit---info.processName=" + info.processName);
            LogTools.saveLog("MIPUSH", "MiConfiguration---shouldInit---info.pid=" + info.pid);
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
