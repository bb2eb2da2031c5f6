package com.velletor.dc.http.rdata;

/**
 * Transport error (no reply or a non-2xx one), made by HttpTask.parseError; info is the message.
 */
public class ErrorData extends RData {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
