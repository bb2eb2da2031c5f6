/*
 * Response whose info payload is the identity-verification record, plus RData's result codes.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.IDBean;

public class RHasIDCheck extends RData {
    private IDBean info;

    public IDBean getInfo() {
        return info;
    }

    public void setInfo(IDBean info) {
        this.info = info;
    }

}
