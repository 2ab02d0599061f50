package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 银行卡列表响应
 */
public class BankCardListResponse extends Response {

	/**
	 * 一张银行卡
	 */
	public static class BankCard {

		private String acctNo; // 卡号

		public String getAcctNo() {
			return acctNo;
		}

		public void setAcctNo(String acctNo) {
			this.acctNo = acctNo;
		}

	}

}
