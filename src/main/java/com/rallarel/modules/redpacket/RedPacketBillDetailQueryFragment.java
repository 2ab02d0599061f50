/*
 * Loads one red packet's details and fills the red packet section of the bill detail screen.
 * onCreateView reads the serial number from the fragment arguments, binds the views and starts a
 * background thread that runs getBillDetail. That runnable either reports that there is no network
 * or shows a loading dialog, posts a RedPacketDetailQueryRequest through HttpClientService and
 * copies the reply into a Bundle. It then sends the result to handler, which runs on the main
 * looper, hides the dialog and either writes the views or shows a toast. The view fields, ctx and
 * loading are shared between the two threads, so the views must be bound before the thread starts.
 */
package com.rallarel.modules.redpacket;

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
import com.rallarel.remote_call.bean.RedPacketDetailQueryRequest;
import com.rallarel.remote_call.bean.RedPacketDetailQueryResponse;
import com.rallarel.sdk.widget.Loading;

/**
 * 业务详情Fragment
 */

@SuppressLint("HandlerLeak")
public class RedPacketBillDetailQueryFragment extends Fragment {

	// Fragment tag
	private static final String TAG = "RedPacketBillDetailQueryFragment";

	// 返回结果
	private static final int GET_BILL_DETAIL_SUCCESS = 201;

	// 无网络连接
	private static final int NETWORK_UNAVAILABLE = 404;

	// 业务主视图
	private View view;

	private String insertTime;
	private String cdFlag;
	private String busiType;
	private String workDate;
	private String currCode;
	private String custId;
	private String payWay;
	private String transAmt;	

	private String transId;
	private String onlyId;
	private String remark;
	private String balance;
	private String transBusiType;
	
	/**
	 * Key for the query. It is read from the arguments in onCreateView before the thread starts,
	 * so the thread always sees it.
	 */
	private String RedPacketSn;
	
	/**
	 * Set once in onCreateView. The query thread, the network check and the handler's toasts and
	 * resources all use it.
	 */
	private Context ctx;

	// 业务Frame
	private View frameWithDraw;
	private View frameRefund;
	private View frameRecharge;
	private View framePayment;
	private View frameOther;
	/**
	 * Holds the type, name, amount and time views that the handler writes.
	 */
	private View frameRedPacketRecharge;
	
	// frameWithDraw
	private TextView textFrameWithDrawBusyType;
	private TextView textFrameWithDrawCName;
	private TextView textFrameWithDrawTransTime;
	private TextView textFrameWithDrawTransId;			

	// frameRefund
	private TextView textFrameRefundBusyType;
	private TextView textFrameRefundTransTime;
	private TextView textFrameRefundTransId;
	
	// frameRecharge
	private TextView textFrameRechargeBusyType;
	private TextView textFrameRechargeTransTime;
	private TextView textFrameRechargeTransId;
	
	// framePayment
	private TextView textFramePaymentBusyType;
	private TextView textFramePaymentCName;
	private TextView textFramePaymentTransDesc;
	private TextView textFramePaymentTransTime;
	private TextView textFramePaymentTransId;
	private TextView textFramePaymentModifyTime;
	private TextView textFramePaymentOrderId;
	private TextView textFramePaymentPayType;
	
	// frameOther
	private TextView textFrameOtherBusyType;
	private TextView textFrameOtherTransTime;
	private TextView textFrameOtherTransId;
	
	// frameRedPacketRecharge
	private TextView textFrameRedPacketRechargeName;
	private TextView textFrameRedPacketRechargeType;
	private TextView textFrameRedPacketRechargeAmtTitle;
	private TextView textFrameRedPacketRechargeAmtDetail;
	private TextView textFrameRedPacketRechargeTime;
	
	// 顶部标题
	private TextView textTransAmt;

	// 业务详情返回结果
	private TextView textTransResult;

	// 业务详情返回结果图标
	private ImageView iconTransResult;

	// 等待框
	private Loading loading;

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

		// The fragment must be created with arguments that hold "RedPacketSn". If the key is
		// missing, the value is null and the request carries null.
		RedPacketSn = this.getArguments().getString(
				"RedPacketSn");
		Log.e(TAG, "onCreate-RedPacketSn="+RedPacketSn);

		// Inflate the layout for this fragment
		view = inflater.inflate(
				R.layout.red_packet_detail_query_main_layout, container, false);
		View back = view.findViewById(R.id.back);

