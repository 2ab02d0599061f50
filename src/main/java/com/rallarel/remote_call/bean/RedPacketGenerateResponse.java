/*
 * Returns the serial and amount of a newly created red packet, both as strings beside the shared
 * result fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 生成红包响应
 */
public class RedPacketGenerateResponse extends Response {

	private String redPacketSn;
	private String redPacketAmt;

	public String getRedPacketSn() {
		return redPacketSn;
	}

	public void setRedPacketSn(String redPacketSn) {
		this.redPacketSn = redPacketSn;
	}

	public String getRedPacketAmt() {
		return redPacketAmt;
	}

	public void setRedPacketAmt(String redPacketAmt) {
		this.redPacketAmt = redPacketAmt;
	}

}
