// Stand-in for ActiveAndroid (com.activeandroid, not served): start of a SELECT.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
