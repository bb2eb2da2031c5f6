/*
 * Builds a SendFeedback request; the bike number goes under the lowercase key bikeno, alongside
 * type and content.
 */
package com.velletor.dc.http.pdata;

public class PSendFeedback extends PData {

	public PSendFeedback(String type, String bikeNo, String content) {
		this.bodyAdd("type", type);
		this.bodyAdd("bikeno", bikeNo);
		this.bodyAdd("content", content);
	}
	@Override
	protected void method() {
		this.method = "SendFeedback";
	}

}
