/*
 * Builds a RentCaptcha request combining station code, lock id, captcha and trade id; tradeId is a
 * string here, unlike the Integer sent under ID by PGetRecord.
 */
package com.velletor.dc.http.pdata;

public class PRentCaptcha extends PData {
    public PRentCaptcha(String stationCode, String lockId, String captcha, String tradeId) {
        this.bodyAdd("stationCode", stationCode);
        this.bodyAdd("lockId", lockId);
        this.bodyAdd("captcha", captcha);
        this.bodyAdd("tradeId", tradeId);
    }

    @Override
    protected void method() {
        this.method = "RentCaptcha";
    }

}