		back.setOnClickListener(onClickListener);

		textTransAmt = (TextView) view
				.findViewById(R.id.bill_detail_layout_text_transamt);

		// The red packet views are looked up inside this frame, not inside the whole view.
		frameRedPacketRecharge = view.findViewById(R.id.red_packet_bill_detail_query_layout);

		textFrameRedPacketRechargeName= (TextView) frameRedPacketRecharge.findViewById(R.id.TextView_level);

		textFrameRedPacketRechargeAmtTitle= (TextView) frameRedPacketRecharge.findViewById(R.id.textView1);

		textFrameRedPacketRechargeType= (TextView) frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_type);

		textFrameRedPacketRechargeAmtDetail= (TextView) frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_amt);

		textFrameRedPacketRechargeTime= (TextView) frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_time);

		

		textTransResult = (TextView) view
				.findViewById(R.id.bill_detail_layout_text_transresult);
		iconTransResult = (ImageView) view
				.findViewById(R.id.bill_detail_layout_icon_transresult);

		// Starts only after every view field is assigned, because the handler writes those fields
		// when the reply arrives. Each run of onCreateView starts a new request.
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

	// 获取业务详情
	Runnable getBillDetail = new Runnable() {
		// Belongs to the single Runnable instance, so its value survives from one run to the next.
		boolean result = false;

		@SuppressWarnings("unused")
		@Override
		public void run() {
			// Each query starts unanswered; an earlier success must not carry over.
			result = false;
			// 判断是否有网络链接
			if (isNetworkUnavailable()) {
				// 向UI发送无网络链接消息
				Message message_netwoerk = new Message();
				// isNetworkUnavailable() returns true when there is no active network, so this
				// branch is the offline path and no request is made.
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);
			} else {

				// Loading is created only on the online path, so the handler must allow it to be
				// null. ctx stays set after the user has left this screen, unlike getActivity().
				loading = new Loading((Activity) ctx);
				loading.loading("正在加载", false);

				// 请求消息
				Message message = new Message();
				Bundle data = new Bundle();

				
				RedPacketDetailQueryRequest redPacketDetailQueryRequest = new RedPacketDetailQueryRequest();
				//request info
				
				redPacketDetailQueryRequest.setRedPacketSn(RedPacketSn);
				
				HttpClientService httpClientService = new HttpClientService(ctx);
				// The cast expects post to return the response type that matches this request. A
				// null return is handled as "no reply" below.
				RedPacketDetailQueryResponse redPacketDetailQueryResponse = (RedPacketDetailQueryResponse) httpClientService.post(redPacketDetailQueryRequest);
				
				Log.e(TAG, "response.getReturnCode() ="+(redPacketDetailQueryResponse == null ? null : redPacketDetailQueryResponse.getReturnCode()));
				// The no-reply path sets only noResponse and a busy message. The handler checks
				// noResponse first and stops after the toast.
				if(redPacketDetailQueryResponse==null){
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				}else{
					// Any letter case counts, so "success" also passes. Each field is stored under
					// the key that the handler reads back.
					if ("SUCCESS".equalsIgnoreCase(redPacketDetailQueryResponse.getReturnCode())) {
						
						Log.e(TAG, "registerResponse.getRedPacketSn()="+redPacketDetailQueryResponse.getRedPacketSn());
						Log.e(TAG, "registerResponse.getRedPacketType()="+redPacketDetailQueryResponse.getRedPacketType());
						Log.e(TAG, "registerResponse.getRedPacketName()="+redPacketDetailQueryResponse.getRedPacketName());
						Log.e(TAG, "registerResponse.getRedPacketAmt()="+redPacketDetailQueryResponse.getRedPacketAmt());
						Log.e(TAG, "registerResponse.getStatus()="+redPacketDetailQueryResponse.getStatus());
						Log.e(TAG, "registerResponse.getMemo()="+redPacketDetailQueryResponse.getMemo());
						Log.e(TAG, "registerResponse.getCreateTime()="+redPacketDetailQueryResponse.getCreateTime());
						Log.e(TAG, "registerResponse.getModifyTime()="+redPacketDetailQueryResponse.getModifyTime());
						
						data.putString("getRedPacketSn", redPacketDetailQueryResponse.getRedPacketSn());
						data.putString("getRedPacketType", redPacketDetailQueryResponse.getRedPacketType());
						data.putString("getRedPacketName", redPacketDetailQueryResponse.getRedPacketName());
						data.putString("getRedPacketAmt", redPacketDetailQueryResponse.getRedPacketAmt());
						data.putString("getStatus", redPacketDetailQueryResponse.getStatus());
						data.putString("getMemo", redPacketDetailQueryResponse.getMemo());
						data.putString("getCreateTime", redPacketDetailQueryResponse.getCreateTime());
						data.putString("getModifyTime", redPacketDetailQueryResponse.getModifyTime());
						result = true;
						
					}
					// Written for both success and failure codes. On a failure code it is false
					// and message holds the server's return message, which the handler adds after
					// its "查询失败：" prefix.
					data.putBoolean("result", result);
					data.putString("message", redPacketDetailQueryResponse.getReturnMessage());
				}

				message.setData(data);
				// The same what value is sent for all three outcomes, so the handler tells them
				// apart only by the Bundle flags.
				message.what = GET_BILL_DETAIL_SUCCESS;

				handler.sendMessage(message);
			}
		}
	};

	
	/**
	 * Created as a field with no Looper argument, so it binds to the thread that constructs the
	 * fragment. handleMessage therefore runs there, not on the query thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_BILL_DETAIL_SUCCESS:
				// loading stays null when the thread took the offline path first, so it must be
				// checked before use.
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				Bundle bundle = msg.getData();
				boolean rst = bundle.getBoolean("result");
				String message = bundle.getString("message");
				// Must come before the result check, because a no-reply Bundle has no "result" key
				// and getBoolean would return false. That would wrongly add the "查询失败：" prefix.
				if(bundle.getBoolean("noResponse")){
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
					break;
				}
				if (rst){
					String getRestRedPacketSn = bundle.getString("getRedPacketSn");
					String getRedPacketType = bundle.getString("getRedPacketType");
					String getRedPacketName = bundle.getString("getRedPacketName");
					String getRedPacketAmt = bundle.getString("getRedPacketAmt");
					String getRedPacketStatus = bundle.getString("getStatus");
					String getRedPacketMemo = bundle.getString("getMemo");
					String getRedPacketCreateTime = bundle.getString("getCreateTime");
					String getRedPacketModifyTime = bundle.getString("getModifyTime");
					
					// The currency text is appended straight after the amount with no separator,
					// for example "5.00" followed by the currency resource.
					String currency = ctx.getResources().getString(R.string.currency);

					frameRedPacketRecharge.setVisibility(View.VISIBLE);
					// Only the exact string "REGISTER" gets the registration label; every other
					// type gets the lottery label.
					if(getRedPacketType.equals("REGISTER")){
						textFrameRedPacketRechargeType.setText("七分钱年会注册红包");
					}else{
						textFrameRedPacketRechargeType.setText("七分钱年会抽奖红包");
					}
					// A null name hides the name view instead of showing empty text.
					if(getRedPacketName!=null){
						textFrameRedPacketRechargeName.setText(getRedPacketName);
					}else{
						textFrameRedPacketRechargeName.setVisibility(View.GONE);
						textFrameRedPacketRechargeName.setText("");
					}
					textFrameRedPacketRechargeAmtTitle.setText(getRedPacketAmt + currency);//红包的大标题
					textFrameRedPacketRechargeAmtDetail.setText(getRedPacketAmt+ currency);//详情中红包的数额
					// Shows the modify time; the create time is read but not displayed.
					textFrameRedPacketRechargeTime.setText(getRedPacketModifyTime);
					
				} else {
					Toast.makeText(ctx, "查询失败：" + message, Toast.LENGTH_SHORT).show();
				}
				break;

			// No loading dialog exists on this path, so there is nothing to hide.
			case NETWORK_UNAVAILABLE:
				Toast.makeText(ctx, "网络无法连接", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	// Click listener
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Only the back view is given this listener in onCreateView, so the default branch
			// does nothing.
			switch (arg0.getId()) {
			case R.id.back:
				// Passes the tap to the host activity's back handling, which normally pops or
				// finishes this screen.
				getActivity().onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	// 无网络链接时返回true
	public boolean isNetworkUnavailable() {
		boolean result = false;
		// Uses ctx, the activity kept from onCreateView, so it also runs after the fragment is detached.
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a null NetworkInfo counts as offline. A non-null one is treated as available,
		// whatever its connection state.
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if (networdInfo == null) {
			result = true;
		}
		return result;
	}
}
