/*
 * Groups the password, phone number and verification code for registration as strings. The
 * accessors store and return them unchanged, and each field is null until set.
 */
package com.velletor.dc.beans;

public class Regist {
    private String password;// 密码

    private String userTel;// 手机号

    private String verifyCode;// 验证码

    public String getPassword() {
        return password;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
