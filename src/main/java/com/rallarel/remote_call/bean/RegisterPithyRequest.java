/*
 * Holds the inputs of a short registration call: account, verification code, login password,
 * agreement flag and a payment password entered twice. Each of these carries a Check message and
 * pattern, and the three client fields carry none. The getters and setters only store and return
 * the strings.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class RegisterPithyRequest extends Request {

	@Check(message = "账号为空", regex = ".+")
	private String account;
	/**
	 * The pattern describes exactly six digits, so 123456 fits and 12345 or 12a456 do not.
	 */
	@Check(message = "验证码格式非法", regex = "\\d{6}")
	private String verifyCode;
	@Check(message = "密码为空", regex = ".+")
	private String password;
	@Check(message = "请勾选是否同意协议", regex = ".+")
	private String isAgree;
	
	//交易密码相关
	@Check(message = "支付密码不能为空", regex = ".+")
	private String tradePwd;
	/**
	 * Both payment-password fields share one pattern and one message, and nothing in this class
	 * compares the two values.
	 */
	@Check(message = "支付密码不能为空", regex = ".+")
	private String reTradePwd;
	/**
	 * The client info, client type and login time fields carry no Check, so the annotations leave
	 * them free to stay null.
	 */
	private String clientInfo;
	private String clientType;
	private String loginTime;
	
	
	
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
	public String getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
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
	
	
}
