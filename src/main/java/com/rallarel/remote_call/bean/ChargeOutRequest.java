/*
 * Carries a fund transfer-out request: customer, token, transfer type, account id and number,
 * amount, bank code and trade password. Fields tagged with Check pair a regex with the message
 * reported when the value fails it, while acctId, acctNo and bankCode have no tag. The overridden
 * custId and token accessors make Request-typed callers see this class's fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

public class ChargeOutRequest extends Request {
	@Check(message = "客户编号不能为空", regex = ".+")
	private String custId; // 客户编号
	@Check(message = "token不能为空", regex = ".+")
	private String token; // 登陆令牌
	@Check(message = "转入类型不能为空", regex = ".+")
	private String outType; // 转出类型
	private String acctId; // 转入转出账户编号
	private String acctNo; // 转入转出账户号
	/**
	 * The amount must contain a decimal point followed by one or two digits, and it may not have a
	 * leading zero. For example, 100.00 and 3.5 pass, while 100 and 007.5 do not.
	 */
	@Check(message = "转出金额不能为空或格式不正确", regex = "^(([1-9]\\d*)|\\d)(\\.\\d{1,2})$")
	private BigDecimal outAmt; // 转出金额

	/**
	 * Untagged, so no pattern is attached and it may stay null.
	 */
	private String bankCode;
	@Check(message = "转入类型不能为空", regex = ".+")
	private String tradePwd;// 交易密码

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

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public BigDecimal getOutAmt() {
		return outAmt;
	}

	public void setOutAmt(BigDecimal outAmt) {
		this.outAmt = outAmt;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

}
