/*
 * Builds an UpdateToken request from a push id and terminal info.
 */
package com.velletor.dc.http.pdata;

public class PUpdateToken extends PData {

	public PUpdateToken(String pushId, String terminalInfo) {

		this.bodyAdd("pushId", pushId);
		// pushType is fixed at 1 for every instance; callers cannot set it.
		this.bodyAdd("pushType", 1);
		this.bodyAdd("terminalInfo", terminalInfo);
	}

	@Override
	protected void method() {
		this.method = "UpdateToken";
	}

}
