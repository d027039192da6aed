/*
 * Every query and update goes through db(), which opens the current file through one Helper
 * created for dbName. open() counts users and close() uncounts them, closing the helper at zero.
 * setDbName closes the file at once whatever the count, and the next db() opens the new file.
 * Returned cursors stay open until the caller closes them. Updates and deletes report whether at
 * least one row matched.
 */
package vstc.MLAW.utilss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of one account (setDbName picks its file): cameras, cameras behind an NVS,
 * sensors and their pictures, the P2P link mode learnt per network, and the smart-home (RZI and
 * Zigbee) entries. open() and close() pair up; the file closes when the last user closes it.
 */
public class DatabaseUtil {
    /**
     * Used until setDbName picks an account's file.
     */
    private static final String DEFAULT_DB = "camera.db";
    private static final String CAMERA = "cameralist";
    private static final String NVS = "nvscamera";
    private static final String SENSOR = "sensor";
    private static final String SENSOR_PIC = "sensorpic";
    private static final String NET_MARK = "netmark";
    private static final String RZI = "rzi";
    private static final String RZI_ZIGBEE = "rzizigbee";

    private final Context context;
    private String dbName = DEFAULT_DB;
    /**
     * Created lazily in db() for dbName; setDbName drops it.
     */
    private Helper helper;
    private SQLiteDatabase db;
    /**
     * open() calls not yet matched by close(); never below zero.
     */
    private int openCount;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            // Version 1 with empty upgrade steps; onCreate runs only for a new file, so a table
            // changed here reaches existing files only through a higher version and onUpgrade.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // column order of cameralist: the callers read 1 name, 2 did, 3 user, 4 pwd, 5 linktype, 6 status, 7 typezoom
            db.execSQL("CREATE TABLE " + CAMERA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, did TEXT,"
                    + " user TEXT, pwd TEXT, linktype TEXT, status TEXT, typezoom INTEGER DEFAULT 0, push1 TEXT,"
                    + " push2 TEXT, doorpush TEXT, pushwx TEXT, type TEXT, mac TEXT, defense INTEGER DEFAULT 0)");
            // Here _id comes last, which is why getAllNVSCameraFromDb reads it at index 6.
            db.execSQL("CREATE TABLE " + NVS + " (nvsuid TEXT, did TEXT, name TEXT, user TEXT, pwd TEXT, flag TEXT,"
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT)");
            db.execSQL("CREATE TABLE " + SENSOR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, id INTEGER,"
                    + " name TEXT, type INTEGER, id1 INTEGER, id2 INTEGER, id3 INTEGER)");
            db.execSQL("CREATE TABLE " + SENSOR_PIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, path TEXT,"
                    + " kind TEXT, date TEXT)");
            // No key: each addNetWorkMark adds a row, so a did and mark written twice gives two
            // rows, and the updates change both.
            db.execSQL("CREATE TABLE " + NET_MARK + " (mark TEXT, type INTEGER, sum INTEGER, did TEXT)");
            db.execSQL("CREATE TABLE " + RZI + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT,"
                    + " type TEXT, extra TEXT, kind TEXT)");
            db.execSQL("CREATE TABLE " + RZI_ZIGBEE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, type TEXT,"
                    + " mac TEXT, extra TEXT, name TEXT, user TEXT)");
        }

        /**
         * With the version fixed at 1 this never runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DatabaseUtil(Context context) {
        // Keeps the application context when there is one, so the store holds no Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Switches to the store of one account (a file name). */
    public synchronized void setDbName(String name) {
        // Null or the same name keeps the open file; any other name closes the current file even
        // while users are counted, and their next call reopens on the new file.
        if (name == null || name.equals(dbName)) {
            return;
        }
        if (helper != null) {
            helper.close();
            helper = null;
            db = null;
        }
        dbName = name;
    }

    public synchronized DatabaseUtil open() {
        // Each open() needs a matching close(); the file stays open while the count is above zero.
        openCount++;
        db();
        return this;
    }

    public synchronized void close() {
        // Extra close() calls stop at zero; a close at zero still closes the helper.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && helper != null) {
            // The helper is kept, so the next db() reopens the same file through it.
            helper.close();
            db = null;
        }
    }

    private synchronized SQLiteDatabase db() {
        // Also reopens a handle closed by close() or by setDbName.
        if (db == null || !db.isOpen()) {
            if (helper == null) {
                helper = new Helper(context, dbName);
            }
            db = helper.getWritableDatabase();
        }
        return db;
    }

    // ---- cameras

    public Cursor fetchAllCameras() {
        // Oldest camera first; index 0 is _id.
        return db().query(CAMERA, new String[]{"_id", "name", "did", "user", "pwd", "linktype", "status", "typezoom"},
                null, null, null, null, "_id");
    }

    public long createCamera(String name, String did, String user, String pwd, String linktype, String push1,
                             String push2, String doorPush, String pushWx) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("linktype", linktype);
        // A new camera starts with status "0"; typezoom and defense take their default 0, and type
        // and mac stay null until updateCameraInfo.
        values.put("status", "0");
        values.put("push1", push1);
        values.put("push2", push2);
        values.put("doorpush", doorPush);
        values.put("pushwx", pushWx);
        // The new row id, or -1 when the insert failed.
        return db().insert(CAMERA, null, values);
    }

    /** Rewrites the camera stored as oldDid; false when there is none. */
    public boolean updateCamera(String oldDid, String name, String did, String user, String pwd, String push1,
                                String push2, String doorPush) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("push1", push1);
        values.put("push2", push2);
        values.put("doorpush", doorPush);
        // Matches on the old did, so a changed id moves the row; linktype, status and pushwx stay
        // as they are.
        return db().update(CAMERA, values, "did=?", new String[]{oldDid}) > 0;
    }

    public boolean deleteCamera(String did) {
        // Removes every row with this did, since the table does not make did unique.
        return db().delete(CAMERA, "did=?", new String[]{did}) > 0;
    }

    /**
     * Shared body of the single-column camera updates; true when at least one row had this did.
     */
    private boolean updateCameraColumn(String did, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return db().update(CAMERA, values, "did=?", new String[]{did}) > 0;
    }

    public boolean updateCameraStatus(String did, String status) {
        return updateCameraColumn(did, "status", status);
    }

    /**
     * Fills the columns createCamera leaves empty; the zoom is stored in typezoom.
     */
    public boolean updateCameraInfo(String did, String type, String mac, int defense, int zoom) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("mac", mac);
        values.put("defense", defense);
        values.put("typezoom", zoom);
        return db().update(CAMERA, values, "did=?", new String[]{did}) > 0;
    }

    public boolean updateCameraPush1(String did, String value) {
        return updateCameraColumn(did, "push1", value);
    }

    public boolean updateCameraDoorPush(String did, String value) {
        return updateCameraColumn(did, "doorpush", value);
    }

    public boolean updateCameraPushWX(String did, String value) {
        return updateCameraColumn(did, "pushwx", value);
    }

    /** The push columns of one camera: push1, push2, doorpush, pushwx. */
    public Cursor fetchAllCamerasPush(String did) {
        return db().query(CAMERA, new String[]{"push1", "push2", "doorpush", "pushwx"}, "did=?",
                new String[]{did}, null, null, null);
    }

    /** Every camera's did (0) and password (1). */
    public Cursor getPwdCamera() {
        return db().query(CAMERA, new String[]{"did", "pwd"}, null, null, null, null, "_id");
    }

    /**
     * Reads the first row in insert order; a missing row and a null value both give "". The cursor
     * is closed here in every case.
     */
    private String cameraColumn(String did, String column) {
        Cursor c = db().query(CAMERA, new String[]{column}, "did=?", new String[]{did}, null, null, "_id");
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /** The stored name of the camera; "" when it is not stored. */
    public String fetchAllCameraName(String did) {
        return cameraColumn(did, "name");
    }

    public String fetchAllCameraPwd(String did) {
        // Like the name lookup: "" when the camera is unknown or has no password.
        return cameraColumn(did, "pwd");
    }

    // ---- cameras behind an NVS

    /** 0 nvsuid, 1 did, 2 name, 3 user, 4 pwd, 5 flag, 6 row id. */
    public Cursor getAllNVSCameraFromDb() {
        // The caller owns this cursor and must close it.
        return db().query(NVS, new String[]{"nvsuid", "did", "name", "user", "pwd", "flag", "_id"},
                null, null, null, null, "_id");
    }

    /** The dids (0) behind one NVS. */
    public Cursor getCameraByNVSUID(String nvsuid) {
        return db().query(NVS, new String[]{"did"}, "nvsuid=?", new String[]{nvsuid}, null, null, "_id");
    }

    public boolean deleteNVSCamera(String did) {
        // Deletes by camera did, so that camera goes from behind every NVS that lists it.
        return db().delete(NVS, "did=?", new String[]{did}) > 0;
    }

    public boolean updateNVSDBCamera(String name, String did, String user, String pwd) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("user", user);
        values.put("pwd", pwd);
        // nvsuid and flag stay as they are.
        return db().update(NVS, values, "did=?", new String[]{did}) > 0;
    }

    public long addNVSCameraToDb(String nvsDid, String did, String name, String user, String pwd) {
        ContentValues values = new ContentValues();
        values.put("nvsuid", nvsDid);
        values.put("did", did);
        values.put("name", name);
        values.put("user", user);
        values.put("pwd", pwd);
        // New entries start with flag "0".
        values.put("flag", "0");
        return db().insert(NVS, null, values);
    }

    // ---- sensors

    public long addSensorToDb(String uid, int id, String name, int type, int id1, int id2, int id3) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("id", id);
        values.put("name", name);
        values.put("type", type);
        values.put("id1", id1);
        values.put("id2", id2);
        values.put("id3", id3);
        // The three ids are stored as given; nothing here checks them.
        return db().insert(SENSOR, null, values);
    }

    public boolean deleteSensorByUID(String uid) {
        // Removes all sensors of one device uid.
        return db().delete(SENSOR, "uid=?", new String[]{uid}) > 0;
    }

    public long createSensorPic(String did, String path, String kind, String date) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("path", path);
        values.put("kind", kind);
        values.put("date", date);
        return db().insert(SENSOR_PIC, null, values);
    }

    // ---- P2P link mode per camera and network

    /** 0 mark, 1 link type, 2 how often it was read since the last reset. */
    public Cursor queryNetMarkDB(String did, String mark) {
        // Matches both did and mark; duplicate rows give a cursor with more than one row.
        return db().query(NET_MARK, new String[]{"mark", "type", "sum"}, "did=? AND mark=?",
                new String[]{did, mark}, null, null, null);
    }

    public long addNetWorkMark(String did, String mark, int type, int sum) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("mark", mark);
        values.put("type", type);
        values.put("sum", sum);
        return db().insert(NET_MARK, null, values);
    }

    public boolean updateNetMarkSum(String did, String mark, int sum) {
        ContentValues values = new ContentValues();
        values.put("sum", sum);
        // False when the pair has no row yet.
        return db().update(NET_MARK, values, "did=? AND mark=?", new String[]{did, mark}) > 0;
    }

    public boolean updateNetMarkType(String did, String mark, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        return db().update(NET_MARK, values, "did=? AND mark=?", new String[]{did, mark}) > 0;
    }

    // ---- smart-home entries

    /** data: uid, name, type, extra, kind. */
    public long insertRZIData(String[] data) {
        ContentValues values = new ContentValues();
        // Needs at least five entries; a shorter array throws ArrayIndexOutOfBoundsException
        // before anything is written.
        values.put("uid", data[0]);
        values.put("name", data[1]);
        values.put("type", data[2]);
        values.put("extra", data[3]);
        values.put("kind", data[4]);
        return db().insert(RZI, null, values);
    }

    public Cursor findRZIDev(String uid) {
        // Columns come back in the order insertRZIData takes them.
        return db().query(RZI, new String[]{"uid", "name", "type", "extra", "kind"}, "uid=?",
                new String[]{uid}, null, null, "_id");
    }

    public boolean deleteRZIDataForDidAndName(String uid, String name) {
        // Both uid and name must match, so the uid's other entries stay.
        return db().delete(RZI, "uid=? AND name=?", new String[]{uid, name}) > 0;
    }

    public Cursor findRZIZIGBEEDev(String uid) {
        return db().query(RZI_ZIGBEE, new String[]{"uid", "type", "mac", "extra", "name", "user"}, "uid=?",
                new String[]{uid}, null, null, "_id");
    }

    public boolean deleteRZIZIGBEEDataForDid(String uid) {
        // Removes every Zigbee entry of the uid.
        return db().delete(RZI_ZIGBEE, "uid=?", new String[]{uid}) > 0;
    }

    public long insertRZIZIGBEEData(String uid, String type, String mac, String extra, String name, String user) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type);
        values.put("mac", mac);
        values.put("extra", extra);
        values.put("name", name);
        values.put("user", user);
        return db().insert(RZI_ZIGBEE, null, values);
    }
}
