/*
 * Requests replacing a customer's mobile number. It has the same fields and Check rules as
 * MobileBindRequest: custId, token, mobile, tradePwd and verifyCode. The custId and token
 * accessors override Request's.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 更换手机号码请求实体类
 * 
 */
public class MobileChangeRequest extends Request {
	@Check(message = "客户编号不能为空", regex = ".+")
	private String custId;
	@Check(message = "token不能为空", regex = ".+")
	private String token;
	/**
	 * The number must start with 1, then 3, 5 or 8, then nine more digits, eleven in all. For
	 * example, 15912345678 passes and 12912345678 fails.
	 */
	@Check(message = "手机号码不能为空或格式错误", regex = "^[1][358][0-9]{9}$")
	private String mobile;
	@Check(message = "支付密码不能为空", regex = ".+")
	private String tradePwd;
	@Check(message = "验证码不能为空", regex = ".+")
	private String verifyCode;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
