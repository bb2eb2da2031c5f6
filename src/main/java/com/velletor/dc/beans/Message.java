/*
 * Holds one message: an int id, text, creation time, picture URL and int picture type, with plain
 * accessors.
 */
package com.velletor.dc.beans;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {
    private String content, createTime, picUrl;
    private int ID, picType;

    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class,
     * because the runtime compares this number on read.
     */
    private static final long serialVersionUID = -6976376090793415730L;

    /**
     * This is static, so it can be read without an instance. It only returns the constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getID() {
        return ID;
    }

    public int getPicType() {
        return picType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
