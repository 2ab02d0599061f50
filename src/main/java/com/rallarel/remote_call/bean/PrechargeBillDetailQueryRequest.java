/*
 * Requests one recharge order's detail by its int id, which is sent as 0 if never set.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 话费充值订单详情请求
 */
public class PrechargeBillDetailQueryRequest extends Request {

	/**
	 * A primitive int, so it can't be null; an unset value reads as 0.
	 */
	private int orderId;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
