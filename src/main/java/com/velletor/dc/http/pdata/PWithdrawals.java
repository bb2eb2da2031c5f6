/*
 * Builds a Withdrawals request whose single param is the amount string.
 */
package com.velletor.dc.http.pdata;

public class PWithdrawals extends PData {

	public PWithdrawals(String amount) {
		this.bodyAdd("amount", amount);
	}

	@Override
	protected void method() {
		this.method = "Withdrawals";
	}

}
