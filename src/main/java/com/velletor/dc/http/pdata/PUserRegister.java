/*
 * Builds a UserRegister request with phone, captcha and the device id under devicenum, the same
 * key PUserLogin uses.
 */
package com.velletor.dc.http.pdata;

public class PUserRegister extends PData {

	public PUserRegister(String phone, String deviceId, String captcha) {
		this.bodyAdd("phone", phone);
		this.bodyAdd("devicenum", deviceId);
		this.bodyAdd("captcha", captcha);
	}

	@Override
	protected void method() {
		this.method = "UserRegister";
	}

}
