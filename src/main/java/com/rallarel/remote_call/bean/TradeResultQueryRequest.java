/*
 * Asks for the outcome of a transaction by its transaction id and business type, and both fields
 * carry a pattern that describes any non-empty value.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class TradeResultQueryRequest extends Request {

	@Check(message = "管理交易号不能为空", regex = ".+")
	private String	transId;
	@Check(message = "业务类型不能为空", regex = ".+")
	private String	busiType;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

}
