package vstc.MLAW.mvp.thread;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.rx.RxOnFinishListenner;

/**
 * Saves fetched messages, today's included (their stored copies are replaced), on a thread of its
 * own, and tells the listener when they are written.
 */
public class MsgDataHelper {

    public static void saveWithNewData(Context context, List<MsgCenterDeatilsBean> list, final MsgDbHelper msgDbHelper,
                                       final RxOnFinishListenner<String> listenner) {
        final List<MsgCenterDeatilsBean> copy = new ArrayList<MsgCenterDeatilsBean>(list);
        new Thread() {
            @Override
            public void run() {
                msgDbHelper.msg_save(copy);
                listenner.onFinish("");
            }
        }.start();
    }
}
