/*
 * An account summary with an id, the holder's name and two BigDecimal balances. cashAmt and
 * totalAmt are independent values, and nothing here keeps cashAmt within totalAmt.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 客户资金账户信息响应
 */
public class GetAcctInfoResponse extends Response {

	private String acctId;
	private String custName;
	private BigDecimal cashAmt; // 可用余额
	private BigDecimal totalAmt; // 总余额

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	/**
	 * Returns the stored BigDecimal itself; BigDecimal is immutable, so the value cannot be
	 * changed through this reference.
	 */
	public BigDecimal getCashAmt() {
		return cashAmt;
	}

	public void setCashAmt(BigDecimal cashAmt) {
		this.cashAmt = cashAmt;
	}

	public BigDecimal getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(BigDecimal totalAmt) {
		this.totalAmt = totalAmt;
	}

}
