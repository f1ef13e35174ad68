// Stand-in for ActiveAndroid (com.activeandroid, not served): holds the application context and
// the SQLite database. ActiveAndroid.initialize opens it; when nothing has, the first use opens it
// with the running application's context (and opens it again when that application changes, as it
// does between Robolectric tests). Each Model's table is created on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class Cache {
    /**
     * A fixed name: ActiveAndroid reads the database name from the manifest's AA_DB_NAME meta-data
     * and uses Application.db when it is absent.
     */
    static final String DATABASE_NAME = "activeandroid.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> CREATED = new HashSet<>();

    private Cache() {
    }

    static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (database != null && app == context) {
            return;
        }
        if (database != null) {
            database.close();
        }
        context = app;
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        CREATED.clear();
    }

    public static synchronized Context getContext() {
        Context app = runningApplication();
        if (app != null && app != context) {
            initialize(app);
        }
        if (context == null) {
            throw new IllegalStateException("no application context");
        }
        return context;
    }

    private static Context runningApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The database, with the table of type created if it was not yet. */
    static synchronized SQLiteDatabase openDatabase(Class<? extends Model> type) {
        getContext();
        if (CREATED.add(type)) {
            database.execSQL(TableInfo.of(type).createSql());
        }
        return database;
    }
}
