/*
 * Holds the session and device fields that every request subclass inherits; a subclass adds only
 * its own fields, and the serialized body is the union of both sets of getters. Strings left unset
 * stay null until the sender fills them.
 */
package com.rallarel.remote_call.bean.base;

/**
 * 请求实体基类。HttpClientService.post在发送前填入这四项，fastjson按getter序列化。
 */
public class Request {

	private String token; // 登录令牌
	private String mac; // 设备IMEI
	private String deviceMobile; // SIM卡号码，可能为空
	private String custId; // 客户号

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceMobile() {
		return deviceMobile;
	}

	public void setDeviceMobile(String deviceMobile) {
		this.deviceMobile = deviceMobile;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

}
