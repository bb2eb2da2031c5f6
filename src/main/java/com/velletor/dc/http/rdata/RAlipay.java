/*
 * Reply to an Alipay order request, carrying the data needed to launch payment.
 */
package com.velletor.dc.http.rdata;

/**
 * The order data sits in a nested info object, read through getInfo().
 */
public class RAlipay extends RData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * The signed order string for the Alipay client and the order's trade number.
     */
    public static class InfoBean {
        private String orderString;
        private String outTradeNo;

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }
    }
}
