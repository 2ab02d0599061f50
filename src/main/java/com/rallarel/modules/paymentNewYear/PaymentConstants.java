package com.rallarel.modules.paymentNewYear;

/*********************************************************************
 * Description: 七分钱支付静态变量
 ******************************************************************************/
public class PaymentConstants {

	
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
