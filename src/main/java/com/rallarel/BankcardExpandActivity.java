/*
 * Lists the user's bound bank cards from values saved in preferences and opens the detail screen
 * for a tapped card. onCreate starts a worker thread that parses three comma-separated preference
 * strings into parallel arrays and row maps. That thread then posts to bankHandler, which on the
 * main thread builds the adapter and the item click listener. Rows in mData follow the order of
 * strName, strCard and strbankNo, so a list position indexes all three. The screen also has a back
 * link to the main screen and a reflection-based link to an H5 page keyed by a view's id name.
 */
package com.rallarel;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.frame.H5Activity;
import com.rallarel.frame.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BankcardExpandActivity extends ListActivity {
	private final String TAG = "BankcardExpandActivity.class";
	/**
	 * Filled by the worker thread and then handed to the adapter on the main thread; each map
	 * holds the keys img, title and content.
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	public static SimpleAdapter adapter = null;
	/**
	 * Parallel arrays set by listBanksCard after de-duplication; they stay null until parsing
	 * reaches them and are read by the item click listener.
	 */
	private String[] strName = null;
	private String[] strCard = null;
	private String[] strbankNo = null;
	private Context mContext;

	ListView mListView = null;
	LinearLayout returnLayout = null;

	LinearLayout hidebtn;
	TextView withoutBankCard;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.bankcards);
		mContext = this;
		// Parsing runs in the background. mListView is assigned just after, and bankHandler runs
		// on this same main thread only once onCreate has returned, so the assignment comes first.
		listBanksCard();
		returnMain();
		mListView = getListView();
	}

	// 获取绑定的银行卡列表
	private void listBanksCard() {
		Thread thread = new Thread() {
			public void run() {
				try {
					// All four keys must be present; if any is null, no rows are built, only an
					// error is logged, and an empty list is still posted.
					if (AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_NAME") != null
							&& AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD") != null
							&& AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_NO") != null
							&& AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD_COUNT") != null) {

						String strBankName = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_NAME");
						String strBankCard = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD");
						String strBankNo = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_NO");
						String cardCount = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD_COUNT");

						// A count of "0" hides the unbind area and shows the no-card text, on the UI
						// thread (views touched here would throw once the window is attached).
						// Parsing still continues below.
						if (cardCount == "0" || cardCount.equals("0")) {
							runOnUiThread(new Runnable() { public void run() { hideBankcard(); } });
						}

						// Each value is stored in a list's string form, so stripping brackets and
						// whitespace and then splitting turns "[111, 222, 111]" into "111,222,111"
						// and then into {111, 222, 111}.
						strBankName = strBankName.replaceAll("\\[|\\]|\\s", "");
						strBankCard = strBankCard.replaceAll("\\[|\\]|\\s", "");
						strBankNo = strBankNo.replaceAll("\\[|\\]|\\s", "");
						String[] arrBankName = strBankName.split(",");
						String[] arrBankCard = strBankCard.split(",");
						String[] arrBankNo = strBankNo.split(",");

						List<String> listBankName = Arrays.asList(arrBankName);
						List<String> listBankCard = Arrays.asList(arrBankCard);
						List<String> listBankNo = Arrays.asList(arrBankNo);

						List<String> listCardOnly = new ArrayList<String>();//储存没重复的银行卡号
						List<String> listBankNameOnly = new ArrayList<String>();//储存没重复的银行名称
						List<String> listBankNoOnly = new ArrayList<String>();//储存没重复的银行ID

						// Keeps the first occurrence of each card number along with the name and
						// code at the same index: cards {111,222,111} with names {A,B,A} give
						// {111,222} and {A,B}. The name and code lists must be at least as long as
						// the card list; otherwise get throws, the catch below prints it, and no
						// rows are added.
						for (int i = 0; i < listBankCard.size(); i++) {
							String cardNo = listBankCard.get(i);
							String bankName =  listBankName.get(i);
							String bankNo = listBankNo.get(i);
							if (!listCardOnly.contains(cardNo)) {
								listCardOnly.add(cardNo);
								listBankNameOnly.add(bankName);
								listBankNoOnly.add(bankNo);
							}
						}
						/*************************** 重复元素 End　******************************/

						strName = listBankNameOnly.toArray(new String[listBankNameOnly.size()]);
						strCard = listCardOnly.toArray(new String[listCardOnly.size()]);
						strbankNo = listBankNoOnly.toArray(new String[listBankNoOnly.size()]);

						/*************************** list 列表填充　　Start　******************************/

						for (int i = 0; i < strName.length; i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							// Same code-to-logo mapping as the detail screen, with the default
							// icon for any other code.
							if(strbankNo[i].equals("1050000")){
								item.put("img", R.drawable.img1050000);
							}else if(strbankNo[i].equals("1040000")){
								item.put("img", R.drawable.img1040000);
							}else if(strbankNo[i].equals("1030000")){
								item.put("img", R.drawable.img1030000);
							}else if(strbankNo[i].equals("1020000")){
								item.put("img", R.drawable.img1020000);
							}else{
								item.put("img", R.drawable.iconfont_iconfontzhaoshangyinxing);
							}

							item.put("title", strName[i]);
							item.put("content", strCard[i]);
							mData.add(item);
						}
						/*************************** list 列表填充　　End　******************************/
					} else {
						Log.e(TAG,"AppUtil.getPreference(key)==null");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新UI
				Message message = bankHandler.obtainMessage();
				message.arg1 = 1;
				message.obj = mData;
				bankHandler.sendMessage(message);
			};
		};
		thread.start();
	}

	// 隐藏解绑银行卡
	private void hideBankcard() {
		// Runs on the UI thread, posted from listBanksCard when the saved count is 0.
		hidebtn = (LinearLayout) findViewById(R.id.hide_bankcard_btn);
		hidebtn.setVisibility(View.GONE);

		withoutBankCard = (TextView) findViewById(R.id.without_bankCard);
		withoutBankCard.setText("没有绑定的银行卡");
	}

	Handler bankHandler = new Handler() {
		public void handleMessage(Message message) {
			// Binds the img, title and content keys of each row to the three views in
			// bankcard_list, in that order; a new adapter is built each time this message arrives.
			adapter = new SimpleAdapter(BankcardExpandActivity.this, mData,
					R.layout.bankcard_list,
					new String[] { "img", "title", "content" }, new int[] {
							R.id.bank_image, R.id.bank_title, R.id.bank_text });
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (mListView != null) {
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {


									// While offline, a tap shows a toast instead of opening the
									// detail screen.
									if (isNetworkUnavailable()) {
										Toast.makeText(getApplicationContext(), "无网络连接",
												Toast.LENGTH_SHORT).show();
									}else{
										Intent intent = new Intent(
												BankcardExpandActivity.this,
												BankcardDetailActivity.class);
										Bundle bundle = new Bundle();
										// position indexes the same de-duplicated arrays the rows
										// were built from, so all three values belong to the
										// tapped row.
										bundle.putString("bankName", strName[position]);
										bundle.putString("bankCard", strCard[position]);
										bundle.putString("bankNo", strbankNo[position]);
										intent.putExtras(bundle);  //将bundle添加到intent....
										startActivity(intent);
									}

							}
						});
			}
		}
	};

	// 返回首页
	public void returnMain() {
		// Opens the main screen without finishing this list.
		returnLayout = (LinearLayout) findViewById(R.id.bankcard_returnName);
		returnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplication(), MainActivity.class));
			}
		});
	}

	/**
	 * The clicked view's id entry name must match a static String field in Constants, and that
	 * field's value becomes the H5Url extra. A view with no matching field raises
	 * NoSuchFieldException, which is printed, and no page opens. The page is started with
	 * Constants.h5requestCode as its request code.
	 */
	public void linkToH5(View v) {
		try {
			Class<Constants> cst = Constants.class;
			String idName = v.getResources().getResourceEntryName(v.getId());
			System.out.println(cst.getDeclaredField(idName).getName());
			System.out.println((String) cst.getDeclaredField(idName).get(null));
			Intent intent = new Intent();
			intent.setClass(this, H5Activity.class);
			intent.putExtra("H5Url", (String) cst.getDeclaredField(idName)
					.get(null));
			intent.putExtra("viewId", String.valueOf(v.getId()));
			startActivityForResult(intent, Constants.h5requestCode);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// 判断网络环境
	public boolean isNetworkUnavailable() {
		// Same check as the detail screen: true only when there is no active network info.
		ConnectivityManager conManager = (ConnectivityManager) BankcardExpandActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (netInfo == null) {
			// true表示没有网络
			return true;
		} else {
			// false表示网络可用
			return false;

		}
	}
}
