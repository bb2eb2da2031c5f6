/*
 * Base for request payloads: a subclass sets the method name in method(), which the constructor
 * calls, and fills params through bodyAdd. getPStr then wraps both as {"method":...,
 * "params":{...}}.
 */
package com.velletor.dc.http.pdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上行数据构造 这个类用于构造数据的包
 */
public abstract class PData {

    protected String method;
    private JSONObject pdata = new JSONObject();
    private JSONObject body = new JSONObject();

    /**
     * method() runs before the subclass constructor body and its field initializers, so the
     * subclass's own fields are still unset at that point.
     */
    public PData() {
        method();
    }

    public void bodyAdd(String key, int value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bodyAdd(String key, long value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null strings are skipped, so the key is absent from params instead of holding JSON null.
     */
    public void bodyAdd(String key, String value) {
        if (value != null) {
            try {
                body.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With org.json, putting a null array or object removes the key rather than storing null.
     */
    public void bodyAdd(String key, JSONArray value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bodyAdd(String key, JSONObject value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bodyAdd(String key, boolean value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每一个上行数据包的包含不同的method 和 body参数
     */
    protected abstract void method();

    /**
     * body is put by reference on each call, so bodyAdd calls made after one getPStr appear in the
     * next; a null method leaves the method key out.
     */
    public String getPStr() throws Exception {
        pdata.put("method", method);
        pdata.put("params", body);
        return pdata.toString();
    }
}
