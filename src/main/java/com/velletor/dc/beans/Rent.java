/*
 * Holds a rental's trade id, keys and URL as strings, plus two int values, with plain Serializable
 * accessors.
 */
package com.velletor.dc.beans;

import java.io.Serializable;

/**
 * 租用返回的数据
 */
public class Rent implements Serializable {
    /**
     * serverTime, tradeId, keys and encryptionKey share names and types with the four sendOpenBike
     * parameters in RemoteService.
     */
    private int encryptionKey;

    private String keys, tradeId, url;

    private int serverTime;

    public int getEncryptionKey() {
        return encryptionKey;
    }

    public String getKeys() {
        return keys;
    }

    public int getServerTime() {
        return serverTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getUrl() {
        return url;
    }

    public void setEncryptionKey(int encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
