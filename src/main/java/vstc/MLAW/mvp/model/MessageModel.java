/*
 * Fetches the news summary list with an empty-body POST, parses it with Gson into RsNewsSummary
 * objects, and compares the raw JSON with the copy kept in the local database so the caller learns
 * whether the list changed. On the first fetch the JSON is stored; on that fetch and on later
 * changed fetches the list is handed to MessageHelper for saving. An empty or null list is
 * reported through onFailed with code 0, and transport errors pass their code and body straight
 * through.
 */
package vstc.MLAW.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vstc.MLAW.bean.db.DbNewsListString;
import vstc.MLAW.bean.results.NewInterFaceResult;
import vstc.MLAW.bean.results.RsNewsSummary;
import vstc.MLAW.mvp.helper.MessageHelper;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public class MessageModel {

    public void getSummary(Context context, final RxCallBack<NewInterFaceResult> callBack) {
        RxHelper.runPost(HttpConstants.MSG_NEWS_SUMMARY, "", new HttpCallBack() {

            @Override
            public void onFinish(JsonBean bean) {
                LogTools.print("MessageModel==" + bean.getJson());
                List<RsNewsSummary> list;
                MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
                // The anonymous TypeToken subclass keeps the generic element type so Gson builds a
                // List<RsNewsSummary>; an empty body or JSON null gives a null list, which the
                // size check below treats as failure.
                list = new Gson().fromJson(bean.getJson(), new TypeToken<List<RsNewsSummary>>(){}.getType());
                if (list != null && list.size() > 0) {
                    DbNewsListString dbNewsListString = dbUtils.findSingleBean(DbNewsListString.class);
                    boolean isChange;
                    // No stored row means this is the first fetch, so the raw JSON is saved and
                    // the result always counts as changed.
                    if (dbNewsListString == null) {
                        dbUtils.save(new DbNewsListString(bean.getJson()));
                        LogTools.print("first time here");
                        isChange = true;
                        MessageHelper.saveNewSummaryList(context, bean.getJson(), list);
                    } else {
                        LogTools.print("json=" + dbNewsListString.getContent());
                        // Change detection is exact string equality on the raw JSON, so any
                        // difference in spacing or field order also counts as a change.
                        isChange = !(bean.getJson().equals(dbNewsListString.getContent()));
                        if (isChange) {
                            LogTools.print("isChange is ture");
                            MessageHelper.saveNewSummaryList(context, bean.getJson(), list);
                        }
                    }
                    // Reached on both branches; isChange is false only when the stored text
                    // matched exactly.
                    callBack.onSuccess(new NewInterFaceResult(list, isChange));
                } else {
                    LogTools.print("list size is 0");
                    callBack.onFailed(0, "new list size is 0");
                }
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }

        });
    }

}
