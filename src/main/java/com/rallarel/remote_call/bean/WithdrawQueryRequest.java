/*
 * Describes the parameters of a withdraw query, paged by pageSize and pageIndex, with each field
 * tagged by a Check rule giving a regex and the message to report when the value fails it. The
 * token and custId accessors override those declared in Request, so they read the fields declared
 * here.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class WithdrawQueryRequest extends Request {
	@Check(regex = ".+", message = "token不能为空")
	private String token;
	@Check(regex = ".+", message = "客户编号不能为空")
	private String custId;
	@Check(regex = ".+", message = "七分钱账号不能为空")
	private String acctId;
	/**
	 * The trailing question mark makes the group optional, so an empty value matches, as does any
	 * digits-only text shaped four, two, two with hyphens; month and day ranges are not checked.
	 */
	@Check(regex = "^(\\d{4}-\\d{2}-\\d{2})?$", message = "开始日期不能为空")
	private String startDate;
	@Check(regex = "^(\\d{4}-\\d{2}-\\d{2})?$", message = "结束日期不能为空")
	private String endDate;
	/**
	 * The pattern demands one or more digits, with no sign allowed.
	 */
	@Check(regex = "\\d+", message = "每页显示条数不能为空")
	private int pageSize;
	@Check(regex = "\\d+", message = "跳转页数不能为空")
	private int pageIndex;

	/**
	 * Overrides Request's accessor so it returns this class's own custId field, the one carrying
	 * the Check rule above.
	 */
	@Override
	public String getCustId() {
		return custId;
	}

	@Override
	public void setCustId(String custId) {
		this.custId = custId;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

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

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
