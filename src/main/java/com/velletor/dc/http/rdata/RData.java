/*
 * Base for every parsed response, holding the server result code plus request and view
 * identifiers.
 */
package com.velletor.dc.http.rdata;

public abstract class RData {
    private int reqCode;
    /**
     * Starts at -901 so a response without a result field still reads as a failure, which
     * DefaultMessages shows as the generic busy message.
     */
    private int result = -901;
    private int viewId;

    public int getReqCode() {
        return reqCode;
    }

    public int getResult() {
        return result;
    }

    public int getViewId() {
        return viewId;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
