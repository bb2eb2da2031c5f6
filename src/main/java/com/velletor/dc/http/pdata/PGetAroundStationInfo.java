/*
 * Builds a GetAroundStationInfo request with longitude and latitude passed as strings, each
 * dropped when null.
 */
package com.velletor.dc.http.pdata;

public class PGetAroundStationInfo extends PData {

	public PGetAroundStationInfo(String longitude, String latitude) {
		this.bodyAdd("longitude", longitude);
		this.bodyAdd("latitude", latitude);
	}

	@Override
	protected void method() {
		this.method = "GetAroundStationInfo";
	}

}
