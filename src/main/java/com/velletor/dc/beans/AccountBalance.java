/*
 * Holds an account's balance, discount, deposit and voucher figures as strings, plus a nested
 * PackageBean. The getters and setters only read and write the fields, with no parsing or checks.
 */
package com.velletor.dc.beans;

/*
 * 账号信息
 * 余额，押金，优惠券，套餐，
 */
public class AccountBalance {
    private String balance;// 余额
    private String discount;
    private String foregift;// 押金
    /**
     * Holds the reference passed in, so later changes to that PackageBean show here too. It is
     * null until setPackageinfo is called.
     */
    private PackageBean packageinfo;// 套餐信息
    private String voucher;// 优惠券

    public String getBalance() {
        return balance;
    }

    public String getDiscount() {
        return discount;
    }

    public String getForegift() {
        return foregift;
    }

    public PackageBean getPackageinfo() {
        return packageinfo;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setForegift(String foregift) {
        this.foregift = foregift;
    }

    public void setPackageinfo(PackageBean packageinfo) {
        this.packageinfo = packageinfo;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
