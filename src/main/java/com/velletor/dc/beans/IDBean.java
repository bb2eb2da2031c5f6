/*
 * Pairs an identity number with a real name as two strings, each null until its setter runs.
 */
package com.velletor.dc.beans;

public class IDBean {
    private String idnum, realname;

    public String getIdnum() {
        return idnum;
    }

    public String getRealname() {
        return realname;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

}
