/*
 * Password-recovery parameters: the account, a verification code and the new password entered
 * twice. verifyFlag selects a check of the code alone.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 找回登录密码请求，verifyFlag为1只校验验证码
 */
public class LoginPwdFindRequest extends Request {

	private String account;
	private String verifyFlag;
	private String verifyCode;
	private String newPwd;
	/**
	 * The confirmation copy of newPwd; no comparison happens in this class.
	 */
	private String reNewPwd;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getReNewPwd() {
		return reNewPwd;
	}

	public void setReNewPwd(String reNewPwd) {
		this.reNewPwd = reNewPwd;
	}

}
