/*
 * Password-change parameters held as four strings. One request type serves both a check-only call
 * and the actual change, and verifyFlag tells them apart.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 修改登录密码请求，verifyFlag为1只校验当前密码
 */
public class ChangeLoginPwdRequest extends Request {

	private String verifyFlag;
	private String currentPwd;
	private String newPwd;
	/**
	 * Meant to repeat newPwd, but this class never compares the two.
	 */
	private String reNewPwd;

	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getCurrentPwd() {
		return currentPwd;
	}

	public void setCurrentPwd(String currentPwd) {
		this.currentPwd = currentPwd;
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
