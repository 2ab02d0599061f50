/*
 * Request bean for changing the trade password, carrying the verification inputs (verification
 * code, one question and answer, ID number) and the old and two new password ciphertexts. Only
 * transType and verifyFlag carry @Check rules; every other field may stay null as far as this
 * class goes.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class ChangeTradePwdRequest extends Request {
	// 验证码
	private String verifyCode;
	// 安全问题编号1
	private String questNo;
	// 安全问题答案1
	private String questAns;
	// 证件号
	private String certNo;
	// 业务类型
	@Check(message = "业务类型不能为空",regex = ".+")
	private String transType;
	// 验证标志位
	@Check(message = "验证标志位不能", regex = ".+")
	private String verifyFlag;
	// 原始交易密码加密密文
	private String currentTradePwd;
	// 新交易密码1加密密文
	private String newTradePwd;
	// 新交易密码2加密密文
	private String reNewTradePwd;

	/**
	 * verifyFlag is one of the two required fields and is matched against .+, so an empty string
	 * fails.
	 */
	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getQuestNo() {
		return questNo;
	}

	public void setQuestNo(String questNo) {
		this.questNo = questNo;
	}

	public String getQuestAns() {
		return questAns;
	}

	public void setQuestAns(String questAns) {
		this.questAns = questAns;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	/**
	 * Unlike BankCardAddRequest, this class does not override custId or token, so those come from
	 * Request as it defines them.
	 */
	public String getCurrentTradePwd() {
		return currentTradePwd;
	}

	public void setCurrentTradePwd(String currentTradePwd) {
		this.currentTradePwd = currentTradePwd;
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
