package com.rallarel.modules.payment;

/*********************************************************************
 * Description: 七分钱支付静态变量
 ******************************************************************************/
public class PaymentConstants {
	
	/**	支付类型-七分钱	 **/
	public final static String PAYMENT_TYPE_SEVENPAY="SEVENPAY";
	/**	支付类型-银联	 **/
	public final static String PAYMENT_TYPE_UNIONPAY="UNIONPAY";

	// 返回码
	/** 返回码-成功 **/
	public static final String PAY_RESULT_SUCC="9000";
	/** 返回码-失败 **/
	public static final String PAY_RESULT_FAIL="4000";
	/** 返回码-正在处理 **/
	public static final String PAY_RESULT_UNKN="8000";
	/** 返回码-取消 **/
	public static final String PAY_RESULT_CACL="6001";
	/** 返回码-网络错误 **/
	public static final String PAY_RESULT_NETW="6002";
	/** 七分钱支付返回结果 key */
	public static final String PAY_RESULT_SAVE="sevenPayResult";

}
