// Stands in for xUtils' DbUtils (com.lidroid.xutils): stores plain beans in an SQLite file, one
// table per bean class (its fields are the columns; an int or long field "id" is the key).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables are made lazily: the first db(type) call for a class runs CREATE TABLE IF NOT EXISTS over
 * its String, integer, boolean and floating fields, skipping fields of other types, and names the
 * table after the class with '.' and '$' turned into '_' (com.x.Note$Item gives com_x_Note_Item);
 * dropDb clears the set of known classes so tables are rebuilt on next use. A class with an id
 * field gets it as the autoincrement key, and save() writes the new row id back into it; without
 * one the key is _id, and update() and delete() throw because they match on id. Booleans are
 * stored as 0 or 1, and findAll turns a Boolean filter value into the same.
 */
public class DbUtils {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    // ---- mapping

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class
                    || f.getType() == Integer.class || f.getType() == Long.class)) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private synchronized SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (type != null && !tables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
            Field id = idField(type);
            sql.append(id == null ? "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                if (id == null || !f.getName().equals(id.getName())) {
                    sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f));
                }
            }
            db.execSQL(sql.append(")").toString());
            tables.add(type);
        }
        return db;
    }

    private static ContentValues values(Object bean, Field id) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(bean.getClass())) {
            if (id != null && f.getName().equals(id.getName())) {
                continue;
            }
            Object v = f.get(bean);
            String name = "\"" + f.getName() + "\"";
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static <T> T read(Class<T> type, Cursor c) throws Exception {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T bean = ctor.newInstance();
        for (Field f : columns(type)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(bean, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(bean, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(bean, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(bean, c.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(bean, c.getInt(i) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(bean, c.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                f.set(bean, c.getFloat(i));
            }
        }
        return bean;
    }

    // ---- calls

    /** Inserts the bean; its id field (if any) gets the new row's id. */
    public void save(Object bean) throws DbException {
        try {
            Field id = idField(bean.getClass());
            long row = db(bean.getClass()).insertOrThrow("\"" + table(bean.getClass()) + "\"", null, values(bean, id));
            if (id != null) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(bean, (int) row);
                } else {
                    id.set(bean, row);
                }
            }
        } catch (Exception e) {
            throw new DbException("save " + bean.getClass().getName(), e);
        }
    }

    /** Rewrites the row with the bean's id. */
    public void update(Object bean) throws DbException {
        try {
            Field id = requireId(bean.getClass());
            db(bean.getClass()).update("\"" + table(bean.getClass()) + "\"", values(bean, id), "\"id\"=?",
                    new String[]{String.valueOf(id.get(bean))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("update " + bean.getClass().getName(), e);
        }
    }

    /** Removes the row with the bean's id. */
    public void delete(Object bean) throws DbException {
        try {
            Field id = requireId(bean.getClass());
            db(bean.getClass()).delete("\"" + table(bean.getClass()) + "\"", "\"id\"=?",
                    new String[]{String.valueOf(id.get(bean))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("delete " + bean.getClass().getName(), e);
        }
    }

    private static Field requireId(Class<?> type) throws DbException {
        Field id = idField(type);
        if (id == null) {
            throw new DbException(type.getName() + " has no id field", null);
        }
        return id;
    }

    /** The rows whose column equals value (all rows when column is null), sorted by orderBy if given. */
    public <T> List<T> findAll(Class<T> type, String column, Object value, String orderBy) throws DbException {
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            String where = column == null ? null : "\"" + column + "\"=?";
            String[] args = column == null ? null : new String[]{value instanceof Boolean
                    ? ((Boolean) value ? "1" : "0") : String.valueOf(value)};
            c = db(type).query("\"" + table(type) + "\"", null, where, args, null, null,
                    orderBy == null ? null : "\"" + orderBy + "\"");
            while (c.moveToNext()) {
                list.add(read(type, c));
            }
            return list;
        } catch (Exception e) {
            throw new DbException("find " + type.getName(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Drops every table of this database. */
    public void dropDb() throws DbException {
        try {
            SQLiteDatabase db = db(null);
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'"
                    + " AND name <> 'android_metadata'", null);
            List<String> names = new ArrayList<String>();
            try {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            for (String name : names) {
                db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
            }
            synchronized (this) {
                tables.clear();
            }
        } catch (Exception e) {
            throw new DbException("drop", e);
        }
    }
}
