/*
 * A plain holder for one balance-history row. Unlike the request and response classes, it extends
 * nothing, and it mixes text fields with a single BigDecimal amount.
 */
package com.rallarel.remote_call.bean;

import java.math.BigDecimal;

/**
 * 余额明细的一条记录
 */
public class BalanceQueryBean {

	private String acctId;
	/**
	 * balance is text while transAmt is a BigDecimal, so balance must be parsed before the two can
	 * be combined.
	 */
	private String balance;
	private String busiType;
	/**
	 * cdFlag is unchecked text. BalanceQueryRequest uses 1 for expenditure and 2 for income as its
	 * filter values.
	 */
	private String cdFlag;
	private String currCode;
	private String custId;
	/**
	 * insertTime is the value BalanceQueryRequest.lastDatetime takes from the last row of a page
	 * in order to request the next page.
	 */
	private String insertTime;
	private String onlyId;
	private String payWay;
	private String remark;
	private String transId;
	private String workDate;
	/**
	 * Stays null until set, so check it before doing arithmetic.
	 */
	private BigDecimal transAmt;

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getCdFlag() {
		return cdFlag;
	}

	public void setCdFlag(String cdFlag) {
		this.cdFlag = cdFlag;
	}

	public String getCurrCode() {
		return currCode;
	}

	public void setCurrCode(String currCode) {
		this.currCode = currCode;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getOnlyId() {
		return onlyId;
	}

	public void setOnlyId(String onlyId) {
		this.onlyId = onlyId;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public BigDecimal getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(BigDecimal transAmt) {
		this.transAmt = transAmt;
	}

}
