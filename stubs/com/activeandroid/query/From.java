// Stand-in for ActiveAndroid (com.activeandroid, not served): the FROM part of a SELECT or DELETE.
// Each where() is ANDed to the ones before; its values are bound to the "?" of its clause, never
// joined into the SQL text.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.QueryAccess;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object v : values) {
            args.add(v);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    /** The matching rows; for a DELETE, deletes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = QueryAccess.database(type);
        String table = QueryAccess.tableName(type);
        String selection = where.length() > 0 ? where.toString() : null;
        List<T> result = new ArrayList<>();
        if (delete) {
            db.execSQL("DELETE FROM " + table + (selection != null ? " WHERE " + selection : ""), args.toArray());
            return result;
        }
        Cursor cursor = db.query(table, null, selection, QueryAccess.stringArgs(args), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add((T) QueryAccess.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
