/*
 * Collects app-wide constants: a version string, request and return codes, payment result codes,
 * recharge limits, the server domain and ports, and the H5 page URLs. STCActivity.linkToH5 and
 * STCFragmentActivity.linkToH5 look fields up by name through reflection, using the resource entry
 * name of the clicked view. Renaming a URL field therefore breaks any view whose name matched it,
 * and nothing reports this at compile time.
 */
package com.rallarel.common;

public class Constants {
	
	/**
	 * These are compile-time constants, so javac copies their values into the classes that use
	 * them; those classes must be rebuilt when a value here changes.
	 */
	public static final String VERSION = "2";
	public static final String QR_PREFIX_ORDER = "SEVENPAYORDER";
		
	public static final int h5requestCode = 10000;	//跳转H5页面的请求码
	public static final int h5ReLogin = 0;			//应用内H5页面需要重新登录的返回码
	public static final int h5RTNDEFAULTCODE = 9999;//H5默认返回码
	
	public static final String PAY_RESULT_SAVE = "sevenPayResult";	//支付结果保存名
	public static final String PAY_RESULT_SUCC = "9000";			//支付成功
	public static final String PAY_RESULT_FAIL = "4000";			//支付失败
	public static final String PAY_RESULT_UNKN = "8000";			//支付结果未知
	public static final String PAY_RESULT_CACL = "6001";			//支付取消
	public static final String PAY_RESULT_NETW = "6002";			//支付网络异常
	
	public static final String RECHARGE_LIM_MAX ="2000.00";//充值最大值
	public static final String RECHARGE_LIM_MIN ="50.00";//充值最小值
	
		
	/*银联支付模式：
	 * 00:银联正式环境
	 * 01:银联测试环境，该环境中不发生真实交易
	*/
	public static final String UNION_PAY_MODEL = "00";
	
	
	/**
	 * app_update_url_xml and H5Prefix are built from domain, and H5Login, findpwd, transfer, bill
	 * and add_bankCard are built from H5Prefix. Each is evaluated once, when the class is
	 * initialized.
	 */
	public static final String domain = "www.app-host.example";
	
		
	public static final int httpPort = 80;
	public static final int httpsPort = 443;
	
	
	/*
	 * 更新下载URL
	 */
	public static final String app_update_url_xml = "https://"+domain+"/android_version.xml";
	
	
	/**
	 *H5根域名
	 */
	public static final String H5Prefix = "https://"+domain;
	
	
	/**
	 * h5登录页面
	 */
	public static final String H5Login = H5Prefix +"/app/login.do";
	
	
	/**
	 * main（所有主界面的跳转）
	 */
	
	public static final String main_mywallet_card = "https://www.app-host.example/H5/bankCard/addCard.do";//钱包卡管理
	/**
	 * The main, tab and security URLs write the host out as literal text instead of building on
	 * H5Prefix, so a change to domain does not reach them.
	 */
	public static final String main_mywallet_recharge = "https://www.app-host.example/H5/recharge.do";		// 充值
	public static final String main_mywallet_tradelist = "https://www.app-host.example/H5/tranquery/tranquery.do";//钱包交易记录
	public static final String main_mywallet_withdraw = "https://www.app-host.example/H5/withdraw/apply.do";		//提现
	
	/**
	 * 标签C(钱包管理)
	 */
	public static final String tab_c_mywallet_recharge = "https://www.app-host.example/H5/recharge.do";			//充值
	/**
	 * These point to the same pages as the main_mywallet fields. Separate fields let views with
	 * different resource names open the same page through linkToH5.
	 */
	public static final String tab_c_mywallet_card = "https://www.app-host.example/H5/bankCard/addCard.do";	//钱包卡管理
	public static final String tab_c_mywallet_withdraw = "https://www.app-host.example/H5/withdraw/apply.do";		//提现
	
	/**
	 * 标签A(钱包管理)
	 */
	public static final String tab_a_mywallet_recharge = "https://www.app-host.example/H5/recharge.do";			//充值
	public static final String tab_a_mywallet_card = "https://www.app-host.example/H5/bankCard/addCard.do";	//钱包卡管理
	public static final String tab_a_mywallet_withdraw = "https://www.app-host.example/H5/withdraw/apply.do";		//提现
	
	
	/**
	 * 安全中心(main下的)（可修改登录和支付密码，可忘记登录和支付密码）
	 */
	public static final String security_forget_loginpwd = "https://www.app-host.example/H5/act/reg/findpwd.do";
	public static final String security_modify_loginpwd = "https://www.app-host.example/H5/act/loginPwd/verifyMsgLoginPwd.do";
	public static final String security_forget_paypwd = "https://www.app-host.example/H5/act/tradePwd/verifyMsgFindPwd.do";
	public static final String security_modify_paypwd = "https://www.app-host.example/H5/act/tradePwd/verifyMsgChangePwd.do";
	
	
	/**
	 * 标签D(设置)
	 */
	public static final String tab_d_device_manage = "https://www.app-host.example/H5/act/loginEquManage.do";
	
	
	
	/**
	 * 找回密码
	 */
	public static final String findpwd = Constants.H5Prefix +"/H5/act/reg/findpwd.do";  
	
	
	/**
	 * 我的钱包
	 */
	public static final String myWallet = "";
	
	
	/**
	 * 转账
	 */
	public static final String transfer = Constants.H5Prefix +"/H5/transfer.do";
	
	
	/**
	 * 优惠
	 */
	public static final String benefit = "";
	

	
	/**
	 * 账单
	 */
	public static final String bill =  Constants.H5Prefix +"/H5/tranquery/tranquery.do";
	
	
	/**
	 * 充值
	 */
	public static final String phoneCharge = "";
	
	
	/**
	 * 信用卡还款
	 */
	public static final String creditCard = "";
	
	
	/**
	 * 添加银行卡
	 */
	public static final String add_bankCard = Constants.H5Prefix +"/H5/bankCard/addCard.do";
	
	
	/**
	 * 交通
	 */
	public static final String trafic = "";
	
	
	
	
	/**
	 * 标识是否输出日志
	 */
	public static final boolean debugOn = true;
}
