/*
 * Operator codes as plain strings, one for each of the three carriers named in the comments.
 */
package com.rallarel.modules.phoneRecharge.common;

public class PhoneRechargeConstants {
	//移动
	public static final String PHONE_OPERATER_MOBILE = "MOBILE";  
	//联通
	public static final String PHONE_OPERATER_UNICOM = "UNICOM"; 
	//电信
	public static final String PHONE_OPERATER_TELECOM = "TELECOM"; 
}
