/*
 * Adds the outcome of a transaction query, as the single string transResult, to the Response
 * fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

public class TradeResultQueryResponse extends Response {

	private String transResult;

	public String getTransResult() {
		return transResult;
	}

	public void setTransResult(String transResult) {
		this.transResult = transResult;
	}

}
