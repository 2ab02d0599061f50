/*
 * Shows the details of a red packet that has already been grabbed. onCreate reads the packet's
 * serial number, type, name, amount and times from Intent extras and fills the red-packet frame
 * straight away. The getBillDetail runnable queries the same details from the server by serial
 * number, packs the outcome into a Bundle and sends it to handler. The handler hides the loading
 * dialog and either refills the same views or shows a toast. The back button returns to the
 * previous screen.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.RedPacketDetailQueryRequest;
import com.rallarel.remote_call.bean.RedPacketDetailQueryResponse;
import com.rallarel.sdk.widget.Loading;

/**
 * <p>
 * Description:已领取成功的红包 <br>
 */
@SuppressLint("HandlerLeak")
public class RedPacketBeenGrabedActivity extends Activity {

	// 流程中的消息管理
	private static final String TAG = "RedPacketBillDetailQueryFragment";
	/**
	 * Message codes that handler switches on; they share one Handler, so the two values must stay
	 * distinct.
	 */
	private static final int GET_BILL_DETAIL_SUCCESS = 201;
	private static final int NETWORK_UNAVAILABLE = 404;

	private View view;
	private Loading loading;
	private Context ctx;
	private View framePayment;
	private View frameRefund;
	private View frameRecharge;
	private View frameWithDraw;
	private View frameOther;
	private View frameRedPacketRecharge;
	private TextView textTransAmt;
	private TextView textFramePaymentPayType;
	private TextView textFramePaymentTransId;
	private TextView textFramePaymentTransTime;
	private TextView textFramePaymentModifyTime;
	private TextView textFramePaymentTransDesc;
	private TextView textFramePaymentOrderId;
	private TextView textFramePaymentCName;
	private TextView textFramePaymentBusyType;
	private TextView textFrameRechargeTransId;
	private TextView textFrameRechargeTransTime;
	private TextView textFrameRechargeBusyType;
	private TextView textFrameWithDrawTransId;
	private TextView textFrameWithDrawTransTime;
	private TextView textFrameWithDrawCName;
	private TextView textFrameWithDrawBusyType;
	private TextView textFrameRefundTransId;
	private TextView textFrameRefundTransTime;
	private TextView textFrameRefundBusyType;
	private TextView textFrameOtherTransId;
	private TextView textFrameOtherTransTime;
	private TextView textFrameOtherBusyType;
	private TextView textFrameRedPacketRechargeName;
	private TextView textFrameRedPacketRechargeAmtTitle;
	private TextView textFrameRedPacketRechargeType;
	private TextView textFrameRedPacketRechargeAmtDetail;
	private TextView textFrameRedPacketRechargeTime;
	private TextView textTransResult;
	private ImageView iconTransResult;
	
	// 流程中的全局必用变量
	private String transId;
	private String busiType;
	private String payWay;
	private String cdFlag;
	private String transAmt;
	private String remark;
	private String transBusiType;
	private String workDate;
	private String balance;
	private String insertTime;
	private String onlyId;
	private String custId;
	private String currCode;
	/**
	 * Serial number from the "RedPacketSn" extra; it is the only value getBillDetail sends to the
	 * server.
	 */
	private String RedPacketSn;
	
