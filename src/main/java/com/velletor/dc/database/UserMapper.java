/*
 * Builds db_user insert values from an account cache.
 */
package com.velletor.dc.database;

import android.content.ContentValues;

import com.velletor.dc.database.model.AccountCache;

public class UserMapper extends BaseMapper<AccountCache> {

    public ContentValues toContentValues(AccountCache t) {
        ContentValues values = new ContentValues();
        values.put("accountid", t.accountId);
        // Negative types are stored as 0; for example, btype -1 becomes 0 while 2 stays 2. SQLite
        // matches column names regardless of case, so bType fills the btype column.
        values.put("bType", t.btype > -1 ? t.btype : 0);
        values.put("oType", t.otype > -1 ? t.otype : 0);
        values.put("bikecode", t.bikeCode != null ? t.bikeCode : "");
        values.put("lasttradetime", t.lastTradeTime != null ? t.lastTradeTime : "");
        values.put("begintime", t.beginTime);
        return values;
    }
}
