/*
 * Carries a transfer from a customer account to a bank card. It holds the sender (custId, token,
 * qfqAcctId), the target card (bankCode, acctNo, cardAcctId, receiveName), the amount, the arrival
 * type, the reason, the SMS notice flag and the payment password. Every field except custName and
 * transReason carries a Check message and pattern. It overrides the base custId and token
 * accessors so that they use the fields declared here.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class TransferToBankCardRequest extends Request {
	
	@Check(message = "客户编号为空", regex = ".+")
	private String custId;//登录用户ID

	@Check(message = "登陆令牌为空", regex = ".+")
	private String token;

	/**
	 * The pattern describes one to ten digits.
	 */
	@Check(message = "银行代码格式非法", regex = "\\d{1,10}?")
	private String bankCode;//银行代码

	/**
	 * The card-number pattern allows 10 to 20 digits, so 1234567890 fits and 123456789 does not.
	 */
	@Check(message = "银行卡号格式非法", regex = "\\d{10,20}")
	private String acctNo;//银行卡号

	private String custName;//银行卡户名
	
	@Check(message = "收款人姓名为空", regex = ".+")
	private String receiveName;//收款人姓名


	@Check(message = "银行卡内部账号为空", regex = ".+")
	private String cardAcctId;//银行卡内部账号

	@Check(message = "七分钱账号为空", regex = ".+")
	private String qfqAcctId;//七分钱账号


	/**
	 * The amount pattern describes up to 15 integer digits with an optional fraction of one or two
	 * digits, so 100, 100.5 and 100.50 fit and 100.505 does not.
	 */
	@Check(message = "转账金额格式非法", regex = "\\d{1,15}(\\.\\d{1,2})?")
	private BigDecimal transAmt;//转账金额
	@Check(message = "到账类型格式非法", regex = "MORROW|TWO_HOUR")//MORROW OR TWO_HOUR
	private String feeType;// 到账类型
	private String transReason;//转账原因

	@Check(message = "是否短信通知格式非法", regex = "Y|N")//Y or N
	private String isSmsNotice;//是否短信通知


	/**
	 * The mobile pattern describes exactly eleven digits.
	 */
	@Check(message = "收款方手机号格式非法", regex = "\\d{11}?")
	private String payeeMobile;//收款方手机号

	/**
	 * Here tradePwd is described as exactly six digits, which is stricter than the non-empty rule
	 * in the registration requests.
	 */
	@Check(message = "支付密码格式非法", regex = "\\d{6}?")
	private String tradePwd;//支付密码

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
	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public BigDecimal getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(BigDecimal transAmt) {
		this.transAmt = transAmt;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getTransReason() {
		return transReason;
	}

	public void setTransReason(String transReason) {
		this.transReason = transReason;
	}

	public String getIsSmsNotice() {
		return isSmsNotice;
	}

	public void setIsSmsNotice(String isSmsNotice) {
		this.isSmsNotice = isSmsNotice;
	}

	public String getPayeeMobile() {
		return payeeMobile;
	}

	public void setPayeeMobile(String payeeMobile) {
		this.payeeMobile = payeeMobile;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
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

}
