/*
 * Builds an IdentityCheck request with realname, idtype and idnum, the same realname and idnum
 * keys that PBindIC uses.
 */
package com.velletor.dc.http.pdata;

public class PIdentityCheck extends PData{

	public PIdentityCheck(String realName, String idType, String idNum) {
		
		this.bodyAdd("realname", realName);
		this.bodyAdd("idtype", idType);
		this.bodyAdd("idnum", idNum);
		
	}
	
	@Override
	protected void method() {
		this.method = "IdentityCheck";
	}

}
