/*
 * Holds a single string, msgContent, with a plain getter and setter.
 */
package com.rallarel.modules.push.pushbean;

/**
 * 推送消息（extras中的JSON）
 */
public class PushMsgBean {
	private String msgContent;

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
