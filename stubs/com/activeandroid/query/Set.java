// Stand-in for ActiveAndroid (com.activeandroid, not served): the SET and WHERE parts of an UPDATE;
// all values are bound to the "?" of the clauses.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.QueryAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> args = new ArrayList<>();
    private String where;

    Set(Class<? extends Model> type, String set, Object[] values) {
        this.type = type;
        this.set = set;
        args.addAll(Arrays.asList(values));
    }

    public Set where(String where, Object... values) {
        this.where = where;
        args.addAll(Arrays.asList(values));
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + QueryAccess.tableName(type) + " SET " + set + (where != null ? " WHERE " + where : "");
        QueryAccess.database(type).execSQL(sql, args.toArray());
    }
}
