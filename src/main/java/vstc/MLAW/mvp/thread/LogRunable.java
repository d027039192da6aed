/*
 * Turns the asynchronous post into a blocking call. run sends the request, then holds its worker
 * thread on a latch for up to 30 seconds; either callback releases it. The parsed list is then
 * appended to one of two shared static lists, chosen by comparing the mark's day with today, and
 * the listener receives the mark's uid.
 */
package vstc.MLAW.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.MsgMarkBean;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.common.Constants;

/**
 * Fetches the alarm messages of one mark (camera, day) and waits for them, so the executor runs
 * the marks one after another. Today's messages go to Constants.TODAY_LIST, the others to
 * Constants.RESULT_LIST. The listener is called once when the fetch is over, also when it failed.
 */
public class LogRunable implements Runnable {
    private static final long WAIT_SECONDS = 30;
    private MsgMarkBean mark;
    private String userid;
    private RxOnFinishListenner<String> listenner;

    public LogRunable(Context context, MsgMarkBean mark, MsgDbHelper msgDbHelper, String userid,
                      RxOnFinishListenner<String> listenner) {
        this.mark = mark;
        this.userid = userid;
        this.listenner = listenner;
    }

    @Override
    public void run() {
        final CountDownLatch done = new CountDownLatch(1);
        // One-element array, so the anonymous callback, which can only capture final locals, can
        // hand the parsed list back to this thread.
        final List<?>[] result = new List<?>[1];
        String params = ParamsForm.setAlamLog(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mark.getUid(), mark.getDate());
        RxHelper.runPost(HttpConstants.MSG_LOG_SHOW, params, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                try {
                    result[0] = new Gson().fromJson(bean.getJson(), new TypeToken<List<MsgCenterDeatilsBean>>() {
                    }.getType());
                } catch (Exception e) {
                    LogTools.print("LogRunable messages not readable: " + e);
                }
                done.countDown();
            }

            @Override
            public void onError(JsonBean bean) {
                LogTools.print("LogRunable " + mark.getUid() + " " + mark.getDate() + " failed: " + bean.getCode());
                done.countDown();
            }
        });
        try {
            // The wait ends at the first callback, after 30 seconds, or on an interrupt. If no
            // callback has come by then, result[0] is null, so nothing is added, but the listener
            // is still called.
            done.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it; the method then goes on with
            // whatever result is present.
            Thread.currentThread().interrupt();
        }
        @SuppressWarnings("unchecked")
        List<MsgCenterDeatilsBean> list = (List<MsgCenterDeatilsBean>) result[0];
        if (list != null) {
            // The "yyyy-MM-dd" string is compared with the clock at this moment, not at the time
            // the request was sent.
            if (mark.getDate().equals(DateUtils.getDateNow("yyyy-MM-dd"))) {
                Constants.TODAY_LIST.addAll(list);
            } else {
                Constants.RESULT_LIST.addAll(list);
            }
        }
        listenner.onFinish(mark.getUid());
    }
}
