/*
 * Shows a cashier screen for one order and takes the payment either from a stored account balance
 * or through the UnionPay plugin. onCreate reads the order id and amount from the Intent. It
 * compares the amount with a balance kept in preferences and shows the balance row only when the
 * balance covers the amount. Network calls run as Runnables on new threads and hand their results
 * to mHandler, which does the dialog and toast work on the main thread. A UnionPay order returns a
 * tn that launches the plugin. The plugin's answer arrives in onActivityResult, which on success
 * polls the trade result on a Timer until mHandler stops it.
 */
package com.rallarel.modules.paymentNewYear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCToast;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetAcctInfoRequest;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.PaymentYintongRequest;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.rallarel.remote_call.bean.TradeResultQueryRequest;
import com.rallarel.remote_call.bean.TradeResultQueryResponse;
import com.rallarel.remote_call.bean.UnionPayResultRequest;
import com.rallarel.remote_call.bean.UnionPayResultResponse;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/*********************************************************************
 * Description: 收银台-支付对话框
 ******************************************************************************/
public class PayDialogActivity extends Activity  {

	private final String TAG = "PayTask";
	private EditText paymentPassword;
	private View sevenpayLayout;

	
	private String orderId;
	private String orderAmount;
	/**
	 * orderId and orderAmount come from the Intent. sevenpay is decided once in onCreate and later
	 * decides whether the chooser lets the balance row be picked.
	 */
	private boolean sevenpay = false;
	
	/**
	 * Holds the latest outcome as a PaymentConstants code. It starts as the cancel code and is
	 * overwritten by paySuccess or by a failed or pending UnionPay query.
	 */
	private String payResultStatus =PaymentConstants.PAY_RESULT_CACL;
	/**
	 * Holds the server message that went with a failed or pending query result.
	 */
	private String payResultMemo = null;
	private String payResult = null;
	 
	/**
	 * Set to this in onCreate. The Runnables, handler and dialogs all use it, so none of them may
	 * run before onCreate.
	 */
	private Context mContext = null;
	//聚合支付
	private final int PAY_SUCC = 100;
	/**
	 * The handler switches on these what values. Each Runnable picks one by the reply code and by
	 * the pay type it sent.
	 */
	private final int PAY_FAIL = 101;
	//银联支付
	private final int UNION_ORDER_SUCC = 200;
	private final int UNION_ORDER_FAIL = 201;
	//查询银联支付结果
	private final int UNION_QUERY_RST_SUCC = 300;
	private final int UNION_QUERY_RST_FAIL = 301;
	
	
	
	private ProgressDialog mLoadingDialog = null;
	private TextView amtText = null; //支付金额
	private TextView balText = null;//余额
	private Dialog mDialogDealSuccess = null;//支付成功
	private Dialog mDialogChoosePayType = null;//选择支付类型
	
