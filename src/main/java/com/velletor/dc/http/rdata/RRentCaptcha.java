package com.velletor.dc.http.rdata;

public class RRentCaptcha extends RData {
    /**
     * Whatever "info" holds; the screen does not read it.
     */
    private Object info;

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
