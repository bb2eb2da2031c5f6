/*
 * Keeps stations in the db_station table through one lazily created instance, mapping rows with
 * StationMapper. insert adds a station only when its code is not yet stored, exists counts the
 * rows with a code, and deleteByCode removes them. Every method except findAll catches and prints
 * any exception, so a failure shows only as a missing effect or a false result.
 */
package com.velletor.dc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velletor.dc.beans.StationBean;

import java.util.ArrayList;
import java.util.List;

public class StationDaoImpl implements StationDao {
    private DatabaseHelper dbHelper;
    private StationMapper mapper;

    private static StationDaoImpl instance = null;

    private StationDaoImpl(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
        mapper = new StationMapper();
    }

    /**
     * The first call with a non-null context creates the instance. Until then, a null context
     * returns null.
     */
    public static StationDaoImpl getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new StationDaoImpl(context);
        }

        return instance;
    }

    @Override
    public List<StationBean> findAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Null only when no database could be opened. Otherwise the result is a list, which is
        // empty if the table has no rows.
        List<StationBean> beanList = null;

        if (db != null) {
            Cursor cursor = db.query("db_station",
                    new String[]{
                            "code",
                            "name"
                    },
                    null,
                    null,
                    null, null, null);

            beanList = new ArrayList<>();
            while (cursor.moveToNext()) {
                beanList.add(mapper.fromCursor(cursor));
            }
            cursor.close();
        }
        return beanList;
    }

    @Override
    public void insert(StationBean bean) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String sql = "select count(1) from db_station where code = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(bean.getStationCode())});
                int count = 0;
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                // code is the primary key, so this check stops a repeated call from attempting a
                // second row with the same code.
                if (count <= 0) {
                    db.insert("db_station", null, mapper.toContentValues(bean));
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean exists(String stationCode) {
        int count = 0;
        try {
            // Returns false both when the code is absent and when the lookup fails, because an
            // exception leaves count at 0.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return false;
            }
            String sql = "select count(1) from db_station where code = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(stationCode)});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    @Override
    public void deleteByCode(String stationCode) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "delete from db_station where code=?";
            // If no row matches, nothing is deleted and no error is raised.
            db.execSQL(sql, new Object[]{String.valueOf(stationCode)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
