/*
 * Holds the monthly totals as BigDecimal, so amounts keep their exact decimal scale. Each one
 * stays null until its setter is called.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 月度收支查询响应
 */
public class BalanceMonthQueryResponse extends Response {

	private BigDecimal income; // 收入
	private BigDecimal expenditure; // 支出

	public BigDecimal getIncome() {
		return income;
	}

	public void setIncome(BigDecimal income) {
		this.income = income;
	}

	public BigDecimal getExpenditure() {
		return expenditure;
	}

	public void setExpenditure(BigDecimal expenditure) {
		this.expenditure = expenditure;
	}

}
