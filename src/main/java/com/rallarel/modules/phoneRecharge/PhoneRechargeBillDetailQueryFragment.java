/*
 * Shows the details of one phone-recharge order and lets the user pay for it or cancel it while it
 * waits for payment. onCreateView reads the order id and list position from the arguments, hides
 * the content and starts getBillDetail on a new thread. That Runnable posts the query and passes
 * the outcome to handler in a Bundle. handler fills the views and picks which of the pay-detail
 * panel and the button bar is visible from the order status. The merOrderId from the query is
 * shared with the pay button and the cancelOrder Runnable, and a successful cancel broadcasts the
 * list position and leaves the screen.
 */
package com.rallarel.modules.phoneRecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.component.STCToast;
import com.rallarel.modules.payment.PayTask;
import com.rallarel.modules.phoneRecharge.common.PhoneRechargeConstants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.PrechargeBillDetailQueryRequest;
import com.rallarel.remote_call.bean.PrechargeBillDetailQueryResponse;
import com.rallarel.remote_call.bean.PrechargeOrderCancelRequest;
import com.rallarel.remote_call.bean.PrechargeOrderCancelResponse;
import com.rallarel.sdk.widget.Loading;

/**
 * The suppressed lint check concerns the anonymous Handler below, which keeps a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak")
public class PhoneRechargeBillDetailQueryFragment extends Fragment{
	private static final String TAG = "PhoneRechargeBillDetailQueryFragment";
	/**
	 * ctx and mContext both receive getActivity() in onCreateView. ctx serves the detail query and
	 * a resource lookup. mContext serves toasts, the dialog, drawables, the broadcast and the
	 * cancel request.
	 */
	private Context ctx;
	private View view;
	private Loading loading;
	/**
	 * Read from the fragment arguments and sent with both the detail query and the cancel request.
	 */
	private int orderId;
	private ImageView iconTransResult;
	private TextView textTransResult,textTransAmt;
	private View frameRecharge,frameRefund,framePayment,frameWithDraw,frameOther;
	private TextView textFrameRechargeBusyType,textFrameRefundBusyType,textFramePaymentBusyType,textFrameWithDrawBusyType,textFrameOtherBusyType;
	private TextView textFramePaymentOrderId,textFrameWithDrawCName,textFramePaymentCName,textFramePaymentPayType;
	private TextView textFrameRechargeTransTime,textFrameRefundTransTime,textFramePaymentTransTime,textFrameWithDrawTransTime,textFrameOtherTransTime;
	private TextView textFrameRechargeTransId,textFrameRefundTransId,textFramePaymentTransId,textFramePaymentTransDesc,textFrameWithDrawTransId,textFrameOtherTransId;
	
	

	
	/**
	 * These are the what codes the worker threads send to handler, so they only need to be
	 * distinct from each other. GET_BILL_DETAIL_SUCCESS is sent after every completed query,
	 * failed ones included, and the Bundle carries the real outcome.
	 */
	private static final int GET_BILL_DETAIL_SUCCESS = 201;
	private static final int NETWORK_UNAVAILABLE = 404;
	private static final int CANCEL_SUCC = 301;
	private static final int CANCEL_FAIL = 302;
	private Button phone_recharge_bill_detail_bottom_buttan_layout_pay_now,phone_recharge_bill_detail_bottom_buttan_layout_cancel_order;
	private ImageView phone_recharge_bill_detail_phoneOperatorId_image;
	private TextView phone_recharge_bill_detail_payAmt,phone_recharge_bill_detail_parAmt,phone_recharge_bill_detail_pay_detail_layout_payAmt,phone_recharge_bill_detail_current_status,phone_recharge_bill_detail_phoneNo,phone_recharge_bill_detail_pay_detail_layout_payChannel,phone_recharge_bill_detail_phoneOperatorId,phone_recharge_bill_detail_phoneOperatorId_name,phone_recharge_bill_detail_createTime;
	/**
	 * merOrderId is written by getBillDetail on a successful query and read by the pay button and
	 * by cancelOrder.
	 */
	private String merOrderId,balance,currCode,busiType,insertTime,workDate,onlyId,remark,cdFlag,transAmt,transId,transBusiType,payWay,custId;
	private Context mContext;
	private View phone_recharge_bill_detail_bottom_buttan_layout,phone_recharge_bill_detail_pay_detail_layout;
	private ScrollView phone_recharge_bill_detail_content;
	/**
	 * The lifecycle overrides in this class only call super, some after logging. All setup happens
	 * in onCreateView.
	 */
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		Log.i(TAG, "onCreateView");
		//获取订单编号，订单位置---用于取消订单之后返回上一页面时更新数据
		orderId = this.getArguments().getInt("orderId");
		position = this.getArguments().getInt("position");
		//获取订单详情信息
		mContext=getActivity();
		view = inflater.inflate(R.layout.phone_recharge_bill_detail_query_layout, container,
				false);
		View back = view.findViewById(R.id.back);
		back.setOnClickListener(onClickListener);
		
		phone_recharge_bill_detail_content=(ScrollView)view.findViewById(R.id.phone_recharge_bill_detail_content);
		// The content stays hidden until handler gets a successful query result. A failed query or
		// an unreachable network leaves it hidden.
		phone_recharge_bill_detail_content.setVisibility(view.GONE);
		phone_recharge_bill_detail_current_status=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_current_status);
		phone_recharge_bill_detail_payAmt = (TextView)view.findViewById(R.id.phone_recharge_bill_detail_payAmt); 
		phone_recharge_bill_detail_phoneOperatorId_image=(ImageView)view.findViewById(R.id.phone_recharge_bill_detail_phoneOperatorId_image);
		phone_recharge_bill_detail_phoneOperatorId=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_phoneOperatorId);
		phone_recharge_bill_detail_phoneNo=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_phoneNo);
		phone_recharge_bill_detail_parAmt= (TextView)view.findViewById(R.id.phone_recharge_bill_detail_parAmt);
		phone_recharge_bill_detail_phoneOperatorId_name=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_phoneOperatorId_name);
		phone_recharge_bill_detail_pay_detail_layout_payChannel=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout_payChannel);
		phone_recharge_bill_detail_pay_detail_layout_payAmt=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout_payAmt);
		phone_recharge_bill_detail_createTime=(TextView)view.findViewById(R.id.phone_recharge_bill_detail_createTime);
		phone_recharge_bill_detail_bottom_buttan_layout_cancel_order=(Button)view.findViewById(R.id.phone_recharge_bill_detail_bottom_buttan_layout_cancel_order);
		phone_recharge_bill_detail_bottom_buttan_layout_pay_now=(Button)view.findViewById(R.id.phone_recharge_bill_detail_bottom_buttan_layout_pay_now);
		phone_recharge_bill_detail_pay_detail_layout=view.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout);
		phone_recharge_bill_detail_bottom_buttan_layout=view.findViewById(R.id.phone_recharge_bill_detail_bottom_buttan_layout);
		// Both buttons and the back view share one listener, which dispatches on the view id.
		phone_recharge_bill_detail_bottom_buttan_layout_cancel_order.setOnClickListener(onClickListener);
		phone_recharge_bill_detail_bottom_buttan_layout_pay_now.setOnClickListener(onClickListener);
		// The blocking HTTP query runs off the main thread, so the view is returned at once and is
		// filled later through handler.
		new Thread(getBillDetail).start();
		return view;
	}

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
	 * Returns true only when there is no active network at all. An active but not yet connected
	 * network counts as available. It calls getActivity(), so the fragment must still be attached.
	 */
	public boolean isNetworkUnavailable(){
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if(networdInfo == null){
			result = true;
		}
		return result;
	}
	
	/**
	 * Runs on a worker thread started from onCreateView. It either sends NETWORK_UNAVAILABLE
	 * without data or performs the query and sends GET_BILL_DETAIL_SUCCESS with a Bundle.
	 */
	Runnable getBillDetail = new Runnable() {
		// This flag belongs to the Runnable and is reset at the start of each run.
		boolean result = false;
		@Override
		public void run() {
			result = false;
			if(isNetworkUnavailable()){
				// 网络无法连接
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);
			}else{
				// The Loading indicator is shown just before the blocking post, and handler hides
				// it when GET_BILL_DETAIL_SUCCESS arrives. The network-unavailable branch never
				// creates one, so nothing is left to hide there.
				loading = new Loading(getActivity());
				loading.loading("正在加载", false);
				Message message = new Message();
				Bundle data = new Bundle();
				PrechargeBillDetailQueryRequest request=new PrechargeBillDetailQueryRequest();//获取订单详情
				request.setOrderId(orderId);
				PrechargeBillDetailQueryResponse response = null;	
				response = (PrechargeBillDetailQueryResponse) new HttpClientService(ctx).post(request);
				// With no response, only noResponse and a fixed message are put in the Bundle. The
				// missing "result" key makes handler's getBoolean read false.
				if (response == null) {
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				} else {
					Log.e(TAG, "registerResponse.getReturnCode() =" + response.getReturnCode());
					if ("SUCCESS".equalsIgnoreCase(response.getReturnCode())) {
						Log.e(TAG, "registerResponse.getOrderId()=" + response.getOrderId());
						Log.e(TAG, "registerResponse.getCreateTime()=" + response.getCreateTime());
						Log.e(TAG, "registerResponse.phoneOperatorId()=" + response.getPhoneOperatorId());
						Log.e(TAG, "registerResponse.getPhoneNo()=" + response.getPhoneNo());
						Log.e(TAG, "registerResponse.getParAmt()=" + response.getParAmt());
						Log.e(TAG, "registerResponse.getPayAmt()=" + response.getPayAmt());
						Log.e(TAG, "registerResponse.getCurrStatus()=" + response.getCurrStatus());
						Log.e(TAG, "registerResponse.getPayChannel()=" + response.getPayChannel());
						// Order fields are copied only when the return code is SUCCESS, compared
						// ignoring case. For any other code the Bundle holds just result=false and
						// the server's return message.
						data.putString("orderId",response.getOrderId());
						data.putString("createTime",response.getCreateTime());
						data.putString("phoneOperatorId",response.getPhoneOperatorId());
						data.putString("phoneNo",response.getPhoneNo());
						// Concatenating with "" turns the amounts into strings so they can be
						// stored with putString.
						data.putString("parAmt",response.getParAmt()+"");
						data.putString("payAmt",response.getPayAmt()+"");
						data.putString("currStatus",response.getCurrStatus());
						data.putString("payChannel",response.getPayChannel());
						// merOrderId is kept in a field, not in the Bundle, because the pay button
						// and cancelOrder read it later.
						merOrderId=response.getMerOrderId();
						result = true;
					}
					data.putBoolean("result", result);
					data.putString("message", response.getReturnMessage());
				}
				message.setData(data);
				message.what = GET_BILL_DETAIL_SUCCESS;
				handler.sendMessage(message);
			}
		}
	};

	
	/**
	 * A Handler built with no looper argument binds to the looper of the thread that constructs
	 * this fragment. handleMessage runs there, which is where every view change in this class
	 * takes place.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message;
			switch (msg.what) {
			case GET_BILL_DETAIL_SUCCESS:
				if (loading != null && loading.isShowing()) 
					loading.hide();
				Bundle bundle = msg.getData();
				boolean rst = bundle.getBoolean("result");
				message = bundle.getString("message");
				// noResponse is checked before result, so an absent response only shows the busy
				// toast, and the content stays hidden.
				if (bundle.getBoolean("noResponse")) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (rst) {
					phone_recharge_bill_detail_content.setVisibility(view.VISIBLE);
					bundle.getString("orderId");
					String createTime = bundle.getString("createTime");
					String phoneOperatorId = bundle.getString("phoneOperatorId");
					String phoneNo = bundle.getString("phoneNo");
					String parAmt = bundle.getString("parAmt");
					String payAmt = bundle.getString("payAmt");
					String currStatus = bundle.getString("currStatus");
					String payChannel = bundle.getString("payChannel");
					ctx.getResources().getString(R.string.currency);
					Log.e(TAG, "currStatus="+currStatus);
					// The paid amount is shown with a leading "-". The pay button reads the plain
					// amount of the pay detail below.
					phone_recharge_bill_detail_payAmt.setText("-"+payAmt);
					phone_recharge_bill_detail_parAmt.setText(parAmt);
					phone_recharge_bill_detail_phoneNo.setText(phoneNo);
					phone_recharge_bill_detail_createTime.setText(createTime);
					// Only two operator constants are tested. Any other operator id falls through
					// to the third branch's label, name and logo.
					if(phoneOperatorId.equals(PhoneRechargeConstants.PHONE_OPERATER_MOBILE)){
						phone_recharge_bill_detail_phoneOperatorId.setText("中国移动");
						phone_recharge_bill_detail_phoneOperatorId_name.setText("中国移动官方旗舰店");
						phone_recharge_bill_detail_phoneOperatorId_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_yidonglogo));
					}else if(phoneOperatorId.equals(PhoneRechargeConstants.PHONE_OPERATER_UNICOM)){
						phone_recharge_bill_detail_phoneOperatorId.setText("中国联通");
						phone_recharge_bill_detail_phoneOperatorId_name.setText("中国联通官方旗舰店");
						phone_recharge_bill_detail_phoneOperatorId_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_liantonglogo));
					}else{
						phone_recharge_bill_detail_phoneOperatorId.setText("中国电信");
						phone_recharge_bill_detail_phoneOperatorId_name.setText("中国电信官方旗舰店");
						phone_recharge_bill_detail_phoneOperatorId_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_dianxinlogo));
					}
					//获取该支付方式
					if(payChannel==null){
						phone_recharge_bill_detail_pay_detail_layout_payChannel.setText("暂无消息");
					}else{
						if(payChannel.equals("BALANCE")){
							phone_recharge_bill_detail_pay_detail_layout_payChannel.setText("七分钱");
						}else{
							phone_recharge_bill_detail_pay_detail_layout_payChannel.setText("银联在线");
						}
					}
					// Set whatever the status is, even when the panel ends up hidden, because the
					// pay button reads this text as the amount to pay.
					phone_recharge_bill_detail_pay_detail_layout_payAmt.setText(payAmt);
					// The status picks the visible parts. For example, INIT hides the pay details
					// and shows the pay/cancel bar. PAY, DEAL and FINISHED show the details and
					// hide the bar, and CANCELLED hides both. The bar, and so cancelling or
					// paying, is reachable only for INIT.
					if(currStatus.equals("INIT")){
						//等待付款
						phone_recharge_bill_detail_current_status.setText("等待付款");
						//隐藏订单信息，显示底部操作栏
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.GONE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.VISIBLE);
					}else if(currStatus.equals("PAY")){
						//交易处理中
						phone_recharge_bill_detail_current_status.setText("处理中");
						//显示订单信息，隐藏底部操作栏
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.VISIBLE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.GONE);
					}else if(currStatus.equals("DEAL")){
						//交易处理中
						phone_recharge_bill_detail_current_status.setText("处理中");
						//显示订单信息，隐藏底部操作栏
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.VISIBLE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.GONE);
					}else if(currStatus.equals("FINISHED")){
						//订单完成
						phone_recharge_bill_detail_current_status.setText("交易成功");
						//显示所有信息
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.VISIBLE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.GONE);
					}else if(currStatus.equals("CANCELLED")){
						//订单已关闭，隐藏订单信息和底部操作栏
						phone_recharge_bill_detail_current_status.setText("交易关闭");
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.GONE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.GONE);
					}else{
						phone_recharge_bill_detail_current_status.setText("");
						phone_recharge_bill_detail_pay_detail_layout.setVisibility(view.GONE);
						phone_recharge_bill_detail_bottom_buttan_layout.setVisibility(view.GONE);
					}
					
				} else {
					
					// A query answered with a non-success code shows the server message after a
					// fixed prefix and keeps the content hidden.
					Toast.makeText(mContext, "查询失败："+message, Toast.LENGTH_SHORT).show();
					phone_recharge_bill_detail_content.setVisibility(view.GONE);
				}
				break;
			case NETWORK_UNAVAILABLE:
				Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			//订单取消成功
			case CANCEL_SUCC:
				STCToast.makeText(mContext,"取消订单成功","取消订单成功");
				Intent intent = new Intent();
				//设置 action
				intent.setAction("order_cancel");
				intent.putExtra("removeposition",position);
				mContext.sendBroadcast(intent);
				// The screen closes only after the broadcast is sent, so the list can already be
				// updated on return. A user who already went back is left where they are.
				if (isAdded())
					getActivity().onBackPressed();
				break;
			// Reached both when no response came back and when the cancel response carried a
			// non-success code.
			case CANCEL_FAIL:
				STCToast.makeText(mContext,"取消订单失败","取消订单失败");
				break;
			default:
				break;
			}

		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			//返回
			case R.id.back:
				getActivity().onBackPressed();
				break;
			//取消订单
			case R.id.phone_recharge_bill_detail_bottom_buttan_layout_cancel_order:
				final Dialog mDialogIfAbindonPay = new Dialog(mContext,R.style.dialog);
				// The cast needs mContext to be an Activity, which holds because it was set from
				// getActivity().
				LayoutInflater inflaterIfAbindon = ((Activity) mContext).getLayoutInflater();
				View layoutIfAbindon = inflaterIfAbindon.inflate(R.layout.if_abandon_phone_recharge_order, null);
				mDialogIfAbindonPay.setContentView(layoutIfAbindon);
				mDialogIfAbindonPay.setCanceledOnTouchOutside(false);
				mDialogIfAbindonPay.show();
				TextView AbindonPay = (TextView) layoutIfAbindon.findViewById(R.id.comfirm_abindon_pay);
				AbindonPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//提交取消订单请求
						new Thread(cancelOrder).start();
						//关闭对话框
						mDialogIfAbindonPay.cancel();
					}
				});
				TextView CencelDialog = (TextView) layoutIfAbindon.findViewById(R.id.cancel_dialog);
				CencelDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialogIfAbindonPay.cancel();
					}
				});
				break;
			case R.id.phone_recharge_bill_detail_bottom_buttan_layout_pay_now:
				// String.valueOf turns a null merOrderId into "null". The amount is the displayed
				// pay amount without the leading "-" of the header.
				new PayTask().pay(mContext, String.valueOf(merOrderId),
						phone_recharge_bill_detail_pay_detail_layout_payAmt.getText().toString(), "", "话费充值");
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Set from the fragment arguments in onCreateView and sent back in the cancel broadcast so the
	 * list can drop that row.
	 */
	private int position;

	 //取消订单
	 Runnable cancelOrder = new Runnable() {
			
			@Override
			public void run() {
				// Runs on a worker thread started from the cancel dialog's confirm view. It sends
				// both order ids from the earlier detail query and reports the outcome to handler.
				PrechargeOrderCancelRequest request = new PrechargeOrderCancelRequest();
				//设置取消订单的订单编号
				request.setMerOrderId(merOrderId);
				request.setOrderId(orderId);
				Log.e(TAG, "cancelOrder-merOrderId="+merOrderId);
				Log.e(TAG, "cancelOrder-orderId="+orderId);
				PrechargeOrderCancelResponse response = (PrechargeOrderCancelResponse) new HttpClientService(mContext).post(request);
				// A missing response is reported as CANCEL_FAIL with no data.
				if (response == null) {
					handler.sendEmptyMessage(CANCEL_FAIL);
					return;
				}
				Bundle data = new Bundle();
				data.putString("message",response.getReturnMessage());
				Message message=new Message();
				message.setData(data);
				Log.e(TAG, "response.getReturnCode()="+response.getReturnCode());
				// Success means the return code equals the SUCCESS constant's name, ignoring case.
				// Any other code, null included, yields CANCEL_FAIL.
				if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
					message.what = CANCEL_SUCC;
				}else{
					message.what=CANCEL_FAIL;
				}
				handler.sendMessage(message); 
			}
		};

	
}
