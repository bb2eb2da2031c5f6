/*
 * Describes one package by id, content text and price, all kept as strings. Callers must parse the
 * price themselves before doing any arithmetic with it.
 */
package com.velletor.dc.beans;

/*
 * 套餐数据
 *
 */
public class PackageBean {
    private String content;// 套餐具体内容
    private String cost;// 售价
    private String packageid;

    public String getContent() {
        return content;
    }

    public String getCost() {
        return cost;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }
}
