/*
 * Opens a red packet. A tap starts a worker thread that checks the network, then posts either a
 * grab request or a receive request for the packet serial number taken from the intent. The worker
 * packs the outcome into a Bundle and sends it to a Handler on the main thread. The Handler hides
 * the loading dialog and picks what comes next: RedPacketOpenActivity for a received packet,
 * RedPacketBeenGrabedActivity or RedPacketGrabedOverActivity for a grab, or a toast. The intent
 * values read in onCreate are used by both threads.
 */
package com.rallarel.modules.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.component.STCToast;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.RedPacketGrabRequest;
import com.rallarel.remote_call.bean.RedPacketGrabResponse;
import com.rallarel.remote_call.bean.RedPacketReceiveRequest;
import com.rallarel.remote_call.bean.RedPacketReceiveResponse;
import com.rallarel.sdk.widget.Loading;

public class RedPacketActivity extends Activity {

	private static final String TAG = "RedPacketActivity";
	/**
	 * The worker sends this code for every server reply, good or bad, and for a missing reply. The
	 * bundle's result flag, not the code, tells success from failure.
	 */
	private final int GET_REDPACKET_SUCC = 100;
	private final int GET_REDPACKET_FAIL = 101;
	/**
	 * A Message.what value for the offline case, distinct from the two reply codes above.
	 */
	private static final int NETWORK_UNAVAILABLE = 404;
	private boolean isFromRedPacketBill;
	private String redPacketType = "";
	private Context mContext;
	private Loading loading;
	private String redPacketSn = null;
	/**
	 * An intent value forwarded to RedPacketOpenActivity. A grab result instead carries the amount
	 * from the server's bill.
	 */
	private String redPacketAmt = null;
	private int position;
	private boolean isGrabRedpacket;// 是否是抢红包

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.red_packet);

		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ImageView imageViewGetRedPacket = (ImageView) findViewById(R.id.imageView1);

		imageViewGetRedPacket.setOnClickListener(onClickListener);

		// isFromRedPacketBill drops the bill's row once received. isGrabRedpacket chooses grab over receive.
		// position is only echoed back in the broadcast.
		isFromRedPacketBill = getIntent().getBooleanExtra("isFromRedPacketBill", false);//判断是否是从红包账单点撞过来的
		isGrabRedpacket = getIntent().getBooleanExtra("isGrabRedpacket", false);//判断是否是抢红包
		position = getIntent().getIntExtra("position", 0);
		redPacketSn = getIntent().getStringExtra("redPacketSn");

		Log.e(TAG, "onCreate.redPacketSn=" + redPacketSn);

		redPacketAmt = getIntent().getStringExtra("redPacketAmt");
		redPacketType = getIntent().getStringExtra("redPacketType");

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:
				// Each tap starts a new thread, so a second tap before the reply arrives sends a
				// second request.
				new Thread(register_redpacket_test).start();
				break;
			default:
				break;
			}

		}
	};

	Runnable register_redpacket_test = new Runnable() {
		@Override
		public void run() {

			// isNetworkUnavailable returns true when there is no active network, so this branch
			// is the offline case.
			if (isNetworkUnavailable()) {
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);

			} else {
				// loading is shared with the handler, which hides it when the reply message
				// arrives.
				loading = new Loading(RedPacketActivity.this);
				loading.loading("正在加载", false);

				Log.e(TAG, "isGrabRedpacket=" + isGrabRedpacket );
				
				// A packet opened from the bill is received like any other: the receive request below.
					if(isGrabRedpacket){
						
						String message = null;
						boolean result = false;
						
						Log.e(TAG, "redPacketSn=" + redPacketSn );
						
						RedPacketGrabRequest request = new RedPacketGrabRequest();

						// The serial number from the intent is the grab request's parameter.
						request.setParam(redPacketSn);
						
						// post runs on this worker thread and its result is cast to the grab
						// response type. A null result is handled below as no reply.
						RedPacketGrabResponse response = (RedPacketGrabResponse) new HttpClientService(
								mContext).post(request);
						
						Message message_GrabRedpacket =  new Message();
						Bundle bundle_GrabRedpacket = new Bundle();
						
						// With no reply, result stays false and noResponse makes the handler show
						// the busy message as a plain toast, leaving the screen open.
						if (response == null) {
							
							Log.e(TAG, "RedPacketGrabResponse == null,response=" + response);
							bundle_GrabRedpacket.putBoolean("noResponse", true);
							bundle_GrabRedpacket.putString("message", "后台繁忙，稍后重试哦");
							
							if(loading != null && loading.isShowing()){
								loading.hide();
							}
							
						} else {
							
							Log.e(TAG, "RedPacketGrabResponse-getReturnCode=" + response.getReturnCode());
							
							// The return code is compared, ignoring case, with the name of the
							// SUCCESS constant. Only a match sets result to true.
							if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
								
								result = true;
								
								Log.e(TAG, "response.getGrabStatus()=" + response.getGrabStatus());
								Log.e(TAG, "response.getResultInfo()=" + response.getResultInfo());
								
								// The bill is read only for grab status "1". Its eight fields are
								// copied one by one into the bundle so the handler can forward
								// them as extras.
								if(response.getGrabStatus().equals("1")){
									
									Log.e(TAG, "response.getRedPacketBill()getCreateTime=" + response.getRedPacketBill().getCreateTime());
									Log.e(TAG, "response.getRedPacketBill()getMemo=" + response.getRedPacketBill().getMemo());
									Log.e(TAG, "response.getRedPacketBill()getModifyTime=" + response.getRedPacketBill().getModifyTime());
									Log.e(TAG, "response.getRedPacketBill()getRedPacketAmt=" + response.getRedPacketBill().getRedPacketAmt());
									Log.e(TAG, "response.getRedPacketBill()getRedPacketName=" + response.getRedPacketBill().getRedPacketName());
									Log.e(TAG, "response.getRedPacketBill()getRedPacketSn=" + response.getRedPacketBill().getRedPacketSn());
									Log.e(TAG, "response.getRedPacketBill()getRedPacketType=" + response.getRedPacketBill().getRedPacketType());
									Log.e(TAG, "response.getRedPacketBill()getStatus=" + response.getRedPacketBill().getStatus());

									bundle_GrabRedpacket.putString("getCreateTime", response.getRedPacketBill().getCreateTime());
									bundle_GrabRedpacket.putString("getMemo", response.getRedPacketBill().getMemo());
									bundle_GrabRedpacket.putString("getModifyTime", response.getRedPacketBill().getModifyTime());
									bundle_GrabRedpacket.putString("getRedPacketAmt", response.getRedPacketBill().getRedPacketAmt());
									bundle_GrabRedpacket.putString("getRedPacketName", response.getRedPacketBill().getRedPacketName());
									bundle_GrabRedpacket.putString("getRedPacketSn", response.getRedPacketBill().getRedPacketSn());
									bundle_GrabRedpacket.putString("getRedPacketType", response.getRedPacketBill().getRedPacketType());
									bundle_GrabRedpacket.putString("getStatus", response.getRedPacketBill().getStatus());
									
								}
								
								// Grab status and result info go into the bundle for every
								// successful return code, whatever the status.
								bundle_GrabRedpacket.putString("getGrabStatus", response.getGrabStatus());
								bundle_GrabRedpacket.putString("getResultInfo", response.getResultInfo());
								
							} else {

								// A failed return code passes the server's message on to the
								// handler's failure toast.
								message = response.getReturnMessage();
								
								bundle_GrabRedpacket.putString("message", message);
								
							}
						}
						
						// The same what code serves every outcome, and the response object is also
						// attached as obj.
						message_GrabRedpacket.what = GET_REDPACKET_SUCC;
						bundle_GrabRedpacket.putBoolean("result", result);
						message_GrabRedpacket.setData(bundle_GrabRedpacket);
						message_GrabRedpacket.obj = response;
						handler.sendMessage(message_GrabRedpacket);
						
					}else{
						
						String message = null;
						boolean result = false;
						
						Log.e(TAG, "redPacketSn=" + redPacketSn );
						
						RedPacketReceiveRequest request = new RedPacketReceiveRequest();
						
						// The receive path sends only the serial number. On success the handler
						// uses nothing beyond the result flag.
						request.setRedPacketSn(redPacketSn);
						
						RedPacketReceiveResponse response = (RedPacketReceiveResponse) new HttpClientService(
								mContext).post(request);
						
						Message message_RedpacketReceive =  new Message();
						Bundle bundle_RedpacketReceive = new Bundle();
						
						if (response == null) {
							
							Log.e(TAG, "RedPacketGrabResponse == null,response=" + response);
							
							bundle_RedpacketReceive.putBoolean("noResponse", true);
							bundle_RedpacketReceive.putString("message", "后台繁忙，稍后重试哦");
							
							if(loading != null && loading.isShowing()){
								loading.hide();
							}
							
						} else {
							
							Log.e(TAG, "RedPacketGrabResponse-getReturnCode=" + response.getReturnCode());
							
							// Same case-insensitive check as the grab path. A match sets result,
							// and a mismatch forwards the server message.
							if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
								
								result = true;
								
							} else {

								message = response.getReturnMessage();
								
								bundle_RedpacketReceive.putString("message", message);
								
							}
						}
						
						message_RedpacketReceive.what = GET_REDPACKET_SUCC;
						bundle_RedpacketReceive.putBoolean("result", result);
						message_RedpacketReceive.setData(bundle_RedpacketReceive);
						message_RedpacketReceive.obj = response;
						handler.sendMessage(message_RedpacketReceive);
						
					}
				
			}
		}
	};

	//根据情况处理判断抢红包是否成功，
	Handler handler = new Handler() {
		// This runs on the main thread, so it may hide the dialog, show toasts and start
		// activities. Each case follows a what code sent by the worker.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case GET_REDPACKET_SUCC:

				// The dialog is hidden here as well as on the no-reply path, so it closes whatever
				// the reply says.
				if(loading != null && loading.isShowing()){
					loading.hide();
				}
				
				Log.e(TAG, "isFromRedPacketBill=" + isFromRedPacketBill );
				Log.e(TAG, "isGrabRedpacket=" + isGrabRedpacket );
				
				// Once the packet from the bill is received, the red_packet_is_token broadcast carries
				// removeposition so a receiver can drop the entry at that position. A failure is told
				// below, as for any received packet.
				if(isFromRedPacketBill && msg.getData().getBoolean("result")){
					
					Intent tokenIntent = new Intent();
					
					tokenIntent.setAction("red_packet_is_token");
					
					tokenIntent.putExtra("removeposition",position);
					
					mContext.sendBroadcast(tokenIntent);
					
					// After the broadcast, the packet is shown with the serial and amount from the
					// intent, and this screen closes.
					Intent openIntent = new Intent(mContext,
							RedPacketOpenActivity.class);

					openIntent.putExtra("redPacketSn", redPacketSn);
					openIntent.putExtra("redPacketAmt", redPacketAmt);

					mContext.startActivity(openIntent);
					
					RedPacketActivity.this.finish();
					
				}else{
					
					// Grab outcome: success with status "1" opens the grabbed details, any other
					// status opens the over screen, and a failed code shows a failure toast and
					// closes.
					if(isGrabRedpacket){
						
						bundle = msg.getData();
						
						boolean rst = bundle.getBoolean("result");
						
						String message = bundle.getString("message");
						
						// No reply: only a toast, and the activity stays open so the user can tap
						// again.
						if (bundle.getBoolean("noResponse")) {
							
							Toast.makeText(RedPacketActivity.this, message, Toast.LENGTH_SHORT).show();
							
						} else {
							
							if (rst) {
								
								String getGrabStatus = bundle.getString("getGrabStatus");
								
								// Status "1" forwards the eight bill fields as extras, under the
								// same keys they had in the bundle.
								if(getGrabStatus.equals("1")){
									
									String getResultInfo = bundle.getString("getResultInfo");
									String getCreateTime = bundle.getString("getCreateTime");
									String getMemo = bundle.getString("getMemo");
									String getModifyTime = bundle.getString("getModifyTime");
									String getRedPacketAmt = bundle.getString("getRedPacketAmt");
									String getRedPacketName = bundle.getString("getRedPacketName");
									String getRedPacketSn = bundle.getString("getRedPacketSn");
									String getRedPacketType = bundle.getString("getRedPacketType");
									String getStatus = bundle.getString("getStatus");
									
									Intent intent = new Intent(mContext, RedPacketBeenGrabedActivity.class);
									
									intent.putExtra("getCreateTime", getCreateTime);
									intent.putExtra("getMemo", getMemo);
									intent.putExtra("getModifyTime", getModifyTime);
									intent.putExtra("getRedPacketAmt", getRedPacketAmt);
									intent.putExtra("getRedPacketName", getRedPacketName);
									intent.putExtra("getRedPacketSn", getRedPacketSn);
									intent.putExtra("getRedPacketType", getRedPacketType);
									intent.putExtra("getStatus", getStatus);
									
									mContext.startActivity(intent);
									
									RedPacketActivity.this.finish();
									
								}else{
									
									// Any other grab status on a successful return code opens this
									// screen with no extras.
									Intent intent = new Intent(mContext, RedPacketGrabedOverActivity.class);
									
									mContext.startActivity(intent);
									
									RedPacketActivity.this.finish();
									
								}
								
							} else {

								// The failure toast shows the server's message under a fixed
								// title, then the screen closes.
								STCToast.makeText(mContext, message, "领取红包失败");
								
								((Activity)mContext).finish();
								
							}
						}
						
					}else{
						
						// Receive outcome: the same no-reply handling, while success opens
						// RedPacketOpenActivity with the intent's serial and amount.
						bundle = msg.getData();
						
						boolean rst = bundle.getBoolean("result");
						
						String message = bundle.getString("message");
						
						if (bundle.getBoolean("noResponse")) {
							
							Toast.makeText(RedPacketActivity.this, message, Toast.LENGTH_SHORT).show();
							
						} else {
							
							if (rst) {
								
								Intent intent = new Intent(mContext,
										RedPacketOpenActivity.class);

								intent.putExtra("redPacketSn", redPacketSn);
								intent.putExtra("redPacketAmt", redPacketAmt);

								mContext.startActivity(intent);
								
								RedPacketActivity.this.finish();
								
							} else {

								// A failed receive shows the server's message in a failure toast
								// and closes, as the grab path does.
								STCToast.makeText(mContext, message, "领取红包失败");
								
								((Activity)mContext).finish();
								
								
							}
						}
						
					}

				}
				
				break;
			// Hides the dialog, shows the bundle's message as a failure toast and closes, like the
			// failed-reply branches.
			case GET_REDPACKET_FAIL:
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				bundle = msg.getData();

				String message = bundle.getString("message");
				STCToast.makeText(mContext, message, "领取红包失败");
				((Activity)mContext).finish();

				break;
			// Offline, nothing was sent: the activity stays open for another try.
			case NETWORK_UNAVAILABLE:
				Toast.makeText(RedPacketActivity.this, "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	//领取红包
	public void getRedPacket(View view) {
		// Starts a new thread running the same worker that a tap on imageView1 starts.
		new Thread(register_redpacket_test).start();
	}
	
	/**
	 * 判断网络是否不可用，没有活动网络时返回true
	 */
	public boolean isNetworkUnavailable(){
		
		// This only checks that an active network exists: any non-null NetworkInfo returns false,
		// even one not yet connected.
		ConnectivityManager conManager = (ConnectivityManager)App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networdInfo=conManager.getActiveNetworkInfo();
        if(null ==networdInfo ){
            return true;
        }
        return false;		
        
	}

}
