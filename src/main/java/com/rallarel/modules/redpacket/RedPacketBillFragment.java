/*
 * Shows the user's red packets in two tabs, one for unclaimed packets and one for claimed ones,
 * and pages through them from a server. The refresh and load-more Runnables run on worker threads
 * and post a request through HttpClientService. They split the returned rows by status, with "1"
 * going to the claimed list, and send a PROCESS_BILLS message to the main-thread handler. The
 * handler builds fresh adapters, totals the claimed amounts and switches the empty-state layouts.
 * The worker threads and the handler share billsRedPacket, beansNotGet, beansHavenGet,
 * savedLastDatetime and lastPageSize. Work is triggered by the first view creation, by broadcasts
 * and by ListViewPlus callbacks.
 */
package com.rallarel.modules.redpacket;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.bill.ListViewPlus;
import com.rallarel.modules.phoneRecharge.MyListener;
import com.rallarel.modules.phoneRecharge.PullToRefreshLayout;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.BalanceQueryBean;
import com.rallarel.remote_call.bean.PrechargeBillListQueryBean;
import com.rallarel.remote_call.bean.RedPacketBill;
import com.rallarel.remote_call.bean.RedPacketListQueryRequest;
import com.rallarel.remote_call.bean.RedPacketListQueryResponse;
import com.rallarel.sdk.widget.Loading;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The view is inflated once per fragment instance and then kept. Later onCreateView calls return
 * the same view, so list contents, adapters and the receiver registration survive a view being
 * torn down and rebuilt.
 */
