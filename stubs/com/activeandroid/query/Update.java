// Stand-in for ActiveAndroid (com.activeandroid, not served): start of an UPDATE.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /** SET clause such as "is_read = 1" or "status=?,unread=?" with its bound values. */
    public Set set(String set, Object... values) {
        return new Set(type, set, values);
    }
}
