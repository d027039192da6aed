package vstc.MLAW.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Kept across accounts: the last auth token of each (login type, user), the name of each
 * account's camera store, and the cameras whose push settings still have to be checked.
 */
public class LoginTokenDB {
    private static final String DB_NAME = "logintoken.db";
    private static final String TOKEN = "logintoken";
    private static final String DB_NAMES = "dbname";
    private static final String CHECK = "nocheck";

    private final Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TOKEN + " (type TEXT, user TEXT, token TEXT)");
            db.execSQL("CREATE TABLE " + DB_NAMES + " (user TEXT PRIMARY KEY, dbname TEXT)");
            db.execSQL("CREATE TABLE " + CHECK + " (did TEXT PRIMARY KEY, flag INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public LoginTokenDB(Context context) {
        helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public synchronized LoginTokenDB open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public synchronized void close() {
        helper.close();
        db = null;
    }

    /**
     * Each call opens the file again if it was closed meanwhile. Its callers hold the lock, so
     * another thread's close() cannot come between.
     */
    private synchronized SQLiteDatabase db() {
        return db != null && db.isOpen() ? db : open().db;
    }

    private synchronized String single(String table, String column, String where, String[] args) {
        Cursor c = db().query(table, new String[]{column}, where, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The user's last token; "0" when none was saved. */
    public String getLastLoginToken(String type, String user) {
        String token = single(TOKEN, "token", "type=? AND user=?", new String[]{type, String.valueOf(user)});
        return token == null ? "0" : token;
    }

    public synchronized void saveFristLoginToken(String type, String user, String token) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("user", user);
        values.put("token", token);
        db().insert(TOKEN, null, values);
    }

    public synchronized void updateLastLoginToken(String type, String user, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        db().update(TOKEN, values, "type=? AND user=?", new String[]{type, String.valueOf(user)});
    }

    /** The name of the account's camera store; null when none was saved. */
    public String getDBNameByLoginUser(String account) {
        return single(DB_NAMES, "dbname", "user=?", new String[]{String.valueOf(account)});
    }

    public synchronized void saveDBNameByLoginUser(String account, String dbName) {
        ContentValues values = new ContentValues();
        values.put("user", account);
        values.put("dbname", dbName);
        db().insertWithOnConflict(DB_NAMES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void insertNoInspectDid(String did, int flag) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("flag", flag);
        db().insertWithOnConflict(CHECK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteCheck(String did) {
        db().delete(CHECK, "did=?", new String[]{did});
    }

    /** The camera's pending-check flag; -1 when it has none. */
    public int checkSuporrtInfo(String did) {
        String flag = single(CHECK, "flag", "did=?", new String[]{did});
        return flag == null ? -1 : Integer.parseInt(flag);
    }
}
