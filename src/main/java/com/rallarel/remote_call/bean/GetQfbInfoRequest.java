/*
 * Requests account information for one customer and one currency, with the login token. The custId
 * and token accessors override Request's, so Request-typed code reads these fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 
 * 查询替我赚账户信息请求实体Bean
 *
 */
public class GetQfbInfoRequest extends Request {

	@Check(message = "客户号不能为空", regex = ".+")
	private String custId;
	@Check(message = "登陆令牌不能为空", regex = ".+")
	private String token; // 已登陆
	/**
	 * The pattern is three word characters (letters, digits or underscore), for example CNY.
	 */
	@Check(message = "币别非法", regex = "\\w{3}")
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
