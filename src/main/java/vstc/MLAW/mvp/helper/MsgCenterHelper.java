package vstc.MLAW.mvp.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import vstc.MLAW.bean.results.MsgMarkBean;
import vstc.MLAW.rx.RxSubscriber;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.common.Constants;

/**
 * Reads the message summary of the server, {"uid": ["yyyy-MM-dd", …], …}, into the marks that the
 * message load fetches (Constants.MSGMARKBEAN_LIST), and gets today's list ready: TODAY_LIST is
 * emptied and TODAY_TEMP_LIST_SIZE set to the number of today's messages already stored.
 */
public class MsgCenterHelper {

    public static void fixAbstract(Context context, String time, String json, RxSubscriber<String> subscriber) {
        try {
            JSONObject summary = new JSONObject(json);
            Constants.MSGMARKBEAN_LIST.clear();
            Iterator<String> uids = summary.keys();
            while (uids.hasNext()) {
                String uid = uids.next();
                JSONArray days = summary.getJSONArray(uid);
                for (int i = 0; i < days.length(); i++) {
                    Constants.MSGMARKBEAN_LIST.add(new MsgMarkBean(uid, days.getString(i)));
                }
            }
            Constants.TODAY_LIST.clear();
            Constants.TODAY_TEMP_LIST_SIZE = new MsgDbHelper(context).msg_count(DateUtils.getDateNow("yyyy-MM-dd"));
            LogTools.print("fixAbstract time=" + time + " marks=" + Constants.MSGMARKBEAN_LIST.size()
                    + " today stored=" + Constants.TODAY_TEMP_LIST_SIZE);
        } catch (Exception e) {
            subscriber._onError(String.valueOf(e.getMessage()));
            return;
        }
        subscriber._onNext(json);
    }
}
