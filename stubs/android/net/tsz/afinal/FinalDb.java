// Stand-in for afinal's net.tsz.afinal.FinalDb (the afinal library is not served here): a small
// object store on SQLiteDatabase, one table per class, one column per field, keyed by the
// integer field "id".
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinalDb {

    private static final String TAG = "FinalDb";

    /**
     * 数据库版本升级时的回调
     */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(Context context, String dbName, boolean isDebug, int dbVersion,
                    final DbUpdateListener updateListener) {
        this.debug = isDebug;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次用到某个类时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (updateListener != null) {
                    updateListener.onUpgrade(db, oldVersion, newVersion);
                } else {
                    dropAllTables(db);
                }
            }
        };
        this.db = helper.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                 DbUpdateListener updateListener) {
        return new FinalDb(context, dbName, isDebug, dbVersion, updateListener);
    }

    /**
     * 保存对象，自增的 id 写回对象
     */
    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = idField(clazz);
        ContentValues values = toValues(entity, idField);
        long rowId = db.insertOrThrow(tableName(clazz), null, values);
        debugSql("INSERT INTO " + tableName(clazz) + " " + values);
        try {
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + quote(tableName(clazz)));
    }

    /**
     * orderBy 原样放在 ORDER BY 之后，例如 "id desc limit 20,10"
     */
    public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, "SELECT * FROM " + quote(tableName(clazz)) + " ORDER BY " + orderBy);
    }

    /**
     * strWhere 原样放在 WHERE 之后
     */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + quote(tableName(clazz)) + " WHERE " + strWhere);
    }

    /**
     * 按 id 更新对象的所有字段
     */
    public synchronized void update(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = idField(clazz);
        ContentValues values = toValues(entity, idField);
        String id = String.valueOf(get(idField, entity));
        db.update(tableName(clazz), values, "id=?", new String[]{id});
        debugSql("UPDATE " + tableName(clazz) + " SET " + values + " WHERE id=" + id);
    }

    /**
     * 按 id 删除对象
     */
    public synchronized void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        String id = String.valueOf(get(idField(clazz), entity));
        db.delete(tableName(clazz), "id=?", new String[]{id});
        debugSql("DELETE FROM " + tableName(clazz) + " WHERE id=" + id);
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        checkTable(clazz);
        debugSql(sql);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readColumn(cursor, index, field, entity);
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 类对应的表不存在时建表 */
    private void checkTable(Class<?> clazz) {
        Field idField = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(tableName(clazz))).append(" (");
        sql.append(quote(idField.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(clazz)) {
            if (field.equals(idField)) {
                continue;
            }
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** 类及其父类中可存储的字段（非 static、非 transient、类型受支持） */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.getName().equals("id")) {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("类 " + clazz.getName() + " 没有整数类型的 id 字段");
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static ContentValues toValues(Object entity, Field idField) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.equals(idField)) {
                continue;
            }
            String name = field.getName();
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity) {
        Class<?> type = field.getType();
        Object value;
        if (cursor.isNull(index)) {
            if (type.isPrimitive()) {
                return;
            }
            value = null;
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == Date.class) {
            value = new Date(cursor.getLong(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s.length() == 0) {
                return;
            }
            value = s.charAt(0);
        } else {
            value = cursor.getString(index);
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("类 " + clazz.getName() + " 需要无参构造方法", e);
        }
    }

    private static void dropAllTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'"
                + " AND name<>'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(table));
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
