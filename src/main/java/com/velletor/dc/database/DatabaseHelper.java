/*
 * Opens the app's SQLite database file at schema version 1 and creates the db_user, db_record and
 * db_station tables that the DAOs read and write.
 */
package com.velletor.dc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every DAO builds its own helper with this same file name, so they all share one database.
     */
    public DatabaseHelper(Context context) {
        super(context, "dc_gdf_d", null, 1);
    }

    /**
     * Runs only when the database file does not exist yet. Tables added here later do not reach
     * databases that were already created; existing files change only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table IF NOT EXISTS db_user (accountid TEXT primary key,btype INTEGER,otype INTEGER,bikecode TEXT,lasttradetime TEXT,begintime TEXT)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS db_record (" +
                "recordid TEXT primary key," +
                "accountid TEXT," +
                "phone TEXT," +
                "tradeno TEXT," +
                "timestamp TEXT," +
                "transtype TEXT," +
                "mackey TEXT," +
                "seri TEXT," +
                "cap TEXT," +
                "vol TEXT," +
                "latitude TEXT," +
                "lontitude TEXT," +
                "tag TEXT)");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS db_station (code TEXT primary key,name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        // Upgrades only log the versions; no schema change is applied
        Log.e("DBOpenHelper", "old:" + oldVer + "|new:" + newVer);
    }
}