	/**
	 * Packet details passed in as Intent extras under keys equal to the field names, used to fill
	 * the views without a network call.
	 */
	private String getCreateTime;
	private String getMemo;
	private String getModifyTime;
	private String getRedPacketAmt;
	private String getRedPacketName;
	private String getRedPacketSn;
	private String getRedPacketType;
	private String getStatus;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		ctx = this;
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.red_packet_been_grebed_layout);
		RedPacketSn = getIntent().getStringExtra("RedPacketSn");
		Log.e(TAG, "onCreate-RedPacketSn=" + RedPacketSn);
		getCreateTime = getIntent().getStringExtra("getCreateTime");
		getMemo = getIntent().getStringExtra("getMemo");
		getModifyTime = getIntent().getStringExtra("getModifyTime");
		getRedPacketAmt = getIntent().getStringExtra("getRedPacketAmt");
		getRedPacketName = getIntent().getStringExtra("getRedPacketName");
		getRedPacketSn = getIntent().getStringExtra("getRedPacketSn");
		getRedPacketType = getIntent().getStringExtra("getRedPacketType");
		getStatus = getIntent().getStringExtra("getStatus");

		View back = findViewById(R.id.back);
		back.setOnClickListener(onClickListener);

		textTransAmt = (TextView) findViewById(R.id.bill_detail_layout_text_transamt);

		frameRedPacketRecharge = findViewById(R.id.red_packet_bill_detail_query_layout);
		// The text views are looked up inside the red-packet frame, so the ids only need to be
		// unique within that frame.
		textFrameRedPacketRechargeName = (TextView)(frameRedPacketRecharge.findViewById(R.id.TextView_level));
		textFrameRedPacketRechargeAmtTitle = (TextView)(frameRedPacketRecharge.findViewById(R.id.textView1));
		textFrameRedPacketRechargeType = (TextView)(frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_type));		
		textFrameRedPacketRechargeAmtDetail = (TextView)(frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_amt));
		textFrameRedPacketRechargeTime = (TextView)(frameRedPacketRecharge.findViewById(R.id.red_packet_bill_detail_query_layout_time));

		//查询结果
		String currency = ((this.ctx).getResources()).getString(R.string.currency);

		// The frame is forced visible here because it is the only detail frame this screen fills.
		frameRedPacketRecharge.setVisibility(View.VISIBLE);
		
		//来源
		if(getRedPacketType.equals("REGISTER")){
			textFrameRedPacketRechargeType.setText("示例公司年会注册红包");
		}
		else{
			textFrameRedPacketRechargeType.setText("示例公司年会抽奖红包");
		}
		
		//活动
		if(getRedPacketName != null){
			textFrameRedPacketRechargeName.setText(getRedPacketName);
		}
		else{
			textFrameRedPacketRechargeName.setVisibility(View.GONE);
			textFrameRedPacketRechargeName.setText("");
		}
		
		//金额
		textFrameRedPacketRechargeAmtTitle.setText(getRedPacketAmt + currency);
		textFrameRedPacketRechargeAmtDetail.setText(getRedPacketAmt + currency);

		// On first display the time row shows the creation time; the server refresh in handler
		// shows the modify time instead.
		textFrameRedPacketRechargeTime.setText(getCreateTime);
		
		textTransResult = (TextView) findViewById(R.id.bill_detail_layout_text_transresult);
		iconTransResult = (ImageView) findViewById(R.id.bill_detail_layout_icon_transresult);
	}
	
	/**
	 * These lifecycle overrides only call the superclass; nothing is set up or released per stage.
	 */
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
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 查询详情具体操作
	 */
	Runnable getBillDetail = new Runnable() {
		// The success flag is held on the Runnable instance, not inside run; it becomes true only
		// when the return code is SUCCESS.
		boolean result = false;

		@Override
		public void run() {
			// 判断网络连接状态
			if (isNetworkUnavailable()) {
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);
			} else {
				loading = new Loading(RedPacketBeenGrabedActivity.this);
				// The loading dialog is stored in the activity field so handler can hide it once
				// the reply arrives.
				loading.loading("正在加载", false);
				Message message = new Message();
				Bundle data = new Bundle();
				
				RedPacketDetailQueryRequest request = new RedPacketDetailQueryRequest();
				request.setRedPacketSn(RedPacketSn);
				// The post result is cast to the detail response type; a null result is treated as
				// no reply from the server.
				RedPacketDetailQueryResponse response = (RedPacketDetailQueryResponse) new HttpClientService(ctx).post(request);
				Log.e(TAG, "response.getReturnCode() =" + (response == null ? null : response.getReturnCode()));
				
				// 上送返回值检查
				if (response == null) {
					// The noResponse flag makes handler show the busy message as a plain toast and
					// skip the result check.
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
					
				} else {
					// equalsIgnoreCase also accepts "success" in any case; a null return code
					// compares false and leaves the result flag as it was.
					if ("SUCCESS".equalsIgnoreCase(response.getReturnCode())) {
						Log.e(TAG,"registerResponse.getRedPacketSn()="+response.getRedPacketSn());
						Log.e(TAG,"registerResponse.getRedPacketType()="+response.getRedPacketType());
						Log.e(TAG,"registerResponse.getRedPacketName()="+response.getRedPacketName());
						Log.e(TAG,"registerResponse.getRedPacketAmt()="+response.getRedPacketAmt());
						Log.e(TAG,"registerResponse.getStatus()="+response.getStatus());
						Log.e(TAG,"registerResponse.getMemo()="+response.getMemo());
						Log.e(TAG,"registerResponse.getCreateTime()="+response.getCreateTime());
						Log.e(TAG,"registerResponse.getModifyTime()="+response.getModifyTime());
						data.putString("getRedPacketSn", response.getRedPacketSn());
						data.putString("getRedPacketType", response.getRedPacketType());
						data.putString("getRedPacketName", response.getRedPacketName());
						data.putString("getRedPacketAmt", response.getRedPacketAmt());
						data.putString("getStatus", response.getStatus());	
						data.putString("getMemo", response.getMemo());	
						data.putString("getCreateTime", response.getCreateTime());	
						data.putString("getModifyTime", response.getModifyTime());
						result = true;
					}
					// result and the server message are put in both the success and failure cases;
					// on failure the message ends up in the "查询失败：" toast.
					data.putBoolean("result", result);
					data.putString("message", response.getReturnMessage());
				}
				message.setData(data);
				// The what code is GET_BILL_DETAIL_SUCCESS even on failure or no reply; handler
				// tells these cases apart only through the Bundle flags.
				message.what = GET_BILL_DETAIL_SUCCESS;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * 查询详情消息管理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_BILL_DETAIL_SUCCESS:
				// The dialog is hidden before the outcome is inspected, so it closes whether the
				// query worked or not.
				if (loading != null && loading.isShowing())
					loading.hide();
				Bundle bundle = msg.getData();
				// Bundle lookups of absent keys give false or null, so a no-reply bundle yields
				// rst false and a reply bundle yields noResponse false.
				boolean rst = bundle.getBoolean("result");
				String message = bundle.getString("message");
				if (bundle.getBoolean("noResponse")) {// 当没有返回时
					Toast.makeText(RedPacketBeenGrabedActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					if (rst) {
						// These values are read but not used; only type, name, amount and modify
						// time reach the views.
						bundle.getString("getRedPacketSn");
						String getRedPacketType = bundle.getString("getRedPacketType");
						String getRedPacketName = bundle.getString("getRedPacketName");
						String getRedPacketAmt = bundle.getString("getRedPacketAmt");
						bundle.getString("getStatus");
						bundle.getString("getMemo");
						bundle.getString("getCreateTime");
						String getModifyTime = bundle.getString("getModifyTime");		
						
						//查询结果
						String currency = ((RedPacketBeenGrabedActivity.this.ctx).getResources()).getString(R.string.currency);
		
						frameRedPacketRecharge.setVisibility(View.VISIBLE);
						// Same label rule as in onCreate; a null type from the server fails at
						// this equals call.
						if(getRedPacketType.equals("REGISTER")){
							textFrameRedPacketRechargeType.setText("示例公司年会注册红包");
						}
						else{
							textFrameRedPacketRechargeType.setText("示例公司年会抽奖红包");
						}
						
						if(getRedPacketName != null){
							textFrameRedPacketRechargeName.setText(getRedPacketName);
						}
						else{
							textFrameRedPacketRechargeName.setVisibility(View.GONE);
							textFrameRedPacketRechargeName.setText("");
						}
						
						textFrameRedPacketRechargeAmtTitle.setText(getRedPacketAmt + currency);
						textFrameRedPacketRechargeAmtDetail.setText(getRedPacketAmt + currency);

						// The refreshed view shows the modify time, whereas onCreate shows the
						// creation time in the same row.
						textFrameRedPacketRechargeTime.setText(getModifyTime);	
						
					} else {
						Toast.makeText(RedPacketBeenGrabedActivity.this, "查询失败：" + message, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case NETWORK_UNAVAILABLE:
				Toast.makeText(RedPacketBeenGrabedActivity.this, "网络无法连接" , Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 绑定点击流程事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back id is handled; clicks from any other view reaching this listener do
			// nothing.
			switch (v.getId()) {
			case R.id.back:// 返回按钮点击事件
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 无可用网络时返回 true
	 */
	public boolean isNetworkUnavailable() {
		// Returns true only when getActiveNetworkInfo gives null; any active network, whatever its
		// connection state, counts as available.
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if (networdInfo == null) {
			return true;
		}
		return false;
	}

}
