/*
 * Shows one bound bank card passed in by the list screen and lets the user unbind it. onCreate
 * reads the card's name, number and bank code from the intent extras, then wires the delete icon.
 * Tapping the icon opens a bottom dialog that first asks for confirmation and then, in the same
 * window, asks for the payment password. The password is sent from a worker thread as a
 * BankCardDelRequest. Each result that gets posted travels as a Bundle to handler, which on the
 * main thread either returns to the card list or shows a toast.
 */
package com.rallarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.common.AppUtil;
import com.rallarel.frame.TabCFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.BankCardDelRequest;
import com.rallarel.remote_call.bean.BankCardDelResponse;

public class BankcardDetailActivity extends Activity {
	private final String TAG = "BankcardDetailActivity.class";
	private TextView bankName;
	private TextView bankCard;
	private EditText edtPayPassword;
	private Context mContext;
	private ImageView imageDelete;
	private ImageView imageCard;
	private Button btn_ok;
	private Button btn_cancle;
	private Button btn_pay_ok;
	private Button btn_pay_cancle;

	private LinearLayout detailReturnLayout;

	/**
	 * Written by the worker thread from the password field on each confirm tap; it is trimmed, so
	 * a password made only of spaces counts as empty.
	 */
	private String payPassword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_detail);
		mContext = this;

		bankName = (TextView) this.findViewById(R.id.bank_title_detail);
		bankCard = (TextView) this.findViewById(R.id.bank_text_detail);
		imageCard = (ImageView) this.findViewById(R.id.bank_image_detail);

		detailReturnLayout = (LinearLayout) this
				.findViewById(R.id.bankcard_detail_returnName);


		// The extras must carry bankNo, because strbankNo.equals is called below without a null
		// check.
		Bundle bundle = this.getIntent().getExtras();
		String strbankName = bundle.getString("bankName");//获取 银行名称

		String strbankCard = bundle.getString("bankCard");//获取 银行卡号
		String strbankNo = bundle.getString("bankNo");//获取 银行编号

		bankName.setText(strbankName);
		bankCard.setText(strbankCard);
		// Four known bank codes pick their own logo, and any other code falls back to the default
		// icon; the list screen uses the same mapping for each row.
		if(strbankNo.equals("1050000")){
			imageCard.setImageResource(R.drawable.img1050000);
		}else if(strbankNo.equals("1040000")){
			imageCard.setImageResource(R.drawable.img1040000);
		}else if(strbankNo.equals("1030000")){
			imageCard.setImageResource(R.drawable.img1030000);
		}else if(strbankNo.equals("1020000")){
			imageCard.setImageResource(R.drawable.img1020000);
		}else{
			imageCard.setImageResource(R.drawable.iconfont_iconfontzhaoshangyinxing);
		}


		// 返回银行卡列表页面
		detailReturnLayout.setOnClickListener(detailReturnListener);


		// 解绑银行卡
		deleteBankCard(strbankCard);
	}

	// 解绑银行卡
	private void deleteBankCard(final String strbankCard) {
		// Only registers the click listener; nothing is sent until the user confirms and enters a
		// password. strbankCard is final so the nested listeners can put it in the request.
		imageDelete = (ImageView) findViewById(R.id.delete_bankCard);
		imageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog dialog = new AlertDialog.Builder(
						BankcardDetailActivity.this).create();
				dialog.setView(getLayoutInflater().inflate(
						R.layout.bankcard_alert_passworddialog, null));
				dialog.show();
				// The window content is replaced after show(), so the first layout the user sees
				// is bankcard_alertdialog, not the view passed to setView.
				final Window window = dialog.getWindow();
				window.setContentView(R.layout.bankcard_alertdialog);
				window.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.AnimBottom);

				// These lookups depend on the current content being the confirmation layout; once
				// btn_ok swaps the layout, the same window holds the password controls instead.
				btn_ok = (Button)window.findViewById(R.id.bankcard_btn_ok);
				btn_cancle = (Button)window.findViewById(R.id.bankcard_btn_cancel);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 输入支付密码对话框
						window.setContentView(R.layout.bankcard_alert_passworddialog);
						window.setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						window.setWindowAnimations(R.style.AnimBottom);

						// Reusing one window keeps a single dialog object, so dialog.cancel() from
						// either step closes the whole flow.
						btn_pay_ok = (Button)window.findViewById(R.id.pay_password_ok);
						btn_pay_cancle = (Button)window.findViewById(R.id.pay_password_cancle);
						edtPayPassword = (EditText) window
								.findViewById(R.id.bankcard_pay_password);
						edtPayPassword.requestFocus();

						//************** 设置键盘自动弹出  START	*************************/
						final InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						// The forced keyboard is paired with the explicit hide in the cancel
						// handler below.
						imm.showSoftInput(edtPayPassword, InputMethodManager.SHOW_FORCED);
						btn_pay_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								imm.hideSoftInputFromWindow(edtPayPassword.getWindowToken(), 0);  //关闭键盘
								dialog.cancel();
							}
						});
						//************** 设置键盘自动弹出  END	*************************/

						//************** 密码验证  START	*************************/
						btn_pay_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The network call runs off the main thread, and results come back
								// only through handler messages, each carrying a message text and
								// sometimes a result flag.
								Thread thread = new Thread() {
									public void run() {
										try {
											Message msg= new Message();
											Bundle data = new Bundle();

											payPassword = edtPayPassword.getText().toString().trim();
											// The network is checked before the password, so with
											// no network and an empty password the user sees the
											// no-network text. That branch sets no result flag, so
											// getBoolean yields false and the handler shows a
											// toast.
											if (isNetworkUnavailable()) {
												data.putString("message", "无网络连接");
											} else {
												// Empty input posts its own message and returns
												// early, so no request is built.
												if (payPassword == null || payPassword.length() == 0) {
													data.putString("message", "支付密码不能为空");
													msg.setData(data);
													handler.sendMessage(msg);
													return;
												} else {
													BankCardDelRequest request = new BankCardDelRequest();
													request.setCustId(AppUtil.getCustId(BankcardDetailActivity.this));
													request.setToken(AppUtil.getToken(BankcardDetailActivity.this));

													// The account id comes from saved preferences, while
													// the card number is the one this screen was opened
													// with.
													request.setAcctId(AppUtil.getPreference(mContext,"DXCFG_SEVENPAY_ACCT_ID"));
													request.setAcctNo(strbankCard);    // 解绑哪张银行卡
													request.setTradePwd(payPassword);  // 支付密码

													HttpClientService httpClientService = new HttpClientService(BankcardDetailActivity.this);
													// A null response is treated as server busy; it is
													// posted and the thread returns before the shared
													// send at the end.
													BankCardDelResponse bankCardDelResponse = (BankCardDelResponse) httpClientService.post(request);
													if (null == bankCardDelResponse) {
														data.putString("message", "服务器繁忙，稍后重试哦");
														msg.setData(data);
														handler.sendMessage(msg);
														return;
													} else {
														boolean result = false;
														// Only a return code equal to SUCCESS, ignoring
														// case, counts; any other code sends false along
														// with the server's return message.
														result= "SUCCESS".equalsIgnoreCase(bankCardDelResponse.getReturnCode());
														if(result){
															// On success the dialog is closed and the saved card
															// preferences are refreshed before the message is
															// posted, so the list screen that the handler opens
															// reads the refreshed data.
															dialog.cancel();
															// 列表读取保存的银行卡，先按服务器刷新
															TabCFragment.saveBankCards(mContext);
														}
														data.putBoolean("result", result);
														data.putString("message", bankCardDelResponse.getReturnMessage());
														Log.i(TAG,bankCardDelResponse.getReturnCode());
													}
												}
											}
											// Reached by the no-network branch and the
											// server-response branch; the other two branches send
											// their own message and return.
											msg.setData(data);
											handler.sendMessage(msg);
										} catch(Exception e) {
											// Any exception here, including one from the post, is
											// only printed; no message is sent and the screen
											// stays as it is.
											e.printStackTrace();
										}
									};
								};
								thread.start();
							}
						});
						//************** 密码验证  END	*************************/
					}
				});

				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
			}
		});
	}

	// 跳转到解绑银行卡列表页面
	View.OnClickListener detailReturnListener = new View.OnClickListener() {
		// Starts the list screen without finishing this one.
		public void onClick(View v) {
			startActivity(new Intent(getApplication(),
					BankcardExpandActivity.class));
		}
	};

	// 判断网络环境，true表示没有网络
	public boolean isNetworkUnavailable() {
		// Reports no network only when there is no active network info at all; the connection
		// state of an active network is not checked.
		ConnectivityManager conManager = (ConnectivityManager) BankcardDetailActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return true;
		} else {
			return false;
		}
	}

	// 处理解绑结果
	Handler handler = new Handler() {

		// The Handler is created on the main thread, so this runs there. A true result opens a
		// fresh card list and finishes this screen; every other message, such as the
		// empty-password text that has no result flag, is shown as a toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String returnMessage = data.getString("message");
			if (data.getBoolean("result")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						BankcardExpandActivity.class);
				startActivity(intent);
				BankcardDetailActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), returnMessage, Toast.LENGTH_SHORT).show();
			}

		};
	};
}
