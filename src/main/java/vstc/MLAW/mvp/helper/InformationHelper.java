/*
 * Posts the news id to the details endpoint through RxHelper and reads the JSON answer with Gson
 * into a list of MessageDetails. A parse error is logged and swallowed, so the listener is still
 * called.
 */
package vstc.MLAW.mvp.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vstc.MLAW.bean.results.MessageDetails;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utilss.LogTools;

/**
 * Fetches the details of one news entry. The listener is called once, with null when the request
 * or its answer fails.
 */
public class InformationHelper {

    public static void getData(String id, final RxOnFinishListenner<List<MessageDetails>> listenner) {
        RxHelper.runPost(HttpConstants.MSG_NEWS_DETAILS, ParamsForm.getNewsDetailsParams(id), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // Stays null if Gson throws, so an unreadable answer reaches the listener as null,
                // the same as a failed request.
                List<MessageDetails> list = null;
                try {
                    list = new Gson().fromJson(bean.getJson(), new TypeToken<List<MessageDetails>>() {
                    }.getType());
                } catch (Exception e) {
                    LogTools.print("InformationHelper news details not readable: " + e);
                }
                listenner.onFinish(list);
            }

            @Override
            public void onError(JsonBean bean) {
                // Only the error code is logged; the listener gets null and is not told the
                // reason.
                LogTools.print("InformationHelper news details failed: " + bean.getCode());
                listenner.onFinish(null);
            }
        });
    }
}
