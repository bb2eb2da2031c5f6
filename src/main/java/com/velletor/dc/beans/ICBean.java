/*
 * A physical card bound to the account, identified only by its card number.
 */
package com.velletor.dc.beans;

/**
 * 绑定的实体卡
 */
public class ICBean {
    private String cardnum;

    public ICBean(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }
}
