// Stand-in for ActiveAndroid (com.activeandroid, not served): the table of a Model class read from
// its @Table and @Column annotations, and the conversion of fields to and from SQLite values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new java.util.HashMap<>();

    final String name;
    final String idName;
    /** Column name to field. */
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    f.setAccessible(true);
                    columns.put(column.name(), f);
                }
            }
        }
    }

    static synchronized TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = e.getValue().get(model);
                String key = e.getKey();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof String) {
                    values.put(key, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).longValue());
                } else {
                    // Any other field type is stored as its toString text; ActiveAndroid itself
                    // stores a field holding another Model as that row's id and converts types
                    // such as Date through its type serializers.
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                if (index >= 0) {
                    e.getValue().set(model, read(cursor, index, e.getValue().getType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        boolean isNull = cursor.isNull(index);
        if (t == String.class) {
            return isNull ? null : cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return isNull ? (t == int.class ? 0 : null) : cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return isNull ? (t == long.class ? 0L : null) : cursor.getLong(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return isNull ? (t == boolean.class ? false : null) : cursor.getInt(index) != 0;
        }
        if (t == double.class || t == Double.class) {
            return isNull ? (t == double.class ? 0d : null) : cursor.getDouble(index);
        }
        if (t == float.class || t == Float.class) {
            return isNull ? (t == float.class ? 0f : null) : cursor.getFloat(index);
        }
        if (t == short.class || t == Short.class) {
            return isNull ? (t == short.class ? (short) 0 : null) : cursor.getShort(index);
        }
        // Other field types, such as Date, enums or another Model, throw here, while ActiveAndroid
        // reads them back through its serializers, enum lookup and loading of the related row.
        throw new IllegalArgumentException("unsupported column type " + t.getName());
    }
}
