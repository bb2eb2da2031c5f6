/*
 * Builds a RentRequest request naming a station and a lock by stationCode and lockId.
 */
package com.velletor.dc.http.pdata;

public class PRentRequest extends PData {

	public PRentRequest(String stationCode, String lockId) {
		this.bodyAdd("stationCode", stationCode);
		this.bodyAdd("lockId", lockId);
	}

	@Override
	protected void method() {
		this.method = "RentRequest";
	}

}
