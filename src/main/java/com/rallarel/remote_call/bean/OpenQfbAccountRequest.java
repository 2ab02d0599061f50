/*
 * Requests opening an account for a customer in one currency, with the login token. The custId and
 * token accessors override Request's, so Request-typed callers read these values.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 
 * 替我赚开户请求实体Bean
 * 
 */
public class OpenQfbAccountRequest extends Request {

	@Check(message = "客户编号为空", regex = ".+")
	private String custId;
	@Check(message = "登陆令牌为空", regex = ".+")
	private String token; // 已登陆
	/**
	 * Three word characters are required, for example USD. A two-letter code does not match the
	 * pattern.
	 */
	@Check(message = "币别格式非法", regex = "\\w{3}")
	private String currCode; // 币别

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

	public String getCurrCode() {
		return currCode;
	}

	public void setCurrCode(String currCode) {
		this.currCode = currCode;
	}

}
