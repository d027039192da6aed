package vstc.MLAW.mvp.helper;

import android.content.Context;

import java.util.List;

import vstc.MLAW.bean.db.DbNewsListString;
import vstc.MLAW.bean.results.RsNewsSummary;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Keeps the news summary that was last received, so the next check sees a change only when the
 * server's list differs from it.
 */
public class MessageHelper {

    public static void saveNewSummaryList(Context context, String json, List<RsNewsSummary> list) {
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        DbNewsListString stored = dbUtils.findSingleBean(DbNewsListString.class);
        if (stored == null) {
            dbUtils.save(new DbNewsListString(json));
        } else {
            stored.setContent(json);
            dbUtils.update(stored);
        }
        LogTools.print("MessageHelper saved news summary, entries=" + list.size());
    }
}
