/*
 * Shows the user's phone recharge orders in two lists: orders in status INIT, awaiting payment, in
 * a plain list backed by ListAdapter, and all other orders in a pinned-section list backed by
 * PhoneRechargeBillAdapter. A load is started by the first onCreateView, by pull-to-refresh, by
 * the ListViewPlus callbacks or by broadcasts; loadData waits one second and then runs one of two
 * Runnables on a new thread. The refresh Runnable fetches the first page and the load-more
 * Runnable fetches the page after the saved cursor (savedLastOrderId, savedCurrentPage); both
 * split the orders by status into beansWait2Pay and beansExceptWait2Pay. They report to the
 * main-thread Handler with a PROCESS_BILLS message, and the Handler rebuilds both adapters;
 * tapping an order opens its detail fragment over this one.
 */
package com.rallarel.modules.phoneRecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.bill.ListViewPlus;
import com.rallarel.common.AppUtil;
import com.rallarel.modules.phoneRecharge.common.PhoneRechargeConstants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.BalanceQueryBean;
import com.rallarel.remote_call.bean.PrechargeBillListQueryBean;
import com.rallarel.remote_call.bean.PrechargeBillListQueryRequest;
import com.rallarel.remote_call.bean.PrechargeBillListQueryResponse;
import com.rallarel.sdk.widget.Loading;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak", "SimpleDateFormat" })
public class PhoneRechargeBillFragment extends Fragment implements
		ListViewPlus.ListViewPlusListener {
	private static final String TAG = "PhoneRechargeBillFragment";
	// Message codes for the Handler below. PROCESS_BILLS carries a Bundle with the keys result,
	// noResponse and message, filled by either Runnable.
	private static final int PROCESS_BILLS = 1000;
	private static final int REFRESH_UI = 1001;
	private static final int LOAD_MORE_UI = 1002;
	private static final int NO_MORE_DATA = 1003;
	// Each Runnable sends both network codes as a pair when isNetworkUnavailable is true; the
	// Handler reacts to NETWORK_UNAVAILABLE with a toast.
	private static final int NETWORK_UNAVAILABLE = 404;
	private static final int NETWORK_UNAVAILABLE_REFRESH_UI = 405;
	private static final int REFRESH_UI_LISTVIEW = 1004;

	private View view;
	// Pinned-section list for orders not in INIT status. Its rows are PhoneRechargeBillAdapter
	// items, and some of those items are section headers.
	private PhoneRechargePinnedSectionListView listView;
	// List for INIT orders. Its adapter is rebuilt on each successful load and trimmed by the
	// order_cancel broadcast.
	private ListView listViewWait2Pay;
	private ListAdapter adapterWait2Pay;
	// Header views to remove from listView when REFRESH_UI_LISTVIEW is handled; the list is
	// created once, together with the view.
	private ArrayList<View> listHeaderView;
	private View screenLayout;
	private TextView screenTextView;

	private View badview;
	private Loading loading;
	// The latest page of orders from the server. After a refresh it is the response's own list;
	// after a load-more it holds only that page's rows. Load-more reads its last entry when no
	// cursor id is saved.
	private ArrayList<PrechargeBillListQueryBean> billsPhoneRecharge;
	// Accumulated INIT orders and all other orders for the lists on screen. Each refresh starts
	// them anew, and each load-more copies them and appends to the copies.
	private ArrayList<PrechargeBillListQueryBean> beansWait2Pay;
	private ArrayList<PrechargeBillListQueryBean> beansExceptWait2Pay;

	// Number of rows asked for per load-more request, and the threshold that lastPageSize is
	// compared with.
	private int PageSize = 10;
	private String mBusiType = "0";
	// True from the first inflation until the first onRefresh. While it is true, a failed response
	// still updates the paging cursor if bills are held.
	private boolean createBoot = false;
	private boolean isIncome;
	private SQLiteDatabase db;
	private PhoneRechargeBillAdapter adapter;
	private TextView mScreenLayoutAllText;
	private TextView mScreenLayoutRechargeText;
	private TextView mScreenLayoutPaymentText;
	private TextView mScreenLayoutTransferText;
	private TextView mScreenLayoutRefundText;

	private int offsetY;
	private View noDataLayout;
	private boolean notWholeBills;
	private boolean isListViewFinishRefreshing = false;
	private int normalTextColor;
	private int selectedTextColor;
	private Context mContext = null;

	// Row count of the last load-more page; refresh and onCreateView reset it to PageSize. Below
	// PageSize it makes load-more report no more data.
	private int lastPageSize;
	private int progressType;
	// Paging cursor shared by the two Runnables: the last order id as decimal text, which
	// load-more parses with Integer.valueOf, and the page number from the latest non-empty
	// response.
	private String savedLastOrderId;
	private int savedCurrentPage;
	private int itemPosition;

	// Only the back view wired in onCreateView uses this listener.
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				getActivity().onBackPressed();
				break;

			default:
				break;
			}
		}
	};
	// Created with the fragment and bound to the Looper of that thread. The worker threads send
	// their results here so that views and adapters are changed only on this thread.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle;
			boolean result;
			String message;
			switch (msg.what) {
			
			case NETWORK_UNAVAILABLE:
				Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_SHORT).show();

				break;

			case PROCESS_BILLS:
				// Only the refresh Runnable creates the loading dialog, so after a load-more it
				// may already be hidden or still null.
				if (loading != null && loading.isShowing()) {
					loading.hide();
				}
				bundle = msg.getData();
				result = bundle.getBoolean("result");
				message = bundle.getString("message");

				// noResponse means the HTTP call returned null. message then holds the text to
				// show, and the adapters stay as they are.
				if (bundle.getBoolean("noResponse")) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					break;
				}
				// On success both adapters are rebuilt over the new list objects the worker
				// thread filled; the lists the old adapters show are never changed by it.
				if (result) {
					
					
					adapterWait2Pay = new ListAdapter(mContext,R.layout.phone_recharge_list_item_layout,beansWait2Pay);
					listViewWait2Pay.setAdapter(adapterWait2Pay);
					adapterWait2Pay.notifyDataSetChanged();
					
					adapter = new PhoneRechargeBillAdapter(getActivity(),beansExceptWait2Pay);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					// A non-SUCCESS return code leaves both lists showing what they had.
					Toast.makeText(mContext, "后台繁忙，稍后重试哦", Toast.LENGTH_SHORT).show();
				}
				break;

			case NO_MORE_DATA:
				Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;

			
			case REFRESH_UI_LISTVIEW:
				// Clears the held page and detaches every recorded header; the list is marked as
				// refreshed only when there was at least one header.
				billsPhoneRecharge.clear();
				if (listHeaderView.size() > 0) {
					for (int i = 0; i < listHeaderView.size(); i++) {
						listView.removeHeaderView(listHeaderView.get(i));
						Log.e(TAG, "removeHeaderView");
					}
					isListViewFinishRefreshing = true;
					listHeaderView.clear();
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		// The receiver was registered with the first view in onCreateView.
		if (view != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e(TAG, "onDetach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		super.onCreate(savedInstanceState);
		// isNetworkUnavailable reads App.mContext, so it has to be set before any load starts.
		App.mContext = getActivity();
		mContext = getActivity();
		// These resets run on every onCreateView, even when the view is reused. An empty
		// savedLastOrderId makes load-more take its cursor from the last held bill.
		savedLastOrderId = "";
		lastPageSize = PageSize;
		progressType = 0;
		
		
		
		normalTextColor = getActivity().getResources().getColor(
				R.color.screenlayout_text_normal_color);
		selectedTextColor = getActivity().getResources().getColor(
				R.color.screenlayout_text_selected_color);

		// The inflated view is kept across onCreateView calls. A reused view is detached from its
		// old parent before it is returned, since a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// First inflation only: wiring the listeners, creating the lists, the first load and
			// registering the receiver happen once per fragment instance.
			view = inflater.inflate(
					R.layout.phone_recharge_bill_query_layout, container,
					false);

			PullToRefreshLayout pull_to_refresh = (PullToRefreshLayout) view
					.findViewById(R.id.phone_recharge_refresh_view);

			pull_to_refresh.setOnRefreshListener(new MyListener());

			listViewWait2Pay = (ListView) view.findViewById(R.id.phone_recharge_bill_wait2pay_list);
			listView = (PhoneRechargePinnedSectionListView) view
					.findViewById(R.id.phone_recharge_bill_list);
			noDataLayout = view.findViewById(R.id.bill_query_layout_no_data_layout);
			View back = view.findViewById(R.id.back);
			back.setOnClickListener(onClickListener);

			createBoot = true;
			isListViewFinishRefreshing = false;
			Log.e(TAG, "createBoot =" + createBoot);
			billsPhoneRecharge = new ArrayList<PrechargeBillListQueryBean>();
			beansWait2Pay = new ArrayList<PrechargeBillListQueryBean>();
			beansExceptWait2Pay = new ArrayList<PrechargeBillListQueryBean>();
			listHeaderView = new ArrayList<View>();
			if (notWholeBills) {
			}
			// Rows in this list are PrechargeBillListQueryBean objects taken directly from
			// beansWait2Pay.
			listViewWait2Pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					PrechargeBillListQueryBean item = (PrechargeBillListQueryBean) listViewWait2Pay
							.getItemAtPosition(position);
					

					// Besides the order id, the row position is passed on to the detail fragment.
					Bundle bundleTrans = new Bundle();
					bundleTrans.putInt("orderId", item.getOrderId());
					bundleTrans.putInt("position", position);
					PhoneRechargeBillDetailQueryFragment fragment = new PhoneRechargeBillDetailQueryFragment();
					fragment.setArguments(bundleTrans);

					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					if (!fragment.isAdded()) {
						Log.e(TAG, "fragment.Added()");
						// Adding the transaction to the back stack lets Back undo both the hide
						// and the add, which shows this list again.
						ft.addToBackStack(null);
						ft.hide(PhoneRechargeBillFragment.this)
								.add(R.id.fragment_blank_layout, fragment)
								.commit();
					} else {
						ft.addToBackStack(null);
						ft.hide(PhoneRechargeBillFragment.this).show(fragment)
								.commit();
					}
				}
				
				
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PhoneRechargeBillAdapter.Item item = (PhoneRechargeBillAdapter.Item) listView
							.getItemAtPosition(position);
					// type 1 is a section header, not an order
					if (item.getType() != 1) {
						Bundle bundleTrans = new Bundle();
						bundleTrans.putInt("orderId", item.getOrderId());
						PhoneRechargeBillDetailQueryFragment fragment = new PhoneRechargeBillDetailQueryFragment();
						fragment.setArguments(bundleTrans);

						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();

						if (!fragment.isAdded()) {
							Log.e(TAG, "fragment.Added()");
							ft.addToBackStack(null);
							ft.hide(PhoneRechargeBillFragment.this)
									.add(R.id.fragment_blank_layout, fragment)
									.commit();
						} else {
							ft.addToBackStack(null);
							ft.hide(PhoneRechargeBillFragment.this)
									.show(fragment).commit();
						}

					}
				}
			});


			// Loads the first page after the one-second delay in loadData.
			loadData(0);
			// Of the three actions, the first two start a refresh or load-more thread at once, and
			// order_cancel removes a row from the INIT list.
			IntentFilter filter = new IntentFilter();
			filter.addAction("phone_recharge_refreshfinish");
			filter.addAction("phone_recharge_loadmoreFinish");
			filter.addAction("order_cancel");
			getActivity().registerReceiver(broadcastReceiver, filter);

		}

		return view;
	}

	// Reads every row of table bill through db and maps the columns by position: the first twelve
	// go into the bean as strings and the thirteenth as a decimal amount, so the table's column
	// order must match these indexes. An empty table gives an empty list.
	public ArrayList<BalanceQueryBean> getAllData() {
		// 得到数据库所有数据。
		Cursor cursor = db.rawQuery("select * from bill", null);

		int columnsSize = cursor.getColumnCount();
		Log.e(TAG, "columnsSize=" + columnsSize);
		ArrayList<BalanceQueryBean> listData = new ArrayList<BalanceQueryBean>();
		while (cursor.moveToNext()) {
			BalanceQueryBean bean = new BalanceQueryBean();
			bean.setAcctId(cursor.getString(0));
			bean.setBalance(cursor.getString(1));
			bean.setBusiType(cursor.getString(2));
			bean.setCdFlag(cursor.getString(3));
			bean.setCurrCode(cursor.getString(4));
			bean.setCustId(cursor.getString(5));
			bean.setInsertTime(cursor.getString(6));
			bean.setOnlyId(cursor.getString(7));
			bean.setPayWay(cursor.getString(8));
			bean.setRemark(cursor.getString(9));
			bean.setTransId(cursor.getString(10));
			bean.setWorkDate(cursor.getString(11));

			// BigDecimal(String) throws NumberFormatException when the column text is not a
			// number.
			BigDecimal bigDecimal = new BigDecimal(cursor.getString(12));
			bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			bean.setTransAmt(bigDecimal);
			listData.add(bean);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return listData;
	}

	// what 0 starts the refresh Runnable and any other value starts the load-more one. The thread
	// starts one second after the call; new Handler() binds to the calling thread, which must have
	// a Looper.
	private void loadData(final int what) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (what == 0) {
					new Thread(getPhoneRechargeBillListRefresh).start();
				} else {
					new Thread(getPhoneRechargeBillListLoad).start();
				}
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		// With createBoot cleared, a failed response after this no longer moves the paging cursor.
		createBoot = false;
		loadData(0);
		Log.e(TAG, "onRefresh");

	}

	@Override
	public void onLoadMore() {
		loadData(1);
		Log.e(TAG, "onLoadMore");
	}

	// Forwards pull-to-refresh gestures to the same onRefresh and onLoadMore that ListViewPlus
	// calls, so both paths go through loadData.
	private class MyListener implements PullToRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			PhoneRechargeBillFragment.this.onRefresh();

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			PhoneRechargeBillFragment.this.onLoadMore();

		}
	}

	// Fetches the first page and replaces everything held. The request uses last order id 0 and
	// page -1 to start fresh. On SUCCESS the response list is split into INIT and other orders and
	// the cursor is taken from the response, then PROCESS_BILLS makes the Handler show the new
	// lists.
	Runnable getPhoneRechargeBillListRefresh = new Runnable() {

		// Scratch copies of the response cursor; the values that persist are the outer
		// savedLastOrderId and savedCurrentPage.
		private String lastOrderId;
		private int currentPage;

		@Override
		public void run() {
			if (isNetworkUnavailable()) {
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);

				Message refreshUiMessage = new Message();
				refreshUiMessage.what = NETWORK_UNAVAILABLE_REFRESH_UI;
				handler.sendMessage(refreshUiMessage);
			} else {
				loading = new Loading((Activity) mContext);
				loading.loading("正在加载", true);

				progressType = 0;

				// Resetting lastPageSize lets load-more work again after an earlier short page.
				lastPageSize = PageSize;
				PrechargeBillListQueryRequest request = new PrechargeBillListQueryRequest();
				request.setBuyerId(AppUtil.getPreference(mContext,
						"DXCFG_SEVENPAY_CUST_ID"));
				// The page size is the literal 10 here while load-more uses PageSize. The check
				// against lastPageSize assumes both are 10.
				request.setPageSize(10);
				request.setLastOrderId(0);
				request.setCurrPage(-1);
				HttpClientService service = new HttpClientService(
						getActivity());
				PrechargeBillListQueryResponse response = (PrechargeBillListQueryResponse) service
						.post(request);

				Message message = new Message();
				Bundle data = new Bundle();
				// A null response sends PROCESS_BILLS with noResponse and leaves all lists and the
				// cursor unchanged.
				if (null == response) {
					Log.e(TAG, "BalanceQueryResponse == null,mResponseBal="
							+ response);
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				} else {
					Log.e(TAG, "mResponseBal-refresh-getReturnCode="
							+ response.getReturnCode());
					boolean result;
					if (response.getReturnCode()
							.equals("SUCCESS")) {
						billsPhoneRecharge.clear();
						beansWait2Pay = new ArrayList<PrechargeBillListQueryBean>();
						beansExceptWait2Pay = new ArrayList<PrechargeBillListQueryBean>();
						// The field now refers to the response's own list; an empty page comes back
						// as null and is kept as an empty list, which later loads clear and read.
						// The split into waiting and other orders runs only when it has entries.
						billsPhoneRecharge = (ArrayList<PrechargeBillListQueryBean>) response
								.getRechargeList();
						if (billsPhoneRecharge == null) billsPhoneRecharge = new ArrayList<PrechargeBillListQueryBean>();
						if (billsPhoneRecharge != null&& billsPhoneRecharge.size() != 0) {
							
							Log.e(TAG, "getBillListRefresh-billsPhoneRecharge.size()="+ billsPhoneRecharge.size());
							
							
							for (int i = 0; i < billsPhoneRecharge.size(); i++) {
								Log.e(TAG, i + "-getOrderId="+ billsPhoneRecharge.get(i).getOrderId());
								Log.e(TAG, i + "-getCreateTime="+ billsPhoneRecharge.get(i).getCreateTime());
								Log.e(TAG, i + "-getPayChannel="+ billsPhoneRecharge.get(i).getPayChannel());
								Log.e(TAG, i + "-getCurrStatus="+ billsPhoneRecharge.get(i).getCurrStatus());
								Log.e(TAG, i + "-getPayAmt="+ billsPhoneRecharge.get(i).getPayAmt());
								Log.e(TAG, i + "-getParAmt="+ billsPhoneRecharge.get(i).getParAmt());
								Log.e(TAG, i + "-getPhoneNo="+ billsPhoneRecharge.get(i).getPhoneNo());
								Log.e(TAG, i + "-getPhoneOperatorId="+ billsPhoneRecharge.get(i).getPhoneOperatorId());
								
							}
							
							// INIT goes to the wait-to-pay list and every other status, FINISHED
							// and CANCELLED included, goes to the other list, keeping response
							// order. For example, a page of INIT, FINISHED, INIT gives two waiting
							// rows and one other row.
							for (int i = 0; i < billsPhoneRecharge.size(); i++) {
								if(billsPhoneRecharge.get(i).getCurrStatus().equals("INIT")){
									beansWait2Pay.add(billsPhoneRecharge.get(i));
								}else{
									beansExceptWait2Pay.add(billsPhoneRecharge.get(i));
								}
									
							}
							if(beansWait2Pay.size() > 0){
								Log.e(TAG, "getBillListRefresh-beansWait2Pay.size()="+ beansWait2Pay.size());
								for (int i = 0; i < beansWait2Pay.size(); i++) {
									Log.e(TAG, "beansWait2Pay.get("+i+").getOnlyId()="+ beansWait2Pay.get(i).getOrderId());
									
									
								}
								
							}
							if(beansExceptWait2Pay.size() > 0){
								Log.e(TAG, "getBillListRefresh-beansExceptWait2Pay.size()="+ beansExceptWait2Pay.size());
								for (int i = 0; i < beansExceptWait2Pay.size(); i++) {
									Log.e(TAG, "beansExceptWait2Pay.get("+i+").getOnlyId()="+ beansExceptWait2Pay.get(i).getOrderId());
									
									
								}
								
							}
							
							
							// The cursor is saved only for a non-empty page, so an empty first
							// page leaves whatever cursor was held before.
							lastOrderId = response.getLastOrderId();
							currentPage = response.getCurrPage();

							savedLastOrderId = lastOrderId;
							savedCurrentPage = currentPage;
							Log.e(TAG, "getPhoneRechargeBillListRefresh-getLastOrderId="+ savedLastOrderId);
							Log.e(TAG, "getPhoneRechargeBillListRefresh-getCurrentPage="+ savedCurrentPage);
						}
						result = true;
					} else {
						// On a non-SUCCESS code the held list is still the previous one. The
						// cursor is copied from this failed response only if bills were already
						// held and createBoot is still set.
						if (createBoot) {
							if (billsPhoneRecharge != null
									&& billsPhoneRecharge.size() != 0) {
								lastOrderId = response.getLastOrderId();
								currentPage = response.getCurrPage();

								savedLastOrderId = lastOrderId;
								savedCurrentPage = currentPage;
								Log.e(TAG, "getPhoneRechargeBillListRefresh-getLastOrderId="+ savedLastOrderId);
								Log.e(TAG, "getPhoneRechargeBillListRefresh-getCurrentPage="+ savedCurrentPage);
							}
						}

						result = false;
					}

					// result is put only when a response arrived; with noResponse it is absent,
					// and getBoolean reads it as false.
					data.putBoolean("result", result);
					
				}

				message.setData(data);
				message.what = PROCESS_BILLS;
				handler.sendMessage(message);
			}
		}
	};

	// Row holder used by addOneHeaderView. ListAdapter declares its own holder with an image
	// field, and that one shadows this name inside ListAdapter.
	private class ViewHolder {
		TextView tvTitle;
		TextView tvDateTime, textView1, textView2;
		TextView tvSum;
	}

	// Adapter for the INIT list. The list passed in must be an ArrayList, since it is cast, and
	// ArrayAdapter keeps that same list, so remove on the adapter also removes from it.
	public class ListAdapter extends ArrayAdapter<PrechargeBillListQueryBean> {

		private ArrayList<PrechargeBillListQueryBean> lists;
		private Context context;
		private LayoutInflater mInflater;

		public ListAdapter(Context ctx, int viewResourceId,
				List<PrechargeBillListQueryBean> objects) {
			super(ctx, viewResourceId, objects);
			this.context = ctx;
			this.lists = (ArrayList<PrechargeBillListQueryBean>) objects;

		}

		/**
		 * Reads the bean from lists, the same list the superclass holds, and fills the row;
		 * convertView is reused when one is given.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			PrechargeBillListQueryBean bean = lists.get(position);

			if (convertView == null) {
				mInflater = LayoutInflater.from(this.context);
				convertView = mInflater.inflate(
						R.layout.phone_recharge_list_item_layout, null);
			}

			// holder starts as null here, so a new holder is built and the tag is set on every
			// call, recycled rows included.
			ViewHolder holder = null;

			if (holder == null) {
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvDateTime = (TextView) convertView
						.findViewById(R.id.tvDateTime);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.tvSum = (TextView) convertView.findViewById(R.id.tvSum);
				holder.tvImageView = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The title is the day bucket from parseDate and the time is HH:mm; either one is null
			// when createTime does not parse.
			holder.tvTitle.setText(parseDate(bean.getCreateTime()));
			holder.tvDateTime.setText(parseString2Time(bean.getCreateTime()));

			holder.textView1.setText("-" + String.valueOf(bean.getPayAmt()));
			holder.textView2.setText("充值"+String.valueOf(bean.getParAmt())+"元-"+bean.getPhoneNo());
			// Any operator id other than the two constants falls through to the third icon.
			if(bean.getPhoneOperatorId().equals(PhoneRechargeConstants.PHONE_OPERATER_MOBILE)){
				holder.tvImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_yidonglogo));
			}else if(bean.getPhoneOperatorId().equals(PhoneRechargeConstants.PHONE_OPERATER_UNICOM)){
				holder.tvImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_liantonglogo));
			}else{
				holder.tvImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_dianxinlogo));
			}
			// INIT shows waiting for payment in blue, FINISHED shows success, CANCELLED shows
			// closed, and any other status shows processing.
			String status = bean.getCurrStatus();
			if (status.equals("INIT")) {
				holder.tvSum.setText("等待支付");
				holder.tvSum.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
			} else if (status.equals("FINISHED")) {
				holder.tvSum.setText("交易成功");
			} else if (status.equals("CANCELLED")) {
				holder.tvSum.setText("交易关闭");
			} else {
				holder.tvSum.setText("处理中");
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView tvImageView;
			TextView tvTitle;
			TextView tvDateTime, textView1, textView2;
			TextView tvSum;
		}

	}

	// Returns true only when there is no active network, so an active network that is not yet
	// connected counts as available. It reads App.mContext, which onCreateView sets.
	public boolean isNetworkUnavailable() {
		boolean networkUnavailable = false;
		ConnectivityManager conManager = (ConnectivityManager) App.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if (networdInfo == null) {
			networkUnavailable = true;
		}
		return networkUnavailable;
	}

	// 添加ListView Header
	public View addOneHeaderView(Context context,
			PrechargeBillListQueryBean bean) {
		// Builds a standalone row for one bean using the outer ViewHolder. That holder has no
		// image field, so the operator icon stays as the layout defines it.
		View view = null;
		ViewHolder holder = null;
		view = LayoutInflater.from(context).inflate(
				R.layout.phone_recharge_list_item_layout, null);
		if (holder == null) {

			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.textView2 = (TextView) view.findViewById(R.id.textView2);
			holder.tvSum = (TextView) view.findViewById(R.id.tvSum);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvTitle.setText(parseDate(bean.getCreateTime()));
		holder.tvDateTime.setText(parseString2Time(bean.getCreateTime()));

		holder.textView1.setText("-" + String.valueOf(bean.getPayAmt()));
		holder.textView2.setText("充值"+String.valueOf(bean.getParAmt())+"元-"+bean.getPhoneNo());
		// Unlike ListAdapter, FINISHED shows empty text and statuses other than the three named
		// keep the layout's default text; only CANCELLED changes the text color.
		String status = bean.getCurrStatus();
		if (status.equals("INIT")) {
			holder.tvSum.setText("等待支付");
		} else if (status.equals("FINISHED")) {
			holder.tvSum.setText("");
		} else if (status.equals("CANCELLED")) {
			holder.tvSum.setText("交易关闭");
			holder.tvSum.setTextColor(getActivity().getResources().getColor(
					R.color.firstpage_secondsize));
		}
		return view;
	}

	// Buckets createTime by calendar day relative to now, where ms is the time since local
	// midnight. With now at 10:00:00, ms is 36,000,000: a bill from 08:00 today is 2 h old, under
	// ms, so it is today, and one from 23:00 yesterday is 11 h old, under 24 h plus ms, so it is
	// yesterday. The next 24 h band is the day before yesterday, anything older is earlier, and a
	// parse failure returns null.
	private String parseDate(String createTime) {
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long create = sdf.parse(createTime).getTime();

			Calendar now = Calendar.getInstance();
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600
					+ now.get(Calendar.MINUTE) * 60 + now
					.get(Calendar.SECOND)) * 1000;
			long ms_now = now.getTimeInMillis();

			// A creation time later than now gives a negative difference and so falls into today.
			if (ms_now - create < ms) {
				s = "今天";
			} else if (ms_now - create < 24 * 3600 * 1000 + ms) {
				s = "昨天";
			} else if (ms_now - create < 2 * 24 * 3600 * 1000 + ms) {
				s = "前天";
			} else {
				s = "更早";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	// Reformats createTime from yyyy-MM-dd HH:mm:ss to HH:mm, so a time part of 14:05:33 becomes
	// 14:05; it returns null when parsing fails.
	private String parseString2Time(String createTime) {
		String s = null;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date createDate = sdf.parse(createTime);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			s = sdf2.format(createDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	// Fetches the page after the saved cursor and appends it to the accumulated lists. The cursor
	// comes from savedLastOrderId and savedCurrentPage, or from the last order in
	// billsPhoneRecharge when no id is saved. Results reach the Handler through PROCESS_BILLS, as
	// in refresh.
	Runnable getPhoneRechargeBillListLoad = new Runnable() {
		private String lastOrderId;
		private int currentPage;

		@Override
		public void run() {
			if (isNetworkUnavailable()) {
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);

				Message refreshUiMessage = new Message();
				refreshUiMessage.what = NETWORK_UNAVAILABLE_REFRESH_UI;
				handler.sendMessage(refreshUiMessage);
			} else {
				progressType = 1;
				Message loadMoreUiMessage = new Message();
				loadMoreUiMessage.what = LOAD_MORE_UI;
				handler.sendMessage(loadMoreUiMessage);

				PrechargeBillListQueryRequest request = new PrechargeBillListQueryRequest();

				request.setBuyerId(AppUtil.getPreference(mContext,
						"DXCFG_SEVENPAY_CUST_ID"));
				request.setPageSize(PageSize);
				// For example, with savedLastOrderId empty and the held page ending in order 57,
				// the request asks for orders after 57 on savedCurrentPage. With no saved id and
				// no bills, neither field is set on the request.
				if (null == savedLastOrderId || savedLastOrderId.equals("")) {
					if (billsPhoneRecharge.size() > 0) {
						savedLastOrderId = String.valueOf(billsPhoneRecharge.get(
								billsPhoneRecharge.size() - 1).getOrderId());
						Log.e(TAG, "getBillListLoad-requestBal-getLastOrderId="
								+ savedLastOrderId);
						request.setLastOrderId(Integer.valueOf(savedLastOrderId));
						request.setCurrPage(savedCurrentPage);
					}
				} else {
					// Integer.valueOf throws NumberFormatException if the saved id is not decimal
					// text.
					request.setLastOrderId(Integer.valueOf(savedLastOrderId));
					request.setCurrPage(savedCurrentPage);
				}
				Log.e(TAG, "getBillListLoad-requestBal-getLastOrderId="
						+ savedLastOrderId);
				Log.e(TAG, "getBillListLoad-getTempBillsSize="
						+ lastPageSize);

				HttpClientService service = new HttpClientService(
						getActivity());
				PrechargeBillListQueryResponse response = (PrechargeBillListQueryResponse) service
						.post(request);

				Message message = new Message();
				Bundle data = new Bundle();
				// Unlike the refresh path, this branch sends its own message and returns before
				// the page-size check.
				if (null == response) {
					Log.e(TAG, "BalanceQueryResponse == null ,mResponseBal="
							+ response);
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");

					message.setData(data);
					message.what = PROCESS_BILLS;
					handler.sendMessage(message);
				} else {
					Log.e(TAG, "mResponseBal-loadmore-getReturnCode="
							+ response.getReturnCode());
					// lastPageSize starts at PageSize and is set to the size of each load-more
					// page. Once a page returns fewer than PageSize rows, say 7 of 10, every later
					// load stops here with NO_MORE_DATA after the request has already been sent.
					// Only a refresh resets it to PageSize.
					if (lastPageSize < PageSize) {
						Log.e(TAG, "mResponseBal=" + response);
						Log.e(TAG, "没有更多数据");
						Message noMoreDataMessage = new Message();
						noMoreDataMessage.what = NO_MORE_DATA;
						handler.sendMessage(noMoreDataMessage);
						return;
					}
					boolean result;
					if (response.getReturnCode().equals(
							"SUCCESS")) {

						ArrayList<PrechargeBillListQueryBean> tempBills = (ArrayList<PrechargeBillListQueryBean>) response
								.getRechargeList();

						// A null list appends nothing and keeps lastPageSize, yet result is still
						// true and billsPhoneRecharge keeps the previous page.
						if (tempBills != null) {
							Log.e(TAG,
									"getBillListLoad-getBalanceQueryList-tempBills.size()="
											+ tempBills.size());
							lastPageSize = tempBills.size();
							// billsPhoneRecharge holds only the latest page after this.
							// beansWait2Pay and beansExceptWait2Pay are copied (the shown adapters
							// keep the old lists) and appended to, so they grow across pages until
							// the next refresh starts them anew.
							billsPhoneRecharge.clear();
							billsPhoneRecharge.addAll(tempBills);
							beansWait2Pay = new ArrayList<PrechargeBillListQueryBean>(beansWait2Pay);
							beansExceptWait2Pay = new ArrayList<PrechargeBillListQueryBean>(beansExceptWait2Pay);
							Log.e(TAG,
									"getBillListLoad-billsPhoneRecharge.size()="
											+ billsPhoneRecharge.size());
							for (int i = 0; i < billsPhoneRecharge.size(); i++) {
								Log.e(TAG, i + "-getOrderId="+ billsPhoneRecharge.get(i).getOrderId());
								Log.e(TAG, i + "-getCreateTime="+ billsPhoneRecharge.get(i).getCreateTime());
								Log.e(TAG, i + "-getPayChannel="+ billsPhoneRecharge.get(i).getPayChannel());
								Log.e(TAG, i + "-getCurrStatus="+ billsPhoneRecharge.get(i).getCurrStatus());
								Log.e(TAG, i + "-getPayAmt="+ billsPhoneRecharge.get(i).getPayAmt());
								Log.e(TAG, i + "-getParAmt="+ billsPhoneRecharge.get(i).getParAmt());
								Log.e(TAG, i + "-getPhoneNo="+ billsPhoneRecharge.get(i).getPhoneNo());
								Log.e(TAG, i + "-getPhoneOperatorId="+ billsPhoneRecharge.get(i).getPhoneOperatorId());
								
							}
							for (int i = 0; i < billsPhoneRecharge.size(); i++) {
								if(billsPhoneRecharge.get(i).getCurrStatus().equals("INIT")){
									beansWait2Pay.add(billsPhoneRecharge.get(i));
								}else{
									beansExceptWait2Pay.add(billsPhoneRecharge.get(i));
								}
									
							}
							if(beansWait2Pay.size() > 0){
								Log.e(TAG, "getBillListLoad-beansWait2Pay.size()="+ beansWait2Pay.size());
								for (int i = 0; i < beansWait2Pay.size(); i++) {
									Log.e(TAG, "beansWait2Pay.get("+i+").getOrderId()="+ beansWait2Pay.get(i).getOrderId());
									
									
								}
								
							}
							if(beansExceptWait2Pay.size() > 0){
								Log.e(TAG, "getBillListLoad-beansExceptWait2Pay.size()="+ beansExceptWait2Pay.size());
								for (int i = 0; i < beansExceptWait2Pay.size(); i++) {
									Log.e(TAG, "beansExceptWait2Pay.get("+i+").getOrderId()="+ beansExceptWait2Pay.get(i).getOrderId());
									
									
								}
								
							}
						}
						// The cursor moves only when the held page is non-empty; when the page
						// list was null, the page checked here is still the previous one.
						if (billsPhoneRecharge.size() != 0) {
							
							lastOrderId = response.getLastOrderId();
							currentPage = response.getCurrPage();

							savedLastOrderId = lastOrderId;
							savedCurrentPage = currentPage;
							Log.e(TAG, "getPhoneRechargeBillListLoad-getLastOrderId="+ savedLastOrderId);
							Log.e(TAG, "getPhoneRechargeBillListLoad-getCurrentPage="+ savedCurrentPage);

						}
						result = true;
					} else {
						// Same rule as in refresh: a failed code moves the cursor only while
						// createBoot is set and bills are held.
						if (createBoot) {
							if (billsPhoneRecharge != null
									&& billsPhoneRecharge.size() != 0) {
								lastOrderId = response.getLastOrderId();
								currentPage = response.getCurrPage();

								savedLastOrderId = lastOrderId;
								savedCurrentPage = currentPage;
								Log.e(TAG, "getPhoneRechargeBillListLoad-getLastOrderId="+ savedLastOrderId);
								Log.e(TAG, "getPhoneRechargeBillListLoad-getCurrentPage="+ savedCurrentPage);
							}

						}

						result = false;
					}

					data.putBoolean("result", result);

					message.setData(data);
					message.what = PROCESS_BILLS;
					handler.sendMessage(message);
				}
			}
		}
	};

	// Registered in onCreateView for three actions and unregistered in onDestroy.
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action
					.equals("phone_recharge_refreshfinish")) {
				Log.e(TAG, "onReceive-phone_recharge_refreshfinish");
				// Starts at once, without the one-second delay of loadData.
				new Thread(getPhoneRechargeBillListRefresh).start();
			} else if (action
					.equals("phone_recharge_loadmoreFinish")) {
				Log.e(TAG, "onReceive-phone_recharge_loadmoreFinish");
				new Thread(getPhoneRechargeBillListLoad).start();
			}else if (action
					.equals("order_cancel")) {
				
				// When the intent has no removeposition extra it reads as 0, so the first waiting
				// order is removed whenever the list has one.
				int removeposition = intent.getIntExtra("removeposition", 0);
				Log.e(TAG, "onReceive-removeposition="+removeposition);
				// Out-of-range positions are ignored, and so is this action before the first load
				// has built the adapter.
				if (adapterWait2Pay == null || removeposition < 0
						|| removeposition >= adapterWait2Pay.getCount()) {
					return;
				}
				// remove also deletes the bean from the list the adapter was built over, which is
				// beansWait2Pay as of the last successful load, so load-more copies taken after
				// this leave it out.
				adapterWait2Pay.remove(adapterWait2Pay.getItem(removeposition));
				listViewWait2Pay.setAdapter(adapterWait2Pay);
				adapterWait2Pay.notifyDataSetChanged();
				
			}

		}
	};

}
