/*
 * Shows the details of one red packet that was won. onCreate reads the serial number and type from
 * the intent, binds the views and starts a background thread that runs getBillDetail. That
 * runnable checks the network, shows a loading dialog, posts a RedPacketDetailQueryRequest through
 * HttpClientService and sends one of three message kinds to handler: success with the response in
 * obj, failure with a message in the Bundle, or no network. handler runs on the main looper, hides
 * the dialog and then either fills the views or shows a toast. The type label comes from the
 * intent extra, not from the response.
 */
package com.rallarel.modules.redpacket;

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
 * 红包详情Activity
 */

public class RedPacketLuckyOpenActivity extends Activity {

	// Activity tag
	private static final String TAG = "RedPacketLuckyOpenActivity";
	// 返回结果
	private static final int GET_BILL_DETAIL_SUCCESS = 200;
	private static final int GET_BILL_DETAIL_FAILURE = 201;
	// 无网络连接
	private static final int NETWORK_UNAVAILABLE = 404;

	/**
	 * Same value as RedPacketOpenActivity.RED_PACKET_REQUEST_CODE.
	 */
	public static final int RED_PACKET_REQUEST_CODE = 86566;

	private String redPacketSn;
	/**
	 * Taken from the intent, not from the server reply. A missing extra is null and selects the
	 * lottery label.
	 */
	private String redPacketType;
	private Context mContext;

	// frameRedPacketRecharge
	private TextView textFrameRedPacketRechargeType;
	private TextView textFrameRedPacketRechargeAmtTitle;
	private TextView textFrameRedPacketRechargeAmtDetail;
	private TextView textFrameRedPacketRechargeTime;
	private TextView textFrameRedPacketRechargeLevel;
	private TextView textTransAmt;
	private TextView textTransResult;
	private ImageView iconTransResult;

	private Loading loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A missing extra leaves redPacketSn null, and the request is then sent with null.
		redPacketSn = getIntent().getStringExtra("redPacketSn");
		redPacketType = getIntent().getStringExtra("redPacketType");
		setContentView(R.layout.red_packet_lucky_detail_layout);

		View back = findViewById(R.id.red_packet_back);

		textTransAmt = (TextView) findViewById(R.id.bill_detail_layout_text_transamt);

		textFrameRedPacketRechargeLevel = (TextView) findViewById(R.id.TextView_level);

		textFrameRedPacketRechargeAmtTitle = (TextView) findViewById(R.id.textView1);

		textFrameRedPacketRechargeType = (TextView) findViewById(R.id.red_packet_bill_detail_query_layout_type);

		textFrameRedPacketRechargeAmtDetail = (TextView) findViewById(R.id.red_packet_bill_detail_query_layout_amt);

		textFrameRedPacketRechargeTime = (TextView) findViewById(R.id.red_packet_bill_detail_query_layout_time);

		textTransResult = (TextView) findViewById(R.id.bill_detail_layout_text_transresult);
		iconTransResult = (ImageView) findViewById(R.id.bill_detail_layout_icon_transresult);

		// Starts only after every view is bound, because the handler writes those views on
		// success.
		new Thread(getBillDetail).start();
	}

	// 获取业务详情
	Runnable getBillDetail = new Runnable() {
		boolean result = false;

		@Override
		public void run() {
			// 判断是否有网络链接
			if (isNetworkUnavailable()) {
				// 向UI发送无网络链接消息
				Message message_netwoerk = new Message();
				// isNetworkUnavailable() is true when offline, so this branch sends only the
				// offline message.
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);
			} else {
				// The dialog exists only on the online path; all three handler branches guard
				// against it being null.
				loading = new Loading((Activity) mContext);
				loading.loading("正在加载", false);
				Message message = new Message();
				Bundle data = new Bundle();
				RedPacketDetailQueryRequest redPacketDetailQueryRequest = new RedPacketDetailQueryRequest();
				// request info
				redPacketDetailQueryRequest.setRedPacketSn(redPacketSn);

				HttpClientService httpClientService = new HttpClientService(
						mContext);
				// The cast expects post to return the response type that matches this request. A
				// null return is handled as a failure.
				RedPacketDetailQueryResponse redPacketDetailQueryResponse = (RedPacketDetailQueryResponse) httpClientService
						.post(redPacketDetailQueryRequest);
				Log.e(TAG, "response.getReturnCode() ="
						+ (redPacketDetailQueryResponse == null ? null : redPacketDetailQueryResponse.getReturnCode()));
				if (redPacketDetailQueryResponse == null) {
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
					// A null response, like a failure code below, sets GET_BILL_DETAIL_FAILURE.
					message.what = GET_BILL_DETAIL_FAILURE;
				} else {
					// A SUCCESS code, compared ignoring case, sets what and obj. Any other code
					// is a failure that carries the server's message.
					if ("SUCCESS".equalsIgnoreCase(redPacketDetailQueryResponse
							.getReturnCode())) {
						// Passes the whole response object in obj, so the success branch reads
						// getters directly instead of Bundle keys.
						message.obj = redPacketDetailQueryResponse;
						message.what = GET_BILL_DETAIL_SUCCESS;
					} else {
						data.putString("message", "查询失败：" + redPacketDetailQueryResponse.getReturnMessage());
						message.what = GET_BILL_DETAIL_FAILURE;
					}
				}
				// Attached in every case. On success the Bundle is empty, because the data travels
				// in obj.
				message.setData(data);
				handler.sendMessage(message);
			}
		}
	};
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity, and
	 * the view updates run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_BILL_DETAIL_SUCCESS:
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				
				// obj is set only together with GET_BILL_DETAIL_SUCCESS and only from a non-null
				// response, so it is non-null here.
				RedPacketDetailQueryResponse redPacketDetailQueryResponse = (RedPacketDetailQueryResponse) msg.obj;
				String currency = mContext.getResources().getString(
						R.string.currency);
				// Constant-first equals, so a null type falls through to the lottery label without
				// a check.
				if ("REGISTER".equals(redPacketType)) {
					textFrameRedPacketRechargeType.setText("七分钱注册红包");
				} else {
					textFrameRedPacketRechargeType.setText("七分钱年会抽奖红包");
				}
				textFrameRedPacketRechargeLevel.setText(redPacketDetailQueryResponse.getRedPacketName());
				textFrameRedPacketRechargeAmtTitle.setText(redPacketDetailQueryResponse.getRedPacketAmt()+ currency);// 红包的大标题
				textFrameRedPacketRechargeAmtDetail.setText(redPacketDetailQueryResponse.getRedPacketAmt()+ currency);// 详情中红包的数额
				// Shows the create time, while the amount appears in both the title and the detail
				// line.
				textFrameRedPacketRechargeTime.setText(redPacketDetailQueryResponse.getCreateTime());
				break;
			case GET_BILL_DETAIL_FAILURE:
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				// Either the busy message from the no-reply path or "查询失败：" followed by the
				// server's return message.
				Toast.makeText(mContext, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_UNAVAILABLE:
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 无网络链接时返回true
	public boolean isNetworkUnavailable() {
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if (networdInfo == null) {
			result = true;
		}
		return result;
	}

	/**
	 * A public void (View) form, so a layout onClick attribute can call it to close the screen.
	 */
	public void closeRedPacketDetail(View view) {
		finish();
	}
}
