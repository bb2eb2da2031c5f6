/*
 * Builds a GetStationInfo request carrying one stationCode param, omitted when null.
 */
package com.velletor.dc.http.pdata;

public class PGetStationInfo extends PData {

	public PGetStationInfo(String stationCode) {
		this.bodyAdd("stationCode", stationCode);
	}

	@Override
	protected void method() {
		this.method = "GetStationInfo";
	}

}
