/*
 * Carries one payment password, whose pattern asks only for a non-empty value, unlike the
 * six-digit rule in the transfer requests.
 */
package com.rallarel.remote_call.bean;

import com.rallarel.remote_call.Check;
import com.rallarel.remote_call.bean.base.Request;

public class VerifyTradePwdRequest extends Request {

	@Check(message = "交易密码为空", regex = ".+")
	private String tradePwd;

	public String getTradePwd() {
		return tradePwd;
	}

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

}
