/*
 * Gson response for a nearby-vehicles query. The JSON object "info" maps into InfoBean, whose
 * "aroundbikes" and "aroundstations" arrays become the bike and station lists, while the result
 * and request codes come from RData.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.BikeLoc;
import com.velletor.dc.beans.SiteLoc;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RBikeList extends RData {

    @SerializedName("info")
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * A list absent from the JSON stays null rather than empty, so callers check it before
         * iterating.
         */
        @SerializedName("aroundbikes")
        private List<BikeLoc> bikeList;

        @SerializedName("aroundstations")
        private List<SiteLoc> siteList;

        public List<BikeLoc> getBikeList() {
            return bikeList;
        }

        public void setBikeList(List<BikeLoc> bikeList) {
            this.bikeList = bikeList;
        }

        public List<SiteLoc> getSiteList() {
            return siteList;
        }

        public void setSiteList(List<SiteLoc> siteList) {
            this.siteList = siteList;
        }
    }
}
