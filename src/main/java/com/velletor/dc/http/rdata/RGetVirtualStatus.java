/*
 * Response describing a virtual-card rental, where info gives the bike, lock and station
 * identifiers, the rent time, an integer status and the trade id, all read by plain getters.
 */
package com.velletor.dc.http.rdata;

public class RGetVirtualStatus extends RData {
    private ResultBean info;

    public ResultBean getInfo() {
        return info;
    }

    public void setInfo(ResultBean info) {
        this.info = info;
    }

    public static class ResultBean {
        private String bikeId;
        private String lockId;
        /**
         * Kept as the raw string from the response, with no parsing or time zone handling done
         * here.
         */
        private String rentTime;
        private String stationCode;
        /**
         * The only primitive field, so an absent value reads as 0 while the string fields stay
         * null, and callers can't tell a missing status from a zero one.
         */
        private int status;
        private String tradeId;

        public String getBikeId() {
            return bikeId;
        }

        public void setBikeId(String bikeId) {
            this.bikeId = bikeId;
        }

        public String getLockId() {
            return lockId;
        }

        public void setLockId(String lockId) {
            this.lockId = lockId;
        }

        public String getRentTime() {
            return rentTime;
        }

        public void setRentTime(String rentTime) {
            this.rentTime = rentTime;
        }

        public String getStationCode() {
            return stationCode;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }
    }
}
