/*
 * One row of a red-packet list, with no response fields of its own; every value, including amount,
 * status and times, is kept as the server's text.
 */
package com.rallarel.remote_call.bean;

/**
 * 红包账单的一条记录
 */
public class RedPacketBill {

	private String redPacketSn;
	private String redPacketType; // REGISTER / LUCKY
	private String redPacketName;
	/**
	 * Text, so no parsing, rounding or currency handling happens here.
	 */
	private String redPacketAmt;
	/**
	 * The codes are strings such as "0", not ints, so compare them with equals.
	 */
	private String status; // 0未领取 1已领取 2已回收 3领取中
	private String memo;
	/**
	 * The value a list request sends back as lastDatetime to fetch the next page.
	 */
	private String createTime;
	private String modifyTime;

	public String getRedPacketSn() {
		return redPacketSn;
	}

	public void setRedPacketSn(String redPacketSn) {
		this.redPacketSn = redPacketSn;
	}

	public String getRedPacketType() {
		return redPacketType;
	}

	public void setRedPacketType(String redPacketType) {
		this.redPacketType = redPacketType;
	}

	public String getRedPacketName() {
		return redPacketName;
	}

	public void setRedPacketName(String redPacketName) {
		this.redPacketName = redPacketName;
	}

	public String getRedPacketAmt() {
		return redPacketAmt;
	}

	public void setRedPacketAmt(String redPacketAmt) {
		this.redPacketAmt = redPacketAmt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

}
