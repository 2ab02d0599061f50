/*
 * Maps each remote call's request type name to the Response subclass its reply is read into.
 * HttpClientService.post removes "Request" from the request class's simple name, so LoginRequest
 * becomes Login, and looks that name up here. The class found is handed to fastjson to parse the
 * decrypted JSON, or instantiated reflectively to build a failure reply. A name with no entry
 * gives null; a failure reply then cannot be built, so post returns null.
 */
package com.rallarel.remote_call;

import com.rallarel.remote_call.bean.AdviseMsgResponse;
import com.rallarel.remote_call.bean.BalDetailQueryResponse;
import com.rallarel.remote_call.bean.BalanceMonthQueryResponse;
import com.rallarel.remote_call.bean.BalanceQueryResponse;
import com.rallarel.remote_call.bean.BankCardDelResponse;
import com.rallarel.remote_call.bean.BankCardListResponse;
import com.rallarel.remote_call.bean.ChangeLoginPwdResponse;
import com.rallarel.remote_call.bean.ChangeTradePwdResponse;
import com.rallarel.remote_call.bean.CreateTradeOrderResponse;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.GetLimitAmtResponse;
import com.rallarel.remote_call.bean.GetQfqInfoResponse;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.remote_call.bean.LoginPwdFindResponse;
import com.rallarel.remote_call.bean.LoginResponse;
import com.rallarel.remote_call.bean.MobileChangeResponse;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.rallarel.remote_call.bean.PrechargeBillDetailQueryResponse;
import com.rallarel.remote_call.bean.PrechargeBillListQueryResponse;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryResponse;
import com.rallarel.remote_call.bean.PrechargeOrderApplyResponse;
import com.rallarel.remote_call.bean.PrechargeOrderCancelResponse;
import com.rallarel.remote_call.bean.PushRelationResponse;
import com.rallarel.remote_call.bean.QueryAppStatusResponse;
import com.rallarel.remote_call.bean.QueryOrderInfoResponse;
import com.rallarel.remote_call.bean.QuerySecurityResponse;
import com.rallarel.remote_call.bean.RechargeYintongResponse;
import com.rallarel.remote_call.bean.RedPacketDetailQueryResponse;
import com.rallarel.remote_call.bean.RedPacketGenerateResponse;
import com.rallarel.remote_call.bean.RedPacketGrabResponse;
import com.rallarel.remote_call.bean.RedPacketListQueryResponse;
import com.rallarel.remote_call.bean.RedPacketReceiveResponse;
import com.rallarel.remote_call.bean.RegisterPithyResponse;
import com.rallarel.remote_call.bean.RegisterResponse;
import com.rallarel.remote_call.bean.RegisterVerifyCertResponse;
import com.rallarel.remote_call.bean.RegisterVerifyResponse;
import com.rallarel.remote_call.bean.TradeResultQueryResponse;
import com.rallarel.remote_call.bean.UnionPayResultResponse;
import com.rallarel.remote_call.bean.VerifySecurityResponse;
import com.rallarel.remote_call.bean.VerifyTradePwdResponse;
import com.rallarel.remote_call.bean.base.Response;

import java.util.HashMap;
import java.util.Map;

public class Constant {

	/**
	 * Filled once by the static block when the class loads. Keys are matched exactly and are case
	 * sensitive. The map is public and mutable, so an entry put in later takes effect for every
	 * later call.
	 */
	public static final Map<String, Class<? extends Response>> resultMap = new HashMap<String, Class<? extends Response>>();

	
	static {
		// This entry must stay LoginResponse: getCookie casts the reply to LoginResponse when a
		// Login call returns SUCCESS.
		resultMap.put("Login", LoginResponse.class);		
		resultMap.put("GetQfqInfo", GetQfqInfoResponse.class);
		resultMap.put("BankCardList", BankCardListResponse.class);
		// Each key is also turned by AppStringUtils.transToUnderline into the name of a static
		// String field on RequestPath that holds the URL path. Adding a call therefore needs both
		// an entry here and that field.
		resultMap.put("Register", RegisterResponse.class);
		resultMap.put("BankCardDel", BankCardDelResponse.class);
		resultMap.put("RegisterVerify", RegisterVerifyResponse.class);		
		resultMap.put("GetVerifyCode", GetVerifyCodeResponse.class);
		resultMap.put("GetAcctInfo", GetAcctInfoResponse.class);
		
		
		resultMap.put("BalanceQuery", BalanceQueryResponse.class);
		resultMap.put("RechargeYintong", RechargeYintongResponse.class);
		resultMap.put("PaymentYintong", PaymentYintongResponse.class);
		resultMap.put("BalDetailQuery", BalDetailQueryResponse.class);
		resultMap.put("TradeResultQuery", TradeResultQueryResponse.class);
		resultMap.put("MobileChange", MobileChangeResponse.class);
		resultMap.put("RegisterVerifyCert", RegisterVerifyCertResponse.class);
		resultMap.put("AdviseMsg", AdviseMsgResponse.class);
		resultMap.put("BalanceMonthQuery", BalanceMonthQueryResponse.class);
		
		
		resultMap.put("QueryOrderInfo", QueryOrderInfoResponse.class);
		resultMap.put("VerifyTradePwd", VerifyTradePwdResponse.class);
		resultMap.put("QuerySecurity", QuerySecurityResponse.class);
		resultMap.put("VerifySecurity", VerifySecurityResponse.class);
		resultMap.put("ChangeTradePwd", ChangeTradePwdResponse.class);
		resultMap.put("GetLimitAmt", GetLimitAmtResponse.class);
		resultMap.put("UnionPayResult", UnionPayResultResponse.class);
		resultMap.put("ChangeLoginPwd", ChangeLoginPwdResponse.class);
		resultMap.put("LoginPwdFind", LoginPwdFindResponse.class);
		resultMap.put("PrechargeOrderApply", PrechargeOrderApplyResponse.class);
		resultMap.put("PrechargeGoodsQuery", PrechargeGoodsQueryResponse.class);
		resultMap.put("PrechargeBillDetailQuery", PrechargeBillDetailQueryResponse.class);
		resultMap.put("PrechargeBillListQuery", PrechargeBillListQueryResponse.class);
		resultMap.put("PrechargeOrderCancel", PrechargeOrderCancelResponse.class);
		
		resultMap.put("RegisterPithy", RegisterPithyResponse.class);
		
		resultMap.put("RedPacketDetailQuery", RedPacketDetailQueryResponse.class);
		resultMap.put("RedPacketGenerate", RedPacketGenerateResponse.class);
		resultMap.put("RedPacketListQuery", RedPacketListQueryResponse.class);
		resultMap.put("RedPacketReceive", RedPacketReceiveResponse.class);
		resultMap.put("PushRelation", PushRelationResponse.class);
		resultMap.put("QueryAppStatus", QueryAppStatusResponse.class);
		resultMap.put("RedPacketGrab", RedPacketGrabResponse.class);
		// Keys must be unique; a repeated put would replace the earlier class without notice.
		resultMap.put("CreateTradeOrder", CreateTradeOrderResponse.class);
		// Written with its fully qualified name because the class is not imported; the entry
		// behaves like every other.
		resultMap.put("GetQfbInfo", com.rallarel.remote_call.bean.GetQfbInfoResponse.class);
	}
	
}
