/*
 * One nearby bike from the "aroundbikes" reply: its bike number and position.
 */
package com.velletor.dc.beans;

/**
 * 附近的车辆 ("aroundbikes" 的元素)
 */
public class BikeLoc {
    /**
     * Coordinates are kept as strings, so callers parse them before placing a map marker.
     */
    private String latitude, longitude, bikeno;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getBikeno() {
        return bikeno;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setBikeno(String bikeno) {
        this.bikeno = bikeno;
    }
}
