/*
 * Returns the new customer, login and account identifiers as strings; the fields match
 * RegisterPithyResponse one for one.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 注册响应，新令牌在newToken中
 */
public class RegisterResponse extends Response {

	private String custId;
	private String loginId;
	private String acctId;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

}
