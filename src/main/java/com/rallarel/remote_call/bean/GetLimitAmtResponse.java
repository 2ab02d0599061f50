/*
 * Returns the minimum and maximum allowed transfer-in amounts as BigDecimal values. Either one
 * stays null until it is set, so a reader must check it before comparing an amount against it.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;

/**
 * 获取转入交易限额响应实体Bean
 * 
 */
public class GetLimitAmtResponse extends Response {
	private BigDecimal limitMinAmt;
	private BigDecimal limitMaxAmt;

	public BigDecimal getLimitMinAmt() {
		return limitMinAmt;
	}

	public void setLimitMinAmt(BigDecimal limitMinAmt) {
		this.limitMinAmt = limitMinAmt;
	}

	public BigDecimal getLimitMaxAmt() {
		return limitMaxAmt;
	}

	public void setLimitMaxAmt(BigDecimal limitMaxAmt) {
		this.limitMaxAmt = limitMaxAmt;
	}

}
