// Stand-in for ActiveAndroid (com.activeandroid, not served): opens the app's chat database.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
