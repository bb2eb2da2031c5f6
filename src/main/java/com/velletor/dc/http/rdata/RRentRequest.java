/*
 * Reply data whose info object carries a trade id string, reached as getInfo().getTradeId(); info
 * stays null until setInfo runs.
 */
package com.velletor.dc.http.rdata;

public class RRentRequest extends RData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String tradeId;

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }
    }
}
