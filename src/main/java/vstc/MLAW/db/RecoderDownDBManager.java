/*
 * Keeps one row per saved recording and answers lookups by camera uid, or by uid and name. Every
 * instance shares the static helper and user count, both guarded by the class lock. Each instance
 * keeps its own database handle, and db() fetches a fresh one whenever the handle is null or was
 * closed by the last close(). Reads return rows in the order they were added, and writes store the
 * record's four fields exactly as given.
 */
package vstc.MLAW.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.data.RecoderDownInfo;
import vstc.MLAW.utilss.LogTools;

/**
 * The table of TF-card recordings saved to the phone as mp4 (uid, name, format, status).
 * <p>
 * Screens and their file thread open and close it at the same time, so all managers share one
 * database and open/close only count users: the database closes when the last user closes it.
 */
public class RecoderDownDBManager {
    private static final String TAG = "RecoderDownDBManager";
    private static final String DB_NAME = "recoder_down.db";
    private static final String TABLE = "recoder_down";

    /**
     * Shared by every instance so all managers work on one connection; it is created by the first
     * open() or db() call.
     */
    private static DBHelper helper;
    /**
     * The number of open() calls not yet matched by close(); only when it falls to 0 is the helper
     * closed.
     */
    private static int users = 0;

    private final Context mContext;
    /**
     * This instance's handle; once the last user closes the helper it is no longer open, and db()
     * replaces it.
     */
    private SQLiteDatabase db;

    public RecoderDownDBManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only _id is unique, so adding a uid and name already present makes a second row, and
            // searchDataForUidAndName then returns both.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT,"
                    + " format TEXT, status TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void open() {
        synchronized (RecoderDownDBManager.class) {
            if (helper == null) {
                helper = new DBHelper(mContext);
            }
            users++;
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        synchronized (RecoderDownDBManager.class) {
            // A close() with no users left does nothing, so the count never drops below zero.
            if (users > 0) {
                users--;
                if (users == 0 && helper != null) {
                    // This closes the one shared database for every instance, including handles
                    // other managers still hold; their next db() call reopens it.
                    helper.close();
                }
            }
        }
    }

    private SQLiteDatabase db() {
        synchronized (RecoderDownDBManager.class) {
            // This reopens without changing the user count, so a manager that never called open()
            // still gets a working handle, for example after another manager's close() brought the
            // count to 0.
            if (db == null || !db.isOpen()) {
                if (helper == null) {
                    helper = new DBHelper(mContext);
                }
                db = helper.getWritableDatabase();
            }
            return db;
        }
    }

    /**
     * True while the table holds no row yet (first use on this phone): the caller then fills it
     * from the mp4 files already saved instead of checking rows against files.
     */
    public boolean checkSqLite() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) always yields exactly one row: an empty table gives true, and three rows
            // give false.
            return c.moveToFirst() && c.getInt(0) == 0;
        } finally {
            c.close();
        }
    }

    public List<RecoderDownInfo> searchDataForUid(String uid) {
        return query("uid = ?", new String[]{uid});
    }

    public List<RecoderDownInfo> searchDataForUidAndName(String uid, String name) {
        return query("uid = ? AND name = ?", new String[]{uid, name});
    }

    private List<RecoderDownInfo> query(String where, String[] args) {
        List<RecoderDownInfo> list = new ArrayList<RecoderDownInfo>();
        // Ordering by _id returns rows in insertion order, oldest first.
        Cursor c = db().query(TABLE, new String[]{"uid", "name", "format", "status"}, where, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                RecoderDownInfo info = new RecoderDownInfo();
                info.uid = c.getString(0);
                info.name = c.getString(1);
                info.format = c.getString(2);
                info.status = c.getString(3);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void add(RecoderDownInfo info) {
        db().insert(TABLE, null, values(info));
    }

    public void addRow(List<RecoderDownInfo> infos) {
        SQLiteDatabase d = db();
        // If an exception stops the loop part way, for example on a null entry,
        // setTransactionSuccessful is never reached and endTransaction rolls back the rows already
        // inserted.
        d.beginTransaction();
        try {
            for (RecoderDownInfo info : infos) {
                d.insert(TABLE, null, values(info));
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
        LogTools.d(TAG, "addRow---" + infos.size());
    }

    public void updateDataForUidAndName(String uid, String name, RecoderDownInfo info) {
        // All four columns are overwritten from info, so info.uid and info.name become the row's
        // new key, and a null field stores NULL.
        db().update(TABLE, values(info), "uid = ? AND name = ?", new String[]{uid, name});
    }

    public void deleteDataForUidAndName(String uid, String name) {
        db().delete(TABLE, "uid = ? AND name = ?", new String[]{uid, name});
    }

    public void delDataForUid(String uid) {
        db().delete(TABLE, "uid = ?", new String[]{uid});
    }

    /** Every row of every camera. */
    public void clearData() {
        db().delete(TABLE, null, null);
    }

    private static ContentValues values(RecoderDownInfo info) {
        ContentValues v = new ContentValues();
        v.put("uid", info.uid);
        v.put("name", info.name);
        v.put("format", info.format);
        v.put("status", info.status);
        return v;
    }
}
