/*
 * One nearby station from the "aroundstations" reply. It gives the station's position, code, name
 * and the number of bikes there.
 */
package com.velletor.dc.beans;

/**
 * 附近的站点 ("aroundstations" 的元素)
 */
public class SiteLoc {
    /**
     * Coordinates are strings, and stationCode identifies the station while stationName is only
     * for display.
     */
    private String latitude, longitude, stationCode, stationName;
    /**
     * A plain int, so a station whose count was never set reads 0 bikes.
     */
    private int bikeNum;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public int getBikeNum() {
        return bikeNum;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setBikeNum(int bikeNum) {
        this.bikeNum = bikeNum;
    }
}
