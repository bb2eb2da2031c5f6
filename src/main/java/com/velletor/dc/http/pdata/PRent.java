/*
 * Builds a Rent request with MAC, keySource and an int timestamp; the timestamp key is always
 * present, even when zero.
 */
package com.velletor.dc.http.pdata;

public class PRent extends PData {
    public PRent(String mac, String keySource, int timestamp) {
        this.bodyAdd("MAC", mac);
        this.bodyAdd("keySource", keySource);
        this.bodyAdd("timestamp", timestamp);
    }

    @Override
    protected void method() {
        this.method = "Rent";
    }

}
