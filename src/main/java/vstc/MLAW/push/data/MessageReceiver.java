package vstc.MLAW.push.data;

import android.content.Context;

import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.utilss.LogTools;

/**
 * Hands a stored push message to the handle of the channel it came through, and holds the call
 * screen that a "cancel" push closes.
 */
public class MessageReceiver {

    /**
     * The ringing call screen; "cancel" pushes close it through PushTools.stopAlarm.
     */
    public interface StopLockAlarmInterface {
        void stopAlarm();
    }

    static StopLockAlarmInterface stopLockAlarmInterface;

    public static void setStopLockAlarmInterface(StopLockAlarmInterface face) {
        stopLockAlarmInterface = face;
    }

    public static void setStopLockAlarmInterfaceToNull() {
        stopLockAlarmInterface = null;
    }

    /**
     * Content-provider (MQTT) messages are only stored; they have no handle.
     */
    public static void getXGPushNotification(Context context, String content, int pushType, int pushStatus,
                                             String event, String alert, String time) {
        LogTools.saveLog("ALLPUSH", "MessageReceiver---getXGPushNotification---pushType=" + pushType + ", event=" + event);
        switch (pushType) {
            case PushConfig.GETUI_TYPE:
                GeHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.BRIVERIO_TYPE:
                MiHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.HUAWEITUI_TYPE:
                HuaHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.GOOGLETUI_TYPE:
                GoogleHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            default:
                break;
        }
    }
}
