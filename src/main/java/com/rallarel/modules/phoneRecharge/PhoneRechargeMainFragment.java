/*
 * Runs a mobile top-up screen: the user enters or picks an 11-digit number, the fragment asks a
 * server which recharge denominations that number can buy, shows them in a grid, and a tap on one
 * creates an order that is handed to PayTask for payment. The two network calls, getMobileInfo and
 * createOrder, run on plain threads and report back through `handler`, which closes the
 * CircleLoading activity and updates the views. They share state through fields: mobileStr feeds
 * both, and a successful query fills the store, attribution, operator and goods arrays that the
 * grid tap copies into goodsid, parAmt and payAmt before createOrder reads them. A number can come
 * from typing (reformatted as "ddd dddd dddd", 13 characters), from a popup of past recharges kept
 * in PhonesDB, or from the system contacts picker.
 */
package com.rallarel.modules.phoneRecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallarel.App;
import com.rallarel.CacheActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.modules.payment.PayTask;
import com.rallarel.modules.phoneRecharge.common.PhoneRechargeConstants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryBean;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryRequest;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryResponse;
import com.rallarel.remote_call.bean.PrechargeOrderApplyRequest;
import com.rallarel.remote_call.bean.PrechargeOrderApplyResponse;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener in four roles: clicks on the back, record, address-book and
 * match-panel views; text and focus changes on the number field; and item clicks in the
 * recent-numbers popup list.
 */
