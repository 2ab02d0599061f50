/*
 * Holds the account information returned for a customer and currency. Besides the total it splits
 * the balance into cashAmt and nocashAmt. The setters store values as given and do not check that
 * the two parts add up to totalAmt.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 查询钱罐子账户信息
 * 
 */
public class GetQfqInfoResponse extends Response {
	private String acctId;
	private String custId;
	private String currCode;
	private BigDecimal totalAmt;
	/**
	 * cashAmt and nocashAmt are kept apart from totalAmt, and nothing here recomputes one from the
	 * others.
	 */
	private BigDecimal cashAmt;
	private BigDecimal nocashAmt;
	private String statusFlag;
	private String instTime;
	private String cashLastTime;
	/**
	 * As a primitive int this field reads 0 when the sender never set it, unlike the BigDecimal
	 * and String fields, which read null. A zero therefore cannot be told apart from a missing
	 * value.
	 */
	private int cashLastTimes;
	private BigDecimal cashLastAmt;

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

	public BigDecimal getCashAmt() {
		return cashAmt;
	}

	public void setCashAmt(BigDecimal cashAmt) {
		this.cashAmt = cashAmt;
	}

	public BigDecimal getNocashAmt() {
		return nocashAmt;
	}

	public void setNocashAmt(BigDecimal nocashAmt) {
		this.nocashAmt = nocashAmt;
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

	public int getCashLastTimes() {
		return cashLastTimes;
	}

	public void setCashLastTimes(int cashLastTimes) {
		this.cashLastTimes = cashLastTimes;
	}

	public BigDecimal getCashLastAmt() {
		return cashLastAmt;
	}

	public void setCashLastAmt(BigDecimal cashLastAmt) {
		this.cashLastAmt = cashLastAmt;
	}

}