@SuppressLint({ "NewApi", "HandlerLeak", "SimpleDateFormat" })
public class RedPacketBillFragment extends Fragment implements
		ListViewPlus.ListViewPlusListener {
	private static final String TAG = "RedPacketBillFragment";

	// Codes for handler messages. A PROCESS_BILLS message carries a bundle: "noResponse" with
	// "message" when the server gave nothing back, otherwise "result" for whether the return code
	// was SUCCESS.
	private static final int PROCESS_BILLS = 1000;
	private static final int REFRESH_UI = 1001;
	private static final int LOAD_MORE_UI = 1002;
	private static final int NO_MORE_DATA = 1003;
	private static final int REFRESH_UI_LISTVIEW = 1004;
	private static final int LOADING = 1005;

	private static final int NETWORK_UNAVAILABLE = 404;
	private static final int NETWORK_UNAVAILABLE_REFRESH_UI = 405;

	private ListView listViewWait2Pay;
	// Sent as the page size with every request, and used as the threshold in the short-page check
	// that stops load-more.
	private int PageSize = 10;
	// Holds only the latest page fetched. A refresh replaces it with the response list, and a
	// load-more clears it and refills it.
	private ArrayList<RedPacketBill> billsRedPacket;
	private String mBusiType = "0";
	private boolean isIncome;
	private ArrayList<View> listHeaderView;
	// beansNotGet gets rows whose status is not "1" and beansHavenGet gets rows with status "1".
	// Both build up across load-more pages and are replaced by new lists on each refresh.
	private ArrayList<RedPacketBill> beansNotGet, beansHavenGet;
	// True after the first view creation and cleared by onRefresh. While it is true, a non-SUCCESS
	// response rebuilds savedLastDatetime from the last row of billsRedPacket.
	private boolean createBoot = false;
	private View badview;
	// Cached root view. Its being non-null also tells onDestroy that the receiver was registered.
	private View view;
	private boolean notWholeBills;
	private SQLiteDatabase db;
	private int offsetY;
	private boolean isListViewFinishRefreshing = false;
	// Paging cursor: the create time of the last row of the latest non-empty page. The empty
	// string means no cursor, and load-more then falls back to billsRedPacket.
	private String savedLastDatetime;
	private int savedCurrentPage;
	// Size of the last page load-more received. A value below PageSize makes later load-mores show
	// the no-more-data toast instead of using their response.
	private int lastPageSize;
	private int progressType;
	private int itemPosition;
	private TextView screenTextView;
	private View noDataLayout;
	private View redPacketContentLayout;

	private View screenLayout;

	private TextView mScreenLayoutAllText;
	private TextView mScreenLayoutPaymentText;
	private TextView mScreenLayoutRechargeText;
	private TextView mScreenLayoutTransferText;
	private TextView mScreenLayoutRefundText;

	private int normalTextColor;
	private int selectedTextColor;

	private Context mContext = null;
	private ListView listNotGet;
	private ListView listHaveGet;
	private ListAdapter adapterNotGet;
	private ListAdapter adapterHaveGet;
	private Button buttonNo;
	private Button buttonHave;
	private View red_packet_bill_query_no_layout;
	private View red_packet_bill_query_have_layout;
	private View red_packet_bill_query_no_layout_no_data_layout;
	private View red_packet_bill_query_no_layout_have_data_layout;
	private View red_packet_bill_query_no_layout_have_data_layout_content;
	private TextView textSumAmt;
	private TextView textCount;
	// Set when a red_packet_is_token broadcast removes an unclaimed row, and cleared by tapping
	// the first tab. While it is set, every tap on the second tab starts a refresh so the claimed
	// list picks up the taken packet.
	private boolean isRedPacketToken;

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
		// The receiver was registered with the view, once per fragment.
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
		// This must be set before loadData, because isNetworkUnavailable reads App.mContext from
		// the loader thread.
		App.mContext = getActivity();

		mContext = getActivity();

		// These reset on every onCreateView, including when the cached view is reused. A reused
		// view therefore has load-more enabled again and takes its cursor from the last row of
		// billsRedPacket.
		savedLastDatetime = "";
		lastPageSize = PageSize;
		progressType = 0;

		normalTextColor = getActivity().getResources().getColor(
				R.color.screenlayout_text_normal_color);
		selectedTextColor = getActivity().getResources().getColor(
				R.color.screenlayout_text_selected_color);

		isRedPacketToken = false;
		
		// A reused view still has its old parent. Adding a view that already has a parent throws
		// IllegalStateException, so the view is detached before it is returned.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			// Everything in this branch runs once per fragment instance: inflating, wiring
			// listeners, the first load and the receiver registration.
			view = inflater.inflate(R.layout.red_packet_bill_query_layout,
					container, false);

			PullToRefreshLayout phoneRechargeBillRefreshView = (PullToRefreshLayout) view
					.findViewById(R.id.phone_recharge_refresh_view);
			phoneRechargeBillRefreshView.setOnRefreshListener(new MyListener());

			noDataLayout = view.findViewById(R.id.red_packet_bill_query_no_data_layout);
			redPacketContentLayout = view.findViewById(R.id.red_packet_centent_layout);
			
			red_packet_bill_query_no_layout = view.findViewById(R.id.red_packet_bill_query_no_layout);
			red_packet_bill_query_no_layout_no_data_layout = red_packet_bill_query_no_layout.findViewById(R.id.red_packet_bill_query_no_layout_no_data_layout);
			// Both lists use the id listView1. Each lookup is scoped to its own tab layout, so
			// each finds a different ListView.
			listNotGet = (ListView) red_packet_bill_query_no_layout.findViewById(R.id.listView1);
			
			red_packet_bill_query_have_layout = view.findViewById(R.id.red_packet_bill_query_have_layout);
			red_packet_bill_query_no_layout_have_data_layout_content = red_packet_bill_query_have_layout.findViewById(R.id.red_packet_bill_query_no_layout_have_data_layout_content);
			red_packet_bill_query_no_layout_have_data_layout = red_packet_bill_query_have_layout.findViewById(R.id.red_packet_bill_query_no_layout_have_data_layout);
			textSumAmt = (TextView) red_packet_bill_query_have_layout.findViewById(R.id.textView1);
			textCount = (TextView) red_packet_bill_query_have_layout.findViewById(R.id.textView2);
			listHaveGet = (ListView) red_packet_bill_query_have_layout.findViewById(R.id.listView1);
			
			View back = view.findViewById(R.id.back);
			back.setOnClickListener(onClickListener);
			
			buttonNo = (Button) view.findViewById(R.id.button1);
			buttonHave = (Button) view.findViewById(R.id.button2);
			
			// The unclaimed tab starts selected. These colours match what the button1 case of
			// onClickListener sets.
			buttonNo.setSelected(true);
			buttonNo.setTextColor(getActivity().getResources().getColor(R.color.white)); 
			buttonHave.setSelected(false);
			buttonHave.setTextColor(getActivity().getResources().getColor(R.color.red)); 
			
			buttonNo.setOnClickListener(onClickListener);
			buttonHave.setOnClickListener(onClickListener);

			createBoot = true;
			isListViewFinishRefreshing = false;

			Log.e(TAG, "createBoot =" + createBoot);

			 // These lists are created once. The loader threads later swap beansNotGet and
			 // beansHavenGet for new list objects rather than editing the ones the adapters show.
			 billsRedPacket = new ArrayList<RedPacketBill>();
			 beansNotGet = new ArrayList<RedPacketBill>();
			 beansHavenGet = new ArrayList<RedPacketBill>();
			 listHeaderView = new ArrayList<View>();

			listNotGet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v,
						int position, long id) {
					// adapterNotGet is built by PROCESS_BILLS, so rows exist to click only after a
					// successful load.
					RedPacketBill item = (RedPacketBill) adapterNotGet
							.getItem(position);

					Intent intent = new Intent(getActivity(), RedPacketActivity.class);
					Log.e(TAG,
							"listNotGet.item.getRedPacketSn()="
									+ item.getRedPacketSn());
					Log.e(TAG,
							"listNotGet.item.getRedPacketAmt()="
									+ item.getRedPacketAmt());

					intent.putExtra("isFromRedPacketBill", true);
					// The row index is sent along. The red_packet_is_token receiver removes rows
					// by an index into this same adapter.
					intent.putExtra("position", position);
					intent.putExtra("redPacketSn", item.getRedPacketSn());
					intent.putExtra("redPacketAmt", item.getRedPacketAmt() + "");
					startActivity(intent);
				}
			});

			listHaveGet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					RedPacketBill item = (RedPacketBill) adapterHaveGet
							.getItem(position);

					Bundle bundleTrans = new Bundle();
					
					bundleTrans.putString("RedPacketSn", item.getRedPacketSn());
					
					// Each tap creates a new detail fragment that is given only the packet's
					// serial number.
					RedPacketBillDetailQueryFragment fragment = new RedPacketBillDetailQueryFragment();
					fragment.setArguments(bundleTrans);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();

					if (!fragment.isAdded()) {
						Log.e(TAG, "fragment.Added()");
						// The back-stack entry lets Back pop the detail fragment and show this
						// hidden fragment again.
						ft.addToBackStack(null);
						ft.hide(RedPacketBillFragment.this)
						.add(R.id.fragment_blank_layout, fragment).commit();
					} else {
						ft.addToBackStack(null);
						ft.hide(RedPacketBillFragment.this)
						.show(fragment).commit();
					}
					
				}
			});

			// The first refresh starts about one second later on a worker thread; see loadData.
			loadData(0);

			// The receiver is registered on the activity and unregistered in onDestroy. Both are
			// guarded by the same view check, so they pair up.
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("red_packet_bill_refreshfinish");
			intentfilter.addAction("red_packet_bill_loadmorefinish");
			intentfilter.addAction("red_packet_is_token");
			getActivity()
					.registerReceiver(broadcastReceiver, intentfilter);
		}
		return view;

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("red_packet_bill_refreshfinish")) {
				Log.e(TAG,
						"onReceive-phone_recharge_refreshfinish");
				// Each broadcast starts its own thread, so a refresh and a load-more can run at
				// the same time against the shared fields.
				new Thread(getRedPacketBillListRefresh).start();
			} else if (action.equals("red_packet_bill_loadmorefinish")) {
				Log.e(TAG,
						"onReceive-red_packet_bill_loadmorefinish");
				new Thread(getRedPacketBillListLoad).start();
			} else if (action.equals("red_packet_is_token")) {
				// A missing extra defaults to 0, which removes the first row.
				int removeposition = intent.getIntExtra("removeposition",0);
				Log.e(TAG,"onReceive-removeposition=" + removeposition);
				
				isRedPacketToken = true;
				
				// ArrayAdapter works on the list it was built with, so this also removes the row
				// from beansNotGet. For example, a removeposition of 2 drops the third unclaimed
				// row.
				adapterNotGet.remove(adapterNotGet
						.getItem(removeposition));
				listNotGet.setAdapter(adapterNotGet);
				adapterNotGet.notifyDataSetChanged();
				Log.e(TAG, "onReceive-adapterNotGet.getCount()="
						+ adapterNotGet.getCount());
				// Once the last unclaimed row is removed, the list is hidden and the tab's no-data
				// layout is shown in its place.
				if (adapterNotGet.getCount() == 0) {
					listNotGet.setVisibility(View.GONE);
					red_packet_bill_query_no_layout_no_data_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	// Reads every row of the "bill" table by column position, so the table's column order must
	// match indices 0 to 12. Column 12 is parsed as a BigDecimal and throws NumberFormatException
	// if it is not numeric.
	public ArrayList<BalanceQueryBean> getAllData() {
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
			BigDecimal bigDecimal = new BigDecimal(cursor.getString(12));
			bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			bean.setTransAmt(bigDecimal);
			listData.add(bean);

		}
		if (cursor != null && !cursor.isClosed()) {
			// The cursor is closed only after the loop, so an exception inside the loop leaves it
			// open.
			cursor.close();
		}

		return listData;
	}

	// Row holder for addOneHeaderView. It is separate from the holder inside ListAdapter.
	private class ViewHolder {
		TextView tvTitle;
		TextView tvDateTime;
		TextView tvSum;
		TextView textView1;
		TextView textView2;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// A LOADING message creates this spinner and PROCESS_BILLS hides it. Load-more sends no
		// LOADING, so on that path the hide reaches only an earlier refresh's spinner.
		private Loading loading;

		@Override
		@SuppressLint("UseValueOf")
		public void handleMessage(Message message) {
			switch (message.what) {
			case NO_MORE_DATA:
				Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_MORE_UI:
				break;
			case REFRESH_UI:
				break;
			case PROCESS_BILLS:
				if (loading != null) {
					loading.hide();
				}

				Bundle bundle = message.getData();
				boolean rst = bundle.getBoolean("result");
				String msg = bundle.getString("message");

				// noResponse bundles carry no "result", so this check must come before rst is
				// used.
				if (bundle.getBoolean("noResponse")) {
					if (mContext == null) {
						Log.e(TAG, "mContext=" + mContext);
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
					break;
				}

				if (rst) {

					// The refresh turns a missing list into an empty one, so this null case no
					// longer occurs; an empty first page takes the size() == 0 branch below.
					if (billsRedPacket == null) {
						redPacketContentLayout
								.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						break;
					}

					Log.e(TAG, "handler-bills.size()=" + billsRedPacket.size());
					Log.e(TAG, "handler-beansNotGet.size()=" + beansNotGet.size());
					Log.e(TAG, "handler-beansHavenGet.size()=" + beansHavenGet.size());

					// When all three lists are empty, the content layout is shown and the case
					// ends here. No adapter is rebuilt, and the per-tab empty layouts are left as
					// they were.
					if (billsRedPacket.size() == 0 && beansNotGet.size() == 0
							&& beansHavenGet.size() == 0) {
						redPacketContentLayout
								.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						break;
					} else {
						redPacketContentLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}

					// New adapters are built around the current list references each time. Because
					// the loaders swap those lists before changing them, an adapter already on
					// screen never has its data change underneath it.
					adapterNotGet = new ListAdapter(
							mContext,
							R.layout.red_packet_bill_query_item_layout,
							beansNotGet);
					listNotGet.setAdapter(adapterNotGet);
					adapterNotGet.notifyDataSetChanged();

					adapterHaveGet = new ListAdapter(
							mContext,
							R.layout.red_packet_bill_query_item_layout,
							beansHavenGet);
					listHaveGet.setAdapter(adapterHaveGet);
					adapterHaveGet.notifyDataSetChanged();
					
					// Starting at 0.00 keeps at least two decimals, because add uses the larger
					// scale of its operands. Amounts 1.5 and 2 give 3.50, shown as "3.50元".
					BigDecimal sum = new BigDecimal("0.00");
					for (int i = 0; i < beansHavenGet.size(); i++) {
						BigDecimal bigDecimal = new BigDecimal(beansHavenGet.get(i).getRedPacketAmt());
						
						Log.e(TAG, i + ".bigDecimal=" + bigDecimal);
						Log.e(TAG, "bigDecimal.add=" + sum.add(bigDecimal));
						
						sum = sum.add(bigDecimal);
					}
					textSumAmt.setText("" + sum + "元");
					// The count is the number of claimed rows loaded so far, not a server total.
					textCount.setText("共" + beansHavenGet.size() + "个红包");
					
					// Each tab switches between its list and its own empty layout, depending on
					// how many rows it has.
					if (beansNotGet.size() == 0) {
						listNotGet.setVisibility(View.GONE);
						red_packet_bill_query_no_layout_no_data_layout.setVisibility(View.VISIBLE);
					} else {
						listNotGet.setVisibility(View.VISIBLE);
						red_packet_bill_query_no_layout_no_data_layout.setVisibility(View.GONE);
					}
					
					if (beansHavenGet.size() == 0) {
						red_packet_bill_query_no_layout_have_data_layout.setVisibility(View.VISIBLE);
						red_packet_bill_query_no_layout_have_data_layout_content.setVisibility(View.GONE);
					} else {
						red_packet_bill_query_no_layout_have_data_layout.setVisibility(View.GONE);
						red_packet_bill_query_no_layout_have_data_layout_content.setVisibility(View.VISIBLE);
					}

				} else {

					if (mContext == null) {
						Log.e(TAG, "mContext=" + mContext);
					} else {
						Toast.makeText(mContext, "后台繁忙，稍后重试哦",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			// mContext stays set after the user has left this screen, unlike getActivity().
			case NETWORK_UNAVAILABLE:
				Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case LOADING:
				// mContext was set from getActivity(), so the cast to Activity holds.
				loading = new Loading((Activity) mContext);
				loading.loading("正在加载", true);
				break;
			}
		}
	};

	Runnable getRedPacketBillListRefresh = new Runnable() {

		// lastDatetime is scratch space. The value used across calls is copied into the fragment's
		// savedLastDatetime.
		private int currentPage;
		private String lastDatetime;

		@Override
		public void run() {
			// isNetworkUnavailable returns true when there is no active network, so this first
			// branch is the offline path and sends no request.
			if (isNetworkUnavailable()) {
				Message message_netwoerk = new Message();
				message_netwoerk.what = NETWORK_UNAVAILABLE;
				handler.sendMessage(message_netwoerk);

				Message refreshUiMessage = new Message();
				refreshUiMessage.what = NETWORK_UNAVAILABLE_REFRESH_UI;
				handler.sendMessage(refreshUiMessage);
			} else {
				Message message_loading = new Message();
				message_loading.what = LOADING;
				handler.sendMessage(message_loading);

				// progressType is 0 for refresh and 1 for load-more.
				progressType = 0;
				// A refresh starts paging over, so lastPageSize is reset to PageSize and
				// load-more is allowed again.
				lastPageSize = PageSize;
				
				// No lastDatetime is set, so the refresh asks for the first page.
				RedPacketListQueryRequest request = new RedPacketListQueryRequest();
				request.setPageSize(PageSize);

				// post blocks this worker thread until the server answers or fails. A null
				// response takes the noResponse path.
				HttpClientService instance = new HttpClientService(
						mContext);
				RedPacketListQueryResponse response = (RedPacketListQueryResponse) instance
						.post(request);

				Message message = new Message();
				Bundle bundle = new Bundle();

				if (response == null) {
					Log.e(TAG, "BalanceQueryResponse == null,mResponseBal="
							+ response);

					bundle.putBoolean("noResponse", true);
					bundle.putString("message", "后台繁忙，稍后重试哦");

				} else {
					Log.e(TAG,
							"mResponseBal-refresh-getReturnCode="
									+ response.getReturnCode());
					if (response.getReturnCode().equals("SUCCESS")) {
						
						// The split lists start empty here because load-more only appends to them.
						// Without this, a refresh would show every row twice. They are new lists,
						// because the shown adapters hold the old ones until PROCESS_BILLS.
						billsRedPacket.clear();
						beansNotGet = new ArrayList<RedPacketBill>();
						beansHavenGet = new ArrayList<RedPacketBill>();

						// The reference is replaced by the response list, which is null when the
						// server sends none or an empty one (JSONHelper). It is then set to an empty
						// list, because both loaders call clear() and size() on it.
						billsRedPacket = (ArrayList<RedPacketBill>) response
								.getRedPacketList();

						if (billsRedPacket == null) {
							
							Log.e(TAG, "-billsRedPacket="+ billsRedPacket);
							billsRedPacket = new ArrayList<RedPacketBill>();
							
							bundle.putBoolean("result", true);
						} else {
							Log.e(TAG, "getBillListRefresh-billsRedPacket.size()="
									+ billsRedPacket.size());

							if (billsRedPacket.size() != 0) {
								
								for (int i = 0; i < billsRedPacket.size(); i++) {
									Log.e(TAG,i + ".getRedPacketSn=" + billsRedPacket.get(i).getRedPacketSn());
									Log.e(TAG,i + ".getRedPacketType=" + billsRedPacket.get(i).getRedPacketType());
									Log.e(TAG,i + ".getRedPacketName=" + billsRedPacket.get(i).getRedPacketName());
									Log.e(TAG,i + ".getRedPacketAmt=" + billsRedPacket.get(i).getRedPacketAmt());
									Log.e(TAG,i + ".getStatus=" + billsRedPacket.get(i).getStatus());
									Log.e(TAG,i + ".getMemo=" + billsRedPacket.get(i).getMemo());
									Log.e(TAG,i + ".getCreateTime=" + billsRedPacket.get(i).getCreateTime());
									Log.e(TAG,i + ".getModifyTime=" + billsRedPacket.get(i).getModifyTime());
								}

								// A status other than "1", including null, goes to the unclaimed
								// list, since "1".equals(null) is false.
								for (int i = 0; i < billsRedPacket.size(); i++) {
									String status = billsRedPacket.get(i).getStatus();
									
									if ("1".equals(status)) {
										beansHavenGet.add(billsRedPacket.get(i));
									} else {
										beansNotGet.add(billsRedPacket.get(i));
									}
								}
								
								if (beansNotGet.size() > 0) {
									Log.e(TAG, "getBillListRefresh-beansNotGet.size()="
											+ beansNotGet.size());
									
									for (int i = 0; i < beansNotGet.size(); i++) {
										Log.e(TAG, "beansNotGet.get(" + i + ").getRedPacketSn()=" + beansNotGet.get(i).getRedPacketSn());
									}
								}

								if (beansHavenGet.size() > 0) {
									Log.e(TAG, "getBillListRefresh-beansHavenGet.size()="
											+ beansHavenGet.size());
									
									for (int i = 0; i < beansHavenGet.size(); i++) {
										Log.e(TAG, "beansHavenGet.get(" + i + ").getRedPacketSn()=" + beansHavenGet.get(i).getRedPacketSn());
									}
								}
								
								// The last row becomes the cursor. For a 10-row page, the next
								// load-more sends the 10th row's create time as lastDatetime.
								lastDatetime = billsRedPacket.get(billsRedPacket.size() - 1).getCreateTime();
								savedLastDatetime = lastDatetime;
								Log.e(TAG, "getPhoneRechargeBillListRefresh-getLastOrderId="+ savedLastDatetime);
							}
							bundle.putBoolean("result", true);
						}
					} else {
						// On a non-SUCCESS code billsRedPacket is not replaced, so the cursor can
						// only be rebuilt from the previous page. The false result shows the busy
						// toast.
						if (createBoot) {
							if (billsRedPacket != null && billsRedPacket.size() != 0) {
								lastDatetime = billsRedPacket.get(
										billsRedPacket.size() - 1).getCreateTime();
								
								savedLastDatetime = lastDatetime;
								Log.e(TAG, "getPhoneRechargeBillListRefresh-getLastOrderId="+ savedLastDatetime);
							}
						}
						
						bundle.putBoolean("result", false);
					}
				}
				message.setData(bundle);
				message.what = PROCESS_BILLS;
				handler.sendMessage(message);
			}
		}
	};

	Runnable getRedPacketBillListLoad = new Runnable() {

		private int currentPage;
		private String lastDatetime;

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
				// Load-more sends no LOADING message, so no spinner appears on this path.
				progressType = 1;

				Message loadMoreUiMessage = new Message();
				loadMoreUiMessage.what = LOAD_MORE_UI;
				handler.sendMessage(loadMoreUiMessage);
				RedPacketListQueryRequest request = new RedPacketListQueryRequest();
				request.setPageSize(PageSize);

				// The saved cursor wins. Without one, the last row of billsRedPacket is used. If
				// both are empty, no lastDatetime is sent and the server is asked for the first
				// page again.
				if (savedLastDatetime != null && !savedLastDatetime.equals("")) {
					request.setLastDatetime(savedLastDatetime);
				} else if (billsRedPacket.size() > 0) {
					savedLastDatetime = billsRedPacket.get(
							billsRedPacket.size() - 1).getCreateTime();

					Log.e(TAG,
							"getBillListLoad-requestBal-getLastOrderId="
									+ savedLastDatetime);
					request.setLastDatetime(savedLastDatetime);
				}

				Log.e(TAG, "getBillListLoad-requestBal-getLastOrderId="
						+ savedLastDatetime);
				Log.e(TAG, "getBillListLoad-getTempBillsSize=" + lastPageSize);
				
				HttpClientService instance = new HttpClientService(
						mContext);
				RedPacketListQueryResponse response = (RedPacketListQueryResponse) instance
						.post(request);

				Message message = new Message();
				Bundle bundle = new Bundle();

				if (response == null) {
					Log.e(TAG,
							"BalanceQueryResponse == null ,mResponseBal="
									+ response);

					bundle.putBoolean("noResponse", true);
					bundle.putString("message", "后台繁忙，稍后重试哦");

					message.setData(bundle);
					message.what = PROCESS_BILLS;
					handler.sendMessage(message);
				} else {
					Log.e(TAG,
							"mResponseBal-loadmore-getReturnCode="
									+ response.getReturnCode());
					// lastPageSize holds the size of the last page fetched and is reset to
					// PageSize by every refresh. A short page ends paging: if the last page had 7
					// rows and PageSize is 10, this load only shows the no-more-data toast and
					// ignores its response.
					if (lastPageSize < PageSize) {
						Log.e(TAG, "mResponseBal=" + response);

						Log.e(TAG, "没有更多数据");

						Message noMoreDataMessage = new Message();
						noMoreDataMessage.what = NO_MORE_DATA;
						handler.sendMessage(noMoreDataMessage);
					} else {

						if (response.getReturnCode().equals("SUCCESS")) {

							ArrayList<RedPacketBill> tempBills = (ArrayList<RedPacketBill>) response
									.getRedPacketList();

							// A null list shows the no-more-data toast and re-renders with result
							// true. lastPageSize is left unchanged here, so later load-mores still
							// send requests.
							if (tempBills == null) {

								bundle.putBoolean("result", true);

								Message noMoreDataMessage = new Message();
								noMoreDataMessage.what = NO_MORE_DATA;
								handler.sendMessage(noMoreDataMessage);
							} else {
								Log.e(TAG,
										"getBillListLoad-getBalanceQueryList-tempBills.size()="
												+ tempBills.size());
								// For example, a 7-row page with PageSize 10 sets this to 7, and
								// the next load-more stops at the short-page check.
								lastPageSize = tempBills.size();
								// billsRedPacket is replaced by the new page, while beansNotGet
								// and beansHavenGet below are appended to. The split lists
								// therefore build up across pages, and billsRedPacket only ever
								// holds the latest page. The split lists are copied first, because
								// the shown adapters hold them until PROCESS_BILLS.
								billsRedPacket.clear();
								billsRedPacket.addAll(tempBills);
								beansNotGet = new ArrayList<RedPacketBill>(beansNotGet);
								beansHavenGet = new ArrayList<RedPacketBill>(beansHavenGet);

								Log.e(TAG,
										"getBillListLoad-billsPhoneRecharge.size()="
												+ billsRedPacket.size());

								if (billsRedPacket.size() != 0) {

									for (int i = 0; i < billsRedPacket.size(); i++) {
										Log.e(TAG,i + ".getRedPacketSn=" + billsRedPacket.get(i).getRedPacketSn());
										Log.e(TAG,i + ".getRedPacketType=" + billsRedPacket.get(i).getRedPacketType());
										Log.e(TAG,i + ".getRedPacketName=" + billsRedPacket.get(i).getRedPacketName());
										Log.e(TAG,i + ".getRedPacketAmt=" + billsRedPacket.get(i).getRedPacketAmt());
										Log.e(TAG,i + ".getStatus=" + billsRedPacket.get(i).getStatus());
										Log.e(TAG,i + ".getMemo=" + billsRedPacket.get(i).getMemo());
										Log.e(TAG,i + ".getCreateTime=" + billsRedPacket.get(i).getCreateTime());
										Log.e(TAG,i + ".getModifyTime=" + billsRedPacket.get(i).getModifyTime());
									}

									// Same split as in the refresh: status "1" goes to claimed,
									// anything else to unclaimed.
									for (int i = 0; i < billsRedPacket.size(); i++) {
										if(billsRedPacket.get(i).getStatus().equals("1")){
											beansHavenGet.add(billsRedPacket.get(i));
										}else{
											beansNotGet.add(billsRedPacket.get(i));
										}
									}

									if (beansNotGet.size() > 0) {
										Log.e(TAG, "getBillListRefresh-beansNotGet.size()="
												+ beansNotGet.size());
										
										for (int i = 0; i < beansNotGet.size(); i++) {
											Log.e(TAG, "beansNotGet.get(" + i + ").getRedPacketSn()=" + beansNotGet.get(i).getRedPacketSn());
										}
									}

									if (beansHavenGet.size() > 0) {
										Log.e(TAG, "getBillListRefresh-beansHavenGet.size()="
												+ beansHavenGet.size());
										
										for (int i = 0; i < beansHavenGet.size(); i++) {
											Log.e(TAG, "beansHavenGet.get(" + i + ").getRedPacketSn()=" + beansHavenGet.get(i).getRedPacketSn());
										}
									}
									
									lastDatetime = billsRedPacket.get(
											billsRedPacket.size() - 1).getCreateTime();
									savedLastDatetime = lastDatetime;
									
									Log.e(TAG,
											"getPhoneRechargeBillListRefresh-getLastOrderId="
													+ savedLastDatetime);
								}
								bundle.putBoolean("result", true);

							}

						} else {

							if (createBoot) {
								if (billsRedPacket != null
										&& billsRedPacket.size() != 0) {
									lastDatetime = billsRedPacket.get(
											billsRedPacket.size() - 1).getCreateTime();

									savedLastDatetime = lastDatetime;
									Log.e(TAG,
											"getPhoneRechargeBillListLoad-getLastOrderId="
													+ savedLastDatetime);
								}
							}

							bundle.putBoolean("result", false);
						}
						message.setData(bundle);
						message.what = PROCESS_BILLS;
						handler.sendMessage(message);
					}
				}

			}

		}
	};

	// Adapter for both tabs. lists is the same list the ArrayAdapter holds, so getView and any
	// adapter remove() see the same rows. The constructor casts to ArrayList, so callers must pass
	// an ArrayList.
	public class ListAdapter extends ArrayAdapter<RedPacketBill> {
		private ArrayList<RedPacketBill> lists;
		private LayoutInflater mInflater;
		private Context context;

		private class ViewHolder {
			TextView type;
			TextView time;
			TextView whetherGet;
			TextView amt;
		}

		public ListAdapter(Context context, int textViewResourceId,
				List<RedPacketBill> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.lists = (ArrayList<RedPacketBill>) objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RedPacketBill bean = lists.get(position);
			// A recycled row is reused. A new one is inflated without a parent, so the layout
			// params of its root are not applied.
			if (convertView == null) {
				mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(
						R.layout.red_packet_bill_query_item_layout, null);
			}
			ViewHolder holder = null;

			if (holder == null) {
				holder = new ViewHolder();
				holder.type = (TextView) convertView
						.findViewById(R.id.red_packet_bill_query_item_type);
				holder.time = (TextView) convertView
						.findViewById(R.id.red_packet_bill_query_item_time);
				holder.whetherGet = (TextView) convertView
						.findViewById(R.id.red_packet_bill_query_item_whether_get);
				holder.amt = (TextView) convertView
						.findViewById(R.id.red_packet_bill_query_item_amt);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The time column shows the modify time, not the create time that paging uses.
			holder.time.setText(bean.getModifyTime());
			holder.amt.setText(bean.getRedPacketAmt() + "元");
			
			// REGISTER gets one type label, and every other type, including unknown ones, gets the
			// other.
			if(bean.getRedPacketType().equals("REGISTER")){
				holder.type.setText("注册红包");
			}else{
				holder.type.setText("抽奖红包");
			}
			
			// Statuses "0" to "3" each map to a fixed label, and any other value clears the label.
			// Only "1" counts as claimed in the loaders, so statuses "2" and "3" end up in the
			// unclaimed tab.
			if(bean.getStatus().equals("0")){
				holder.whetherGet.setText("未领取");
			}else if(bean.getStatus().equals("1")){
				holder.whetherGet.setText("已领取");
			}else if(bean.getStatus().equals("2")){
				holder.whetherGet.setText("已回收");
			}else if(bean.getStatus().equals("3")){
				holder.whetherGet.setText("领取中");
			}else{
				holder.whetherGet.setText("");
			}
			
			return convertView;
		}
	}

	// what == 0 refreshes the list, any other value loads the next page
	private void loadData(final int what) {

		// new Handler() binds to the calling thread's looper. The callers are on the main thread,
		// so the delayed Runnable runs there and then starts a worker thread, keeping the network
		// call off the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// For example, onRefresh passes 0 and starts a refresh, while onLoadMore passes 1
				// and starts a load-more.
				if (what == 0) {
					new Thread(getRedPacketBillListRefresh).start();
				} else {
					new Thread(getRedPacketBillListLoad).start();
				}
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {

		// Clearing createBoot means a failed response to a user refresh leaves savedLastDatetime
		// as it was.
		createBoot = false;

		loadData(0);
		Log.e(TAG, "onRefresh");
	}

	@Override
	public void onLoadMore() {

		loadData(1);
		Log.e(TAG, "onLoadMore");
	}

	// Returns true when there is no active network.
	public boolean isNetworkUnavailable() {
		// Uses the static App.mContext set in onCreateView. Only a null active network counts as
		// unavailable, so a connected network without internet access goes on to the request and
		// fails there.
		ConnectivityManager conManager = (ConnectivityManager) App.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		if (networdInfo == null) {
			return true;
		} else {
			return false;
		}

	}

	// Builds one phone-recharge row from a PrechargeBillListQueryBean: a day bucket, HH:mm, the
	// negated pay amount and a description. INIT, FINISHED and CANCELLED set the status text; any
	// other status leaves the text as inflated. getActivity() is used for CANCELLED, so the
	// fragment must be attached.
	public View addOneHeaderView(Context context, PrechargeBillListQueryBean bean) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.phone_recharge_list_item_layout, null);
		ViewHolder holder = null;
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

		// parseDate and parseString2Time return null for an unparseable time, and setText(null)
		// shows an empty text.
		holder.tvTitle.setText(parseDate(bean.getCreateTime()));
		holder.tvDateTime.setText(parseString2Time(bean.getCreateTime()));
		holder.textView1.setText("-" + bean.getPayAmt());
		holder.textView2.setText("充值" + bean.getParAmt() + "元-" + bean.getPhoneNo());

		String status = bean.getCurrStatus();

		if (status.equals("INIT")) {
			holder.tvSum.setText("等待支付");
		} else if (status.equals("FINISHED")) {
			holder.tvSum.setText("");
		} else if (status.equals("CANCELLED")) {
			holder.tvSum.setText("交易关闭");
			holder.tvSum.setTextColor(getActivity().getResources().getColor(R.color.firstpage_secondsize));
		}

		return view;
	}

	// Buckets a time by whole local days. nowHMS is the number of seconds since today's midnight,
	// and the elapsed time is compared with that, then one day more, then two. At 10:00, a create
	// time of 08:00 today is 2 hours old, under 10 hours, so it is today. A create time of 23:00
	// the previous day is 11 hours old, under 34 hours, so it is yesterday.
	private String parseDate(String createTime) {

		String dateTitle = null;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long create = sdf1.parse(createTime).getTime();

			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// nowHMS is a long, so the later multiplications by 1000 are done in long. The day
			// constants themselves still fit in int.
			long nowHMS = hour * 3600 + minute * 60 + second;

			long currentTimeMillis = calendar.getTimeInMillis();
			long nowMills_created = currentTimeMillis - create;

			long mills_today = nowHMS * 1000;
			long mills_yesterday = 1 * 24 * 60 * 60 * 1000 + nowHMS * 1000;
			long mills_beforeyesterday = 2 * 24 * 60 * 60 * 1000 + nowHMS
					* 1000;

			// A future create time gives a negative elapsed value and lands in today. Any parse
			// failure leaves dateTitle null.
			if (nowMills_created < mills_today) {
				dateTitle = "今天";
			} else if (nowMills_created < mills_yesterday) {
				dateTitle = "昨天";
			} else if (nowMills_created < mills_beforeyesterday) {
				dateTitle = "前天";
			} else {
				dateTitle = "更早";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTitle;
	}

	// Keeps only hours and minutes. A value ending in 14:05:33 gives 14:05, and a parse failure
	// gives null.
	private String parseString2Time(String createTime) {
		String formatTime = null;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date createDate = sdf1.parse(createTime);

			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			formatTime = sdf2.format(createDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The back button hands off to the activity. button1 and button2 switch which tab
			// layout is visible, and swap the selected state and colours.
			switch (v.getId()) {
			case R.id.back:
				getActivity().onBackPressed();

				break;

			case R.id.button1:
				buttonNo.setSelected(true);
				buttonHave.setSelected(false);
				buttonNo.setTextColor(getActivity().getResources().getColor(R.color.white)); 
				buttonHave.setTextColor(getActivity().getResources().getColor(R.color.red)); 
				red_packet_bill_query_no_layout.setVisibility(View.VISIBLE);
				red_packet_bill_query_have_layout.setVisibility(View.GONE);
				isRedPacketToken = false;
				break;

			case R.id.button2:
				buttonNo.setSelected(false);
				buttonHave.setSelected(true);
				buttonNo.setTextColor(getActivity().getResources().getColor(R.color.red)); 
				buttonHave.setTextColor(getActivity().getResources().getColor(R.color.white)); 
				red_packet_bill_query_no_layout.setVisibility(View.GONE);
				red_packet_bill_query_have_layout.setVisibility(View.VISIBLE);
				
				// A packet taken from the unclaimed tab is not in the claimed list yet, so the
				// claimed tab reloads from the server.
				if(isRedPacketToken){
					new Thread(getRedPacketBillListRefresh).start();
					
				}
				break;

			}

		}
	};

}
