/*
 * Converts stations between StationBean and db_station rows using the code and name columns.
 */
package com.velletor.dc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.velletor.dc.beans.StationBean;

public class StationMapper extends BaseMapper<StationBean> {

    /**
     * A null code or name is stored as "", so a bean saved with no name reads back with the name
     * "" rather than null.
     */
    public ContentValues toContentValues(StationBean bean) {
        ContentValues values = new ContentValues();
        values.put("code", bean.getStationCode() != null ? bean.getStationCode() : "");
        values.put("name", bean.getStationName() != null ? bean.getStationName() : "");
        return values;
    }

    /**
     * Reads the cursor's current row and returns the values as stored, with no null replacement.
     */
    public StationBean fromCursor(Cursor cursor) {
        int precode = cursor.getColumnIndex("code");
        int prename = cursor.getColumnIndex("name");

        String code = cursor.getString(precode);
        String name = cursor.getString(prename);


        StationBean bean = new StationBean();
        bean.setStationCode(code);
        bean.setStationName(name);
        return bean;
    }
}
