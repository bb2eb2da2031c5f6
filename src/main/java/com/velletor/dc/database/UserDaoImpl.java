/*
 * Caches per-account state in the db_user table through one lazily created instance whose methods
 * are all synchronized on it, so calls from different threads run one at a time. Each method opens
 * the database, runs its SQL, closes the database, and catches and prints any exception. insert
 * adds a row only for a new account id, and update changes only an existing row, so the first save
 * for an account must go through insert.
 */
package com.velletor.dc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velletor.dc.database.model.AccountCache;

public class UserDaoImpl implements UserDao {
    private DatabaseHelper dbHelper;
    private static UserDaoImpl instance = null;

    private UserDaoImpl(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. A null context before that
     * first creation returns null.
     */
    public static synchronized UserDaoImpl getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new UserDaoImpl(context);
        }

        return instance;
    }

    @Override
    public synchronized AccountCache findByAccountId(String accountId) {
        // Returns null when no row has this id or when the lookup throws. accountid is the primary
        // key, so at most one row can match.
        AccountCache cache = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select accountid,btype,otype,bikecode,lasttradetime,begintime from db_user where accountid = ?", new String[]{accountId});
            if (cursor.moveToNext()) {
                cache = new AccountCache();
                cache.accountId = cursor.getString(cursor.getColumnIndex("accountid"));
                cache.btype = cursor.getInt(cursor.getColumnIndex("btype"));
                cache.otype = cursor.getInt(cursor.getColumnIndex("otype"));
                cache.bikeCode = cursor.getString(cursor.getColumnIndex("bikecode"));
                cache.lastTradeTime = cursor.getString(cursor.getColumnIndex("lasttradetime"));
                cache.beginTime = cursor.getString(cursor.getColumnIndex("begintime"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            cache = null;
        }
        return cache;
    }

    @Override
    public synchronized void insert(AccountCache cache) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String sql = "select count(1) from db_user where accountid = ?";
                int count = 0;
                // Checks for an existing row first, so calling insert again for the same account
                // leaves the stored values unchanged; use update to change them.
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cache.accountId)});
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                if (count <= 0) {
                    UserMapper mapper = new UserMapper();
                    db.insert("db_user", null, mapper.toContentValues(cache));
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void update(AccountCache cache) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Writes all five fields at once, so any field left null in cache overwrites the
            // stored value with NULL. An unknown account id matches no row, and nothing is stored.
            if (db != null && db.isOpen()) {
                db.execSQL("update db_user set btype = ? ,otype = ? ,bikecode = ? ,lasttradetime = ? , begintime = ? where accountid = ?",
                        new Object[]{
                                cache.btype,
                                cache.otype,
                                cache.bikeCode,
                                cache.lastTradeTime,
                                cache.beginTime,
                                cache.accountId});
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
