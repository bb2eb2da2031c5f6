package com.velletor.dc.http.pdata;

/**
 * Upload of one trade record read from the lock. Null strings are left out of params.
 */
public class PBikeTradeRecord extends PData {
    public PBikeTradeRecord(String phone, String bikeTradeId, String timestamp, String orderType,
                            String mackey, String idx, String cap, String vol, String lat, String lon) {
        this.bodyAdd("phone", phone);
        this.bodyAdd("bikeTradeId", bikeTradeId);
        this.bodyAdd("timestamp", timestamp);
        this.bodyAdd("orderType", orderType);
        this.bodyAdd("mackey", mackey);
        this.bodyAdd("idx", idx);
        this.bodyAdd("cap", cap);
        this.bodyAdd("vol", vol);
        this.bodyAdd("lat", lat);
        this.bodyAdd("lon", lon);
    }

    @Override
    protected void method() {
        this.method = "BikeTradeRecord";
    }
}
