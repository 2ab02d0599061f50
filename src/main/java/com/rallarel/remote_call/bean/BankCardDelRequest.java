/*
 * Three strings naming the account, the card number and the trade password for removing a card,
 * with plain accessors and no checks.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 删除银行卡请求
 */
public class BankCardDelRequest extends Request {

	private String acctId;
	private String acctNo;
	private String tradePwd;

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

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

}
