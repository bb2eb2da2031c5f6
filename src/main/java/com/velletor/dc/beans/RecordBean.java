/*
 * Holds one ride, or trade, record: the bike, the rent and return times, the amount, the start and
 * end places, and the rent and return coordinates. The class has only a no-argument constructor,
 * plus getters and setters. Because it is Serializable, it can be put into an Intent or Bundle and
 * passed between screens.
 */
package com.velletor.dc.beans;

import java.io.Serializable;

/**
 * 骑行(交易)记录. Times are "yyyy-MM-dd HH:mm:ss", coordinates are strings.
 */
public class RecordBean implements Serializable {
    /**
     * The record's numeric id; as an int it reads 0 until it is set.
     */
    private int ID;
    /**
     * Every value is text, including tradeSum. A caller that needs a number or a date must parse
     * it, and the times follow the "yyyy-MM-dd HH:mm:ss" form.
     */
    private String bikeNo, rentTime, returnTime, tradeSum, startPoint, endPoint;
    /**
     * Rent and return coordinates are separate string pairs, so one record can give a route's two
     * end points on a map.
     */
    private String rentLatitude, rentLongitude, returnLatitude, returnLongitude;

    public int getID() {
        return ID;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public String getRentTime() {
        return rentTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getTradeSum() {
        return tradeSum;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getRentLatitude() {
        return rentLatitude;
    }

    public String getRentLongitude() {
        return rentLongitude;
    }

    public String getReturnLatitude() {
        return returnLatitude;
    }

    public String getReturnLongitude() {
        return returnLongitude;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    public void setRentTime(String rentTime) {
        this.rentTime = rentTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setTradeSum(String tradeSum) {
        this.tradeSum = tradeSum;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setRentLatitude(String rentLatitude) {
        this.rentLatitude = rentLatitude;
    }

    public void setRentLongitude(String rentLongitude) {
        this.rentLongitude = rentLongitude;
    }

    public void setReturnLatitude(String returnLatitude) {
        this.returnLatitude = returnLatitude;
    }

    public void setReturnLongitude(String returnLongitude) {
        this.returnLongitude = returnLongitude;
    }
}
