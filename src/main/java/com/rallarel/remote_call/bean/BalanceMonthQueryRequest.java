/*
 * Carries the two date bounds of a monthly query as strings. Nothing here checks their format or
 * that startDate comes before endDate.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 月度收支查询请求，日期格式yyyy-MM-dd
 */
public class BalanceMonthQueryRequest extends Request {

	private String startDate;
	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
