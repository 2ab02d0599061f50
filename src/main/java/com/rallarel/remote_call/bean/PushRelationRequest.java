/*
 * Binds a push registration id to this device and account, adding three strings to the inherited
 * session fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 推送关系绑定请求
 */
public class PushRelationRequest extends Request {

	private String registerId; // 推送注册ID
	private String terminalType; // ANDROID
	/**
	 * The account's mobile number, separate from the inherited deviceMobile.
	 */
	private String mobile;

	public String getRegisterId() {
		return registerId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
