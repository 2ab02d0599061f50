/*
 * Holds one withdraw record as a plain mutable bean, with a getter and setter per field;
 * WithdrawQueryResponse carries a list of these.
 */
package com.rallarel.remote_call.bean;

import java.math.BigDecimal;

public class WithdrawQueryBean {
	private String onlyId;
	/**
	 * Kept as text; no time format is parsed or checked here.
	 */
	private String withdrawTime;
	private String withdrawMemo;
	/**
	 * BigDecimal keeps the amount as an exact decimal.
	 */
	private BigDecimal withdrawAmt;
	private String bankName;
	/**
	 * Free text; no set of allowed values is enforced in this class.
	 */
	private String status;

	public String getOnlyId() {
		return onlyId;
	}

	public void setOnlyId(String onlyId) {
		this.onlyId = onlyId;
	}

	public String getWithdrawTime() {
		return withdrawTime;
	}

	public void setWithdrawTime(String withdrawTime) {
		this.withdrawTime = withdrawTime;
	}

	public String getWithdrawMemo() {
		return withdrawMemo;
	}

	public void setWithdrawMemo(String withdrawMemo) {
		this.withdrawMemo = withdrawMemo;
	}

	public BigDecimal getWithdrawAmt() {
		return withdrawAmt;
	}

	public void setWithdrawAmt(BigDecimal withdrawAmt) {
		this.withdrawAmt = withdrawAmt;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
