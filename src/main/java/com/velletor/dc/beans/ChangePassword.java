/*
 * Groups the three string values for a password change, with plain getters and setters that do no
 * validation. Each field is null until it is set.
 */
package com.velletor.dc.beans;

public class ChangePassword {
    private String newPassword;// 新密码

    private String userTel;// 手机号

    private String verifyCode;// 验证码

    public String getNewPassword() {
        return newPassword;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
