// Stand-in for ActiveAndroid (com.activeandroid, not served): gives the query classes access to
// the database and the table mapping.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class QueryAccess {
    private QueryAccess() {
    }

    public static SQLiteDatabase database(Class<? extends Model> type) {
        return Cache.openDatabase(type);
    }

    public static String tableName(Class<? extends Model> type) {
        return TableInfo.of(type).name;
    }

    public static Model fromCursor(Class<? extends Model> type, Cursor cursor) {
        return TableInfo.of(type).fromCursor(type, cursor);
    }

    /** Values bound to a query: numbers and text as their text (SQLite applies column affinity). */
    public static String[] stringArgs(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = args.get(i);
            out[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        return out;
    }
}
