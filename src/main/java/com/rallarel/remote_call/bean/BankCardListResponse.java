/*
 * A response holding a list of bound cards. Each card is a static nested BankCard with
 * account-number, bank-name and bank-number strings; because BankCard is static, it can be created
 * without an outer instance.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

/**
 * 银行卡列表响应
 */
public class BankCardListResponse extends Response {

	/**
	 * 一张银行卡
	 */
	public static class BankCard {

		private String acctNo; // 卡号
		private String bankName; // 银行名称
		private String bankNo; // 银行编号

		public String getAcctNo() {
			return acctNo;
		}

		public void setAcctNo(String acctNo) {
			this.acctNo = acctNo;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

	}

	/**
	 * Stays null until setBankCardList runs, and the list is stored exactly as passed, not copied.
	 */
	private List<BankCard> bankCardList;

	public List<BankCard> getBankCardList() {
		return bankCardList;
	}

	public void setBankCardList(List<BankCard> bankCardList) {
		this.bankCardList = bankCardList;
	}

}
