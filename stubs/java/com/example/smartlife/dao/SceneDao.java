// Stand-in for the smart-life scene store (library not available here): scenes over SQLite.
package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneDao extends SQLiteOpenHelper {

    public SceneDao(Context context) {
        super(context, "scene.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE scene (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, devices TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every scene's name. */
    public List<String> getAll(Context context) {
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("scene", new String[]{"name"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        db.close();
        return names;
    }
}
