/*
 * A flat holder for one transaction detail: fifteen string fields with plain accessors, on top of
 * whatever Response itself carries.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 交易明细详情响应，全部为字符串
 */
public class BalDetailQueryResponse extends Response {

	private String orderId;
	private String transId;
	/**
	 * busiType and payType are stored as raw codes, with no validation here.
	 */
	private String busiType;
	private String oppNo;
	private String oppName;
	private String payType;
	private String prodName;
	private String pradNum;
	private String transDesc;
	/**
	 * transAmt, orderAmt and discountAmt are strings here, while GetAcctInfoResponse and
	 * BalanceMonthQueryResponse use BigDecimal. Parse them before comparing or summing.
	 */
	private String transAmt;
	private String orderAmt;
	private String discountAmt;
	/**
	 * createTime and transTime are plain text, and this class enforces no format on them.
	 */
	private String createTime;
	private String transTime;
	private String transResult; // 1成功 2失败

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getOppNo() {
		return oppNo;
	}

	public void setOppNo(String oppNo) {
		this.oppNo = oppNo;
	}

	public String getOppName() {
		return oppName;
	}

	public void setOppName(String oppName) {
		this.oppName = oppName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getPradNum() {
		return pradNum;
	}

	public void setPradNum(String pradNum) {
		this.pradNum = pradNum;
	}

	public String getTransDesc() {
		return transDesc;
	}

	public void setTransDesc(String transDesc) {
		this.transDesc = transDesc;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	/**
	 * Returns the raw code; nothing here checks it against the two listed values, so mapping it to
	 * success or failure is up to the caller.
	 */
	public String getTransResult() {
		return transResult;
	}

	public void setTransResult(String transResult) {
		this.transResult = transResult;
	}

}
