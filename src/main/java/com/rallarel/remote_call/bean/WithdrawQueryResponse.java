/*
 * Answer to a withdraw query, adding the list of withdraw records to what Response carries.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.bean.base.Response;

import java.util.List;

public class WithdrawQueryResponse extends Response {
	private List<WithdrawQueryBean> queryList;

	public List<WithdrawQueryBean> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<WithdrawQueryBean> queryList) {
		this.queryList = queryList;
	}

}
