/*
 * Converts bike records between BikeRecordBean and db_record rows. toContentValues builds insert
 * values keyed by column name, and fromCursor reads the current cursor row back into a bean. Both
 * sides use the same thirteen column names, so renaming a column means changing it here, in the
 * table definition and in the DAO projection.
 */
package com.velletor.dc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.velletor.dc.beans.BikeRecordBean;

public class BikeRecordMapper extends BaseMapper<BikeRecordBean> {

    /**
     * Values are put exactly as the bean returns them, with no null replacement. This includes the
     * record id, which is the table's primary key.
     */
    public ContentValues toContentValues(BikeRecordBean bean) {
        ContentValues values = new ContentValues();
        values.put("recordid", bean.getRecordId());
        values.put("accountid", bean.getAccountId());
        values.put("phone", bean.getPhone());
        values.put("tradeno", bean.getBikeTradeNo());
        values.put("timestamp", bean.getTimestamp());
        values.put("transtype", bean.getTransType());
        values.put("mackey", bean.getMackey());
        values.put("seri", bean.getIndex());
        values.put("cap", bean.getCap());
        values.put("vol", bean.getVol());
        values.put("latitude", bean.getLat());
        values.put("lontitude", bean.getLon());
        values.put("tag", bean.getTag());
        return values;
    }

    /**
     * Reads the row the cursor currently points at. Every column, including the coordinates, is
     * read as a string.
     */
    public BikeRecordBean fromCursor(Cursor cursor) {
        int prerecordid = cursor.getColumnIndex("recordid");
        int preaccountid = cursor.getColumnIndex("accountid");
        int prephone = cursor.getColumnIndex("phone");
        int pretradeno = cursor.getColumnIndex("tradeno");
        int pretimestamp = cursor.getColumnIndex("timestamp");
        int pretranstype = cursor.getColumnIndex("transtype");
        int premackey = cursor.getColumnIndex("mackey");
        int preseri = cursor.getColumnIndex("seri");
        int precap = cursor.getColumnIndex("cap");
        int prevol = cursor.getColumnIndex("vol");
        int prelatitude = cursor.getColumnIndex("latitude");
        int prelontitude = cursor.getColumnIndex("lontitude");
        int pretag = cursor.getColumnIndex("tag");

        String recordid = cursor.getString(prerecordid);
        String accountid = cursor.getString(preaccountid);
        String phone = cursor.getString(prephone);
        String tradeno = cursor.getString(pretradeno);
        String timestamp = cursor.getString(pretimestamp);
        String transtype = cursor.getString(pretranstype);
        String mackey = cursor.getString(premackey);
        String seri = cursor.getString(preseri);
        String cap = cursor.getString(precap);
        String vol = cursor.getString(prevol);
        String latitude = cursor.getString(prelatitude);
        String lontitude = cursor.getString(prelontitude);
        String tag = cursor.getString(pretag);
        // A missing or empty tag reads back as "0"; for example, a row inserted with a null tag
        // yields a bean whose tag is "0".
        if (tag == null || tag.equals("")) {
            tag = "0";
        }

        // The arguments are positional, so their order must follow the bean's constructor. The
        // record id and account id are not constructor arguments and are set afterwards.
        BikeRecordBean bean = new BikeRecordBean(
                phone,
                tradeno,
                timestamp,
                transtype,
                mackey,
                seri,
                cap,
                vol,
                latitude,
                lontitude,
                tag
        );
        bean.setRecordId(recordid);
        bean.setAccountId(accountid);
        return bean;
    }
}
