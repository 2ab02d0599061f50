/*
 * Holds the server endpoint paths as string constants, each built by appending a .do path to BASE
 * and grouped by module: user, recharge, account and balance, prepaid orders, and red packets.
 * Every value is a compile-time constant expression, so the compiler inlines it into the classes
 * that use it, and changing a path means recompiling those callers too.
 */
package com.rallarel.remote_call;

/**
 * 客户端请求地址
 */
public class RequestPath {
    /**
     * Shared prefix for every path below, so changing it moves all endpoints at once; for example,
     * REGISTER is BASE + "/reg/register.do", which resolves to "/app/reg/register.do" with the
     * current value.
     */
    public static final String BASE = "/app";

    /**====================================================================================**/
    // 用户模块
    /**====================================================================================**/
    public static final String REGISTER = BASE + "/reg/register.do";//注册用户信息
    /**
     * This path and the neighbouring registration paths sit one level deeper, under /app/reg/,
     * while most other user paths hang directly off /app.
     */
    public static final String REGISTER_VERIFY = BASE + "/reg/registerVerify.do";//获取验证码
    public static final String REGISTER_VERIFY_CERT = BASE + "/reg/registerVerifyCert.do";//校验证件号
    public static final String REGISTER_PITHY = BASE + "/reg/registerPithy.do";//查询简述信息
    public static final String LOGIN = BASE + "/login.do";//用户登录
    public static final String LOGOUT = BASE + "/logout.do";//用户登出
    public static final String QUERY_SECURITY = BASE + "/querySecurity.do";//查询安全信息
    public static final String VERIFY_SECURITY = BASE + "/verifySecurity.do";//验证安全信息
    /**
     * Resolves to "/app/loginPwdFindInfo.do"; unlike TRADE_PWD_FIND, the path carries an Info
     * suffix that the constant name does not, so match server routes by the path string rather
     * than by the name.
     */
    public static final String LOGIN_PWD_FIND = BASE + "/loginPwdFindInfo.do";//登录密码查找接口
    public static final String TRADE_PWD_FIND = BASE + "/tradePwdFind.do";//交易密码查找接口
    public static final String VERIFY_TRADE_PWD = BASE + "/verifyTradePwd.do";//验证交易密码
    public static final String MOBILE_BIND = BASE + "/mobileBind.do";//绑定手机
    public static final String CHANGE_QUESTION = BASE + "/changeQuestion.do";//修改安全问题
    public static final String CHANGE_LOGIN_PWD = BASE + "/changeLoginPwd.do";//修改登录密码
    public static final String CHANGE_TRADE_PWD = BASE + "/changeTradePwd.do";//修改交易密码
    public static final String EMAIL_BIND = BASE + "/emailBind.do";//绑定邮箱接口
    public static final String MOBILE_CHANGE = BASE + "/mobileChange.do";//修改手机号
    public static final String EMAIL_CHANGE = BASE + "/emailChange.do";//修改邮箱
    public static final String ADD_IDENTIFY_INFO = BASE +"/addIdentifyInfo.do";//实名认证
    /**
     * Lives under /app/reg/ like the registration paths, whereas CHECK_VERIFY_CODE below resolves
     * to /app/checkVerifyCode.do without the reg segment.
     */
    public static final String GET_VERIFY_CODE = BASE +"/reg/getVerifyCode.do";//获取手机验证码
    public static final String CHECK_VERIFY_CODE = BASE +"/checkVerifyCode.do";//检查验证码
    public static final String RECIVE_MSG = BASE + "/reciveMsg.do";// 消息列表接口
    public static final String ADVISE_MSG = BASE + "/adviseMsg.do";// 通用消息接口
    public static final String GET_QFB_INFO = BASE + "/getQfbInfo.do";// 查询企富宝产品列表
    public static final String GET_CUST_INFO = BASE +"/getCustInfo.do";//根据用户ID查询用户个人信息接口
    public static final String CUST_QUERY = BASE + "/custQuery.do";//查询个人信息接口
    public static final String BAL_DETAIL_QUERY = BASE + "/balDetailQuery.do";//查询交易流水详情接口
    public static final String TRADE_QUERY = BASE + "/tradeQuery.do";//查询搜索
    public static final String PUSH_RELATION = BASE + "/pushRelation.do";//设置推送id
    public static final String EDIT_CUST_INFO = BASE + "/editCustInfo.do";//修改个人信息接口
    public static final String UPLOAD_HEAD_IMG = BASE + "/uploadHeadImg.do";//上传头像接口
    public static final String QUERY_ORDER_INFO = BASE + "/queryOrderInfo.do";//查询订单详情

