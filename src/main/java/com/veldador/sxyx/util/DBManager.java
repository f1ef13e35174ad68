/*
 * Keeps per-user JSON strings in the three DBHelper tables, with Type choosing the table in every
 * method. add writes a row keyed by uid and server pid, reusing an existing row that search finds.
 * get reads live rows (state 0) back as objects, while update and delete address rows by local
 * _id. delete only flips state to 1; count counts those flagged rows, and clean removes them once
 * there are at least 100. Failures are printed and swallowed, so callers see -1, an empty list, 0
 * or nothing.
 */
package com.veldador.sxyx.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DBManager {
    /**
     * One helper serves the whole lifetime of the instance. get, count and clean close the
     * database it hands out, and the next get...Database call opens it again.
     */
    private DBHelper dbHelper;

    /**
     * The instance is built lazily on the first call, and class initialisation of Holder makes
     * that creation happen once even under concurrent calls.
     */
    public static DBManager getInstance() {
        return Holder.instance;
    }

    private DBManager() {
        dbHelper = new DBHelper(AppApplication.getInstance());
    }

    /**
     * 添加数据
     *
     * @param pid  服务器返回Id
     * @param data json
     */
    public long add(final String uid, final String pid, final String data, final Type type) {

        // A null pid always leads to an insert; otherwise search returns the _id of a row with the
        // same uid and pid, or -1.
        long id = -1;
        if (pid == null) {
            id = -1;
        } else {
            id = search(uid, pid, type);
        }

        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();
            // search ignores state, so a row soft-deleted earlier with the same pid is reused here
            // and made live again when state is reset to 0.
            if (id == -1) {
                final ContentValues values = new ContentValues();
                values.put(DBHelper.UID, uid);
                values.put(DBHelper.PID, pid);
                values.put(DBHelper.DATA, data);
                values.put(DBHelper.STATE, 0);
                // insert returns the new _id, or -1 if SQLite rejects the row.
                id = database.insert(table, null, values);
            } else {
                final ContentValues values = new ContentValues();
                values.put(DBHelper.DATA, data);
                values.put(DBHelper.STATE, 0);
                database.update(table, values, "uid=? and _id=?", new String[]{uid, Long.toString(id)});
            }
            // endTransaction commits only a transaction marked successful. An exception skips this
            // line, and the write is rolled back.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Returns the new or matched _id; an update that throws still returns the matched _id.
        return id;
    }

    public <T> List<T> get(final String uid, final Type type, Class<T> tClass) {
        String table = null;
        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        Gson gson = new Gson();

        final List<T> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            // Newest rows come first because _id grows with each insert; soft-deleted rows (state
            // 1) are left out.
            String sql = String.format("select * from %s where uid=? and %s=0 order by _id desc", table, DBHelper.STATE);
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{uid});
            while (cursor.moveToNext()) {
                try {
                    long id = cursor.getLong(0);

                    // Column 3 is data in the DBHelper layout. A value that is not a JSON object
                    // throws JSONException, and only that row is skipped.
                    JSONObject jsonObject = new JSONObject(cursor.getString(3));

                    // The row's local _id is written into the JSON as "id", replacing any "id"
                    // already stored, so each result carries the key that update and delete
                    // expect.
                    jsonObject.putOpt("id", id);

                    list.add(gson.fromJson(jsonObject.toString(), tClass));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a Gson parse error, ends the loop, and the rows read so
            // far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return list;
    }


    /**
     * 修改内容
     *
     * @param pid  服务器返回Id
     * @param data json
     * @param type 分类
     */
    public void update(String uid, String pid, String data, Type type) {


        String table = null;
        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }


        SQLiteDatabase database = dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(DBHelper.DATA, data);
            values.put(DBHelper.STATE, 0);
            // pid is matched against _id, not the pid column, so callers pass the local id
            // returned by add or injected by get. With no match, nothing is written.
            database.update(table, values, "uid=? and _id=?", new String[]{uid, pid});

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    public void delete(String uid, String pid, Type type) {

        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // Soft delete: the row stays in the table, hidden from get and counted by count, until
            // clean removes it.
            values.put(DBHelper.STATE, 1);
            database.update(table, values, " uid=? and _id=?", new String[]{uid, pid});

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    public void delete(String uid, List<String> pids, Type type) {

        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // All ids are flagged in one transaction, so an exception on any of them rolls back
            // the whole batch.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            for (String pid : pids) {
                values.put(DBHelper.STATE, 1);
                database.update(table, values, " uid=? and _id=?", new String[]{uid, pid});
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Finds the _id of the first row with this uid and pid in any state, returning -1 when none
     * matches or the query fails.
     */
    private long search(final String uid, final String pid, final Type type) {

        long tar = -1;

        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        Cursor cursor = null;
        try {
            String sql = String.format("select * from %s where uid=? and %s=?", table, DBHelper.PID);

            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{uid, pid});

            if (cursor.moveToNext()) {
                tar = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tar;
    }

    public long count(String uid, Type type) {
        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }
        long r = 0;

        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            // Counts only soft-deleted rows (state 1), the figure clean needs; a failure leaves
            // the result at 0.
            String sql = String.format("select count(*) from %s where uid=? and %s=1", table, DBHelper.STATE);
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{uid});

            cursor.moveToFirst();
            r= cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return r;
    }


    public void clean(String uid, Type type) {

        // Example: with 99 flagged rows the method returns here untouched; at 100, every flagged
        // row of this user is removed in one statement.
        if (count(uid, type) < 100) return;

        String table = null;

        switch (type) {
            case CUSTOMER: {
                table = DBHelper.TABLE_CUSTOMER;
                break;
            }
            case SHOP: {
                table = DBHelper.TABLE_SHOP;
                break;
            }
            case GOODS: {
                table = DBHelper.TABLE_GOODS;
                break;
            }
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();

            String sql = String.format("DELETE FROM %s where uid=? and %s=1", table, DBHelper.STATE);
            database.execSQL(sql, new Object[]{uid});

        } catch (SQLException e) {
            // Only SQLException is caught; other runtime exceptions reach the caller after the
            // database is closed.
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Selects one of the three tables; every method maps it with the same switch.
     */
    public static enum Type {
        CUSTOMER,
        SHOP,
        GOODS
    }

    private static class Holder {
        private static final DBManager instance = new DBManager();
    }
}
