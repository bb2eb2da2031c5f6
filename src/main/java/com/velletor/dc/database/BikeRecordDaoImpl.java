/*
 * Stores bike operation records in the db_record table through one lazily created instance. Each
 * call opens the database from its own DatabaseHelper, maps rows with BikeRecordMapper and closes
 * the cursor; the three write methods also close the database. insert skips any record whose trade
 * number and transaction type are already stored.
 */
package com.velletor.dc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velletor.dc.beans.BikeRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单车操作记录数据层实现类
 */
public class BikeRecordDaoImpl implements BikeRecordDao {
    private DatabaseHelper dbHelper;
    private BikeRecordMapper mapper;

    private static BikeRecordDaoImpl instance = null;

    private BikeRecordDaoImpl(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
        mapper = new BikeRecordMapper();
    }

    /**
     * The first call with a non-null context creates the instance, and later calls return that
     * instance. A null context before then returns null. The helper is given the application
     * context rather than the caller's.
     */
    public static BikeRecordDaoImpl getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new BikeRecordDaoImpl(context);
        }

        return instance;
    }

    @Override
    public List<BikeRecordBean> findByAccountId(String accountId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Stays null only if no database could be opened. Otherwise the result is a list, which is
        // empty when the account has no rows.
        List<BikeRecordBean> beanList = null;

        if (db != null) {
            Cursor cursor = db.query("db_record",
                    new String[]{
                            "recordid",
                            "accountid",
                            "phone",
                            "tradeno",
                            "timestamp",
                            "transtype",
                            "mackey",
                            "seri",
                            "cap",
                            "vol",
                            "latitude",
                            "lontitude",
                            "tag"

                    },
                    "accountid=?",
                    new String[]{
                            accountId
                    }, null, null, null);

            beanList = new ArrayList<>();
            // fromCursor looks columns up by name, so the projection above must list every column
            // it reads.
            while (cursor.moveToNext()) {
                beanList.add(mapper.fromCursor(cursor));
            }
            cursor.close();
        }
        return beanList;
    }


    @Override
    public void insert(BikeRecordBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // Skip the insert when a record with the same trade number and type already exists
            String sql = "select count(1) from db_record where tradeno = ? and transtype = ?";
            // count(1) always yields one row; if the cursor were empty, count would stay 0 and the
            // record would be inserted.
            int count = 0;
            Cursor cursor = db.rawQuery(sql, new String[]{bean.getBikeTradeNo(), bean.getTransType()});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            if (count <= 0) {
                db.insert("db_record", null, mapper.toContentValues(bean));
            }
            db.close();
        }
    }

    @Override
    public void updateTag(BikeRecordBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the tag changes. A record id with no matching row updates nothing and raises no
        // error.
        db.execSQL("update db_record set tag = ? where recordid = ?", new String[]{bean.getTag(), bean.getRecordId()});
        db.close();
    }

    @Override
    public void deleteById(String recordId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from db_record where recordid=?";
        // String.valueOf turns a null id into the text "null" before it is bound.
        db.execSQL(sql, new Object[]{String.valueOf(recordId)});
        db.close();
    }
}
