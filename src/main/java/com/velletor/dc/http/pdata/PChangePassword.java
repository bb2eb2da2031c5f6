/*
 * Builds a ChangePassword request carrying userTel, newPassword and verifyCode as strings; null
 * values are left out of params.
 */
package com.velletor.dc.http.pdata;

public class PChangePassword extends PData {
	public PChangePassword(String userTel, String newPassword, String verifyCode) {
		this.bodyAdd("userTel", userTel);
		this.bodyAdd("newPassword", newPassword);
		this.bodyAdd("verifyCode", verifyCode);
	}

	@Override
	protected void method() {
		this.method = "ChangePassword";
	}

}
