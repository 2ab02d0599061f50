/*
 * Shows the detail of one account transaction. onCreateView reads the transaction's fields from
 * the fragment arguments, turns the business type name into a code from "1" to "6", finds the six
 * per-type detail panels and starts a worker thread. The worker checks connectivity, sends a query
 * built from onlyId, transId and that code through HttpClientService, and packs the reply into a
 * Bundle posted to the handler. The handler shows exactly one panel, chosen by the busiType in the
 * reply, and fills in the amount and result icon, or shows a toast when the query fails. The
 * worker creates the loading field and the handler hides it, so both share it.
 */
package com.rallarel.bill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.BalDetailQueryRequest;
import com.rallarel.remote_call.bean.BalDetailQueryResponse;
import com.rallarel.sdk.widget.Loading;

/**
 * The Handler is an anonymous inner subclass held in a field, and this annotation silences the
 * lint warning about that pattern.
 */
@SuppressLint("HandlerLeak") 
public class BillDetailQueryFragment extends Fragment{
	
	private static final String TAG = "BillDetailQueryFragment";
	/**
	 * Message codes are only used as Message.what values to tell the handler which path the worker
	 * took. Their values matter only in that they differ.
	 */
	private static final int NETWORK_UNAVAILABLE = 404;
	/**
	 * Posted for both successful and failed queries. The Bundle's "noResponse" and "result" flags
	 * tell the outcomes apart.
	 */
	private static final int GET_BILL_DETAIL_SUCCESS = 201;
	/**
	 * Root of the inflated layout. Every panel and text view below is looked up from it.
	 */
	private View view;
	
	private String acctId;
	private String balance;
	/**
	 * Code sent in the request, derived from transBusiType in onCreateView ("1" for recharge
	 * through "6" for anything unrecognised).
	 */
	private String busiType;
	/**
	 * Raw business type name as passed in the fragment arguments, before it is mapped to busiType.
	 */
	private String transBusiType;
	private String cdFlag;
	private String currCode;
	private String custId;
	private String insertTime;
	private String onlyId;
	private String payWay;
	private String remark;
	private String transId;
	private String transAmt;
	private String workDate;

	private Context ctx;
	/**
	 * Created by the worker thread just before the request and hidden by the handler when the
	 * reply arrives. It stays unset on the offline path.
	 */
	private Loading loading;
	
	private TextView textTransAmt;
	/**
	 * Six sibling panels, one per business type. The handler makes exactly one of them visible for
	 * each successful reply.
	 */
	private View frameRecharge;
	private View frameWithDraw;
	private View framePayment;
	private View frameRefund;
	private View frameRedPacketRecharge;
	private View frameOther;
	
	// frame recharge
	private TextView textFrameRechargeBusyType;
	private TextView textFrameRechargeTransTime;
	private TextView textFrameRechargeTransId;
	
	// frame withdraw
	private TextView textFrameWithDrawBusyType;
	private TextView textFrameWithDrawCName;
	private TextView textFrameWithDrawTransTime;
	private TextView textFrameWithDrawTransId;
	
	// frame pay
	private TextView textFramePaymentBusyType;
	private TextView textFramePaymentCName;
	private TextView textFramePaymentTransDesc;
	private TextView textFramePaymentPayType;
	private TextView textFramePaymentTransTime;
	private TextView textFramePaymentTransId;
	private TextView textFramePaymentOrderId;
	
	// frame Refund	
	private TextView textFrameRefundBusyType;
	private TextView textFrameRefundTransTime;
	private TextView textFrameRefundTransId;
	
	// frame red packet recharge
	private TextView textFrameRedPacketRechargeBusyType;
	private TextView textFrameRedPacketRechargeTransTime;
	private TextView textFrameRedPacketRechargeTransId;
	
	// frame Other
	private TextView textFrameOtherBusyType;
	private TextView textFrameOtherTransTime;
	private TextView textFrameOtherTransId;

	
	/**
	 * Shared result row outside the panels. The reply's transResult chooses its icon and text,
	 * whatever the business type.
	 */
	private TextView textTransResult;
	private ImageView iconTransResult;
	
