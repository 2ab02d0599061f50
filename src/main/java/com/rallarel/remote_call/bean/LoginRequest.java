/*
 * Login parameters: account and password, plus client type, device information and a login
 * timestamp. All are kept as strings with plain accessors.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 登录请求实体Bean
 */
public class LoginRequest extends Request {

	private String account; // 登录名（手机号）
	private String password;
	private String clientType; // ANDROID
	private String clientInfo; // 设备信息
	/**
	 * The pattern produces a 17-digit string: 4 digits for the year, 2 each for month, day, hour,
	 * minute and second, and 3 for milliseconds.
	 */
	private String loginTime; // yyyyMMddHHmmssSSS

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

}
