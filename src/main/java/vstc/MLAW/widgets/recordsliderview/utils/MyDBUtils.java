package vstc.MLAW.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.MLAW.bean.db.MsgFieareUid;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;

/**
 * The app's bean store (cloud days and records, message filters, per-camera flags) over
 * DbUtils. Failures are logged and read as "nothing found".
 */
public class MyDBUtils {
    private static final String TAG = "MyDBUtils";
    private static final String DB_NAME = "mlaw_beans.db";
    private static MyDBUtils instance;

    private final Context appContext;
    private final DbUtils db;

    /** When a device (camera or smart device) was added: uid and "yyyy-MM-dd HH:mm:ss". */
    public static class UidAddTime {
        private int id;
        private String uid;
        private String time;
    }

    private MyDBUtils(Context appContext) {
        this.appContext = appContext;
        db = DbUtils.create(appContext, DB_NAME);
    }

    public static synchronized MyDBUtils getDbUtils(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new MyDBUtils(app);
        }
        return instance;
    }

    public DbUtils getDb() {
        return db;
    }

    /** Rows whose key column equals value, ordered by orderBy; null when the read failed. */
    public <T> List<T> findAllByKey1(Class<T> type, String key, Object value, String orderBy) {
        try {
            return db.findAll(type, key, value, orderBy);
        } catch (DbException e) {
            LogTools.e(TAG, "findAllByKey1: " + e);
            return null;
        }
    }

    public <T> List<T> findAll(Class<T> type) {
        return findAllByKey1(type, null, null, null);
    }

    /** The first row whose key column equals value; null when none. */
    public <T> T findSingleBean(Class<T> type, String key, Object value) {
        List<T> list = findAllByKey1(type, key, value, null);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> T findSingleBean(Class<T> type) {
        return findSingleBean(type, null, null);
    }

    /** The record stored under this name ("start-end"); null when none. */
    public VideoDbBean findSingleVideo(String fileName) {
        return findSingleBean(VideoDbBean.class, "fileName", fileName);
    }

    public void save(Object bean) {
        try {
            db.save(bean);
        } catch (DbException e) {
            LogTools.e(TAG, "save: " + e);
        }
    }

    public void update(Object bean) {
        try {
            db.update(bean);
        } catch (DbException e) {
            LogTools.e(TAG, "update: " + e);
        }
    }

    /** Records when the device was added (the last time counts). */
    public void forInsertTime(String uid, String time) {
        UidAddTime row = findSingleBean(UidAddTime.class, "uid", uid);
        if (row == null) {
            row = new UidAddTime();
            row.uid = uid;
            row.time = time;
            save(row);
        } else {
            row.time = time;
            update(row);
        }
    }

    /** A new camera: its messages are shown in the message centre until the user unticks it. */
    public void addUid(Context context, String uid) {
        if (findSingleBean(MsgFieareUid.class, "uid", uid) == null) {
            save(new MsgFieareUid(uid, true));
        }
    }

    /** A removed device: its message filter and add time go. */
    public void deleteFromUid(String uid) {
        deleteAll(findAllByKey1(MsgFieareUid.class, "uid", uid, null));
        deleteAll(findAllByKey1(UidAddTime.class, "uid", uid, null));
    }

    private void deleteAll(List<?> rows) {
        if (rows == null) {
            return;
        }
        for (Object row : rows) {
            try {
                db.delete(row);
            } catch (DbException e) {
                LogTools.e(TAG, "delete: " + e);
            }
        }
    }
}
