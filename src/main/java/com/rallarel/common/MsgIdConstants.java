/*
 * Holds the string identifiers for SMS verification: dotted message IDs for each account flow, and
 * three usage values (register, payment, account) that name the kind of message.
 */
package com.rallarel.common;

public class MsgIdConstants {

	//短信验证
	public static final String MSG_ID_REG = "web.act.reg";
	public static final String MSG_ID_FIND_LOGIN_PWD = "web.act.find.lpwd";
	public static final String MSG_ID_CHANGE_MOBILE = "web.act.edit.mobile.new";
	
	public static final String MSG_ID_FIND_TRD_PWD_ID = "web.act.find.tpwd.id";
	public static final String MSG_ID_FIND_TRD_PWD_ANS = "web.act.find.tpwd.ans";
	public static final String MSG_ID_CHANGE_LOGIN_PWD = "web.act.edit.lpwd";

	/**
	 * 短信类型
	 * ---注册“register”
	 * ---支付“payment”
	 * ---修改登录密码等账户管理“account”
	 */
	public static final String MSG_USAGE_REG = "register";
	public static final String MSG_USAGE_PAY = "payment";
	public static final String MSG_USAGE_ACC = "account";
}
