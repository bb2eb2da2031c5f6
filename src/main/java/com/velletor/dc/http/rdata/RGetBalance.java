/*
 * Response whose info payload is the account balance, alongside the result codes inherited from
 * RData.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.AccountBalance;

public class RGetBalance extends RData {
    private AccountBalance info;

    public AccountBalance getInfo() {
        return info;
    }

    public void setInfo(AccountBalance info) {
        this.info = info;
    }

}
