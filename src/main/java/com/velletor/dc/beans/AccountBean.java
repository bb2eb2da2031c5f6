/*
 * Stores a user's credentials, set at construction, and account figures as strings. Clone gives a
 * field-by-field copy of all of them.
 */
package com.velletor.dc.beans;

/**
 * 用户信息类
 */
public class AccountBean implements Cloneable {
    /**
     * These four stay null until their setters run, since the constructor sets only username and
     * password.
     */
    private String balance, discount, foregift, voucher;
    private String password, username;

    public AccountBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getBalance() {
        return balance;
    }

    public String getDiscount() {
        return discount;
    }

    public String getForegift() {
        return foregift;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

}
