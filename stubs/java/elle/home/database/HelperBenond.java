// Stand-in for the smart-home SDK's device database (SDK not available here): a real SQLite store
// of the bound LAN devices.
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HelperBenond extends SQLiteOpenHelper {
    static final String TABLE = "devices";

    public HelperBenond(Context context) {
        super(context, "smarthome.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (mac TEXT, type INTEGER, ver INTEGER, mac32 TEXT, name TEXT,"
                + " location TEXT, remote INTEGER, user TEXT, pwd TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void delDev(String mac, String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "mac = ? AND name = ?", new String[]{mac, name});
        db.close();
    }

    /** The name given to the device with this uid (its decimal mac or mac32), "" if none. */
    public String getDataName(String uid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE, new String[]{"name"}, "mac = ? OR mac32 = ?", new String[]{uid, uid},
                null, null, null);
        String name = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        db.close();
        return name;
    }

    void add(OneDev dev) {
        ContentValues v = new ContentValues();
        v.put("mac", String.valueOf(dev.mac));
        v.put("type", dev.type);
        v.put("ver", dev.ver);
        v.put("mac32", dev.mac32);
        v.put("name", dev.devname);
        v.put("location", dev.locateNmae);
        v.put("remote", dev.getDevRemote() ? 1 : 0);
        v.put("user", dev.userName);
        v.put("pwd", dev.password);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, v);
        db.close();
    }

    boolean exists(String where, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE, new String[]{"mac"}, where, args, null, null, null);
        boolean found = c.getCount() > 0;
        c.close();
        db.close();
        return found;
    }

    void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }

    List<OneDev> all() {
        List<OneDev> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE, new String[]{"mac", "type", "ver", "mac32", "name", "location", "remote",
                "user", "pwd"}, null, null, null, null, null);
        while (c.moveToNext()) {
            OneDev d = new OneDev();
            d.mac = Long.parseLong(c.getString(0));
            d.type = (byte) c.getInt(1);
            d.ver = (byte) c.getInt(2);
            d.mac32 = c.getString(3);
            d.ismac32 = d.mac32 != null && !d.mac32.isEmpty();
            d.devname = c.getString(4);
            d.locateNmae = c.getString(5);
            d.remote = c.getInt(6) != 0;
            d.userName = c.getString(7);
            d.password = c.getString(8);
            list.add(d);
        }
        c.close();
        db.close();
        return list;
    }
}
