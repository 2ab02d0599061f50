/*
 * Carries the data for a query about the outcome of a UnionPay payment: the UnionPay serial
 * number, the internal order id, the code returned by the payment plugin and the business type.
 * Each of the four has a pattern that describes a non-empty value.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 
 * ClassName:UnionPayResultRequest 银联支付结果查询接口
 */
public class UnionPayResultRequest extends Request{
	 
	
	@Check(message = "银联流水号不能为空", regex = ".+")
	private String tn;//银联流水号
	
	@Check(message = "内部订单号不能为空", regex = ".+")
	private String inOrderId;//内部订单号
	
	/**
	 * payResult is stored as given, with no fixed set of values.
	 */
	@Check(message = "插件返回码不能为空", regex = ".+")
	private String payResult;//插件返回码
	
	@Check(message = "交易类型不能为空", regex = ".+")
	private String busiType;//交易类型

	
	public String getTn() {
		return tn;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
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

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}


	public String getPayResult() {
		return payResult;
	}
	
	
	
}
