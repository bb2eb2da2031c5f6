/*
 * Carries one record: phone, trade number, timestamp, type, mackey and index strings plus Cap,
 * Vol, position and tag. Most fields are fixed by a constructor. Only accountId, recordId,
 * transType, tag and the position can change later, through setters.
 */
package com.velletor.dc.beans;

public class BikeRecordBean {
    private String phone, bikeTradeNo, timestamp, transType, mackey, index;
    private String Cap, Vol;
    private String accountId, recordId;
    /**
     * These start as "0" and keep that value unless the longer constructor or setGSPPointer
     * replaces them.
     */
    private String lat = "0", lon = "0";
    private String tag = "0";

    /**
     * This constructor leaves lat and lon at "0". Here and in the other constructor, accountId and
     * recordId remain null.
     */
    public BikeRecordBean(String phone, String bikeTradeNo, String timestamp, String transType, String mackey, String index,
                          String Cap, String Vol, String tag) {
        super();
        this.phone = phone;
        this.bikeTradeNo = bikeTradeNo;
        this.timestamp = timestamp;
        this.transType = transType;
        this.mackey = mackey;
        this.index = index;
        this.Cap = Cap;
        this.Vol = Vol;
        // Both constructors assign tag, so the field holds whatever the caller passed, even null,
        // rather than "0".
        this.tag = tag;
    }

    public BikeRecordBean(String phone, String bikeTradeNo, String timestamp, String transType, String mackey, String index,
                          String Cap, String Vol, String lat, String lon, String tag) {
        super();
        this.phone = phone;
        this.bikeTradeNo = bikeTradeNo;
        this.timestamp = timestamp;
        this.transType = transType;
        this.mackey = mackey;
        this.index = index;
        this.Cap = Cap;
        this.Vol = Vol;
        this.lat = lat;
        this.lon = lon;
        this.tag = tag;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBikeTradeNo() {
        return bikeTradeNo;
    }

    public String getCap() {
        return Cap;
    }

    public String getIndex() {
        return index;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMackey() {
        return mackey;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTag() {
        return tag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTransType() {
        return transType;
    }

    public String getVol() {
        return Vol;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Turns each double into text with Double.toString. For example, lat 30.25 and lon 120.0
     * become "30.25" and "120.0". Magnitudes below 0.001 or at least 10^7 come out in E notation.
     */
    public void setGSPPointer(double lat, double lon) {
        this.lat = lat + "";
        this.lon = lon + "";
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

}
