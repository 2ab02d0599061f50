/*
 * Returns the two identifiers a payment order produces, both as strings, on top of the shared
 * response fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 银联支付下单响应
 */
public class PaymentYintongResponse extends Response {

	private String tn; // 银联流水号
	private String inOrderId; // 内部订单号

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getInOrderId() {
		return inOrderId;
	}

	public void setInOrderId(String inOrderId) {
		this.inOrderId = inOrderId;
	}

}
