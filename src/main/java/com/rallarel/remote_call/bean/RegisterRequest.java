/*
 * Holds the inputs of a full registration call: login account, verification code, login password
 * and its confirmation, agreement flag, head image, identity details, payment password twice, and
 * a security question with its answer. Every field except the three client fields and headImgId
 * carries a Check message and pattern. The class only stores and returns values through its
 * getters and setters. It does not compare the paired passwords, and it does not compare the
 * question with anything.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class RegisterRequest extends Request {

	/**
	 * The client details and login time carry no Check, so the annotations allow them to stay
	 * null.
	 */
	private String clientInfo;
	private String clientType;
	private String loginTime;
	
	@Check(message = "账号为空", regex = ".+")
	private String account;//登录帐号
	/**
	 * The pattern describes exactly six digits, as in 654321.
	 */
	@Check(message = "验证码格式非法", regex = "\\d{6}")
	private String verifyCode;//手机验证码
	@Check(message = "密码为空", regex = ".+")
	private String password;//登陆密码
	/**
	 * rePassword carries the same message as password, so the message alone cannot tell which of
	 * the two failed.
	 */
	@Check(message = "密码为空", regex = ".+")
	private String rePassword;//二次确认密码
	@Check(message = "请勾选是否同意协议", regex = ".+")
	private String isAgree;//是否同意协议
	/**
	 * headImgId has no Check and may stay null.
	 */
	private String headImgId;//头像ID
	@Check(message = "名称不能为空", regex = ".+")
	private String custName;
	/**
	 * certifyType and certifyNo only need a non-empty value, and no format is given for the
	 * document number.
	 */
	@Check(message = "证件类型不能为空", regex = ".+")
	private String certifyType;
	@Check(message = "证件号码不能为空", regex = ".+")
	private String certifyNo;
	@Check(message = "支付密码不能为空", regex = ".+")
	private String tradePwd;
	@Check(message = "支付密码不能为空", regex = ".+")
	private String reTradePwd;
	/**
	 * Kept as a Short (null until set), while VerifySecurityRequest sends questNo as a String.
	 */
	@Check(message = "问题编号不能为空", regex = ".+")
	private Short questNo;
	/**
	 * questContent and questAnswer are stored as given, and their patterns describe only a
	 * non-empty value.
	 */
	@Check(message = "问题内容不能为空", regex = ".+")
	private String questContent;
	@Check(message = "问题答案不能为空", regex = ".+")
	private String questAnswer;
	
	
	public String getClientInfo() {
		return clientInfo;
	}
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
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
	public String getHeadImgId() {
		return headImgId;
	}
	public void setHeadImgId(String headImgId) {
		this.headImgId = headImgId;
	}

	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getCertifyType() {
		return certifyType;
	}
	public void setCertifyType(String certifyType) {
		this.certifyType = certifyType;
	}
	public String getCertifyNo() {
		return certifyNo;
	}
	public void setCertifyNo(String certifyNo) {
		this.certifyNo = certifyNo;
	}
	public String getTradePwd() {
		return tradePwd;
	}
	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}
	public String getReTradePwd() {
		return reTradePwd;
	}
	public void setReTradePwd(String reTradePwd) {
		this.reTradePwd = reTradePwd;
	}
	
	/**
	 * This returns the boxed Short, so a caller that unboxes it must handle null.
	 */
	public Short getQuestNo() {
		return questNo;
	}
	public void setQuestNo(Short questNo) {
		this.questNo = questNo;
	}
	public String getQuestContent() {
		return questContent;
	}
	public void setQuestContent(String questContent) {
		this.questContent = questContent;
	}
	public String getQuestAnswer() {
		return questAnswer;
	}
	public void setQuestAnswer(String questAnswer) {
		this.questAnswer = questAnswer;
	}
	
	
}
