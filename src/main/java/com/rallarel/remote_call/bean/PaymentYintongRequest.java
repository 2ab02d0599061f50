/*
 * Requests a payment for an existing merchant order, giving the pay type, trade password and
 * verification code. Each field is tagged with a non-empty Check pattern. This class declares no
 * custId or token, so those come only from Request.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 *
 * 银通支付请求实体Bean
 */

public class PaymentYintongRequest extends Request {

	/**
	 * The pattern needs at least one character, so null or empty order numbers fail the check.
	 */
	@Check(message="商户订单号为空",regex=".+")
	private String merchantOrderId; // 订单号

	@Check(message="支付类型为空",regex=".+")
	private String payType; // 支付类型

	@Check(message="交易密码为空",regex=".+")
	private String tradePwd; // 交易密码

	@Check(message="验证码为空",regex=".+")
	private String verifyCode; // 验证码

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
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


	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
