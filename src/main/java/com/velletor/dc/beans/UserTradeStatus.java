/*
 * Serializable snapshot of a user's trade: bike number, last trade time, trade id, a numeric
 * status code, and usage distance and time kept as strings. Each field is exposed through its own
 * getter and setter.
 */
package com.velletor.dc.beans;

import java.io.Serializable;

public class UserTradeStatus implements Serializable {
    private String bikeNo;//单车编号
    private String lastTradeTime;//上次交易时间
    private String tradeId;//交易id
    /**
     * Numeric status code. Because it is an int field, it reads 0 until it is set.
     */
    private int userTradeStatus;
    /**
     * Distance and time are kept as text; this class does no parsing or unit conversion.
     */
    private String usingKM;
    private String usingTime;

    public String getBikeNo() {
        return bikeNo;
    }

    public String getLastTradeTime() {
        return lastTradeTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public int getUserTradeStatus() {
        return userTradeStatus;
    }

    public String getUsingKM() {
        return usingKM;
    }

    public String getUsingTime() {
        return usingTime;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    public void setLastTradeTime(String lastTradeTime) {
        this.lastTradeTime = lastTradeTime;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setUserTradeStatus(int userTradeStatus) {
        this.userTradeStatus = userTradeStatus;
    }

    public void setUsingKM(String usingKM) {
        this.usingKM = usingKM;
    }

    public void setUsingTime(String usingTime) {
        this.usingTime = usingTime;
    }
}