    /**====================================================================================**/
    // 充值模块
    /**====================================================================================**/
    public static final String CHARGE_IN = BASE + "/chargeIn.do";//通联充值
    /**
     * The recharge paths from here down to GET_ACCT_INFO all resolve directly under /app, for
     * example "/app/chargeOut.do" for this one.
     */
    public static final String CHARGE_OUT = BASE + "/chargeOut.do";//银商充值
    public static final String TRANSFER_TO_PLATFORM = BASE + "/transferToPlatform.do";//划转到平台
    public static final String TRANSFER_TO_BANKCARD = BASE + "/transferToBankCard.do";//划转到银行卡
    public static final String PAYMENT_YINTONG = BASE + "/paymentYintong.do";//通联微信支付宝
    public static final String BANK_CARD_LIST = BASE + "/bankCardList.do";//查询付款银行卡列表
    public static final String BANK_CARD_ADD = BASE + "/bankCardAdd.do";//绑定付款银行卡
    public static final String BANK_CARD_EDIT = BASE + "/bankCardEdit.do";//修改付款银行卡
    public static final String BANK_CARD_DEL = BASE + "/bankCardDel.do";//删除付款银行卡
    public static final String UNION_PAY_RESULT = BASE + "/unionPayResult.do";//银商充值查询
    /**
     * The constant name differs from its path: it resolves to "/app/rechargeYingTongPay.do".
     */
    public static final String RECHARGE_YINTONG = BASE + "/rechargeYingTongPay.do";//银通充值
    public static final String RECHARGE_QUICK_PAY = BASE + "/rechargeQuickPay.do";//普通接口快捷支付充值
    public static final String QUICK_BIND_RECHARGE = BASE + "/quickBindRecharge.do";//绑卡支付充值
    public static final String GET_ACCT_INFO = BASE +"/getAcctInfo.do";//资金账户信息接口



    /**====================================================================================**/
    // 账户与余额
    /**====================================================================================**/
    public static final String OPEN_QFB_ACCOUNT = BASE +"/openQfbAccount.do";//开通企富宝账号
    /**
     * These balance, recharge and withdraw query paths, and WITHDRAW_HANDLE, carry no inline
     * description; the first three resolve to /app/balanceQuery.do, /app/rechargeQuery.do and
     * /app/withdrawQuery.do.
     */
    public static final String BALANCE_QUERY = BASE +"/balanceQuery.do";
    public static final String RECHARGE_QUERY = BASE +"/rechargeQuery.do";
    public static final String WITHDRAW_QUERY = BASE +"/withdrawQuery.do";
    public static final String BALANCE_MONTH_QUERY = BASE +"/balanceMonthQuery.do";// 查询每月充值提现余额
    public static final String WITHDRAW_HANDLE = BASE +"/withdrawHandle.do";
    public static final String GET_LIMIT_AMT = BASE +"/getLimitAmt.do";// 获取卡限额

    /**====================================================================================**/
    // 企富通
    /**====================================================================================**/
    public static final String PRECHARGE_GOODS_QUERY = BASE +"/prechargeGoodsQuery.do"; //查询产品列表
    public static final String PRECHARGE_ORDER_APPLY = BASE +"/prechargeOrderApply.do";//预付款订单申请
    public static final String CREATE_TRADE_ORDER = BASE +"/createTradeOrder.do"; //创建交易订单
    /**
     * Named as an order cancel, but the path it resolves to is "/app/prechargeBillCancel.do",
     * which uses the bill wording of the list and detail queries below.
     */
    public static final String PRECHARGE_ORDER_CANCEL = BASE +"/prechargeBillCancel.do";//取消预付款订单
    public static final String GET_QFQ_INFO = BASE +"/getQfqInfo.do"; // 查询余额
    public static final String PRECHARGE_BILL_LIST_QUERY = BASE +"/prechargeBillListQuery.do";// 查询预付款订单列表
    public static final String PRECHARGE_BILL_DETAIL_QUERY = BASE +"/prechargeBillDetailQuery.do";// 查询预付款详情
    public static final String QUERY_APP_STATUS = BASE +"/queryAppStatus.do";// APP状态查询
    public static final String QFB_AMT_LIST = BASE +"/qfbAmtList.do";//企富宝金额列表

    /**====================================================================================**/
    // 红包
    /**====================================================================================**/
    public static final String RED_PACKET_GENERATE = BASE +"/redPacketGenerate.do";// 生成红包
    /**
     * Each red packet path follows the pattern /app/redPacket plus an action name plus .do, as in
     * /app/redPacketGrab.do for grabbing.
     */
    public static final String RED_PACKET_RECEIVE = BASE +"/redPacketReceive.do";// 收发红包
    public static final String RED_PACKET_GRAB = BASE +"/redPacketGrab.do";// 抢红包
    public static final String RED_PACKET_DETAIL_QUERY = BASE +"/redPacketDetailQuery.do";// 红包明细查询
    public static final String RED_PACKET_LIST_QUERY = BASE +"/redPacketListQuery.do";// 红包列表查询
    /**
     * Resolves to /app/tradeResultQuery.do and has no redPacket segment, even though it is grouped
     * with the red packet paths.
     */
    public static final String TRADE_RESULT_QUERY = BASE +"/tradeResultQuery.do";// 交易状态查询

}
