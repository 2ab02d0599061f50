/*
 * String codes for trade kinds, payment channels and UnionPay outcomes; the cashier sends the two
 * trade-type codes as the request's pay type.
 */
package com.rallarel.sevenpay.app;

public final class TradeConstants {

	/**
	 * 充值
	 */
	public static final String RECHARGE = "1";

	/**
	 * 提现
	 */
	public static final String WITHDRAW = "2";

	/**
	 * 支付
	 */
	public static final String PAYMENT = "3";

	/**
	 * 退款
	 */
	public static final String PAYBACK = "4";

	/**
	 * 交易类型：七分钱
	 */
	public static final String TRADE_TYPE_SEVENPAY = "01";

	/**
	 * 交易类型：银联
	 */
	public static final String TRADE_TYPE_YINLIAN = "02";

	/**
	 * 成功
	 */
	public static final String UNION_PAY_SUCCESS = "1";

	/**
	 * 失败
	 */
	public static final String UNION_PAY_FAILURE = "2";

	/**
	 * 未知
	 */
	public static final String UNION_PAY_UNKNOWN = "3";
}
