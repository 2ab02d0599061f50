/*
 * Sends a single string, param, beside the inherited session fields.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 抢红包请求，param为红包编号
 */
public class RedPacketGrabRequest extends Request {

	private String param;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

}
