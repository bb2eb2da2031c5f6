/*
 * Builds a GetTradeRecord request; the Integer arguments unbox to int, so a null one throws
 * NullPointerException.
 */
package com.velletor.dc.http.pdata;

public class PGetRecord extends PData {

	public PGetRecord(Integer recordNum, Integer pageNum, Integer id) {
		this.bodyAdd("recordNum", recordNum);
		this.bodyAdd("pageNum", pageNum);
		this.bodyAdd("ID", id);
	}

	@Override
	protected void method() {
		this.method = "GetTradeRecord";
	}
}
