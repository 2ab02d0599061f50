/*
 * Parameters for a paged balance-history query: the account, the page size, a cursor, and date,
 * direction and business-type filters. Every field is a string except pageSize.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 余额明细查询请求
 */
public class BalanceQueryRequest extends Request {

	private String acctId;
	/**
	 * An int, so it is 0 when never set, whereas the string fields default to null.
	 */
	private int pageSize;
	/**
	 * Paging uses a cursor rather than a page index: each request for the next page passes the
	 * insertTime of the previous page's last row.
	 */
	private String lastDatetime; // 上一页最后一条的insertTime
	private String transStartDate;
	private String transEndDate;
	private String cdFlag; // 1支出 2收入
	private String busiType;

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getLastDatetime() {
		return lastDatetime;
	}

	public void setLastDatetime(String lastDatetime) {
		this.lastDatetime = lastDatetime;
	}

	public String getTransStartDate() {
		return transStartDate;
	}

	public void setTransStartDate(String transStartDate) {
		this.transStartDate = transStartDate;
	}

	public String getTransEndDate() {
		return transEndDate;
	}

	public void setTransEndDate(String transEndDate) {
		this.transEndDate = transEndDate;
	}

	public String getCdFlag() {
		return cdFlag;
	}

	public void setCdFlag(String cdFlag) {
		this.cdFlag = cdFlag;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

}
