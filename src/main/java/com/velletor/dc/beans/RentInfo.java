/*
 * Holds a distance and the time taken for it, both as strings. Any unit or number format is
 * whatever the setter was given.
 */
package com.velletor.dc.beans;

/*
 * 租用后的使用详情
 *
 */
public class RentInfo {
    private String distance;// 距离
    private String distanceTime;// 所用时间

    public String getDistance() {
        return distance;
    }

    public String getDistanceTime() {
        return distanceTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceTime(String distanceTime) {
        this.distanceTime = distanceTime;
    }

}
