/*
 * Builds a GetCaptcha request whose only param is phone.
 */
package com.velletor.dc.http.pdata;

public class PGetCaptcha extends PData {

	public PGetCaptcha(String phone) {
		this.bodyAdd("phone", phone);
	}

	@Override
	protected void method() {
		this.method = "GetCaptcha";
	}

}
