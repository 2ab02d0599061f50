/*
 * Carries a withdrawal from a customer account to a bank card: custId and token, the source
 * account id, the card account id and number, the amount, the arrival type and a six-digit payment
 * password. The custId and token accessors override the base Request ones and use the fields
 * declared here.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class WithdrawHandleRequest extends Request{

	@Check(message = "客户编号为空", regex = ".+")
	private String custId;
	
	@Check(message = "登陆令牌为空", regex = ".+")
	private String token;
	
	@Check(message = "七分钱账户编号为空", regex = ".+")
	private String qfqAcctId;//账号编号
	
	/**
	 * The pattern for cardAcctId describes 6 to 20 digits, so 123456 fits and 12345 does not.
	 */
	@Check(message = "银行卡账户编号为空", regex = "\\d{6,20}")
	private String cardAcctId;//银行卡账户编号
	
	@Check(message = "银行卡卡号为空", regex = ".+")
	private String acctNo;//卡号
	
	/**
	 * The amount pattern allows up to 12 integer digits and one or two decimals, so 50 and 50.25
	 * fit and 50.255 does not.
	 */
	@Check(message = "提现金额格式非法", regex = "\\d{1,12}(\\.\\d{1,2})?")
	private BigDecimal withdrawAmt;//提现金额
	
	@Check(message = "到账时间类型格式非法", regex = "MORROW|TWO_HOUR")//MORROW OR TWO_HOUR
	private String feeType;//手续费类型MORROW OR TWO_HOUR
	
	/**
	 * The tradePwd pattern describes exactly six digits.
	 */
	@Check(message = "交易码格式非法", regex = "\\d{6}")
	private String tradePwd;//交易密码
	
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

	public String getQfqAcctId() {
		return qfqAcctId;
	}

	public void setQfqAcctId(String qfqAcctId) {
		this.qfqAcctId = qfqAcctId;
	}

	public String getCardAcctId() {
		return cardAcctId;
	}

	public void setCardAcctId(String cardAcctId) {
		this.cardAcctId = cardAcctId;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public BigDecimal getWithdrawAmt() {
		return withdrawAmt;
	}

	public void setWithdrawAmt(BigDecimal withdrawAmt) {
		this.withdrawAmt = withdrawAmt;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

}
