/*
 * Builds an "alipay" request whose params hold amount and rechargeType, each left out when null.
 */
package com.velletor.dc.http.pdata;

public class PAlipay extends PData {
    public PAlipay(String amount, String rechargeType) {
        this.bodyAdd("amount", amount);
        this.bodyAdd("rechargeType", rechargeType);
    }

    @Override
    protected void method() {
        this.method = "alipay";
    }

}
