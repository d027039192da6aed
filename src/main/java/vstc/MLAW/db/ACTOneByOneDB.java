package vstc.MLAW.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Per-account store of the cameras whose push user must be sent again: a row per camera is
 * saved when the account changes, and dropped once the camera came online and got it.
 */
public class ACTOneByOneDB {
    private static final String TABLE = "change_client_check";
    private static final int VERSION = 1;

    private final Context context;
    private String dbName = "vstarcam";
    private Helper helper;
    private SQLiteDatabase db;
    private int openCount = 0;

    public ACTOneByOneDB(Context context) {
        this.context = context;
    }

    /** The account's database name; the table lives in a file of its own next to it. */
    public synchronized void setDbName(String dbName) {
        if (dbName != null && !dbName.equals(this.dbName)) {
            closeNow();
            this.dbName = dbName;
        }
    }

    public synchronized ACTOneByOneDB open() {
        if (db == null) {
            helper = new Helper(context, dbName + "_act.db");
            db = helper.getWritableDatabase();
        }
        openCount++;
        return this;
    }

    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            closeNow();
        }
    }

    private void closeNow() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        db = null;
        openCount = 0;
    }

    /** The rows of this camera (columns did, state); empty when its push user is up to date. */
    public synchronized Cursor getChangeCheck(String did) {
        return db.query(TABLE, new String[]{"did", "state"}, "did=?", new String[]{did}, null, null, null);
    }

    public synchronized void saveChangeClientCheck(String did, int state) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("state", state);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteChangeClientCheck(String did) {
        db.delete(TABLE, "did=?", new String[]{did});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (did TEXT PRIMARY KEY, state INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
