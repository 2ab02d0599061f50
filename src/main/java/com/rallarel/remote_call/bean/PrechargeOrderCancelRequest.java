/*
 * Identifies the order to cancel by two keys, the string merOrderId and the int orderId; an unset
 * orderId is sent as 0.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 话费充值订单取消请求
 */
public class PrechargeOrderCancelRequest extends Request {

	private String merOrderId;
	private int orderId;

	public String getMerOrderId() {
		return merOrderId;
	}

	public void setMerOrderId(String merOrderId) {
		this.merOrderId = merOrderId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
