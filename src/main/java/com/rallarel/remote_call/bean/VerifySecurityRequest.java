/*
 * Carries a security question number and the answer given to it, and both patterns only require a
 * non-empty value.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class VerifySecurityRequest extends Request {

	/**
	 * A String here, although RegisterRequest stores questNo as a Short.
	 */
	@Check(message = "问题编号不能为空", regex = ".+")
	private String questNo;
	/**
	 * questAns holds the answer, which RegisterRequest stores under the name questAnswer.
	 */
	@Check(message = "问题答案不能为空", regex = ".+")
	private String questAns;

	public String getQuestNo() {
		return questNo;
	}

	public void setQuestNo(String questNo) {
		this.questNo = questNo;
	}

	public String getQuestAns() {
		return questAns;
	}

	public void setQuestAns(String questAns) {
		this.questAns = questAns;
	}

}
