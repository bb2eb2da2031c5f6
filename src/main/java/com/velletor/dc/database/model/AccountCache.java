package com.velletor.dc.database.model;

/**
 * One row of db_user: the account's rent state, kept across restarts.
 * btype = MyApplication.bikeType, otype = rentStatus, bikeCode = bikeId,
 * beginTime = String.valueOf(rentStartTime).
 */
public class AccountCache {
    public String accountId;
    public int btype;
    public int otype;
    public String bikeCode;
    public String lastTradeTime;
    public String beginTime;

    // Profile fields read by Splash; no column holds them.
    public String token, phone, avatar, realName, userId;

    public AccountCache() {
    }

    public AccountCache(String accountId) {
        this.accountId = accountId;
    }
}
