/*
 * Differs from xUtils 2 in how columns are named and which fields are skipped. The @Column and
 * @Transient annotations are not read: columns take the field name, or @Id's column. Only static,
 * transient and synthetic fields are left out.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils (not served): a small ORM over SQLite for beans annotated with
 * @Table and @Id. A bean's table is created from its fields on first use; values are bound.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            String table = createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                if (autoIncrement(field)) {
                    idField = field;
                    if (((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                put(values, column(field), value);
            }
            // The write uses REPLACE, so a row with the same key is deleted and inserted again
            // rather than updated. An auto-increment id of 0 is left out for SQLite to assign, and
            // the new row id is then written back.
            long rowId = db.replaceOrThrow(table, null, values);
            if (idField != null) {
                // The row id is cast to the field's type, e.g. rowId 7 goes into an int field as
                // 7.
                idField.set(entity, idField.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            createTableIfNotExist(selector.getEntityType());
            try (Cursor cursor = selector.query(db, "*")) {
                while (cursor.moveToNext()) {
                    Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
                    for (Field field : fields(entity.getClass())) {
                        int index = cursor.getColumnIndex(column(field));
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add((T) entity);
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    private String createTableIfNotExist(Class<?> type) {
        // @Table's name is used as given, with no fallback to the class name when it is empty.
        String table = type.getAnnotation(Table.class).name();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            for (Field field : fields(type)) {
                Class<?> t = field.getType();
                sql.append(column(field)).append(t == float.class || t == double.class ? " REAL"
                        : t.isPrimitive() ? " INTEGER" : t == byte[].class ? " BLOB" : " TEXT");
                sql.append(autoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT, "
                        : field.isAnnotationPresent(Id.class) ? " PRIMARY KEY, " : ", ");
            }
            db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        }
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String column(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id == null || id.column().isEmpty() ? field.getName() : id.column();
    }

    private static boolean autoIncrement(Field field) {
        return field.isAnnotationPresent(Id.class) && !field.isAnnotationPresent(NoAutoIncrement.class)
                && (field.getType() == int.class || field.getType() == long.class);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }
}
