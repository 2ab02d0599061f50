/*
 * Defines the string keys under which per-user values are stored in the default SharedPreferences
 * that AppUtil reads and writes. Every key here is distinct; two fields sharing one value would
 * read and overwrite the same stored entry.
 */
package com.rallarel.common;

/**
 * 本地存储的配置键
 */
public class CommonLocalData {

	/**
	 * The other keys repeat this prefix as literal text rather than building on MIX_STR, so
	 * changing it alone leaves them unchanged.
	 */
	public static final String MIX_STR = "DXCFG_";
	public static final String CUST_ID = "DXCFG_SEVENPAY_CUST_ID";
	public static final String CUST_NAME = "DXCFG_SEVENPAY_CUST_NAME";
	public static final String HTTP_COOKIE = "DXCFG_SEVENPAY_HTTP_COOKIE";
	public static final String TOTAL_AMT = "DXCFG_SEVENPAY_TOTAL_AMT";
	public static final String ACCT_ID = "DXCFG_SEVENPAY_ACCT_ID";
	public static final String BANK_CARD = "DXCFG_SEVENPAY_BANK_CARD";
	public static final String BANK_CARD_COUNT = "DXCFG_SEVENPAY_BANK_CARD_COUNT";
	public static final String REGISTER_ID = "DXCFG_SEVENPAY_REGISTER_ID";
	public static final String BANK_NO = "DXCFG_SEVENPAY_BANK_NO";
	public static final String BANK_NAME = "DXCFG_SEVENPAY_BANK_NAME";
	public static final String LOGIN_ID = "DXCFG_SEVENPAY_LOGIN_ID";
	public static final String ORDER_JSON = "DXCFG_SEVENPAY_ORDER_JSON";
	public static final String LOGIN_TOKEN = "DXCFG_SEVENPAY_LOGIN_TOKEN";
	public static final String PUSH_REG_RST = "DXCFG_SEVENPAY_PUSH_REG_RST";
	public static final String MOBILE = "DXCFG_SEVENPAY_MOBILE";
	public static final String EMAIL = "DXCFG_SEVENPAY_EMAIL";
	// 账务信息
	public static final String EXPENDITURE = "DXCFG_SEVENPAY_EXPENDITURE"; // 总支出
	public static final String INCOME = "DXCFG_SEVENPAY_INCOME"; // 总收入
	/**
	 * This is its own key, separate from CUST_ID, so writing CUST_ID never changes the value
	 * stored here.
	 */
	public static final String OLD_CUST_ID = "DXCFG_SEVENPAY_OLD_CUST_ID";
	
}
