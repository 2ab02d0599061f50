/*
 * Adds one status string to the shared response fields; callers compare it as text.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

/**
 * 应用状态查询响应
 */
public class QueryAppStatusResponse extends Response {

	private String status; // ONLINE为已上线

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
