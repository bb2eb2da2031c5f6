package com.velletor.dc.http.pdata;

/**
 * UserLogin request. A null phone or device id leaves that key out.
 */
public class PUserLogin extends PData {

    public PUserLogin(String phone, String deviceId) {
        this.bodyAdd("phone", phone);
        this.bodyAdd("devicenum", deviceId);
    }

    @Override
    protected void method() {
        this.method = "UserLogin";
    }
}
