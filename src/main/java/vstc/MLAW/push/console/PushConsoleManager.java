/*
 * Keeps process-wide push state in one lazily created instance and decides whether an incoming
 * push should be shown. The setters and getters store the push token, the channel type, the
 * connect and commit flags and the Mi alias, topic, account and accept-time values, and they log
 * each access under the ALLPUSH tag. The decision methods combine the stored "isexit" preference,
 * PushTools checks on the app's position and the screen state, the static startApp flags of two
 * activities and a scan of running tasks. They then filter the push by its type string and dz
 * code.
 */
package vstc.MLAW.push.console;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

import vstc.MLAW.activity.BLoginByVstarcamActivity;
import vstc.MLAW.activity.BSplashActivity;
import vstc.MLAW.push.data.PushTools;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

public class PushConsoleManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private volatile static PushConsoleManager instance = null;
    private String mToken = null;
    /**
     * Starts as NULLTUI_TYPE until setPushType is called; nothing here checks that a new value is
     * one of the PushConfig codes.
     */
    private int pushType = PushConfig.NULLTUI_TYPE;
    /**
     * Both flags start false and change only through their setters; nothing in this class resets
     * them.
     */
    private boolean connectSuccess = false;
    private boolean commitToken = false;
    private String alias;
    private String topic;
    private String account;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    /**
     * Private, so instances come only from getInstance.
     */
    private PushConsoleManager() {
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static PushConsoleManager getInstance() {
        if (instance == null) {
            synchronized (PushConsoleManager.class) {
                if (instance == null) {
                    instance = new PushConsoleManager();
                }
            }
        }
        return instance;
    }

    public void setConnectStatus(boolean status) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---setConnectStatus---status=" + status);
        this.connectSuccess = status;
    }

    public boolean getConnectStatus() {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---getConnectStatus---connectSuccess=" + connectSuccess);
        return connectSuccess;
    }

    public void saveToken(String token) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---saveToken---token=" + token);
        mToken = token;
    }

    public String getToken() {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---getToken---mToken=" + mToken);
        return mToken;
    }

    public int getPushType() {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---getPushType---pushType=" + pushType);
        return pushType;
    }

    public void setPushType(int type) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---setPushType---type=" + type);
        pushType = type;
    }

    public boolean getCommitStatus() {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---getCommitStatus---commitToken=" + commitToken);
        return commitToken;
    }

    public void setCommitStatus(boolean status) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---setCommitStatus---status=" + status);
        commitToken = status;
    }

    public void miAliasSet(String alias) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---miAliasSet---alias=" + alias);
        this.alias = alias;
    }

    public void miTopicSet(String topic) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---miTopicSet---topic=" + topic);
        this.topic = topic;
    }

    public void miAccountSet(String account) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---miAccountSet---account=" + account);
        this.account = account;
    }
    /**
     * Stores the hours and minutes as given, with no range check, so values such as 25 or -1 are
     * kept unchanged.
     */
    public void setAcceptTime(int shour, int smin, int ehour, int emin) {
        LogTools.saveLog("ALLPUSH", "PushConsoleManager---setAcceptTime---account=" + account);
        this.startHour = shour;
        this.startMin = smin;
        this.endHour = ehour;
        this.endMin = emin;
    }

    /**
     * Returns whether a push of the given type should be shown. The foreground case needs the
     * "isexit" preference to be true, AppisRunningTop to be true, getScreenState to be false, and
     * either startApp flag or the home-task check to hold. In that case only D1, D1-alarm, D2,
     * doorbell, alarm, and notice with a listed dz give true. Outside that case every type gives
     * true. For example, a notice with dz "5" gives false in the foreground case and true
     * otherwise. A null type throws NullPointerException.
     */
    public boolean choiceShow(Context mContext, int pushType, String type,String dz) {
        isD1RunningForeground(mContext);
        boolean result = false;
        LogTools.saveLog("HUAPUSH", "PushConsoleManager---choiceShow---ISEXIT=" + MySharedPreferenceUtil.getBoolean(mContext, "isexit", false));
        LogTools.saveLog("HUAPUSH", "PushConsoleManager---choiceShow---AppisRunningTop=" + PushTools.AppisRunningTop(mContext));
        LogTools.saveLog("HUAPUSH", "PushConsoleManager---choiceShow---getScreenState=" + PushTools.getScreenState(mContext));
        LogTools.saveLog("HUAPUSH", "PushConsoleManager---choiceShow---BSplashActivity.startApp=" + BSplashActivity.startApp);
        // Because || short-circuits, isD1RunningForeground is reached here only when both startApp
        // flags are false.
        if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false)&& PushTools.AppisRunningTop(mContext) &&
                !PushTools.getScreenState(mContext) && (BSplashActivity.startApp ||BLoginByVstarcamActivity.startApp || isD1RunningForeground(mContext))) {
            if (type.equals("D1") || type.equals("D1-alarm")||type.equals("D2")) {
                result = true;
            } else if (type.equals("doorbell")) {
                result = true;
            } else if (type.equals("notice")) {
                // Each comparison calls equals on the literal, so a null dz fails every test
                // instead of throwing.
                if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz)|| "7".equals(dz) || "19".equals(dz)|| "24".equals(dz)|| "handmove".equals(dz)){
                    result =true;
                }
            } else if (type.equals("alarm")) {
                result = true;
            }
        } else {
            // Every branch here, including the final else, sets true, so any non-null type is
            // shown outside the foreground case.
            if (type.equals("D1") || type.equals("D1-alarm")||type.equals("D2")) {
                result = true;
            } else if (type.equals("doorbell")) {
                result = true;
            } else if (type.equals("notice")) {
                result = true;
            } else if (type.equals("alarm")) {
                result = true;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the same gate as choiceShow without the AppisRunningTop test. It returns true only when
     * "isexit" is true, getScreenState is false, and a startApp flag or the home-task check holds.
     * The push type plays no part.
     */
    public boolean checkRunforGoogle(Context mContext) {
        boolean result = false;
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---EXIT=" + MySharedPreferenceUtil.getBoolean(mContext, "isexit", false));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---Top=" + PushTools.AppisRunningTop(mContext));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---State=" + PushTools.getScreenState(mContext));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---startApp=" + BSplashActivity.startApp);
        if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) &&
                !PushTools.getScreenState(mContext) && (BSplashActivity.startApp ||BLoginByVstarcamActivity.startApp|| isD1RunningForeground(mContext))) {
            result = true;
        }
        return result;
    }

    /**
     * Applies the same type and dz filter as choiceShow, but under checkRunforGoogle's gate, so
     * the app's top position is never checked. For example, a notice with dz "18" passes either
     * way, while dz "5" passes only when the gate fails.
     */
    public boolean choiceShowGorGoogle(Context mContext, int pushType, String type,String dz) {
        boolean result = false;
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---EXIT=" + MySharedPreferenceUtil.getBoolean(mContext, "isexit", false));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---Top=" + PushTools.AppisRunningTop(mContext));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---State=" + PushTools.getScreenState(mContext));
        LogTools.saveLog("GOOGLEPUSH", "PushConsoleManager---checkRun---startApp=" + BSplashActivity.startApp);
        if (MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) &&
                !PushTools.getScreenState(mContext) && (BSplashActivity.startApp ||BLoginByVstarcamActivity.startApp || isD1RunningForeground(mContext))) {
            if (type.equals("D1") || type.equals("D1-alarm")||type.equals("D2")) {
                result = true;
            } else if (type.equals("doorbell")) {
                result = true;
            } else if (type.equals("notice")) {
                if ("18".equals(dz) || "21".equals(dz) || "1".equals(dz)|| "7".equals(dz) || "19".equals(dz)|| "24".equals(dz)|| "handmove".equals(dz)){
                    result =true;
                }
            } else if (type.equals("alarm")) {
                result = true;
            }
        } else {
            if (type.equals("D1") || type.equals("D1-alarm")||type.equals("D2")) {
                result = true;
            } else if (type.equals("doorbell")) {
                result = true;
            } else if (type.equals("notice")) {
                result = true;
            } else if (type.equals("alarm")) {
                result = true;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Asks ActivityManager for up to 30 running tasks and returns true at the first task whose
     * base activity is IHomeMainActivity, logging each class name it passes. The match is on the
     * base activity of any listed task, not only the top one. On recent Android versions
     * getRunningTasks returns only the caller's own tasks.
     */
    public boolean isD1RunningForeground(Context mContext) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(30);
        final Iterator<ActivityManager.RunningTaskInfo> itInfo = recentTasks.iterator();
        while (itInfo.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = itInfo.next();
            LogTools.saveLog("HUAPUSH", "PushConsoleManager---isD1RunningForeground---class=" + runningTaskInfo.baseActivity.getClassName());
            if (runningTaskInfo.baseActivity.getClassName().equals("vstc.MLAW.activity.IHomeMainActivity")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
