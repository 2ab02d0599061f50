/*
 * Three strings for an SMS code request: a template id, the target mobile number and a usage
 * value. The values are passed through as set, with no validation of the number or the usage.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 获取短信验证码请求
 */
public class GetVerifyCodeRequest extends Request {

	private String msgId; // 短信模板，见MsgIdConstants
	private String mobile;
	private String usage; // register / account

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

}
