/*
 * Builds a VirtualRegister request from six string fields, including operation; a null argument
 * drops its key, so the params can hold fewer than six entries.
 */
package com.velletor.dc.http.pdata;

public class PVirtualRegister extends PData {
    public PVirtualRegister(String userName, String realName, String userIdType, String userId, String phone, String operation) {
        this.bodyAdd("userName", userName);
        this.bodyAdd("realName", realName);
        this.bodyAdd("userIdType", userIdType);
        this.bodyAdd("userId", userId);
        this.bodyAdd("phone", phone);
        this.bodyAdd("operation", operation);
    }

    @Override
    protected void method() {
        this.method = "VirtualRegister";
    }
}
