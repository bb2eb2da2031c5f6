/*
 * Builds a RechargeInfo request from outTradeNo, amount and packageChoice, all strings, each key
 * left out when its value is null.
 */
package com.velletor.dc.http.pdata;

public class PRechargeInfo extends PData {
    public PRechargeInfo(String outTradeNo, String amount, String packageChoice) {
        this.bodyAdd("outTradeNo", outTradeNo);
        this.bodyAdd("amount", amount);
        this.bodyAdd("packageChoice", packageChoice);
    }

    @Override
    protected void method() {
        this.method = "RechargeInfo";
    }

}
