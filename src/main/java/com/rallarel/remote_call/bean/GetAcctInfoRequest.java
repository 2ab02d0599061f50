/*
 * Asks for a customer's fund trading account by customer number only. Only the custId accessors
 * are overridden, so the token accessors keep Request's behaviour.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

/**
 * 通过客户号获取客户资金交易账户请求实体
 * 
 */
public class GetAcctInfoRequest extends Request {

	@Check(message = "客户号不能为空", regex = ".+")
	private String custId;

	@Override
	public String getCustId() {
		return custId;
	}

	@Override
	public void setCustId(String custId) {
		this.custId = custId;
	}

}