	private String tn;			//交易流水号
	/**
	 * tn and inOrderId are written on sendOrder's worker thread. queryUPRst and sendUPRst read
	 * them later.
	 */
	private String inOrderId;	//银联订单号
	/**
	 * Each timer tick adds one before it starts a query, and every plugin success resets the count
	 * to 0. The handler compares it with 2 when a reply says the trade is still in progress.
	 */
	private int queryUPPAYRSTTime = 0;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashier_desk_new_year);
		// Touches outside the window do not finish the cashier.
		setFinishOnTouchOutside(false);
		mContext= this;
		App.mContext = this;
		orderId = getIntent().getStringExtra("orderId");
		orderAmount = getIntent().getStringExtra("orderAmount");
		
		paymentPassword = (EditText) findViewById(R.id.paymentPassword);
		amtText = (TextView)findViewById(R.id.cashier_desk_pay_amount);
		balText = (TextView)findViewById(R.id.cashier_desk_pay_way_text);
		amtText.setText(orderAmount);
		sevenpayLayout = findViewById(R.id.cashier_desk_sevenpay_layout);
		// getBalance falls back to zero when no balance is stored. The order amount must be a
		// decimal string, because new BigDecimal throws on null or non-numeric text here.
		BigDecimal balance = getBalance();
		balText.setText("七分钱余额支付:"+balance+"元");
		sevenpay = useBalance(balance ,new BigDecimal(orderAmount));
		sevenpayLayout.setVisibility(sevenpay?View.VISIBLE:View.GONE);
		Button buttonConfirmPay = (Button)findViewById(R.id.cashier_desk_button_confirm_to_pay);
		buttonConfirmPay.setOnClickListener(myClickListener);
		ImageView back = (ImageView)findViewById(R.id.cashier_desk_back);
		back.setOnClickListener(myClickListener);
	}

    /**
     * 获取七分钱账户余额
     * @return
     */
	private BigDecimal getBalance(){
		// A missing or empty preference gives zero, so the balance row starts hidden for any
		// positive amount. "12.5" gives 12.5, and non-numeric text throws NumberFormatException.
		String totalAmtQifen = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT");
		return (null == totalAmtQifen || "".equals(totalAmtQifen))? BigDecimal.ZERO : new BigDecimal(totalAmtQifen);
	}
	/**
	 * 判断余额是否够用
	 * @return
	 */
	private boolean useBalance(BigDecimal balance ,BigDecimal orderAmount){
		// compareTo ignores scale, so a balance of 50.00 with an order of 50 gives 0 and returns
		// true. A balance of 49.99 gives -1 and returns false.
		if(balance.compareTo(orderAmount)>=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The visibility of the balance row is the only record of the chosen method, and sendOrder
	 * reads it to pick the pay type.
	 */
	private void payByQifenqian(boolean sevenpay){
		sevenpayLayout.setVisibility(sevenpay?View.VISIBLE:View.GONE);
	}
	

	//**********选择支付方式**************/
	public void openChoose(){
		// Each call builds a new chooser dialog and overwrites the field. The back and choice
		// handlers cancel whichever dialog the field holds at that moment.
		mDialogChoosePayType=new Dialog(mContext,R.style.dialog);
		View layout=((Activity)mContext).getLayoutInflater().inflate(R.layout.cashier_desk_choose_pay_type, null);
		mDialogChoosePayType.setContentView(layout);
		mDialogChoosePayType.setCanceledOnTouchOutside(false);
		mDialogChoosePayType.show();
		View sevenPay = layout.findViewById(R.id.cashier_desk_choose_sevenpay_layout);
		View unionPay = layout.findViewById(R.id.cashier_desk_choose_unionpay_layout);
		View backButton = layout.findViewById(R.id.cashier_desk_choose_pay_type_back);
		TextView sevenPayText=(TextView)layout.findViewById(R.id.cashier_desk_choose_pay_sevenpay_text);
		sevenPayText.setText(balText.getText());
        // With too little balance, the row is greyed out, cannot be clicked and gets no listener,
        // so only UnionPay can be chosen.
        if(!sevenpay){
        	sevenPay.setClickable(false);
        	sevenPayText.setTextColor(Color.GRAY);
        	sevenPayText.setText(balText.getText() + "（余额不足）");
        }else{
        	sevenPay.setOnClickListener(myClickListener);
        }
		unionPay.setOnClickListener(myClickListener);
		backButton.setOnClickListener(myClickListener);
	}
	
	Runnable sendOrder = new Runnable(){
		public void run() {
			// Runs on a worker thread started by the confirm button. It reads the password field
			// and the row visibility straight from the views.
			PaymentYintongRequest request = new PaymentYintongRequest();
			request.setMerchantOrderId(orderId);
			request.setTradePwd(paymentPassword.getText().toString());
			request.setVerifyCode("");
			// The pay type picks the reply message: "02" gives the UnionPay order messages, and
			// any other value gives PAY_SUCC or PAY_FAIL. A hidden balance row means UnionPay.
			request.setPayType(sevenpayLayout.getVisibility() == View.GONE ? "02" : "01");
			PaymentYintongResponse response = (PaymentYintongResponse) new HttpClientService(mContext).post(request);
			Bundle data = new Bundle();
			data.putString("message", response.getReturnMessage());
			Message message = new Message();
			message.setData(data);
			if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
				if("02".equals(request.getPayType())){
					message.what = UNION_ORDER_SUCC;
					message.obj = response.getTn();
					// tn and inOrderId are stored before the message is sent, so the later result
					// query and the cancel report can use them.
					tn = response.getTn();
					inOrderId = response.getInOrderId();
					mHandler.sendMessage(message);
				}else{
					message.what = PAY_SUCC;
					mHandler.sendMessage(message);
				}
			}else{
				if("02".equals(request.getPayType())){
					message.what = UNION_ORDER_FAIL;
					mHandler.sendMessage(message);
				}else{
					message.what = PAY_FAIL;
					mHandler.sendMessage(message);
				}
			}
		}
	};
	
	Runnable queryUPRst = new Runnable(){
		public void run() {
			
			// Runs once per timer tick. It asks about inOrderId under the stored customer id and
			// passes transResult to the handler as obj.
			TradeResultQueryRequest request = new TradeResultQueryRequest();
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			request.setBusiType("3");
			request.setTransId(inOrderId);
			TradeResultQueryResponse response = (TradeResultQueryResponse) new HttpClientService(mContext).post(request);
			Bundle data = new Bundle();
			data.putString("message", response.getReturnMessage());
			Message message = new Message();
			message.setData(data);
			if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
				message.what = UNION_QUERY_RST_SUCC;
				message.obj = response.getTransResult();
			}else{
				message.what = UNION_QUERY_RST_FAIL;
			}
			mHandler.sendMessage(message);
		}
	};
	
	Runnable getAccountInfo=new Runnable(){
		@Override
		public void run() {
			GetAcctInfoRequest request = new GetAcctInfoRequest();
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			GetAcctInfoResponse response = (GetAcctInfoResponse)new HttpClientService(mContext).post(request);
			Bundle data = new Bundle();
			data.putString("message", response.getReturnMessage());
			Message message = new Message();
			message.setData(data);
			if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
				message.what=PAY_FAIL;
				message.obj=response;//保存返回结果数据
				mHandler.sendMessage(message);
			}else{
				message.what=102;
				mHandler.sendMessage(message);
			}
		}
	};
	
	Runnable sendUPRst = new Runnable(){
		public void run() {
			// Started only when the plugin reports cancel. It sends the tn and inOrderId with the
			// result "cancel" and only logs the reply code.
			UnionPayResultRequest request = new UnionPayResultRequest();
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			request.setTn(tn);
			request.setInOrderId(inOrderId);
			request.setPayResult("cancel");
			request.setBusiType("2");
			UnionPayResultResponse response = (UnionPayResultResponse) new HttpClientService(mContext).post(request);
			Log.i(TAG, "通知后台银联插件返回结果："+response.getReturnCode());
		}
	};
	
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and dialogs.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Holds the server's return message for whichever request sent this message.
			String message = msg.getData().getString("message");
			
			// Most branches first dismiss the progress dialog that the confirm click or
			// onActivityResult opened, if it is still showing.
			switch(msg.what){
				case PAY_SUCC:
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
					paySuccess();
					break;
				case PAY_FAIL:
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
					STCToast.makeText(mContext, message, "支付失败");
					break;
				case UNION_ORDER_SUCC:
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
					// mDialogChoosePayType is null unless openChoose has run.
					if (mDialogChoosePayType != null) mDialogChoosePayType.cancel();
					// An empty or missing tn shows a retry alert instead of launching the plugin.
					if(msg.obj==null||((String)msg.obj).length()==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("错误提示");
						builder.setMessage("网络连接失败,请重试!");
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog dialogOrder = builder.create();
						dialogOrder.show();
					}else{
						String tn = (String)msg.obj;
						// The plugin's answer comes back later through onActivityResult.
						UPPayAssistEx.startPayByJAR((Activity)mContext,PayActivity.class, null, null, tn, "00");
					}
				break;
				case UNION_ORDER_FAIL:
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
					STCToast.makeText(mContext, message, "创建银联订单失败");
				break;
				case UNION_QUERY_RST_SUCC:
					// Any transResult other than "1", "2" or "3" changes nothing, so polling goes
					// on.
					String transRst = (String)msg.obj;
					if(transRst.equals("1")){//交易成功
						if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
						queryUPPayRsttimer.cancel();
						paySuccess();
					}else if(transRst.equals("2")){//交易失败
						STCToast.makeText(mContext, "支付失败", null);
						if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
						queryUPPayRsttimer.cancel();
						payResultStatus = PaymentConstants.PAY_RESULT_FAIL;
						payResultMemo = message;
					}else if(transRst.equals("3")){//交易中
						// Ticks fire at 3 s with a count of 1 and at 13 s with a count of 2. The
						// in-progress reply to the second poll stops the timer, as long as each
						// reply arrives before the next tick.
						if(queryUPPAYRSTTime >= 2){
							STCToast.makeText(mContext, "交易处理中", null);
							if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
							queryUPPayRsttimer.cancel();
						}
						payResultStatus = PaymentConstants.PAY_RESULT_UNKN;
						payResultMemo = message;
					}
				break;
				case UNION_QUERY_RST_FAIL:
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
					STCToast.makeText(mContext, "查询充值结果失败", null);
				break;
			}
		}
	};
	
	/**
	 * Created with the activity and replaced on each plugin success. It is cancelled by onDestroy
	 * and by a final success, failure or second in-progress reply.
	 */
	Timer queryUPPayRsttimer = new Timer();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data Intent is ignored.
		if( data == null ){
			return;
		}
		// The plugin reports "success", "fail" or "cancel" under the pay_result extra. Any other
		// value does nothing.
		String str = data.getExtras().getString("pay_result");
		if( str.equalsIgnoreCase("success") ){
			//启动定时任务查询交易结果
			mLoadingDialog = ProgressDialog.show(mContext, "", "查询交易结果", true);
			queryUPPAYRSTTime = 0;
			// A cancelled Timer accepts no new tasks, and a TimerTask is scheduled only once, so
			// each success gets a new one of each.
			queryUPPayRsttimer = new Timer();
			timerTask = new TimerTask(){
				public void run() {
					queryUPPAYRSTTime++;
					new Thread(queryUPRst).start();
				}
			};
			// The first query runs after 3 seconds and then every 10 seconds, at 3, 13, 23 s and
			// so on.
			queryUPPayRsttimer.schedule(timerTask, 3000, 10*1000);
		}else if( str.equalsIgnoreCase("fail") ){
			STCToast.makeText(mContext, "支付失败", null);
		}else if( str.equalsIgnoreCase("cancel") ){
			STCToast.makeText(mContext, "支付取消", null);
			new Thread(sendUPRst).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Result polling ends with the cashier.
		queryUPPayRsttimer.cancel();
		super.onDestroy();
	}

	/**
	 * Records success and shows the success dialog. Its button closes that dialog and any chooser,
	 * then finishes the cashier.
	 */
	private void paySuccess(){
		payResultStatus=PaymentConstants.PAY_RESULT_SUCC;
		mDialogDealSuccess =new Dialog(mContext, R.style.dialog);
		View layoutDealSuccess = ((Activity)mContext).getLayoutInflater().inflate(R.layout.deal_success, null);
		mDialogDealSuccess.setContentView(layoutDealSuccess);
		mDialogDealSuccess.setCanceledOnTouchOutside(false);
		mDialogDealSuccess.show();
		
		Button buttonDealSuccess =(Button)layoutDealSuccess.findViewById(R.id.button_deal_success);
		buttonDealSuccess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialogDealSuccess.cancel();
				if (mDialogChoosePayType != null) mDialogChoosePayType.cancel();
				
				((Activity)mContext).finish();
			}
		});
	}
	
	/**
	 * Each tick adds one to the poll count before it starts a query thread, so the first reply the
	 * handler sees has a count of 1.
	 */
	TimerTask timerTask = new TimerTask(){
		public void run() {
			queryUPPAYRSTTime++;
			new Thread(queryUPRst).start();
		}
	};
	
		/**
		 * One listener serves every clickable view in the cashier and its dialogs, and dispatches
		 * on the view id.
		 */
		class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			
			case R.id.cashier_desk_button_confirm_to_pay:
				// The progress dialog is shown before the worker starts, and the handler dismisses
				// it when the reply message arrives.
				mLoadingDialog = ProgressDialog.show(mContext, "", "交易处理中,请稍候...", true);
				new Thread(sendOrder).start();
			break;
			// Both the balance row and the UnionPay row open the same chooser.
			case R.id.cashier_desk_sevenpay_layout:
				openChoose();
			break;
			case R.id.cashier_desk_unionpay_layout:
				openChoose();
			break;
			case R.id.cashier_desk_choose_pay_type_back:
				// The chooser's views are the only ones with these ids, so mDialogChoosePayType is
				// set whenever these cases run.
				mDialogChoosePayType.cancel();
			break;
			case R.id.cashier_desk_choose_sevenpay_layout:
				mDialogChoosePayType.cancel();
				// Picking balance shows the row again, so the next confirm sends "01". Picking
				// UnionPay hides it, so the next confirm sends "02".
				payByQifenqian(true);
			break;
			case R.id.cashier_desk_choose_unionpay_layout:
				mDialogChoosePayType.cancel();
				payByQifenqian(false);
			break;
			
			case R.id.cashier_desk_back:
				// Asks before leaving. Confirming closes the dialog and finishes the cashier, and
				// cancelling only closes the dialog.
				final Dialog mDialogIfAbindonPay =new Dialog(mContext, R.style.dialog);
				View layoutIfAbindonPay = ((Activity)mContext).getLayoutInflater().inflate(R.layout.if_abandon_paying, null);
				mDialogIfAbindonPay.setContentView(layoutIfAbindonPay);
				mDialogIfAbindonPay.setCanceledOnTouchOutside(false);
				mDialogIfAbindonPay.show();
				TextView AbindonPay =(TextView)layoutIfAbindonPay.findViewById(R.id.comfirm_abindon_pay);
				AbindonPay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.i("dialogIfAbindonPay", "AbindonPay");
						
						mDialogIfAbindonPay.cancel();
						((Activity)mContext).finish();
					}
				});
				TextView CencelDialog =(TextView)layoutIfAbindonPay.findViewById(R.id.cancel_dialog);
				CencelDialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.i("dialogIfAbindonPay", "CencelDialog");
						mDialogIfAbindonPay.cancel();
					}
				});
			break;
			}
		}
	}
	
	private MyClickListener myClickListener = new MyClickListener();
}
