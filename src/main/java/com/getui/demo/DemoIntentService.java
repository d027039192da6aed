package com.getui.demo;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * The app's own Getui receiver (registered through PushManager.registerPushIntentService): the
 * client id and the pass-through messages arrive here.
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogTools.saveLog("GEPUSH", "DemoIntentService---onReceiveClientId---clientid=" + clientid);
        PushConsoleManager.getInstance().saveToken(clientid);
    }

    /**
     * The payload is the push content (JSON); it is stored and routed like the other channels'.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String data = new String(msg.getPayload(), Charset.forName("UTF-8"));
        LogTools.saveLog("GEPUSH", "DemoIntentService---onReceiveMessageData---data=" + data);
        // an empty message is dropped, as PushCallbackActivity drops one of the other channels
        if (data.length() == 0) {
            return;
        }
        ShowPushUtils.getIns().showPushMsg(context, PushConfig.GETUI_TYPE, PushConfig.PUSH_RUNNING, data, "Eye4");
    }
}
