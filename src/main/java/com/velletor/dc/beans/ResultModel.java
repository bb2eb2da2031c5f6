/*
 * Plain holder for a result: a single data object or a list with its total count, plus an error
 * code and message, each set and read through its own getter and setter.
 */
package com.velletor.dc.beans;

import java.util.List;

public class ResultModel {
    private Object data;
    /**
     * 错误码
     */
    private int errcode;
    /**
     * 错误信息
     */
    private String errmsg;
    /**
     * list and total are separate fields; setting the list does not update total, so callers set
     * both.
     */
    private List<Object> list;
    private int total;

    public Object getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<Object> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
