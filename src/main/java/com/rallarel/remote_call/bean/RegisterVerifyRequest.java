/*
 * Sends the account, the verification code, the password twice and the agreement flag for a
 * registration check, plus the inherited session fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 注册校验请求
 */
public class RegisterVerifyRequest extends Request {

	private String account;
	private String verifyCode;
	private String password;
	/**
	 * Sent as typed, next to password; nothing in this class compares the two.
	 */
	private String rePassword;
	/**
	 * Kept as a string, so it is sent as text rather than a boolean.
	 */
	private String isAgree; // 同意协议为1

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRePassword() {
		return rePassword;
	}

	public void setRePassword(String rePassword) {
		this.rePassword = rePassword;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

}
