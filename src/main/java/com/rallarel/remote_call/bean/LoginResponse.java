/*
 * Holds the account details a login returns, next to the inherited result code, message and
 * newToken; every field is a plain string written by its setter.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 登录响应实体Bean
 */
public class LoginResponse extends Response {

	/**
	 * Same name and type as the custId field that every Request carries.
	 */
	private String custId;
	/**
	 * Separate from the inherited newToken; the class never copies one into the other, so a reader
	 * must choose which field it wants.
	 */
	private String token;
	private String custName;
	private String email;
	private String mobile;
	private String acctId;
	private String loginId;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
