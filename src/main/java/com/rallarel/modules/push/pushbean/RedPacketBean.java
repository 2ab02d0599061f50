/*
 * A plain holder of two strings, sn and amount. Amount stays as text, so any numeric parsing is
 * left to the caller.
 */
package com.rallarel.modules.push.pushbean;

/**
 * 红包推送内容（PushMsgBean.msgContent中的JSON）
 */
public class RedPacketBean {
	private String sn;
	private String amount;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
