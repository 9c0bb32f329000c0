// Stand-in for afinal's net.tsz.afinal.FinalDb (the afinal library is not served here): a small
// object store on SQLiteDatabase, one table per class, one column per field, keyed by the
// integer field "id".
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a class's table on the first use of that class, naming it after the class's full name,
 * with an autoincrement key on its int field named id; queries rebuild objects by reflection
 * through a no-argument constructor, and every public method is synchronized on the instance.
 */
public class FinalDb {

    /**
     * 数据库版本升级时的回调
     */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;

    private FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener updateListener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次用到某个类时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                updateListener.onUpgrade(db, oldVersion, newVersion);
            }
        };
        this.db = helper.getWritableDatabase();
    }

    /**
     * isDebug is ignored here, so no SQL is logged as afinal does in debug mode.
     */
    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                 DbUpdateListener updateListener) {
        return new FinalDb(context, dbName, dbVersion, updateListener);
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
        try {
            idField.set(entity, (int) rowId);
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
    }

    /**
     * 按 id 删除对象
     */
    public synchronized void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        String id = String.valueOf(get(idField(clazz), entity));
        db.delete(tableName(clazz), "id=?", new String[]{id});
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    readColumn(cursor, cursor.getColumnIndex(field.getName()), field, entity);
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

    /** 类中可存储的字段（非 static，int 或 String） */
    private static List<Field> columns(Class<?> clazz) {
        // Only int and String fields map to columns; fields of any other type, Integer included,
        // are neither stored nor loaded, whereas afinal also maps further basic types.
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class) {
            return "INTEGER";
        }
        if (type == String.class) {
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
            if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity) {
        Object value;
        if (field.getType() == int.class) {
            value = cursor.getInt(index);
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
            throw new IllegalStateException(e);
        }
    }
}
