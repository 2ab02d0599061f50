/*
 * Holds the account information returned for a customer and currency. Amounts come back as
 * BigDecimal and timestamps as Strings. No field is checked or derived here, so each one keeps
 * whatever the setter received, and a field that is never set reads as null.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 
 * 查询替我赚账户信息响应实体Bean
 *
 */
public class GetQfbInfoResponse extends Response {

	private String custId; // 客户编号
	private String acctId;
	private String currCode; // 币别

	private BigDecimal totalAmt; // 账户余额
	private BigDecimal totalIncomeAmt;// 累计收益
	private String statusFlag; // 账户状态
	/**
	 * Opening time and last cash-out time are kept as Strings. Their format is whatever the sender
	 * supplied, and this class does not parse it.
	 */
	private String instTime; // 开户时间
	private String cashLastTime;// 最后取现时间
	/**
	 * This batch-number field is a String here, whereas GetQfqInfoResponse holds its cashLastTimes
	 * as an int, so the two responses cannot be copied into each other field by field.
	 */
	private String cashLastTimes; // 最近取现批号
	private BigDecimal cashLastAmt; // 最近取现金额

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCurrCode() {
		return currCode;
	}

	public void setCurrCode(String currCode) {
		this.currCode = currCode;
	}

	public BigDecimal getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(BigDecimal totalAmt) {
		this.totalAmt = totalAmt;
	}

	public BigDecimal getTotalIncomeAmt() {
		return totalIncomeAmt;
	}

	public void setTotalIncomeAmt(BigDecimal totalIncomeAmt) {
		this.totalIncomeAmt = totalIncomeAmt;
	}

	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	public String getInstTime() {
		return instTime;
	}

	public void setInstTime(String instTime) {
		this.instTime = instTime;
	}

	public String getCashLastTime() {
		return cashLastTime;
	}

	public void setCashLastTime(String cashLastTime) {
		this.cashLastTime = cashLastTime;
	}

	public String getCashLastTimes() {
		return cashLastTimes;
	}

	public void setCashLastTimes(String cashLastTimes) {
		this.cashLastTimes = cashLastTimes;
	}

	public BigDecimal getCashLastAmt() {
		return cashLastAmt;
	}

	public void setCashLastAmt(BigDecimal cashLastAmt) {
		this.cashLastAmt = cashLastAmt;
	}

}
