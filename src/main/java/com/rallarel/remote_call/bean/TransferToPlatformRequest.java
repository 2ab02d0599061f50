/*
 * Carries a transfer to another platform account: the sender's custId and token, the target
 * account, the amount, an optional reason and a six-digit payment password. The custId and token
 * accessors override the base Request ones and use the fields declared here.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class TransferToPlatformRequest extends Request {

	@Check(message = "客户编号为空", regex = ".+")
	private String custId;

	@Check(message = "对方账户未空", regex = ".+")
	private String account;// 转账账户

	/**
	 * The amount pattern allows at most 12 integer digits, fewer than the 15 of the bank-card
	 * transfer, so 999999999999.99 fits and 1000000000000 does not.
	 */
	@Check(message = "转账金额格式有误", regex = "\\d{1,12}(\\.\\d{1,2})?")
	private BigDecimal transAmt;// 转账金额

	private String transReason;// 转账原因

	@Check(message = "登陆令牌为空", regex = ".+")
	private String token;

	@Check(message = "支付密码格式非法", regex = "\\d{6}")
	private String tradePwd;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public BigDecimal getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(BigDecimal transAmt) {
		this.transAmt = transAmt;
	}

	public String getTransReason() {
		return transReason;
	}

	public void setTransReason(String transReason) {
		this.transReason = transReason;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

}
