/*
 * Response carrying the user's trade status object as info, with the shared result codes from
 * RData.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.UserTradeStatus;

public class RGetUserTradeStatus extends RData {
    private UserTradeStatus info;

    public UserTradeStatus getInfo() {
        return info;
    }

    public void setInfo(UserTradeStatus info) {
        this.info = info;
    }
}
