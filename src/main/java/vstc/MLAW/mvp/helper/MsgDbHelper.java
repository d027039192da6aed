package vstc.MLAW.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * Alarm messages of the message center in msgcenter.db: table MSG holds the messages, table MARK
 * the (camera, day) pairs that are stored complete. A day is complete once it is over, so today's
 * messages are fetched again on every load.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
    private static final String MSG = "MSG";
    private static final String MARK = "MARK";
    private static final String[] COLUMNS = {"uid", "dz", "type", "tfcard", "date", "fileid"};

    public MsgDbHelper(Context context) {
        super(context, "msgcenter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + MSG + " (_id integer primary key autoincrement, uid text not null, "
                + "dz text not null, type text not null, tfcard text, date text not null, fileid text not null);");
        db.execSQL("create table " + MARK + " (_id integer primary key autoincrement, uid text not null, "
                + "date text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MSG);
        db.execSQL("DROP TABLE IF EXISTS " + MARK);
        onCreate(db);
    }

    /**
     * Whether the messages of this camera on this day ("yyyy-MM-dd") are stored complete.
     */
    public synchronized boolean mark_contain(String uid, String date) {
        Cursor cursor = getReadableDatabase().query(MARK, new String[]{"uid"}, "uid = ? and date = ?",
                new String[]{uid, date}, null, null, null);
        boolean contain = cursor.getCount() > 0;
        cursor.close();
        return contain;
    }

    /**
     * Stores the messages. The stored messages of each (camera, day) in the list are replaced by
     * the list's; days before today are marked complete.
     */
    public synchronized void msg_save(List<MsgCenterDeatilsBean> list) {
        String today = DateUtils.getDateNow("yyyy-MM-dd");
        Set<String> days = new LinkedHashSet<String>();
        for (MsgCenterDeatilsBean bean : list) {
            days.add(bean.getUid() + " " + bean.getDate().substring(0, 10));
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String day : days) {
                String uid = day.substring(0, day.indexOf(' '));
                String date = day.substring(day.indexOf(' ') + 1);
                db.delete(MSG, "uid = ? and substr(date, 1, 10) = ?", new String[]{uid, date});
                db.delete(MARK, "uid = ? and date = ?", new String[]{uid, date});
                if (date.compareTo(today) < 0) {
                    ContentValues mark = new ContentValues();
                    mark.put("uid", uid);
                    mark.put("date", date);
                    db.insert(MARK, null, mark);
                }
            }
            for (MsgCenterDeatilsBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("uid", bean.getUid());
                values.put("dz", bean.getDz());
                values.put("type", bean.getType());
                values.put("tfcard", bean.getTfcard());
                values.put("date", bean.getDate());
                values.put("fileid", bean.getFileid());
                db.insert(MSG, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        LogTools.print("MsgDbHelper saved " + list.size() + " messages of " + days.size() + " camera days");
    }

    /**
     * All stored messages, newest first.
     */
    public synchronized List<MsgCenterDeatilsBean> msg_all() {
        List<MsgCenterDeatilsBean> list = new ArrayList<MsgCenterDeatilsBean>();
        Cursor cursor = getReadableDatabase().query(MSG, COLUMNS, null, null, null, null, "date DESC, _id DESC");
        while (cursor.moveToNext()) {
            list.add(new MsgCenterDeatilsBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }

    /**
     * Number of stored messages of one day ("yyyy-MM-dd"), all cameras.
     */
    public synchronized int msg_count(String date) {
        Cursor cursor = getReadableDatabase().query(MSG, new String[]{"uid"}, "substr(date, 1, 10) = ?",
                new String[]{date}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Drops every stored message and mark (sign-out).
     */
    public synchronized void drapAllData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(MSG, null, null);
        db.delete(MARK, null, null);
    }
}
