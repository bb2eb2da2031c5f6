/*
 * Mutable account profile kept as plain fields behind getters and setters. Token, businessid, name
 * and headpicpath start as empty strings, so reading them before they are set gives "" rather than
 * null; every other field starts as null. clear resets the session data in place instead of
 * replacing the object.
 */
package com.velletor.dc.beans;

public class User {
    /*给部分属性设定了默认值*/
    private String accountid;
    private String balance;
    private String discount;
    private String foregift;
    private PackageBean packageInfo;
    /**
     * Starts as "" and clear sets it back to "", so it is null only if a caller sets null.
     */
    private String token = "";
    private ICBean icBean;
    private IDBean idBean;
    private String voucher;
    private String businessid = "";
    private String name = "";
    private String headpicpath = "";

    /**
     * Sets balance, voucher, foregift, token, businessid, name and headpicpath to "" and
     * packageInfo to null. accountid, discount, icBean and idBean keep their values, so a cleared
     * object still carries them.
     */
    public void clear() {
        balance = "";
        voucher = "";
        foregift = "";
        packageInfo = null;
        token = "";
        businessid = "";
        name = "";
        headpicpath = "";
    }

    public String getAccountid() {
        return accountid;
    }

    public String getBalance() {
        return balance;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getDiscount() {
        return discount;
    }

    public String getForegift() {
        return foregift;
    }

    public String getHeadpicpath() {
        return headpicpath;
    }

    public ICBean getIcBean() {
        return icBean;
    }

    public IDBean getIdBean() {
        return idBean;
    }

    public String getName() {
        return name;
    }

    public PackageBean getPackageInfo() {
        return packageInfo;
    }

    public String getToken() {
        return token;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setForegift(String foregift) {
        this.foregift = foregift;
    }

    public void setHeadpicpath(String headpicpath) {
        this.headpicpath = headpicpath;
    }

    public void setIcBean(ICBean icBean) {
        this.icBean = icBean;
    }

    public void setIdBean(IDBean idBean) {
        this.idBean = idBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageInfo(PackageBean packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
