/*
 * Opens the cache.db database and, on first creation, builds three tables of the same shape: an
 * autoincrement _id, then uid, pid and data as text, then state as an integer defaulting to 0.
 * DBManager reads these columns by position (0 for _id, 3 for data), so the column order here must
 * stay as written.
 */
package com.veldador.sxyx.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "cache.db";

    private static final int VERSION = 100;

    public static final String TABLE_CUSTOMER = "customer";
    public static final String TABLE_SHOP = "shop";
    public static final String TABLE_GOODS = "goods";

    public static final String UID = "uid";
    public static final String PID = "pid";
    public static final String DATA = "data";
    /**
     * DBManager treats state 0 as a live row and 1 as a soft-deleted one.
     */
    public static final String STATE = "state";


    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(
                "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0)",
                TABLE_CUSTOMER,
                UID, PID, DATA, STATE);
        db.execSQL(sql);

        sql = String.format(
                "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0)",
                TABLE_SHOP,
                UID, PID, DATA, STATE);
        db.execSQL(sql);

        sql = String.format(
                "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0)",
                TABLE_GOODS,
                UID, PID, DATA, STATE);
        db.execSQL(sql);
    }

    /**
     * Does nothing, so raising VERSION leaves the tables on existing installs unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

}
