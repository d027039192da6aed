package vstc.MLAW.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vstc.MLAW.bean.results.CloudDayBean;
import vstc.MLAW.bean.results.CloudTimeBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.MLAW.widgets.recordsliderview.TimeStringUtils;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;
import vstc.MLAW.widgets.recordsliderview.utils.StringUtils;

/**
 * Reads the storage server's answers for the cloud player: record days, hour keys and records.
 */
public class CloudViewHelper {
    private static final long ONE_HOUR_IN_MS = 3600000L;
    /** Hours after the asked time that one time map covers. */
    private static final int MAP_HOURS = 6;
    private static CloudViewHelper instances;

    public static synchronized CloudViewHelper getInstances() {
        if (instances == null) {
            instances = new CloudViewHelper();
        }
        return instances;
    }

    /**
     * The days of the summary answer (a JSON array of "yyyy-MM-dd"). Days not stored yet for uid
     * are stored, since the screen reads them from the database.
     */
    public List<CloudDayBean> saveDayData(Context context, String json, String uid) {
        List<CloudDayBean> days = new ArrayList<CloudDayBean>();
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        List<CloudDayBean> stored = dbUtils.findAllByKey1(CloudDayBean.class, "uid", uid, "date");
        List<String> storedDates = new ArrayList<String>();
        if (stored != null) {
            for (CloudDayBean bean : stored) {
                storedDates.add(bean.getDate());
            }
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                CloudDayBean bean = new CloudDayBean(uid, array.getString(i));
                days.add(bean);
                if (!storedDates.contains(bean.getDate())) {
                    dbUtils.save(bean);
                }
            }
        } catch (JSONException e) {
            LogTools.print("saveDayData: " + e);
        }
        return days;
    }

    /**
     * Hour keys ("yyyy-MM-dd:HH", UTC, as the server names hours) from the hour of time to the
     * hour MAP_HOURS later, newest first.
     */
    public static ArrayList<String> getTimeParams(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = MAP_HOURS; i >= 0; i--) {
            keys.add(f.format(new Date(time + i * ONE_HOUR_IN_MS)));
        }
        return keys;
    }

    /**
     * The records of a time list answer ({"hour key": ["mmss-DD", ...], ...}); onFailed if it
     * can't be read.
     */
    public void getRecordTimeBean(Context context, String json, String uid, RxCallBack<List<CloudTimeBean>> callBack) {
        List<CloudTimeBean> list = new ArrayList<CloudTimeBean>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> hours = object.keys();
            while (hours.hasNext()) {
                String hour = hours.next();
                JSONArray clips = object.getJSONArray(hour);
                for (int i = 0; i < clips.length(); i++) {
                    list.add(new CloudTimeBean(hour, clips.getString(i)));
                }
            }
        } catch (JSONException e) {
            callBack.onFailed(0, json);
            return;
        }
        callBack.onSuccess(list);
    }

    /** The records on the bar (real time), oldest first. */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegment(Context context, List<CloudTimeBean> beans) {
        List<RecordAlarmTimeSegment> list = new ArrayList<RecordAlarmTimeSegment>();
        for (CloudTimeBean bean : beans) {
            String clip = bean.getClip();
            int dash = clip.indexOf('-');
            if (dash != 4) {
                continue;
            }
            long start = StringUtils.appandDate(bean.getHour()) + TimeStringUtils.TimeX_Value
                    + Integer.parseInt(clip.substring(0, 2)) * 60000L + Integer.parseInt(clip.substring(2, 4)) * 1000L;
            long end = start + Integer.parseInt(clip.substring(dash + 1)) * 1000L;
            list.add(new RecordAlarmTimeSegment(start, end));
        }
        Collections.sort(list, new Comparator<RecordAlarmTimeSegment>() {
            @Override
            public int compare(RecordAlarmTimeSegment a, RecordAlarmTimeSegment b) {
                return Long.compare(a.getStartTimeInMillisecond(), b.getStartTimeInMillisecond());
            }
        });
        return list;
    }
}
