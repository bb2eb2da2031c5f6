/*
 * Registration response whose info returns three string values for the new account: foregift,
 * hasic and identitycheck.
 */
package com.velletor.dc.http.rdata;

public class RUserRegister extends RData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * All three are strings, not booleans or numbers, so callers compare or parse them
         * themselves, and any key the server omits stays null.
         */
        private String foregift;
        private String hasic;
        private String identitycheck;

        public String getForegift() {
            return foregift;
        }

        public void setForegift(String foregift) {
            this.foregift = foregift;
        }

        public String getHasic() {
            return hasic;
        }

        public void setHasic(String hasic) {
            this.hasic = hasic;
        }

        public String getIdentitycheck() {
            return identitycheck;
        }

        public void setIdentitycheck(String identitycheck) {
            this.identitycheck = identitycheck;
        }
    }
}
