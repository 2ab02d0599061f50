/*
 * Carries the three result fields every response bean inherits; subclasses add payload fields next
 * to them, so one JSON object fills both levels.
 */
package com.rallarel.remote_call.bean.base;

/**
 * 响应实体基类。returnCode为SUCCESS表示成功；newToken非空时替换本地令牌。
 */
public class Response {

	private String returnCode;
	private String returnMessage;
	private String newToken;

	/**
	 * The public no-argument constructor lets JSON mapping create the bean before calling its
	 * setters.
	 */
	public Response() {
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public String getNewToken() {
		return newToken;
	}

	public void setNewToken(String newToken) {
		this.newToken = newToken;
	}

}
