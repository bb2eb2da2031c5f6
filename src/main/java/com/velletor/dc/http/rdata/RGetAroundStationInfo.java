/*
 * Response for a nearby-station lookup, where info holds the lock list, the station list, and the
 * code and name of the nearest station. The fields carry no serialized-name annotations, so a
 * mapper that matches on field names, as Gson does by default, needs JSON keys spelled exactly
 * like them.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.LockBean;
import com.velletor.dc.beans.StationBean;

import java.util.List;

public class RGetAroundStationInfo extends RData {
    private ResultBean info;

    public ResultBean getInfo() {
        return info;
    }

    public void setInfo(ResultBean info) {
        this.info = info;
    }

    public static class ResultBean {
        private List<LockBean> locksInfo;
        /**
         * Nearest code and name are separate strings; nothing here checks that the code appears in
         * stationsInfo, and either list stays null if omitted.
         */
        private String nearestStationCode;
        private String nearestStationName;
        private List<StationBean> stationsInfo;

        public List<LockBean> getLocksInfo() {
            return locksInfo;
        }

        public void setLocksInfo(List<LockBean> locksInfo) {
            this.locksInfo = locksInfo;
        }

        public String getNearestStationCode() {
            return nearestStationCode;
        }

        public void setNearestStationCode(String nearestStationCode) {
            this.nearestStationCode = nearestStationCode;
        }

        public String getNearestStationName() {
            return nearestStationName;
        }

        public void setNearestStationName(String nearestStationName) {
            this.nearestStationName = nearestStationName;
        }

        public List<StationBean> getStationsInfo() {
            return stationsInfo;
        }

        public void setStationsInfo(List<StationBean> stationsInfo) {
            this.stationsInfo = stationsInfo;
        }

    }
}
