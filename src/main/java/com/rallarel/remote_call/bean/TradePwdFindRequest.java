/*
 * Carries a request to set a new payment password: the customer id, a token, and the new password
 * entered twice, each with a pattern that describes a non-empty value.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class TradePwdFindRequest extends Request {

	@Check(message = "客户编号不能为空", regex = ".+")
	private String custId;

	@Check(message = "token不能为空", regex = ".+")
	private String token;

	@Check(message = "新支付密码不能为空", regex = ".+")
	private String newTradePwd;

	@Check(message = "确认新支付密码不能为空", regex = ".+")
	private String reNewTradePwd;

	/**
	 * These overrides make the base Request accessors for custId and token read and write the
	 * fields declared in this class.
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

	public String getNewTradePwd() {
		return newTradePwd;
	}

	public void setNewTradePwd(String newTradePwd) {
		this.newTradePwd = newTradePwd;
	}

	public String getReNewTradePwd() {
		return reNewTradePwd;
	}

	public void setReNewTradePwd(String reNewTradePwd) {
		this.reNewTradePwd = reNewTradePwd;
	}

}