    @Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
        Log.i(TAG, "onAttach"); 
    }  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        Log.i(TAG, "onCreate"); 
    }
    /**
     * Reads every transaction field from the arguments, derives busiType, inflates the layout,
     * caches all view references and then starts the query thread. The thread is started last
     * because the handler writes to the cached views when the reply arrives.
     */
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	ctx = getActivity();
        Log.i(TAG, "onCreateView");
        // The arguments Bundle must be set before the fragment is shown, and it must contain
        // "busiType": the equalsIgnoreCase calls below are made on that value and would throw
        // NullPointerException if it were null.
        acctId = getArguments().getString("acctId");
        balance = getArguments().getString("balance");
        transBusiType = getArguments().getString("busiType");
        // The match ignores case. For example, "payment" or "Payment" matches "PAYMENT" and gives
        // "3", while "WITHDRAW" gives "2".
        if(transBusiType.equalsIgnoreCase("RECHARGE")){
        	busiType = "1";
        }else if(transBusiType.equalsIgnoreCase("WITHDRAW")){
        	busiType = "2";
        }else if(transBusiType.equalsIgnoreCase("PAYMENT")){
        	busiType = "3";
        }else if(transBusiType.equalsIgnoreCase("PAYMENT_REFUND")){
        	busiType = "4";
        }else if(transBusiType.equalsIgnoreCase("RED_PACKET_RECHARGE")){
        	busiType = "5";
        }else{
        	busiType = "6";
        }
        cdFlag = getArguments().getString("cdFlag");
        currCode = getArguments().getString("currCode");
        custId = getArguments().getString("custId");
        insertTime = getArguments().getString("insertTime");
        onlyId = getArguments().getString("onlyId");
        payWay = getArguments().getString("payWay");
        remark = getArguments().getString("remark");
        transId = getArguments().getString("transId");
        workDate = getArguments().getString("workDate");
        transAmt = getArguments().getString("transAmt");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.bill_detail_query_layout, container, false);
        
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(onClickListener); 
        
        textTransAmt= (TextView) view.findViewById(R.id.bill_detail_layout_text_transamt);
        
        // The text views below are looked up inside their own panel, so each ID only needs to
        // resolve within that frame.
        frameRecharge = view.findViewById(R.id.bill_detail_query_layout_frame_of_recharge);
        frameWithDraw = view.findViewById(R.id.bill_detail_query_layout_frame_of_withdraw);
        framePayment = view.findViewById(R.id.bill_detail_query_layout_frame_of_payment);
        frameRefund = view.findViewById(R.id.bill_detail_query_layout_frame_of_refund);
        frameRedPacketRecharge = view.findViewById(R.id.bill_detail_query_layout_frame_of_refund_red_packet_recharge);
        frameOther = view.findViewById(R.id.bill_detail_query_layout_frame_of_other);
        
        // frame recharge
        textFrameRechargeBusyType = (TextView) frameRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_recharge_text_busytype);
        textFrameRechargeTransTime = (TextView) frameRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_recharge_text_transtime);	
        textFrameRechargeTransId = (TextView) frameRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_recharge_text_transid);
        
        // frame withdraw
        textFrameWithDrawBusyType = (TextView) frameWithDraw.findViewById(R.id.bill_detail_query_layout_frame_of_withdraw_text_busytype);
        textFrameWithDrawCName = (TextView) frameWithDraw.findViewById(R.id.bill_detail_query_layout_frame_of_withdraw_text_cname);
        textFrameWithDrawTransTime = (TextView) frameWithDraw.findViewById(R.id.bill_detail_query_layout_frame_of_withdraw_text_transtime);	
        textFrameWithDrawTransId = (TextView) frameWithDraw.findViewById(R.id.bill_detail_query_layout_frame_of_withdraw_text_transid);
        
        // frame payment
        textFramePaymentBusyType = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_busytype);
        textFramePaymentCName = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_cname);
        textFramePaymentTransDesc = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_transdesc);
        textFramePaymentPayType = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_paytype);
        textFramePaymentTransTime = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_transtime);	
        textFramePaymentTransId = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_transid);
        textFramePaymentOrderId = (TextView) framePayment.findViewById(R.id.bill_detail_query_layout_frame_of_payment_text_orderid);
        
        // frame refund
        textFrameRefundBusyType = (TextView) frameRefund.findViewById(R.id.bill_detail_query_layout_frame_of_refund_text_busytype);
        textFrameRefundTransTime = (TextView) frameRefund.findViewById(R.id.bill_detail_query_layout_frame_of_refund_text_transtime);	
        textFrameRefundTransId = (TextView) frameRefund.findViewById(R.id.bill_detail_query_layout_frame_of_refund_text_transid);
        
        // frame red packet recharge
        textFrameRedPacketRechargeBusyType = (TextView) frameRedPacketRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_red_packet_recharge_text_busytype);
        textFrameRedPacketRechargeTransTime = (TextView) frameRedPacketRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_red_packet_recharge_text_transtime);	
        textFrameRedPacketRechargeTransId = (TextView) frameRedPacketRecharge.findViewById(R.id.bill_detail_query_layout_frame_of_red_packet_recharge_text_transid);
        
        // frame other
        textFrameOtherBusyType = (TextView) frameOther.findViewById(R.id.bill_detail_query_layout_frame_of_other_text_busytype);
        textFrameOtherTransTime = (TextView) frameOther.findViewById(R.id.bill_detail_query_layout_frame_of_other_text_transtime);	
        textFrameOtherTransId = (TextView) frameOther.findViewById(R.id.bill_detail_query_layout_frame_of_other_text_transid);
        
        textTransResult = (TextView) view.findViewById(R.id.bill_detail_layout_text_transresult);
        iconTransResult = (ImageView) view.findViewById(R.id.bill_detail_layout_icon_transresult);
        // A new thread runs the shared getBillDetail Runnable each time the view is created, for
        // example again after returning from the back stack. The method returns without waiting
        // for the reply.
        new Thread(getBillDetail).start();
        return view;   
    }     
    /**
     * This and the callbacks below only call through to the superclass and add no behaviour.
     */
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
    }
    @Override  
    public void onStart() {  
        super.onStart();  
    }
    @Override  
    public void onResume() {  
        super.onResume();  
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
    }  
    @Override  
    public void onStop() {  
        super.onStop();  
    }  
    @Override  
    public void onDestroyView() {  
        super.onDestroyView();  
    }  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
    }  
    @Override  
    public void onDetach() {  
        super.onDetach();  
    }
    /**
     * Only the back button is registered with this listener. A click on it hands control to the
     * activity's back handling, which normally pops this fragment.
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View arg0) {
    			switch(arg0.getId()){
    			case R.id.back:
    				getActivity().onBackPressed();	
					break;
    			}
    		}
    };
    
    /**
     * Runs on the worker thread. It performs the blocking network call, never touches views
     * itself, and reports its outcome only by posting a Message to the handler.
     */
    Runnable getBillDetail = new Runnable(){
		// Kept on the Runnable instance, which is reused by every thread onCreateView starts.
		boolean result = false;
		@Override
		public void run() {
			// Reset at the start of each run so a true from an earlier successful run cannot mark
			// a later failed reply as a success.
			result = false;
			//判断网络
			if(isNetworkUnavailable()){	
				// isNetworkUnavailable() returns true when there is no active network, so this
				// branch is the offline path. It posts NETWORK_UNAVAILABLE without creating the
				// loading dialog or sending any request.
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);
			}else{
				// The loading indicator is created and shown before the blocking post, and the
				// handler hides it once the reply message is handled.
				loading = new Loading(getActivity());
				loading.loading("正在加载", false);
				Message message = new Message();
				Bundle data = new Bundle();
				BalDetailQueryRequest detailRequest =  new BalDetailQueryRequest();
				detailRequest.setOnlyId(onlyId);
				detailRequest.setTransId(transId);
				detailRequest.setBusiType(busiType);
				// The post blocks this thread until the call returns. A null result is treated as
				// no reply at all and is handled separately from a reply with a failing return
				// code.
				BalDetailQueryResponse detailResponse = (BalDetailQueryResponse) new HttpClientService(ctx).post(detailRequest);
				Log.e(TAG, "detailResponse.getReturnCode() ="+(detailResponse == null ? null : detailResponse.getReturnCode()));
				// Only "noResponse" and "message" are stored on this path. "result" is left out,
				// so getBoolean in the handler reads it as false.
				if(detailResponse == null){
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				}else{
					// The comparison ignores case, so "success" also counts. Any other return
					// code, including null, leaves result false and stores no detail fields.
					if("SUCCESS".equalsIgnoreCase(detailResponse.getReturnCode())){
						// Keys here must match those the handler reads back. Both "onlyId" and
						// "orderId" are filled from getOrderId.
						data.putString("onlyId", detailResponse.getOrderId());
						data.putString("transId", detailResponse.getTransId());
						data.putString("busiType", detailResponse.getBusiType());
						data.putString("orderId", detailResponse.getOrderId());
						data.putString("cNo", detailResponse.getOppNo());
						data.putString("cName", detailResponse.getOppName());
						data.putString("payType", detailResponse.getPayType());
						data.putString("prodName", detailResponse.getProdName());
						data.putString("pradNum", detailResponse.getPradNum());
						data.putString("transDesc", detailResponse.getTransDesc());
						data.putString("transAmt", detailResponse.getTransAmt());
						data.putString("orderAmt", detailResponse.getOrderAmt());
						data.putString("discountAmt", detailResponse.getDiscountAmt());
						data.putString("createTime", detailResponse.getCreateTime());
						data.putString("transTime", detailResponse.getTransTime());
						data.putString("transResult", detailResponse.getTransResult());
						result = true;
					}
					// Stored for both success and failure. On failure, "message" holds the
					// server's return message, which the handler shows after its failure prefix.
					data.putBoolean("result", result);
					data.putString("message", detailResponse.getReturnMessage());
				}
				message.setData(data);
				// The same what code is used for the no-reply, failed and successful outcomes, so
				// the handler relies on the Bundle flags, not on the code.
				message.what = GET_BILL_DETAIL_SUCCESS;
				handler.sendMessage(message);
			}
		}	
	};
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs the
	 * fragment. handleMessage runs there, which is what allows it to update the views posted about
	 * by the worker.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle;
			boolean rst;
			String message;
			// These locals shadow the fragment fields of the same name. Below, onlyId, transId,
			// busiType and transAmt refer to the server reply, not to the fragment arguments.
			String onlyId;
			String transId;
			String busiType;
			String transTime;
			String transAmt;
			String transResult;
			String transDesc;
			String payType;
			String orderId;
			String cName;
			String cNo;
			String prodName;
			String pradNum;
			String orderAmt;
			String discountAmt;
			String createTime;
			String currency;
			switch(msg.what){
			// Offline path: only a toast is shown. The worker created no loading indicator, so
			// there is nothing to hide.
			case NETWORK_UNAVAILABLE:
				Toast.makeText(ctx, "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			case GET_BILL_DETAIL_SUCCESS:
				// The indicator is hidden before any outcome is shown, so it is cleared on
				// success, failure and no reply alike.
				if(loading != null && loading.isShowing()){
					loading.hide();
				}
				bundle = msg.getData();
				rst = bundle.getBoolean("result");
				message = bundle.getString("message");
				// Checked before "result", because on the no-reply path "result" was never stored
				// and would read as false.
				if(bundle.getBoolean("noResponse")){
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
				}else{
					if(rst){
						onlyId = bundle.getString("onlyId");
						transId = bundle.getString("transId");
						busiType = bundle.getString("busiType");
						orderId = bundle.getString("orderId");
						cNo = bundle.getString("cNo");
						cName = bundle.getString("cName");
						payType = bundle.getString("payType");
						prodName = bundle.getString("prodName");
						pradNum = bundle.getString("pradNum");
						transDesc = bundle.getString("transDesc");
						transAmt = bundle.getString("transAmt");
						orderAmt = bundle.getString("orderAmt");
						discountAmt = bundle.getString("discountAmt");
						createTime = bundle.getString("createTime");
						transTime = bundle.getString("transTime");
						transResult = bundle.getString("transResult");
						// The currency resource string is appended straight after the amount with
						// no separator. For example, an amount of "12.50" is shown as "12.50"
						// followed directly by that string.
						currency = ctx.getResources().getString(R.string.currency);
						Log.e(TAG, "mBusiType="+busiType);
						// The branch uses the busiType returned by the server, which must be
						// non-null for equals to be called. Each branch sets all six panel
						// visibilities, so a panel shown for an earlier reply is hidden again.
						if(busiType.equals("1")){	
							frameRecharge.setVisibility(View.VISIBLE);
							frameWithDraw.setVisibility(View.GONE);
							framePayment.setVisibility(View.GONE);
							frameRefund.setVisibility(View.GONE);
							frameRedPacketRecharge.setVisibility(View.GONE);
							frameOther.setVisibility(View.GONE);
							
							textTransAmt.setText(transAmt + currency);
							textFrameRechargeBusyType.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_busytype_recharge));
							textFrameRechargeTransTime.setText(transTime);
							textFrameRechargeTransId.setText(transId);
							
						}else if(busiType.equals("2")){	
							frameRecharge.setVisibility(View.GONE);
							frameWithDraw.setVisibility(View.VISIBLE);
							framePayment.setVisibility(View.GONE);
							frameRefund.setVisibility(View.GONE);
							frameRedPacketRecharge.setVisibility(View.GONE);
							frameOther.setVisibility(View.GONE);

							textTransAmt.setText(transAmt + currency);
							textFrameWithDrawBusyType.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_busytype_withdraw));
							textFrameWithDrawCName.setText(cName);
							textFrameWithDrawTransTime.setText(transTime);
							textFrameWithDrawTransId.setText(transId);
							
						}else if(busiType.equals("3")){	
							frameRecharge.setVisibility(View.GONE);
							frameWithDraw.setVisibility(View.GONE);
							framePayment.setVisibility(View.VISIBLE);
							frameRefund.setVisibility(View.GONE);
							frameRedPacketRecharge.setVisibility(View.GONE);
							frameOther.setVisibility(View.GONE);

							textTransAmt.setText(transAmt + currency);
							textFramePaymentBusyType.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_busytype_payment));
							textFramePaymentCName.setText(cName);
							textFramePaymentTransDesc.setText(transDesc);
							// Only the exact value "01" selects the first pay type label. Any
							// other non-null value, such as "02" or "03", shows the second label.
							if(payType.equals("01")){
								payType = ctx.getResources().getString(R.string.bill_detail_layout_tip_text_paytype_01);
							}else{
								payType = ctx.getResources().getString(R.string.bill_detail_layout_tip_text_paytype_02);
							}
							textFramePaymentPayType.setText(payType);
							textFramePaymentTransTime.setText(transTime);
							textFramePaymentTransId.setText(transId);
							textFramePaymentOrderId.setText(orderId);
							
						}else if(busiType.equals("4")){	
							frameRecharge.setVisibility(View.GONE);
							frameWithDraw.setVisibility(View.GONE);
							framePayment.setVisibility(View.GONE);
							frameRefund.setVisibility(View.VISIBLE);
							frameRedPacketRecharge.setVisibility(View.GONE);
							frameOther.setVisibility(View.GONE);

							textTransAmt.setText(transAmt + currency);
							textFrameRefundBusyType.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_busytype_refund));
							textFrameRefundTransTime.setText(transTime);
							textFrameRefundTransId.setText(transId);	
							
						}else if(busiType.equals("5")){	
							// 红包充值
							frameRecharge.setVisibility(View.GONE);
							frameWithDraw.setVisibility(View.GONE);
							framePayment.setVisibility(View.GONE);
							frameRefund.setVisibility(View.GONE);
							frameRedPacketRecharge.setVisibility(View.VISIBLE);
							frameOther.setVisibility(View.GONE);

							textTransAmt.setText(transAmt + currency);
							// Unlike the other panels, this label is a literal string rather than
							// a string resource.
							textFrameRedPacketRechargeBusyType.setText("红包");
							textFrameRedPacketRechargeTransTime.setText(transTime);
							textFrameRedPacketRechargeTransId.setText(transId);
							
						}else{
							frameRecharge.setVisibility(View.GONE);
							frameWithDraw.setVisibility(View.GONE);
							framePayment.setVisibility(View.GONE);
							frameRefund.setVisibility(View.GONE);
							frameRedPacketRecharge.setVisibility(View.GONE);
							frameOther.setVisibility(View.VISIBLE);
							
							textTransAmt.setText(transAmt + currency);
							textFrameOtherBusyType.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_busytype_other));
							textFrameOtherTransTime.setText(transTime);
							textFrameOtherTransId.setText(transId);
						}
						// "1" and "2" each have their own icon and text. Any other non-null value
						// shows the third pair, for example "0" or "3".
						if(transResult.equals("1")){
							iconTransResult.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cashier_pay_finish));
							textTransResult.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_transresult_1));
						}else if(transResult.equals("2")){
							iconTransResult.setImageDrawable(ctx.getResources().getDrawable(R.drawable.arrow_left_blue));
							textTransResult.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_transresult_2));
						}else{
							iconTransResult.setImageDrawable(ctx.getResources().getDrawable(R.drawable.iconfont_wenhao));
							textTransResult.setText(ctx.getResources().getString(R.string.bill_detail_layout_tip_text_transresult_3));
						}
					}else{
						// A reply that arrived with a non-SUCCESS return code. The server's
						// message is shown after a fixed prefix and no panel is changed.
						Toast.makeText(ctx, "查询失败："+message, Toast.LENGTH_SHORT).show();
					}
				}	
				break;
			}
		}
	};

	// returns true when there is no active network
	public boolean isNetworkUnavailable(){
		// getActivity() must be non-null here, so the fragment has to be attached when the worker
		// calls this method. The check only asks whether there is an active network, not whether
		// it is connected.
		ConnectivityManager conManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if(networdInfo==null){   
			return true;
	    }
	    return false;
	}
}