public class PhoneRechargeMainFragment extends Fragment implements OnClickListener, TextWatcher, OnItemClickListener,
		OnFocusChangeListener {
	private static final String TAG = "PhoneRechargeMainFragment";
	private static final int REQUESTCODE_ADDRESSBOOK = 1001; // 添加联系人常量
	private EditText mobile;
	private TextView contactsInfo;
	private ImageButton addressBook;
	private Context ctx;
	private GridView mGridView;
	private TextView attributionId;
	/**
	 * Placeholder labels for a disabled grid, shown whenever no live denomination list is
	 * available: offline, a failed or empty query, or a number shorter than 13 formatted
	 * characters.
	 */
	private String[] initPar = { "10元", "20元", "30元", "50元", "100元", "200元", "300元",
			"500元" };
	/**
	 * Filled in server order when a query succeeds, so index i matches grid position i and a grid
	 * tap reads goodsIds[position]; holds nine entries.
	 */
	private int[] goodsIds = new int[9];// 商品编号
	/**
	 * Face value of the goods at the same index as goodsIds.
	 */
	private BigDecimal[] parAmts = new BigDecimal[9];// 面额
	/**
	 * Price actually charged for the goods at the same index as goodsIds.
	 */
	private BigDecimal[] payAmts = new BigDecimal[9];// 实收金额
	private Button chargeRecord;

	private Loading loading = null;
	private ListView listView;// 多模糊匹配

	/**
	 * Rebuilt from PhonesDB.select() each time the popup is built; both PhonesListAdapter and
	 * onItemClick move it by position. Column 0 is read as an id, column 1 as the number and
	 * column 2 as the text shown under it.
	 */
	private Cursor mCursor;// 通讯录

	private PhonesDB mPhonesDB;
	private LinearLayout returnBtn;

	// popmenu

	private View view;

	private View viewpop;
	/**
	 * Stays null until showPhonesList first builds it on focus gain.
	 */
	private PopupWindow popWindow;
	private ListView phoneList;
	private TextView cancleRecords;
	private RelativeLayout defaultUser;
	private TextView defaultMobile;

	/**
	 * Set from column 0 of the row picked in the recent-numbers popup.
	 */
	private int PHONE_ID = 0;

	private Context mContext = null;

	// Intent + createOrder

	private int goodsid;
	private int storeId;
	private String storeName;

	private int attrId;

	/**
	 * Number with spaces removed. It is rewritten on every click and text change, and both worker
	 * runnables read it on their own threads.
	 */
	private String mobileStr;
	private String servicePro;
	private String serviceProvider;
	private BigDecimal parAmt;
	private BigDecimal payAmt;
	/**
	 * Label text: province plus operator after a query. It is stored next to the number in
	 * PhonesDB after a successful order.
	 */
	private String contactStr;
	private boolean isMatchLayoutShown;
	/**
	 * Set once a contact has been picked through the system picker.
	 */
	private boolean isChoosenFromAddressBook;
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult.
	 */
	private static final int PICK_CONTACT = 1001;
	private ListAdapter adapter;
	private ArrayList<Contact> arrayListContacts;// 模糊匹配的所有匹配号码数组
	private ArrayList<Contact> arrayListContactsSpan;//模糊匹配的所有匹配号码数组
	/**
	 * Reused for each candidate in getFuzzyQueryByPhone and cleared once that candidate's spans
	 * are set.
	 */
	private ArrayList<Integer> arrayList;// 模糊匹配的所有匹配号码数组索引
	private SpannableStringBuilder builder;//模糊匹配高亮匹配显示
	private View viewFrameMobilePhoneMacthLayout;
	private String name_action_pick;//从通讯录选择联系人的名字
	private String number_fuzzy_query;//查询模糊匹配到的数字
	private String name_fuzzy_query;//查询模糊匹配到的名字
	/**
	 * Rebuilt on every contact pick; it collects only numbers that pass filterPhoneNumber.
	 */
	private ArrayList<Contact> listPhoneNumbers;//所有号码数组
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化上下文
		mContext = getActivity();
		// Shares this activity through a static field on App.
		App.mContext = getActivity();
		this.view = inflater.inflate(R.layout.phone_recharge_main, container, false);
		init();
		return view;
	}

	//初始化控件、申请网络获得充值档位
	private void init() {
		// 实例化sqlite
		mPhonesDB = new PhonesDB(getActivity());
		// Splits the account number at 3 and 7. Example: "12345678901" becomes "123 4567 8901",
		// the 13-character form the text watcher expects. A number shorter than 11 characters
		// makes substring throw.
		final String currentMobile = AppUtil.getMobile(mContext);
		final String defaultmobile = currentMobile.substring(0, 3) + " "
				+ currentMobile.substring(3, 7) + " "
				+ currentMobile.substring(7, 11);

		returnBtn = (LinearLayout) view.findViewById(R.id.chargemobile_back);
		chargeRecord = (Button)view.findViewById(R.id.charge_record);
		
		mobile = (EditText) view.findViewById(R.id.c_mobile);
		contactsInfo = (TextView) view.findViewById(R.id.phone_belongings);
		// Set before the text watcher is attached at the line below, so this initial value opens
		// no popup and starts no query.
		mobile.setText(defaultmobile);
		contactsInfo.setText("账户绑定号码");
		addressBook = (ImageButton) view.findViewById(R.id.c_address_book);
		attributionId = (TextView) view.findViewById(R.id.attribution_id);
		mGridView = (GridView) view.findViewById(R.id.phones_gridview);

		mobile.addTextChangedListener(this);
		mobile.setOnFocusChangeListener(this);

		returnBtn.setOnClickListener(this);
		chargeRecord.setOnClickListener(this);
		addressBook.setOnClickListener(this);
		ctx = getActivity();
		// Both flags start false on every init.
		isMatchLayoutShown = false;
		isChoosenFromAddressBook = false;
		// 模糊查询
		viewFrameMobilePhoneMacthLayout = view.findViewById(R.id.phone_recharge_macthing_layout);
		listView = (ListView) viewFrameMobilePhoneMacthLayout.findViewById(R.id.listView1);
		
		// ListView Item Click Listener
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items in the match list carry the spanned, space-formatted number, so setText
				// gives 13 characters and onTextChanged hides the keyboard and queries
				// denominations before the lists below are cleared.
				Contact contact = (Contact) adapter.getItem(position);
				mobile.setText(contact.getNumber().toString());
				
				name_fuzzy_query = contact.getName();
				arrayList.clear();
				arrayListContacts.clear();
				arrayListContactsSpan.clear();
				adapter.notifyDataSetChanged();
				viewFrameMobilePhoneMacthLayout.setVisibility(View.GONE);
			}
		});
		
		// Setting a click listener makes these panel views clickable, so taps on them are
		// consumed; onClick takes no action for the tip layout or the badview.
		View linearLayoutFuzzyMatchingTip = viewFrameMobilePhoneMacthLayout.findViewById(R.id.phone_recharge_fuzzy_matching_tip_layout);
		View linearLayoutFuzzyMatchingNotChange = viewFrameMobilePhoneMacthLayout.findViewById(R.id.phone_recharge_fuzzy_matching_not_change_layout);
		linearLayoutFuzzyMatchingTip.setOnClickListener(this);
		linearLayoutFuzzyMatchingNotChange.setOnClickListener(this);
		TextView phoneRechargeFuzzyMatchButton = (TextView) viewFrameMobilePhoneMacthLayout.findViewById(R.id.phone_recharge_fuzzy_matching_not_change);
		View phoneRechargeBadview=viewFrameMobilePhoneMacthLayout.findViewById(R.id.phone_recharge_badview);
		phoneRechargeFuzzyMatchButton.setOnClickListener(this);
		phoneRechargeBadview.setOnClickListener(this);
		
		
		// 刚进页面，请求网络获得充值档位
		queryGoodsList(1);

	}

	/**
	 * 请求网络获得充值档位
	 * 
	 * @param queryType 为1时查询账户绑定号码
	 */
	private void queryGoodsList(final int queryType) {
		// When offline, only a toast and the placeholder grid are shown; no loading screen and no
		// thread are started.
		if (UitlCheck.isNetworkUnavailable(ctx)) {
			STCToast.makeText(ctx, "网络无法连接", null);
			initGridView();
		} else {

			// Type 1 queries the account's bound number. Other types rely on mobileStr already
			// having been set by onTextChanged.
			if (queryType == 1) {
				mobileStr = AppUtil.getMobile(mContext);

			}
			// CircleLoading acts as the loading overlay. The handler closes it through
			// CacheActivity when any message arrives.
			Intent intent = new Intent();
			intent.setClass(ctx, CircleLoading.class);
			startActivity(intent);
			// Each call starts a fresh thread; earlier queries are not cancelled, so results are
			// handled in whatever order they arrive.
			new Thread(getMobileInfo).start();
		}
	}

	// Init Grid view for gid view item layout
	private void initGridView() {
		ArrayList<HashMap<String, Object>> mparItem = new ArrayList<HashMap<String, Object>>();
		// One map per label, keyed "ItemPar", bound to the init item layout.
		for (int i = 0; i < initPar.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemPar", initPar[i]);
			mparItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(ctx, mparItem,
				R.layout.phone_recharge_gridviewitem_init,
				new String[] { "ItemPar" }, new int[] { R.id.c_goods_show_init });
		mGridView.setAdapter(adapter);
		// Disabled so placeholder cells ignore taps; a successful query re-enables the grid and
		// sets a click listener.
		mGridView.setEnabled(false);
	}

	// 接口回调
	@Override
	public void onClick(View v) {
		// Recomputed from the views on every click, before dispatch, so the "not change" branch
		// queries with the number as it is currently shown.
		mobileStr = mobile.getText().toString().replaceAll(" ", "");
		contactStr = contactsInfo.getText().toString();
		// Back is delegated to the hosting activity's own back handling.
		if (v.getId() == R.id.chargemobile_back) {
			getActivity().onBackPressed();
		} 
		else if(v.getId() == R.id.charge_record){
			//充值记录按钮,跳转到充值记录页面
			Intent intentPhoneRechargeBill=new Intent(mContext,PhoneRechargeBillActivity.class);
			mContext.startActivity(intentPhoneRechargeBill);
		}
		else if (v.getId() == R.id.c_address_book) {
			// 跳转到经典电话簿界面
			Intent intent = new Intent(Intent.ACTION_PICK);
			// Opens the system contact picker; the result arrives in onActivityResult with
			// PICK_CONTACT.
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			startActivityForResult(intent, PICK_CONTACT);
		} 
		
		//模糊匹配框键盘输入，rn键
		else if(v.getId()==R.id.phone_recharge_fuzzy_matching_not_change){
				//重置常量值
				arrayList.clear();
				arrayListContacts.clear();
				arrayListContactsSpan.clear();
				adapter.notifyDataSetChanged();
				viewFrameMobilePhoneMacthLayout.setVisibility(View.GONE);
				//重置常量值
				name_fuzzy_query=null;
				//查询充值档位
				new Thread(getMobileInfo).start();
			}
		//模糊匹配框键盘输入，badview键
		else if(v.getId()==R.id.phone_recharge_badview || v.getId()==R.id.phone_recharge_fuzzy_matching_tip_layout){
			//不做处理
		
		}
	}


	// 输入框手机号码文本内容改变
	@Override
	public void afterTextChanged(Editable s) {

	}

	// 输入框手机号码内容改变前
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// 号码输入框触发查询
	@Override
	@SuppressLint("ResourceAsColor")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		//在输入的时候，验证输入内容有空格与没空格的字符处理
		//11位，前3个数字字符间不空格，第4位开始往后，数字字符空格
		//验证输入内容有空格与没空格的字符处理Verify the existence of a gap and no gap character handling input
		mobileStr = mobile.getText().toString().replaceAll(" ", "");
		if(s != null || s.length() != 0){
			// Rebuilds the text as "ddd dddd dddd". Characters at input positions 3 and 8 are kept
			// as typed, other spaces are dropped, and whenever the builder reaches length 4 or 9
			// with a non-space last character, a space is inserted before it. Example: "12345"
			// gives "123", then '4' makes "1234", which becomes "123 4", then "123 45".
			StringBuilder sb = new StringBuilder();
			for(int i=0; i< s.length(); i++){
				//3位和3+5位保留原字符，其余位置只保留非空格字符
				if(i == 3 || i == 8 || s.charAt(i) != ' '){
					sb.append(s.charAt(i));
					if(sb.length() == 4 || sb.length() ==9){
						if(sb.charAt(sb.length() -1) != ' '){ //获得StringBuilder新加入的最后一个字符，添加空格
							sb.insert(sb.length() -1, ' ');
						}
					}
				}
			}
			// setText re-enters this method, so the text is only set again when it differs; on the
			// second pass sb equals s and the recursion stops.
			if(!sb.toString().equals(s.toString())){ //内容编辑后，重新显示；否则，内容未编辑，不能重新setText
				//计算光标位置
				int index = start +1;
				// index starts just after the edited character. If the new text has a space there,
				// the cursor skips past it on insert or steps back on delete; a one-character
				// delete of a digit also steps back. Example: "123" with '4' typed at start 3
				// gives "123 4", and index becomes 3+1+1=5, the end.
				if(sb.charAt(start) == ' '){
					if(before == 0){
						index ++;
					}else{
						index --;
					}
				}else{
					if(before == 1){
						index --;
					}
				}
				// This call triggers onTextChanged again with the formatted text before the length
				// checks below run.
				mobile.setText(sb.toString());
				mobile.setSelection(index);
			}
		}
		// 13 is 11 digits plus two spaces. Anything shorter clears the label, restores the
		// placeholder grid and shows the recent-numbers popup under the number row.
		if(mobile.length() < 13){
			contactsInfo.setText("");
			initGridView();
			popWindow.showAsDropDown(view.findViewById(R.id.c_mobile_root_id));
		}
		// A complete number hides the keyboard and the popup, then checks mobileStr with
		// UitlCheck.isMobile before querying with type 2.
		if(mobile.length() == 13){
			//Hide Software plate
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The field's own token: after a contact pick no view may have focus.
			imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
			//hide PopMenu
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			if (UitlCheck.isMobile(mobileStr)) {
				// 号码格式正确，查询充值档位
				queryGoodsList(2);
			} else {
				contactsInfo.setText("请输入正确的手机号码");
				// The error text stays orange until something else resets the label color.
				contactsInfo.setTextColor(getResources().getColor(R.color.orange));
			}
		}
		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// On focus gain, showPhonesList either dismisses an open popup or builds a new one; the
		// popup is then anchored under the focused field.
		if (hasFocus) {
			showPhonesList();
			popWindow.showAsDropDown(view, 0, 0);
		}
	}

	// popmenu
	private void showPhonesList() {
		// Toggles the popup. Each rebuild runs a fresh PhonesDB query, so rows inserted by
		// createOrder or removed by the clear row are reflected.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			// Inflated with no parent because the PopupWindow hosts it.
			viewpop = getActivity().getLayoutInflater().inflate(R.layout.phoneslist,
					null, false);
			popWindow = new PopupWindow(viewpop,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置动画
			popWindow.setAnimationStyle(R.style.transparentFrameWindowStyle);
			// 数据库获取
			mCursor = mPhonesDB.select();
			cancleRecords = (TextView) viewpop.findViewById(R.id.phones_cancle);
			defaultUser = (RelativeLayout) viewpop
					.findViewById(R.id.default_mobileuser);
			defaultMobile = (TextView) viewpop.findViewById(R.id.default_mobile);
			phoneList = (ListView) viewpop.findViewById(R.id.phones_list);
			// The adapter and onItemClick both use the same mCursor, so list positions map
			// directly to cursor rows.
			phoneList.setAdapter(new PhonesListAdapter(getActivity(), mCursor));
			phoneList.setOnItemClickListener(this);
			defaultUser.setOnClickListener(listClickListener);
			cancleRecords.setOnClickListener(listClickListener);
			// The default row shows the raw account number without spaces.
			defaultMobile.setText(AppUtil.getMobile(mContext));
		}
	}

	/**
	 * The default row puts the account number back, which onTextChanged reformats and queries, and
	 * then labels it as the bound number. The clear row wipes every stored recharge record.
	 */
	OnClickListener listClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.default_mobileuser) {
				mobile.setText(AppUtil.getMobile(mContext));
				contactsInfo.setText("账户绑定号码");
				popWindow.dismiss();
			} else if (v.getId() == R.id.phones_cancle) {
				// delete() takes no argument, unlike deleteId; the toast reports the history as
				// cleared.
				mPhonesDB.delete();
				popWindow.dismiss();
				STCToast.makeText(getActivity(), "成功删除充值记录", null);
			}

		}
	};

	// 匹配WS获得手机,在输入小于13时，if不成立，判断是13时，if成立，进入多线程if run,实例化请求，返回obj，数据遍历
	Runnable getMobileInfo = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread. It posts NONE_RESPONSE when post returns null. Otherwise
			// it posts QUERY_SUCC or QUERY_FAIL, chosen by comparing the return code
			// case-insensitively with ResponseCode.SUCCESS's name, and carries the response in
			// obj.
			try {
				Message msg = new Message();
				// 构建获取话费充值面额接口的请求对象
				PrechargeGoodsQueryRequest request = new PrechargeGoodsQueryRequest();
				request.setRechargeMobile(mobileStr);
				// 调用请求发送方法，返回响应对象
				PrechargeGoodsQueryResponse response = (PrechargeGoodsQueryResponse) new HttpClientService(ctx)
						.post(request);
				// 获得话费充值面额接口的响应对象

				if (response == null) {
					// No response object, so no bundle is attached; the handler's message string
					// is null for this case.
					msg.what = NONE_RESPONSE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							response.getReturnCode())) {
						msg.what = QUERY_SUCC;
					} else {
						msg.what = QUERY_FAIL;
					}
					msg.obj = response;
				}
				handler.sendMessage(msg);// 发送消息

			} catch (Exception e) {
				// If the request throws, the exception is only printed and no message is sent to
				// the handler.
				e.printStackTrace();
			}

		}
	};

	/**
	 * Codes in the 100s report order creation and codes in the 200s report the denomination query;
	 * the handler's switch dispatches on them.
	 */
	private final int CREATE_ORDER_SUCC = 100;
	private final int CREATE_ORDER_FAIL = 101;
	private final int NONE_RESPONSE = 200;
	private final int QUERY_SUCC = 201;
	private final int QUERY_FAIL = 202;

	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * built the fragment, where the views can be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes CircleLoading, including order results for which none was
			// started.
			super.handleMessage(msg);
			// 关闭加载界面
			CacheActivity.finishSingleActivityByClass(CircleLoading.class);
			// Only createOrder puts "message" into the data. For query results it is
			// null.
			String message = msg.getData().getString("message");

			switch (msg.what) {
			case 1: {// 查询到手机号码在地址簿的姓名
				Bundle bundle = msg.getData();
				String mobileinfo = bundle.getString("mobileinfo");
				String name = bundle.getString("name");// 获得回调的信息

				if (name == null) {
					contactsInfo.setText("(不在通讯录)" + "(" + mobileinfo + ")");
				} else {
					if (mobileinfo == null) {
						contactsInfo.setText("(不在通讯录)");
					} else {
						contactsInfo.setText(name + "(" + mobileinfo + ")");
					}
				}
				break;
			}
			case 2:
				STCToast.makeText(mContext, message, "查询失败");
				break;
			// PayTask.pay receives the server order id, the pay amount as text, the order memo and
			// a fixed title.
			case CREATE_ORDER_SUCC: {
				// 创建录单成功
				PrechargeOrderApplyResponse response = (PrechargeOrderApplyResponse) msg.obj;
				// 调用PayTask中的pay方法，传入已创建好录单的对象

				PayTask payTask = new PayTask();
				payTask.pay(mContext, response.getOutOrderId(), response
						.getPayAmt().toString(), response.getOrderMemo(), "话费充值");
				break;
			}
			// message is null when createOrder got no response at all, because that path sends an
			// empty message with no bundle.
			case CREATE_ORDER_FAIL:
				// 创建录单失败
				STCToast.makeText(mContext, message, "创建话费充值订单失败");
				break;
			// getMobileInfo never attaches a bundle, so message is null here and the placeholder
			// grid is restored.
			case NONE_RESPONSE:
				// 无系统响应
				STCToast.makeText(mContext, message, "系统繁忙，稍后重试");
				initGridView();
				break;
			// Saves the store, attribution and operator fields that createOrder sends later, then
			// builds the live grid.
			case QUERY_SUCC: {
				// 服务返回的响应对象，获取充值商品列表
				PrechargeGoodsQueryResponse goodsResponse = (PrechargeGoodsQueryResponse) msg.obj;
				// parseInt throws NumberFormatException if the store id is not numeric, which ends
				// this handleMessage call.
				storeId = Integer.parseInt(goodsResponse.getStoreId());
				storeName = goodsResponse.getStoreName();
				attrId = goodsResponse.getAttributionId();
				attributionId.setText(attrId + "");
				// 获取归属地名称放大框中，取地区名
				String province = goodsResponse.getAttributionName();
				serviceProvider = goodsResponse.getPhoneOperator();
				// Maps the operator code to a display name. If no constant matches, servicePro
				// keeps its previous value, which is null before the first match, and the label
				// shows province plus that value.
				if (serviceProvider.equalsIgnoreCase(PhoneRechargeConstants.PHONE_OPERATER_MOBILE)) {
					servicePro = "移动";
				} else if (serviceProvider.equalsIgnoreCase(PhoneRechargeConstants.PHONE_OPERATER_UNICOM)) {
					servicePro = "联通";
				} else if (serviceProvider.equalsIgnoreCase(PhoneRechargeConstants.PHONE_OPERATER_TELECOM)) {
					servicePro = "电信";
				}
				contactStr = province + servicePro;
				contactsInfo.setText(province + servicePro);

				// 获取充值商品列表
				List<PrechargeGoodsQueryBean> prechargeGoods = goodsResponse
						.getPrechargeGoodsList();
				// 创建menuItem,用于储存数据，获取到就存在list中，list用在simple中展示，作适配器和装饰显示框条目内容
				ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
				// 取出一个一个数据，放入相同数量数组和一个listItem
				for (int i = 0; i < prechargeGoods.size(); i++) {
					// Fills the parallel arrays at index i, which becomes grid position i.
					goodsIds[i] = Integer.parseInt(prechargeGoods.get(i)
							.getGoodsId());
					parAmts[i] = prechargeGoods.get(i).getParAmt();
					payAmts[i] = prechargeGoods.get(i).getPayAmt();
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Face value is shown as intValue, which drops any fraction (50.00 shows
					// "50元"). The price keeps BigDecimal's text, so 49.80 shows "售价:49.80元".
					map.put("itemGoodsId", prechargeGoods.get(i).getGoodsId());
					// 放到textView中显示
					map.put("itemParAmt", prechargeGoods.get(i).getParAmt().intValue()
							+ "元");
					map.put("itemPayAmt", "售价:" + prechargeGoods.get(i).getPayAmt()
							+ "元");
					listItem.add(map);
				}

				// 展示档位的布局，从xml装载适配器显示，这边仅是展示条目内容，一行两个一个面额，一个售价,从linear.xml装载，用上itemPar...
				// 创建一个SimpleAdapter:data数据源of listItem 、xml显示资源 、xml中个控件、id值
				SimpleAdapter adapter = new SimpleAdapter(ctx, // 数据来源
						listItem,// 数据来源
						R.layout.phone_recharge_gridviewitem,// ListItem的XML实现
						new String[] { "itemGoodsId", "itemParAmt", "itemPayAmt" },
						new int[] { R.id.c_goods_id, R.id.c_goods_show,
								R.id.c_goods_real });// 条目布局实现
				// 生命适配器并显示数据
				mGridView.setAdapter(adapter);
				// Enabled again and given a new click listener after every successful query.
				mGridView.setEnabled(true);
				mGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Offline taps only show a toast; no order thread starts.
						if (UitlCheck.isNetworkUnavailable(ctx)) {
							STCToast.makeText(ctx, "网络无法连接", null);
						} else {
							// Copies the chosen goods into fields that createOrder
							// reads on its own thread.
							goodsid = goodsIds[position];
							parAmt = parAmts[position];
							payAmt = payAmts[position];
							// 创建订单
							new Thread(createOrder).start();
						}
					}
				});
				break;
			}
			case QUERY_FAIL:
				// As with NONE_RESPONSE, message is null because the query thread adds no bundle.
				STCToast.makeText(mContext, message, "系统繁忙，稍后重试");
				initGridView();
				break;
			default:
				break;

			}

		}
	};
	// Intent request once more to inquire the payment interface
	Runnable createOrder = new Runnable() {

		// Builds the order from the fields the last successful query and the grid tap filled, plus
		// mobileStr as it is when the thread runs.
		@Override
		public void run() {
			// 构建创建话费充值订单接口的请求对象
			PrechargeOrderApplyRequest request = new PrechargeOrderApplyRequest();
			request.setPhoneNo(mobileStr);
			request.setStoreId(storeId);
			request.setStoreName(storeName);
			request.setGoodsId(goodsid);
			request.setPhoneOperator(serviceProvider);
			request.setAttribution(attrId);
			request.setParAmt(parAmt);
			request.setPayAmt(payAmt);
			// Memo example: parAmt 50 gives "话费充值-金额50元".
			request.setOrderMemo("话费充值-金额" + parAmt + "元");

			// 调用请求发送方法，返回响应对象
			PrechargeOrderApplyResponse response = (PrechargeOrderApplyResponse) new HttpClientService(mContext)
					.post(request);
			// Without a response, the failure message carries no bundle, so the handler's message
			// string is null.
			if (response == null) {
				handler.sendEmptyMessage(CREATE_ORDER_FAIL);
				return;
			}
			Bundle data = new Bundle();
			// The server's return message travels in the bundle for both outcomes.
			data.putString("message", response.getReturnMessage());
			Message message = new Message();
			// 发送bundle
			message.setData(data);
			// Success is decided by the same case-insensitive comparison with ResponseCode.SUCCESS
			// used for the query.
			if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
					response.getReturnCode())) {
				// 创建录单成功
				message.what = CREATE_ORDER_SUCC;
				message.obj = response;

				// 插入数据库,若有相同存在的充值号码，删除后重新插入
				if (!(mobileStr.equals(AppUtil.getMobile(mContext)))) {
					// The account's own number is never stored, because the popup shows it as the
					// fixed default row. Other numbers keep one row each.
					mPhonesDB.deleteId(mobileStr);
					mPhonesDB.insert(mobileStr, contactStr);
				}
				// 创建录单失败
			} else {
				message.what = CREATE_ORDER_FAIL;
			}
			// 调用发送消息
			handler.sendMessage(message);
		}
	};

	// 专门用来保存列表内容的类
	public class Contact {
		// 电话号码
		private CharSequence number;
		// 联系人
		private String name;

		/**
		 * The number is a CharSequence so the match list can hold a SpannableStringBuilder with
		 * colored digits.
		 */
		public CharSequence getNumber() {
			return number;
		}

		public void setNumber(CharSequence number) {
			this.number = number;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		// 这个类的构造方法
		public Contact(CharSequence number, String name) {
			super();
			this.number = number;
			this.name = name;
		}
	}
	/**
	 * Holds the same list instance it was given, so clearing arrayListContactsSpan and calling
	 * notifyDataSetChanged empties the view. Passing a List that is not an ArrayList makes the
	 * cast throw ClassCastException.
	 */
	public class ListAdapter extends ArrayAdapter<Contact> {
		ArrayList<Contact> lists;
		Context context;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, int textViewResourceId,
				List<Contact> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.lists = (ArrayList<Contact>) objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, but looks up both TextViews again on every
			// call and wraps the name in parentheses.
			View view = convertView;
			Contact contact = lists.get(position);
			if (view == null) {
				mInflater = LayoutInflater.from(context);
				view = mInflater.inflate(R.layout.phone_recharge_fuzzy_matching_item, null);
			}
			// 每次都重新创建ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.number = (TextView) view.findViewById(R.id.textView1);
			viewHolder.name = (TextView) view.findViewById(R.id.textView2);
			view.setTag(viewHolder);
			viewHolder.number.setText(contact.getNumber());
			viewHolder.name.setText("(" + contact.getName() + ")");
			return view;
		}

		private class ViewHolder {
			TextView number;
			TextView name;
		}
	}

	// popmenu-list
	public class PhonesListAdapter extends BaseAdapter {
		private Context mContext;
		private Cursor mCursor;

		/**
		 * Renders rows straight from the cursor it is given. getItem returns null and getItemId
		 * returns 0, so click handling reads the row back through the outer mCursor by position.
		 */
		public PhonesListAdapter(Context context, Cursor cursor) {
			mContext = context;
			mCursor = cursor;
		}

		@Override
		public int getCount() {
			// One row per cursor row.
			return mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh TextView per row showing column 1, a run of spaces, then column 2;
			// convertView is ignored.
			TextView mTextView = new TextView(mContext);
			mCursor.moveToPosition(position);
			mTextView.setText(mCursor.getString(1) + "                                  "
				+ mCursor.getString(2));
			mTextView.setTextColor(R.color.firstpage_secondsize);
			mTextView.setPadding(0, 30, 0, 30);
			mTextView.setTextSize(15);
			return mTextView;
		}
	}

	// 最近充值记录点击显示号码和所属地
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Moves the same cursor the popup adapter uses. Setting the stored number triggers
		// onTextChanged, and then the label is set to the stored text.
		mCursor.moveToPosition(position);
		PHONE_ID = mCursor.getInt(0);
		mobile.setText(mCursor.getString(1));
		contactsInfo.setText(mCursor.getString(2));
		popWindow.dismiss();
		
	}

	// 从系统通讯录返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful PICK_CONTACT result; cancelled picks and other request codes
		// do nothing.
		super.onActivityResult(requestCode, resultCode, data);
		//从系统中选择联系人
		if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
			Log.e(TAG, "onActivityResult.PICK_CONTACT.RESULT_OK");
			//选择号码（数组）
			listPhoneNumbers = new ArrayList<Contact>();
			boolean isMultiNumbesr = false;
			String phoneNumber = "";
			String phoneNumber_selected = "";
			//数值初始化
			if (arrayList != null && arrayListContacts != null && arrayListContactsSpan != null) {
				Log.e(TAG, "arrayList == !null");
				arrayList.clear();
				arrayListContacts.clear();
				arrayListContactsSpan.clear();
				adapter.notifyDataSetChanged();
				viewFrameMobilePhoneMacthLayout.setVisibility(View.GONE);
				contactsInfo.setText("");

			}
			isChoosenFromAddressBook = true;
			// Get the URI and query the content provider for the phone number
			Uri contactUri = data.getData();
			// Queries the picked contact's URI and walks every row it returns.
			Cursor contactsCursor = getActivity().getContentResolver().query(
					contactUri, null, null, null, null);
			if (contactsCursor.moveToFirst()) {
				// Get the contact's _ID and DISPLAY_NAME
				int idColumn = contactsCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
				int displayNameColumn = contactsCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				// get the contact's _ID and DISPLAY_NAME
				do{
					String contactId = contactsCursor.getString(idColumn);
					name_action_pick = contactsCursor.getString(displayNameColumn);
					// HAS_PHONE_NUMBER decides whether the phone rows are fetched by CONTACT_ID at
					// all.
					int phoneCount = contactsCursor
							.getInt(contactsCursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					Log.e(TAG, "phoneCount=" + phoneCount);
					// A contact could有两个以上的电话号码，并检查
					// And the current contact phone number
					if (phoneCount > 0) {
						Log.e(TAG, "phoneCount>0");
						// 打开联系人的电话号码登录
						// Here, we must use the contact ID to obtain Telecommunications
						// data table, and the CommonDataKinds.Phone NUMBER this column
						// into two extensions of it to obtain the contact person

						Cursor phonesCursor = getActivity().getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ "=" + contactId, null, null);
						// 根据id值读取所有电话号码，每行相当于一条数据
						// 读到的数据指向第一个之前，因此需要移到第一行：
						Log.e(TAG, "phones.getCount() =" + phonesCursor.getCount());
						// A cursor with no rows means no number could be read, so the
						// unsupported-number alert is shown.
						if (phonesCursor.moveToFirst()) {

							do {
								Log.e(TAG, "moveToFirst.phones.getCount() ="
										+ phonesCursor.getCount());
								//当一个联系人有多个号码时
								if (phonesCursor.getCount() > 1) {
									Log.e(TAG, "phones.getCount() >1");
									// With several phone rows, each number that passes
									// filterPhoneNumber is collected and the choice is made after
									// the loop.
									isMultiNumbesr = true;
									// 遍历所有电话号码
									phoneNumber = phonesCursor
											.getString(phonesCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

									phoneNumber_selected = filterPhoneNumber(phoneNumber);
									if (phoneNumber_selected != null) {
										Log.e(TAG, "name_action_pick="
														+ name_action_pick
														+ ",filterPhoneNumber="
														+ phoneNumber_selected);
										Contact mcontact = new Contact(phoneNumber_selected, name_action_pick);
										listPhoneNumbers.add(mcontact);
									} 
								} else {
									Log.e(TAG, "phones.getCount() = 1");
									// With exactly one row, the filtered number goes straight into
									// the field; onTextChanged formats it and queries.
									isMultiNumbesr = false;
									phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									Log.e(TAG, "name_action_pick="
											+ name_action_pick + ",phoneNumber="
											+ phoneNumber);
									phoneNumber_selected = filterPhoneNumber(phoneNumber);
	
									if (phoneNumber_selected != null) {
										Log.e(TAG, "name_action_pick="
												+ name_action_pick
												+ ",filterPhoneNumber="
												+ phoneNumber_selected);
										// Selection at the end, after onTextChanged has
										// reformatted the text.
										mobile.setText(phoneNumber_selected);
										mobile.setSelection(mobile.length());
									} else {
										new STCAlertDialog(ctx, "不支持此手机号码", null);
									}
								}
							} while (phonesCursor.moveToNext());
						} else {
							new STCAlertDialog(ctx, "不支持此手机号码", null);
						}
						// Closed before the choice below, which uses only listPhoneNumbers.
						phonesCursor.close();
						//如果是多个电话号码时，进行选择
						if (isMultiNumbesr) {
							Log.e(TAG, "listPhoneNumbers.size()="
									+ listPhoneNumbers.size());
							// Zero valid numbers shows an alert, one is used directly, and more
							// than one opens a single-choice dialog.
							int listPhoneNumbersSize = listPhoneNumbers.size();
							if (listPhoneNumbersSize == 0) {
								new STCAlertDialog(ctx, "请选择正确的手机号码", null);
							} else if (listPhoneNumbersSize == 1) {
								for (int i = 0; i < listPhoneNumbers.size(); i++) {
									Log.e(TAG, " listPhoneNumbers[" + i + "]"
											+ listPhoneNumbers.get(i).getName() + ","
											+ listPhoneNumbers.get(i).getNumber());
								}
								// The cast holds because every entry was built from a String
								// returned by filterPhoneNumber; filtering it again returns the
								// same 11 digits.
								phoneNumber = (String) listPhoneNumbers.get(0).getNumber();
	
								phoneNumber_selected = filterPhoneNumber(phoneNumber);
	
								if (phoneNumber_selected != null) {
									Log.e(TAG, "name_action_pick="
											+ name_action_pick + ",filterPhoneNumber="
											+ phoneNumber_selected);
									mobile.setText(phoneNumber_selected);
									mobile.setSelection(mobile.length());
								} else {
									new STCAlertDialog(ctx, "不支持此手机号码", null);
								}
	
								// 多个号码
							} else if (listPhoneNumbersSize > 1) {
								for (int i = 0; i < listPhoneNumbers.size(); i++) {
									Log.e(TAG, " listPhoneNumbers[" + i + "]"
											+ listPhoneNumbers.get(i).getName() + ","
											+ listPhoneNumbers.get(i).getNumber());
								}
								// The dialog uses the hosting activity as its context.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle("选择联系人");
								//选择联系人的数量
								final String[] choices = new String[listPhoneNumbers.size()];
								// Each choice reads "number(name)"; the click handler recovers the
								// number by splitting on "(".
								for (int i = 0; i < listPhoneNumbers.size(); i++) {
									choices[i] = (String) listPhoneNumbers.get(i)
											.getNumber()
											+ "("
											+ listPhoneNumbers.get(i).getName()
											+ ")";
								}
								// Item 0 is only pre-checked; the field changes only when the user
								// taps a choice.
								builder.setSingleChoiceItems(choices, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Log.e(TAG, "sex[which]="
														+ choices[which]);
												// Example: "12345678901(name)" splits into
												// "12345678901" and "name)", and part 0 becomes the
												// field text.
												String[] parts = choices[which]
														.toString().split("\\(");
												String selectedNumber = parts[0];
												mobile.setText(selectedNumber);//设置文本框取出来的各个号码
												mobile.setSelection(mobile.length());
												for (int i = 0; i < parts.length; i++) {
													Log.e(TAG, "a[" + i + "]=" + parts[i]);
												}
												Log.e(TAG, "string2=" + selectedNumber);
												dialog.cancel();
	
											}
								});
								// 生成对话框
								AlertDialog alert = builder.create();
								alert.show();
							} else {
								new STCAlertDialog(ctx, "请选择正确的手机号码", null);
							}
						}
	
					} else {
						// 联系人没有电话号码时的处理
						Log.e(TAG, "phoneCount<=0");
						new STCAlertDialog(ctx, "没有发现电话号码", null);
					}
				}
				while (contactsCursor.moveToNext());
			}
			contactsCursor.close();

		}
	}
	//正则表达式过滤号码
	public String filterPhoneNumber(String phoneNumber) {
		// Returns an 11-character string starting with '1', or null.
		String lastElevenDigits = null;
		
		//先去除所有掺杂的非数字字符，再取最后
		String number=phoneNumber.replaceAll("[^(0-9)]","");
		// The regex class keeps digits and parentheses and removes everything else. Example: "+86
		// 123-4567-8901" becomes "8612345678901".
		Log.e(TAG, "filterPhoneNumber-number="+number);
		// Fewer than 11 remaining characters means the number is rejected.
		if (number.length() < 11) {
			return null;
		}
		//取后面的11位
		lastElevenDigits = number.substring(number.length()-11, number.length());
		// Only the last 11 characters are checked. In the example above they are "12345678901",
		// which starts with '1' and is returned.
		if (lastElevenDigits.subSequence(0, 1).equals("1")) {
			return lastElevenDigits;
		} else {
			return null;
		}
	}

	/**
	 * Compares the typed number with contact phone rows selected by data2=2. It flags an exact
	 * match, and it collects rows whose filtered number agrees with the typed digits in 9 or 10
	 * positions, to show as near matches.
	 */
	@SuppressLint("HandlerLeak")
	private void getFuzzyQueryByPhone(String mobile) {

		Log.d(TAG, "getFuzzyQueryByPhone");
		// Collects every scanned name and number for the debug log at the end.
		StringBuffer sb = new StringBuffer();
		ContentResolver contentResolver = getActivity().getContentResolver();
		// Android 提供了ContactsContract.CommonDataKinds.Phone这个类来获得联系人的电话号码
		Cursor cursor = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				"data2=2", null, null);
		// Both lists are replaced on each call, which drops any earlier matches.
		arrayListContacts = new ArrayList<Contact>();
		arrayList = new ArrayList<Integer>();
		// The typed text must be at most 11 characters once spaces are removed, because each
		// candidate is indexed position by position up to its length.
		mobile = mobile.toString().replaceAll(" ", "");
		int j = 0;
		boolean isInAddressBook = false;
		Log.e(TAG, "cursor.getCount()=" + cursor.getCount());
		// name_fuzzy_query is overwritten for each row, so after the loop it holds the last row
		// read, or null when no row was a candidate.
		while (cursor.moveToNext()) {
			int sameSum = 0;

			name_fuzzy_query = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// 过滤号码
			number_fuzzy_query = filterPhoneNumber(number);
			// Rows whose number fails filterPhoneNumber are skipped and not counted in j.
			if (number_fuzzy_query == null) {
				continue;
			}
			sb.append(name_fuzzy_query + " (");
			sb.append(number_fuzzy_query + ")").append("\r\n");
			// An exact match ends the scan and marks the number as already in the address book.
			if (mobile.equals(number_fuzzy_query)) {
				Log.e(TAG, "name_fuzzy_query=" + name_fuzzy_query
						+ ",number_fuzzy_query=" + number_fuzzy_query);
				isInAddressBook = true;
				break;
				
			}
			// Counts the positions where the contact's digit equals the typed digit.
			for (int i = 0; i < mobile.length(); i++) {
				if (number_fuzzy_query.charAt(i) == mobile.charAt(i)) {
					sameSum++;
					Log.e(TAG, "sameSum=" + sameSum);
				}
			}
			// Example: typed "12345678901" and contact "12345678911" agree in 10 positions, so the
			// contact becomes a candidate.
			if (sameSum == 9 || sameSum == 10) {
				Log.e(TAG, "arrayListContacts.add(contact)");
				Contact contactFuzzy_query = new Contact(number_fuzzy_query,
						name_fuzzy_query);
				arrayListContacts.add(contactFuzzy_query);
			} else if (!mobile.equals(number_fuzzy_query)) {
				// j counts valid rows that are neither candidates nor exact; when it reaches the
				// cursor's row count, the remembered name is reset to null.
				j++;
				Log.e(TAG, "totalDifferent=" + j);
				if (j == cursor.getCount()) {

					name_fuzzy_query = null;
				}
			}

		}
		cursor.close();
		// Spans and the panel are only touched when at least one candidate was found; otherwise
		// the panel is left as it was.
		if (arrayListContacts.size() != 0) {
			arrayListContactsSpan = new ArrayList<Contact>();
			for (int i = 0; i < arrayListContacts.size(); i++) {
				CharSequence number_init = null;
				Log.e(TAG,
						i + "---" + "getNumber="
								+ arrayListContacts.get(i).getNumber()
								+ ",getName=" + arrayListContacts.get(i).getName());
				// Records each position where this candidate differs from the typed number.
				for (int k = 0; k < mobile.length(); k++) {
					if (arrayListContacts.get(i).getNumber().charAt(k) != mobile
							.charAt(k)) {

						arrayList.add(Integer.valueOf(k));
						Log.e(TAG, "number.charAt(" + (k + 1) + ")="
								+ arrayListContacts.get(i).getNumber().charAt(k)
								+ "!=mobile.charAt(" + (k + 1) + ")="
								+ mobile.charAt(k));
						
					} 
				}
				number_init = arrayListContacts.get(i).getNumber();//把之前Contact类型的number存放在number_init中
				String contactName = arrayListContacts.get(i).getName();//把之前Contact类型的name存放在contactName中
				// Spans are set on the plain 11-digit number first. The spaces inserted afterward
				// shift them, so a difference at index 9 ends up colored at index 11.
				builder = new SpannableStringBuilder(number_init);
				for (int k = 0; k < arrayList.size(); k++) {
					Log.e(TAG, "arrayList.get(" + k + ")="
							+ String.valueOf((arrayList.get(k))));
					ForegroundColorSpan span = new ForegroundColorSpan(
							getActivity().getResources().getColor(R.color.orange));	
					// Each differing digit gets its own one-character orange span.
					builder.setSpan(span, arrayList.get(k).intValue(), arrayList.get(k).intValue() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				arrayList.clear();
				
				// After the insert at 3, the insert at 8 yields "ddd dddd dddd", the 13-character
				// form onTextChanged accepts.
				builder.insert(3, " ");// 每三个插入一空格
				builder.insert(8, " ");// 每三个插入一空格

				Contact contactSpan = new Contact(builder, contactName);
				arrayListContactsSpan.add(contactSpan);
			}
			// The adapter wraps arrayListContactsSpan itself, so later clears of that list empty
			// the view after a notifyDataSetChanged.
			adapter = new ListAdapter(getActivity(),
					R.layout.phone_recharge_fuzzy_matching_item, arrayListContactsSpan);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// An exact match hides and empties the panel even when near matches were found;
			// otherwise the panel is shown.
			if (isInAddressBook) {
				isMatchLayoutShown = false;
				arrayList.clear();
				arrayListContacts.clear();
				arrayListContactsSpan.clear();
				adapter.notifyDataSetChanged();
				viewFrameMobilePhoneMacthLayout.setVisibility(View.GONE);
			} else {
				isMatchLayoutShown = true;
				viewFrameMobilePhoneMacthLayout.setVisibility(View.VISIBLE);
			}
		}
		// Logs every valid contact scanned before the loop ended.
		if (!sb.toString().isEmpty()) {
			Log.e(TAG, "查询联系人:" + "\r\n" + sb.toString());
		}
	}
}
