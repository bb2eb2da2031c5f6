/*
 * Sends a request with a method name chosen by the caller and an empty params object; method()
 * does nothing here.
 */
package com.velletor.dc.http.pdata;

public class PDataEmpty extends PData{

	public PDataEmpty(String method) {
		this.method = method;
	}
	
	@Override
	protected void method() {
		
	}

}
