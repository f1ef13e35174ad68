// Stand-in for ActiveAndroid (com.activeandroid, not served): a row of the @Table of its class;
// the @Column fields are read and written by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    final void setId(long id) {
        this.id = id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = Cache.openDatabase(getClass());
        ContentValues values = info.toValues(this);
        if (id != null && db.update(info.name, values, info.idName + " = ?", new String[]{id.toString()}) > 0) {
            return id;
        }
        if (id != null) {
            values.put(info.idName, id);
        }
        id = db.insertOrThrow(info.name, null, values);
        return id;
    }

    public final void delete() {
        if (id == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        Cache.openDatabase(getClass()).delete(info.name, info.idName + " = ?", new String[]{id.toString()});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.of(type).idName + " = ?", id).executeSingle();
    }
}
