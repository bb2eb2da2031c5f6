/*
 * Builds a GetBike request with string longitude and latitude plus a long timestamp that is always
 * included.
 */
package com.velletor.dc.http.pdata;

public class PGetBike extends PData {

	public PGetBike(String longitude, String latitude, long timestamp) {
		this.bodyAdd("longitude", longitude);
		this.bodyAdd("latitude", latitude);
		this.bodyAdd("timestamp", timestamp);
	}

	@Override
	protected void method() {
		this.method = "GetBike";
	}

}
