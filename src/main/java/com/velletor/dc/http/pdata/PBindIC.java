/*
 * Builds a BindIC request with the keys realname, icnum and idnum; a null argument omits its key.
 */
package com.velletor.dc.http.pdata;

public class PBindIC extends PData {

	public PBindIC(String realName, String icNum, String idNum) {

		this.bodyAdd("realname", realName);
		this.bodyAdd("icnum", icNum);
		this.bodyAdd("idnum", idNum);
	}

	@Override
	protected void method() {
		this.method = "BindIC";
	}

}
