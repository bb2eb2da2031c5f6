/*
 * Response listing the physical cards bound to the account, where info holds cardlist and an
 * integer status.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.ICBean;

import java.util.List;

public class RGetICBinding extends RData {
    private ResultBean info;

    public ResultBean getInfo() {
        return info;
    }

    public void setInfo(ResultBean info) {
        this.info = info;
    }

    public static class ResultBean {
        private List<ICBean> cardlist;
        /**
         * status is a plain int, so a missing JSON field reads as 0 rather than null, while
         * cardlist in that case stays null.
         */
        private int status;

        public List<ICBean> getCardlist() {
            return cardlist;
        }

        public void setCardlist(List<ICBean> cardlist) {
            this.cardlist = cardlist;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
