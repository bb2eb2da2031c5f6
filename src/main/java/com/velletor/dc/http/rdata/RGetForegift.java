/*
 * Reply data whose info object carries one deposit amount as a string. Callers read it with
 * getInfo().getForegift() and must allow for info being null until setInfo runs.
 */
package com.velletor.dc.http.rdata;

public class RGetForegift extends RData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * 押金金额, kept as the text sent, e.g. "199.00".
         */
        private String foregift;

        public String getForegift() {
            return foregift;
        }

        public void setForegift(String foregift) {
            this.foregift = foregift;
        }
    }
}
