/*
 * Carries a fund transfer-in or transfer-out request: customer number, login token, transfer type,
 * account id and number, amount and trade password. Each Check tag pairs a regex with the message
 * reported when the value fails it, and the two account fields carry no tag. The custId and token
 * accessors override Request's, so code holding this object as a Request reads the values set
 * here.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

import java.math.BigDecimal;

/**
 * 
 * 资金转入转出请求实体Bean
 * 
 */
public class ChargeInRequest extends Request {

	@Check(message = "客户编号不能为空", regex = ".+")
	private String custId; // 客户编号
	@Check(message = "token不能为空", regex = ".+")
	private String token; // 登陆令牌
	@Check(message = "转入类型不能为空", regex = ".+")
	private String outType;// 转入类型
	private String acctId; // 转入转出账户编号
	private String acctNo; // 转入转出账户号
	/**
	 * The amount pattern needs a decimal point with one or two digits after it and no leading
	 * zero. For example, 12.5 and 0.25 pass, while 12 and 01.5 do not.
	 */
	@Check(message = "转出金额不能为空或格式不正确", regex = "^(([1-9]\\d*)|\\d)(\\.\\d{1,2})$")
	private BigDecimal inAmt; // 转入转出金额

	@Check(message = "转入类型不能为空", regex = ".+")
	private String tradePwd; // 交易密码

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

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public BigDecimal getInAmt() {
		return inAmt;
	}

	public void setInAmt(BigDecimal inAmt) {
		this.inAmt = inAmt;
	}

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

}
