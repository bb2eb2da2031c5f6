package com.velletor.dc.http.pdata;

/**
 * UserLogin request. A null phone or password leaves that key out.
 */
public class PUserLogin extends PData {

    public PUserLogin(String phone, String password) {
        this.bodyAdd("phone", phone);
        this.bodyAdd("devicenum", password);
    }

    @Override
    protected void method() {
        this.method = "UserLogin";
    }
}
