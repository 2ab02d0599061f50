/*
 * Pages by time instead of page number: each request gives a page size and the createTime of the
 * last row already shown.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Request;

/**
 * 红包列表查询请求
 */
public class RedPacketListQueryRequest extends Request {

	/**
	 * An int; left unset, it is sent as 0.
	 */
	private int pageSize;
	private String lastDatetime; // 上一页最后一条的createTime

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getLastDatetime() {
		return lastDatetime;
	}

	public void setLastDatetime(String lastDatetime) {
		this.lastDatetime = lastDatetime;
	}

}
