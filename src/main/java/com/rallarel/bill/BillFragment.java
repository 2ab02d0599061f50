/*
 * Shows the user's balance transactions in a PinnedSectionListView, backed by a local SQLite cache
 * and by paged server queries. onCreateView builds the view once, opens bills.db with three tables
 * of identical layout and shows the cached rows for the current view. One second later it starts
 * getBillListRefresh; pull-to-refresh and the filter rows also start it, and load-more starts
 * getBillListLoad. Both runnables run on new threads, change the shared fields bills,
 * lastInsertTime, lastPageSize and progressType, and post their results to handler, which updates
 * the list and, after a refresh, rewrites the cache. The arguments notWholeBills and isIncome
 * choose between a current-month income or expenditure view and a filterable 90-day view of
 * everything.
 */
package com.rallarel.bill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.BalanceQueryBean;
import com.rallarel.remote_call.bean.BalanceQueryRequest;
import com.rallarel.remote_call.bean.BalanceQueryResponse;
import com.rallarel.sdk.widget.Loading;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The lint checks suppressed here match what the class uses: an anonymous Handler subclass, and
 * SimpleDateFormat instances built without a Locale.
 */
@SuppressLint({"NewApi", "HandlerLeak", "SimpleDateFormat"})
public class BillFragment extends Fragment implements ListViewPlus.ListViewPlusListener {

    // Message codes for handler. PROCESS_BILLS carries a query result in its Bundle; REFRESH_UI,
    // LOAD_MORE_UI and NO_MORE_DATA only change the list's refresh or footer state.
    private static final int PROCESS_BILLS = 1000;

    private static final int REFRESH_UI = 1001;

    private static final int LOAD_MORE_UI = 1002;

    private static final int NO_MORE_DATA = 1003;

    private static final String TAG = "BillFragment";

    // Posted as a pair when isNetworkUnavailable returns true: the first shows a toast, the second
    // stops the refresh indicator and resets the footer.
    private static final int NETWORK_UNAVAILABLE = 404;

    private static final int NETWORK_UNAVAILABLE_REFRESH_UI = 405;

    // Root view, inflated once. Later calls to onCreateView return this same view, so the list,
    // adapter and listeners survive the fragment's view being recreated.
    private View view;

    private PinnedSectionListView listView;

    private TextView mScreenLayoutAllText;

    private TextView mScreenLayoutRechargeText;

    private TextView mScreenLayoutPaymentText;

    private TextView mScreenLayoutTransferText;

    private TextView mScreenLayoutRefundText;

    private TextView mScreenLayoutRedPacketRechargeText;

    private View screenLayout;

    private View badview;

    private View noDataLayout;

    // Rows requested per query, and the most rows a refresh writes to the cache. A load-more reply
    // shorter than this marks the end of the data.
    private int PageSize = 15;

    // The list the adapter shows. A refresh replaces it with the server's list, and a load-more
    // appends to it. The insertTime of its last element becomes the paging cursor.
    private ArrayList<BalanceQueryBean> bills;

    private int normalTextColor;

    private int selectedTextColor;

    private BillAdapter adapter;

    // Filter code sent as busiType. "0" means no filter, and the filter rows set "1" to "5". A
    // refresh writes to the bill cache table only while this is "0".
    private String mBusiType = "0";

    private TextView screenTextView;

    // True only for the first load started from onCreateView. It stops that load from posting
    // REFRESH_UI, since no pull gesture is active. It also decides whether a failed reply still
    // updates lastInsertTime. onRefresh and every filter click clear it.
    private boolean createBoot = false;

    // Handle on bills.db. It is opened in onCreateView, read by the three cache readers and
    // written by handler after a refresh.
    private SQLiteDatabase db;

    // insertTime of the last bill loaded. It is sent as lastDatetime so that a load-more asks for
    // the rows after it. Every call to onCreateView resets it to empty.
    private String lastInsertTime;

    // Size of the last page received. A refresh sets it to PageSize, and a load-more sets it to
    // the reply's size, so a short page stops further paging. Example: PageSize 15 and a reply of
    // 8 rows means the next load-more posts NO_MORE_DATA.
    private int lastPageSize;

    // Progress dialog that each refresh creates and that handler hides when PROCESS_BILLS arrives.
    private Loading loading;

    // Which request produced the pending PROCESS_BILLS: 0 for a refresh, 1 for a load-more.
    // Handler writes the cache for 0 and restores the scroll position for 1.
    private int progressType;

    // Read from the arguments. When true, only this month's income or expenditure is shown, the
    // filter button is hidden, and the monthincome or monthexpenditure table is used.
    private boolean notWholeBills;

    // Read from the arguments; it matters only when notWholeBills is true. True selects cdFlag "2"
    // and the monthincome table; false selects cdFlag "1" and the monthexpenditure table.
    private boolean isIncome;

    // First visible position, recorded in onScroll and restored after a load-more so the list
    // stays near where the user was.
    private int itemPosition;

    // Pixel offset paired with itemPosition and passed to setSelectionFromTop.
    private int offsetY;

    // Activity used for toasts, preferences and the Loading dialog; set in onCreateView.
    private Context mContext = null;

    // This callback and the other lifecycle callbacks up to onDetach only call super and log their
    // name. All setup happens in onCreateView.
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
    }

    @Override
    public void onDetach() {

        super.onDetach();
        Log.e(TAG, "onDetach");
    }

    // Builds the view the first time and reuses it afterwards. The field resets at the top run on
    // every call. The setup in the else branch, including the cache read and the delayed first
    // load, runs only while view is still null.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView");
        super.onCreate(savedInstanceState);

        // App.mContext is set here because isNetworkUnavailable reads it.
        App.mContext = getActivity();
        this.mContext = getActivity();

        // These resets run even when the existing view is reused. The paging cursor therefore
        // starts empty, and the previous page is treated as full until a reply says otherwise.
        lastInsertTime = "";
        lastPageSize = PageSize;
        progressType = 0;
        normalTextColor = getActivity().getResources().getColor(R.color.screenlayout_text_normal_color);
        selectedTextColor = getActivity().getResources().getColor(R.color.screenlayout_text_selected_color);
        // getArguments must return a non-null Bundle here. A missing key reads as false, which
        // selects the full view.
        Bundle bundle = getArguments();
        notWholeBills = bundle.getBoolean("notWholeBills");// 是否为部分账单
        isIncome = bundle.getBoolean("isIncome");// 是否收入账单
        Log.e(TAG, "notWholeBills =" + notWholeBills);
        Log.e(TAG, "isIncome =" + isIncome);
        // A reused view may still be attached to the previous container. It is removed from that
        // parent so it can be returned and attached again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.bill_query_layout, container, false);
            listView = (PinnedSectionListView) view.findViewById(R.id.list);
            noDataLayout = view.findViewById(R.id.bill_query_layout_no_data_layout);

            // 初始化筛选布局
            screenLayout = view.findViewById(R.id.screen_layout);
            // Sets the filter panel's background to half transparency: 128 on the drawable alpha
            // range of 0 to 255.
            screenLayout.getBackground().setAlpha(128);
            View screenLayoutAll = view.findViewById(R.id.screen_layout_all);
            View screenLayoutRecharge = view.findViewById(R.id.screen_layout_recharge);
            View screenLayoutPayment = view.findViewById(R.id.screen_layout_payment);
            View screenLayoutTransfer = view.findViewById(R.id.screen_layout_transfer);
            View screenLayoutRefund = view.findViewById(R.id.screen_layout_refund);
            View screenLayoutRedPacketRecharge = view.findViewById(R.id.screen_layout_red_packet_recharge);
            View back = view.findViewById(R.id.back);
            badview = view.findViewById(R.id.badview);
            // The back button, the filter button, every filter row and the dimmed area all share
            // onClickListener, which dispatches on the view id.
            badview.setOnClickListener(onClickListener);
            mScreenLayoutAllText = (TextView) view.findViewById(R.id.screen_layout_all_text);
            mScreenLayoutRechargeText = (TextView) view.findViewById(R.id.screen_layout_recharge_text);
            mScreenLayoutPaymentText = (TextView) view.findViewById(R.id.screen_layout_payment_text);
            mScreenLayoutTransferText = (TextView) view.findViewById(R.id.screen_layout_transfer_text);
            mScreenLayoutRefundText = (TextView) view.findViewById(R.id.screen_layout_refund_text);
            mScreenLayoutRedPacketRechargeText = (TextView) view.findViewById(R.id.screen_layout__red_packet_recharge_text);
            back.setOnClickListener(onClickListener);
            screenLayoutAll.setOnClickListener(onClickListener);
            screenLayoutRecharge.setOnClickListener(onClickListener);
            screenLayoutPayment.setOnClickListener(onClickListener);
            screenLayoutTransfer.setOnClickListener(onClickListener);
            screenLayoutRefund.setOnClickListener(onClickListener);
            screenLayoutRedPacketRecharge.setOnClickListener(onClickListener);
            // The initial highlight matches mBusiType "0": only the "all" row is selected.
            mScreenLayoutAllText.setTextColor(selectedTextColor);
            mScreenLayoutRechargeText.setTextColor(normalTextColor);
            mScreenLayoutPaymentText.setTextColor(normalTextColor);
            mScreenLayoutTransferText.setTextColor(normalTextColor);
            mScreenLayoutRefundText.setTextColor(normalTextColor);
            mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
            // end of 初始化筛选布局

            // 初始化筛选button
            screenTextView = (TextView) view.findViewById(R.id.bill_query_layout_screen_type);
            screenTextView.setText(getActivity().getResources().getString(R.string.bill_query_layout_text_screen));
            screenTextView.setOnClickListener(onClickListener);
            // The current-month views have no filter, so the filter button is hidden and mBusiType
            // stays "0".
            if (notWholeBills) {
                screenTextView.setVisibility(View.GONE);
            }
            // end of 初始化筛选button

            // create database and create table
            db = getActivity().openOrCreateDatabase("bills.db", Context.MODE_PRIVATE, null);

            // The three tables share one layout of thirteen TEXT columns. The read methods and the
            // INSERT statements depend on this column order, with transAmt last at index 12. "if
            // not exists" lets these statements run again on later creations without error.
            String CREATE_BILLS = "create table if not exists bill"
                    + "(acctId TEXT " + ",balance TEXT" + ",busiType TEXT" + ",cdFlag TEXT" + ",currCode TEXT"
                    + ",custId TEXT" + ",insertTime TEXT" + ",onlyId TEXT" + ",payWay TEXT" + ",remark TEXT"
                    + ",transId TEXT" + ",workDate TEXT" + "\t" + ", transAmt TEXT" + ")";
            db.execSQL(CREATE_BILLS);

            // Cache for the current-month income view.
            String CREATE_CURRENT_MONTN_INCOME = "create table if not exists monthincome"
                    + "(acctId TEXT " + ",balance TEXT" + ",busiType TEXT" + ",cdFlag TEXT" + ",currCode TEXT"
                    + ",custId TEXT" + ",insertTime TEXT" + ",onlyId TEXT" + ",payWay TEXT" + ",remark TEXT"
                    + ",transId TEXT" + ",workDate TEXT" + "\t" + ", transAmt TEXT" + ")";
            db.execSQL(CREATE_CURRENT_MONTN_INCOME);

            // Cache for the current-month expenditure view.
            String CREATE_CURRENT_MONTN_EXPENDITURE = "create table if not exists monthexpenditure"
                    + "(acctId TEXT " + ",balance TEXT" + ",busiType TEXT" + ",cdFlag TEXT" + ",currCode TEXT"
                    + ",custId TEXT" + ",insertTime TEXT" + ",onlyId TEXT" + ",payWay TEXT" + ",remark TEXT"
                    + ",transId TEXT" + ",workDate TEXT" + "\t" + ", transAmt TEXT" + ")";
            db.execSQL(CREATE_CURRENT_MONTN_EXPENDITURE);
            // end of create database and create table
            createBoot = true;
            Log.e(TAG, "createBoot =" + createBoot);
            bills = new ArrayList<BalanceQueryBean>();
            // The cache table that matches the view is read first, so rows appear at once, before
            // the server answers.
            if (notWholeBills) {
                if (isIncome) {
                    bills = getCurrentMonthIncome();
                } else {
                    bills = getCurrentMonthExpenditure();
                }
            } else {
                bills = getAllData();
            }
            // The fragment itself receives onRefresh and onLoadMore from the list.
            listView.setLoadEnable(true);
            listView.setListViewPlusListener(this);
            adapter = new BillAdapter(getActivity(), bills);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Opens the detail screen for the tapped row.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置点击的item的listener
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Taps are ignored while bills is empty. The adapter item is read at one less
                    // than the list position that was tapped.
                    if (bills.size() != 0) {
                        BillAdapter.Item item = (BillAdapter.Item) adapter.getItem(position - 1);
                        // Rows of type 1 open nothing. For any other row, every field is copied as
                        // a string into the detail fragment's arguments; transAmt is converted by
                        // string concatenation.
                        if (item.getType() != 1) {
                            Bundle bundleTrans = new Bundle();
                            bundleTrans.putString("acctId", item.getAcctId());
                            bundleTrans.putString("balance", item.getBalance());
                            bundleTrans.putString("busiType", item.getBusiType());
                            bundleTrans.putString("cdFlag", item.getCdFlag());
                            bundleTrans.putString("currCode", item.getCurrCode());
                            bundleTrans.putString("custId", item.getCustId());
                            bundleTrans.putString("insertTime", item.getInsertTime());
                            bundleTrans.putString("onlyId", item.getOnlyId());
                            bundleTrans.putString("payWay", item.getPayWay());
                            bundleTrans.putString("remark", item.getRemark());
                            bundleTrans.putString("transId", item.getTransId());
                            bundleTrans.putString("workDate", item.getWorkDate());
                            bundleTrans.putString("transAmt", item.getTransAmt() + "");

                            BillDetailQueryFragment fragment = new BillDetailQueryFragment();

                            fragment.setArguments(bundleTrans);

                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            if (!fragment.isAdded()) { // 如果还没有被加入
                                Log.e(TAG, "fragment.Added()");
                                Log.e(TAG, "onItemClick-item.getAcctId()=" + position + "=" + item.getAcctId());
                                Log.e(TAG, "onItemClick-item.getBalance()=" + position + "=" + item.getBalance());
                                Log.e(TAG, "onItemClick-item.getBusiType()=" + position + "=" + item.getBusiType());
                                Log.e(TAG, "onItemClick-item.getCdFlag()=" + position + "=" + item.getCdFlag());
                                Log.e(TAG, "onItemClick-item.getCurrCode()=" + position + "=" + item.getCurrCode());
                                Log.e(TAG, "onItemClick-item.getCustId()=" + position + "=" + item.getCustId());
                                Log.e(TAG, "onItemClick-item.getInsertTime()=" + position + "=" + item.getInsertTime());
                                Log.e(TAG, "onItemClick-item.getOnlyId()=" + position + "=" + item.getOnlyId());
                                Log.e(TAG, "onItemClick-item.getPayWay()=" + position + "=" + item.getPayWay());
                                Log.e(TAG, "onItemClick-item.getRemark()=" + position + "=" + item.getRemark());
                                Log.e(TAG, "onItemClick-item.getTransId()=" + position + "=" + item.getTransId());
                                Log.e(TAG, "onItemClick-item.getWorkDate()=" + position + "=" + item.getWorkDate());
                                Log.e(TAG, "onItemClick-item.getTransAmt()=" + position + "=" + item.getTransAmt());
                                // The transaction hides this fragment instead of replacing it, so
                                // this fragment keeps its view and state. The back stack entry
                                // lets Back reverse the change.
                                ft.addToBackStack(null);
                                ft.hide(BillFragment.this).add(R.id.fragment_blank_layout, fragment).commit();
                            } else { // 如果已经被加入,重新显示
                                ft.addToBackStack(null);
                                ft.hide(BillFragment.this).show(fragment).commit();
                            }
                        }
                    }
                }
            });

            // First server load, delayed one second by loadData. createBoot is still true at this
            // point, so the refresh posts no REFRESH_UI.
            loadData(0);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                /**
                 *
                 * scrollState有三种状态，分别是 SCROLL_STATE_IDLE、SCROLL_STATE_TOUCH_SCROLL、SCROLL_STATE_FLING
                 * SCROLL_STATE_IDLE 是当屏幕停止滚动时 SCROLL_STATE_TOUCH_SCROLL 是当用户在以触屏方式进行滚屏
                 * SCROLL_STATE_FLING 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
                 */
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                /**
                 * firstVisibleItem:当前第一个可见的Item(从0开始)，
                 * visibleItemCount:当前一页显示多少行
                 * totalItemCount:总的item
                 *
                 * */
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {

                    // Records the first visible position and how far into that row the list has
                    // scrolled, for restoring after a load-more. Example with rows 100 px high and
                    // firstVisibleItem 0: a top of -30 gives curHeight 30 and offsetY 70.
                    itemPosition = firstVisibleItem;
                    View v = absListView.getChildAt(itemPosition);
                    if (v != null) {
                        int curHeight = Math.abs(v.getHeight() * firstVisibleItem - Math.abs(v.getTop()));
                        offsetY = v.getHeight() - curHeight;
                    }
                }
            });
        }
        return view;
    }

    // Reads every row of the bill table into beans, mapping columns by index in creation order.
    // transAmt is parsed as a BigDecimal and rounded half up to two places, so a stored 12.345
    // becomes 12.35. A value that does not parse makes the BigDecimal constructor throw. An empty
    // table gives an empty list.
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
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            bean.setTransAmt(bigDecimal);
            listData.add(bean);
        }
        // The cursor is closed after the loop so its database resources are released.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listData;
    }

    // Same mapping as getAllData, reading the monthincome table.
    public ArrayList<BalanceQueryBean> getCurrentMonthIncome() {

        Cursor cursor = db.rawQuery("select * from monthincome", null);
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
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            bean.setTransAmt(bigDecimal);
            listData.add(bean);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listData;
    }

    // Same mapping as getAllData, reading the monthexpenditure table.
    public ArrayList<BalanceQueryBean> getCurrentMonthExpenditure() {

        Cursor cursor = db.rawQuery("select * from monthexpenditure", null);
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
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            bean.setTransAmt(bigDecimal);
            listData.add(bean);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listData;
    }

    // Shared click handler for the back button, the filter button, the six filter rows and the
    // dimmed area outside them.
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            // The filter button opens the panel or closes it, depending on whether the panel is
            // currently shown.
            case R.id.bill_query_layout_screen_type:
                if (screenLayout.isShown()) {
                    packUpScreenLayout();
                } else {
                    popUpScreenLayout();
                }
                break;
            // Every filter row follows the same steps. It highlights only its own text, stores its
            // busiType code and closes the panel. It then clears createBoot so the refresh resets
            // the list's header, and starts a refresh thread at once, without loadData's delay.
            case R.id.screen_layout_all:
                mScreenLayoutAllText.setTextColor(selectedTextColor);
                mScreenLayoutRechargeText.setTextColor(normalTextColor);
                mScreenLayoutPaymentText.setTextColor(normalTextColor);
                mScreenLayoutTransferText.setTextColor(normalTextColor);
                mScreenLayoutRefundText.setTextColor(normalTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
                mBusiType = "0";
                packUpScreenLayout();
                createBoot = false;
                // The refresh runs with progressType 0. A successful reply replaces bills and
                // rewrites the bill cache only for code "0".
                new Thread(getBillListRefresh).start();
                break;
            case R.id.screen_layout_recharge:
                mScreenLayoutAllText.setTextColor(normalTextColor);
                mScreenLayoutRechargeText.setTextColor(selectedTextColor);
                mScreenLayoutPaymentText.setTextColor(normalTextColor);
                mScreenLayoutTransferText.setTextColor(normalTextColor);
                mScreenLayoutRefundText.setTextColor(normalTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
                mBusiType = "1";
                packUpScreenLayout();
                createBoot = false;
                new Thread(getBillListRefresh).start();
                break;
            case R.id.screen_layout_payment:
                mScreenLayoutAllText.setTextColor(normalTextColor);
                mScreenLayoutRechargeText.setTextColor(normalTextColor);
                mScreenLayoutPaymentText.setTextColor(selectedTextColor);
                mScreenLayoutTransferText.setTextColor(normalTextColor);
                mScreenLayoutRefundText.setTextColor(normalTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
                mBusiType = "2";
                packUpScreenLayout();
                createBoot = false;
                new Thread(getBillListRefresh).start();
                break;
            case R.id.screen_layout_transfer:
                mScreenLayoutAllText.setTextColor(normalTextColor);
                mScreenLayoutRechargeText.setTextColor(normalTextColor);
                mScreenLayoutPaymentText.setTextColor(normalTextColor);
                mScreenLayoutTransferText.setTextColor(selectedTextColor);
                mScreenLayoutRefundText.setTextColor(normalTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
                mBusiType = "3";
                packUpScreenLayout();
                createBoot = false;
                new Thread(getBillListRefresh).start();
                break;
            case R.id.screen_layout_refund:
                mScreenLayoutAllText.setTextColor(normalTextColor);
                mScreenLayoutRechargeText.setTextColor(normalTextColor);
                mScreenLayoutPaymentText.setTextColor(normalTextColor);
                mScreenLayoutTransferText.setTextColor(normalTextColor);
                mScreenLayoutRefundText.setTextColor(selectedTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(normalTextColor);
                mBusiType = "4";
                packUpScreenLayout();
                createBoot = false;
                new Thread(getBillListRefresh).start();
                break;
            case R.id.screen_layout_red_packet_recharge:
                mScreenLayoutAllText.setTextColor(normalTextColor);
                mScreenLayoutRechargeText.setTextColor(normalTextColor);
                mScreenLayoutPaymentText.setTextColor(normalTextColor);
                mScreenLayoutTransferText.setTextColor(normalTextColor);
                mScreenLayoutRefundText.setTextColor(normalTextColor);
                mScreenLayoutRedPacketRechargeText.setTextColor(selectedTextColor);
                mBusiType = "5";
                packUpScreenLayout();
                createBoot = false;
                new Thread(getBillListRefresh).start();
                break;
            // Tapping the area outside the filter rows only closes the panel.
            case R.id.badview:
                packUpScreenLayout();
                break;
            default:
                break;
            }
        }
    };

    // Closes the filter panel, restores the button's filter label and enables the list again.
    private void packUpScreenLayout() {

        screenLayout.setVisibility(View.GONE);
        screenTextView.setText(getActivity().getResources().getString(R.string.bill_query_layout_text_screen));
        listView.setEnabled(true);
    }

    // Opens the filter panel, switches the button to its collapse label, and disables the list so
    // taps go to the panel.
    private void popUpScreenLayout() {

        screenLayout.setVisibility(View.VISIBLE);
        screenTextView.setText(getActivity().getResources().getString(R.string.bill_query_layout_text_packup));
        listView.setEnabled(false);
    }

    // Receives every message the request threads post and does all the view and cache work. A
    // Handler built without a Looper binds to the Looper of the thread that creates it, so these
    // calls run there and not on the request threads.
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case NETWORK_UNAVAILABLE:
                // Posted just before NETWORK_UNAVAILABLE_REFRESH_UI when no network is active.
                Toast.makeText(mContext, "网络无法连接", Toast.LENGTH_SHORT).show();
                break;
            case NETWORK_UNAVAILABLE_REFRESH_UI:
                listView.stopRefresh();
                listView.resetFooterUI();
                break;
            // Any dialog still showing from the latest refresh is hidden, for load-more results
            // too.
            case PROCESS_BILLS:
                if (loading != null && loading.isShowing()) {
                    loading.hide();
                }
                Bundle bundle = msg.getData();
                boolean rst = bundle.getBoolean("result");
                String message = bundle.getString("message");
                // noResponse is set only when the post returned null. In that case the bundle has
                // no result key, and the message text is shown instead.
                boolean noResponse = bundle.getBoolean("noResponse");
                if (noResponse) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    // result is false when the return code is not SUCCESS. That only shows a retry
                    // toast and leaves the list as it was.
                    if (rst) {
                        // A null list, which comes from a SUCCESS reply without a list, shows the
                        // no-data layout. An empty but non-null list takes the other branch and
                        // shows an empty list.
                        if (bills == null) {
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            Log.e(TAG, "handler-bills.size()=" + bills.size());
                            // A new adapter is built over the current bills after both a refresh
                            // and a load-more. Setting a new adapter moves the list back to the
                            // top, which the load-more branch below undoes.
                            adapter = new BillAdapter(getActivity(), bills);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Only a refresh (progressType 0) rewrites the cache, and each write
                            // first empties the table. The table therefore always holds just the
                            // first page of the latest refresh, never load-more pages.
                            if (progressType == 0) {
                                // The cache table follows the view: monthincome or
                                // monthexpenditure for the current-month views, and bill for the
                                // full view only when no filter is active. Filtered results
                                // therefore never overwrite the unfiltered cache.
                                if (notWholeBills) {
                                    if (isIncome) {
                                        db.execSQL("delete from " + "monthincome");
                                        // At most PageSize rows are written. Example with PageSize
                                        // 15: a reply of 20 rows writes rows 0 to 14, a reply of 7
                                        // writes all 7, and an empty reply leaves the table empty
                                        // after the delete.
                                        if (bills.size() >= PageSize) {
                                            for (int i = 0; i < PageSize; i++) {
                                                // Values bind in the table's column order. transAmt
                                                // is stored as the BigDecimal's string, which the
                                                // read methods parse back.
                                                db.execSQL("INSERT INTO " + "monthincome"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        } else {
                                            for (int i = 0; i < bills.size(); i++) {
                                                db.execSQL("INSERT INTO " + "monthincome"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        }
                                    } else {
                                        // Same delete-then-insert of at most PageSize rows, into
                                        // monthexpenditure.
                                        db.execSQL("delete from " + "monthexpenditure");
                                        if (bills.size() >= PageSize) {
                                            for (int i = 0; i < PageSize; i++) {
                                                db.execSQL("INSERT INTO " + "monthexpenditure"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        } else {
                                            for (int i = 0; i < bills.size(); i++) {
                                                db.execSQL("INSERT INTO " + "monthexpenditure"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        }
                                    }
                                } else {
                                    // Full-view refreshes with a filter active skip the cache
                                    // entirely.
                                    if (mBusiType.equals("0")) {
                                        db.execSQL("delete from " + "bill");
                                        if (bills.size() >= PageSize) {
                                            for (int i = 0; i < PageSize; i++) {
                                                db.execSQL("INSERT INTO " + "bill"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        } else {
                                            for (int i = 0; i < bills.size(); i++) {
                                                db.execSQL("INSERT INTO " + "bill"
                                                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[] { bills.get(i).getAcctId(), bills.get(i).getBalance(),
                                                                bills.get(i).getBusiType(), bills.get(i).getCdFlag(),
                                                                bills.get(i).getCurrCode(), bills.get(i).getCustId(),
                                                                bills.get(i).getInsertTime(), bills.get(i).getOnlyId(),
                                                                bills.get(i).getPayWay(), bills.get(i).getRemark(),
                                                                bills.get(i).getTransId(), bills.get(i).getWorkDate(),
                                                                bills.get(i).getTransAmt() + "" });
                                                Log.e(TAG, "bills.get(" + i + ").getTransAmt()="
                                                        + bills.get(i).getTransAmt());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // After a load-more, the list moves to one below the position
                                // recorded in onScroll, at the recorded offset. Without this, the
                                // new adapter would leave the user at the top.
                                listView.setSelectionFromTop(itemPosition + 1, offsetY);// item自动定位到操作位置靠下一个
                            }
                        }
                    } else {
                        // Reached when the server's return code was not SUCCESS.
                        Toast.makeText(mContext, "查询失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Ends the pull-to-refresh state. Every refresh posts this except the first load from
            // onCreateView.
            case REFRESH_UI:
                listView.stopRefresh();
                listView.resetFooterUI();
                break;
            // Ends the load-more state. It is posted as soon as the load request starts.
            case LOAD_MORE_UI:
                listView.stopLoadMore();
                break;
            // Tells the list that no further pages exist. It is posted when the previous page was
            // short or when a SUCCESS reply had no list.
            case NO_MORE_DATA:
                listView.noMoreData();
                break;
            }
        }
    };

    // Refresh request, run on its own thread. It checks the network and shows a dialog. It then
    // builds a query for the first page over the view's date range and filter, posts it
    // synchronously, and reports the outcome to handler as PROCESS_BILLS.
    Runnable getBillListRefresh = new Runnable() {

        // Holds the last bill's insertTime before it is copied to lastInsertTime.
        private String insertTime;

        @Override
        public void run() {

            // With no active network, only the two network messages are posted. No request is
            // made, and progressType and bills stay as they were.
            if (isNetworkUnavailable()) {
                Message message_netwoerk = new Message();
                message_netwoerk.what = NETWORK_UNAVAILABLE;
                handler.sendMessage(message_netwoerk);
                Message message = new Message();
                message.what = NETWORK_UNAVAILABLE_REFRESH_UI;
                handler.sendMessage(message);
            } else {
                loading = new Loading((Activity) mContext);
                loading.loading("正在加载", true);
                // Marks the pending result as a refresh so handler rewrites the cache. Setting
                // lastPageSize back to PageSize below lets load-more work again after an earlier
                // short page.
                progressType = 0;
                Log.e(TAG, "createBoot =" + createBoot);
                // Only refreshes started by a pull or a filter click post REFRESH_UI; the first
                // load from onCreateView has no pull state to end.
                if (!createBoot) {
                    Message message = new Message();// 刷新ui
                    message.what = REFRESH_UI;
                    handler.sendMessage(message);
                }
                lastPageSize = PageSize;
                BalanceQueryRequest requestBal = new BalanceQueryRequest();
                // The customer and account ids are read from stored preferences, and the page size
                // caps the reply.
                requestBal.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
                requestBal.setAcctId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_ACCT_ID"));
                requestBal.setPageSize(PageSize);
                // The current-month views query from the first day of this month to today, both
                // formatted yyyy-MM-dd. If today is the 17th, the start is the 1st of the same
                // month and the end is the 17th. cdFlag is "2" for income and "1" otherwise.
                if (notWholeBills) { // 请求是部分账单
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();// 创建日历类获取系统时间
                    Date theDate = calendar.getTime();
                    GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
                    gcLast.setTime(theDate);
                    gcLast.set(Calendar.DAY_OF_MONTH, 1);// 把时间设置为当前月第一天
                    String day_first = df.format(gcLast.getTime());
                    Log.e(TAG, "day_first=" + day_first);
                    Date currentDate = new Date(System.currentTimeMillis());
                    String day_current = df.format(currentDate);
                    Log.e(TAG, "day_current=" + day_current);
                    requestBal.setTransEndDate(day_current);
                    requestBal.setTransStartDate(day_first);
                    if (isIncome) {
                        requestBal.setCdFlag("2");
                    } else {
                        requestBal.setCdFlag("1");
                    }
                } else {
                    // 当前交易记录
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // 90 days in milliseconds: 90 × 86,400,000 = 7,776,000,000. The L suffix makes
                    // the product a long, because the value exceeds the int maximum of
                    // 2,147,483,647.
                    long threeMonths = 90L * 24 * 60 * 60 * 1000;
                    Date endDate = new Date(System.currentTimeMillis());
                    // The full view covers the 90 days up to now, regardless of month boundaries.
                    Date startDate = new Date(System.currentTimeMillis() - threeMonths);
                    String strEndDate = formatter.format(endDate);
                    String strStartDate = formatter.format(startDate);
                    Log.e(TAG, "strEndDate=" + strEndDate);
                    Log.e(TAG, "strStartDate=" + strStartDate);
                    requestBal.setTransEndDate(strEndDate);
                    requestBal.setTransStartDate(strStartDate);
                    String busiType = mBusiType;
                    Log.e(TAG, "getBusiType = " + busiType);
                    // Only codes "1" to "5" are forwarded. For "0" or any other value, setBusiType
                    // is not called.
                    if (!busiType.equals("0")) {
                        if (busiType.equals("1")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("2")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("3")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("4")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("5")) {
                            requestBal.setBusiType(busiType);
                        }
                    }
                }
                HttpClientService httpclientBal = new HttpClientService(getActivity());
                // post blocks this thread until the reply arrives. A null return is treated as no
                // response.
                BalanceQueryResponse mResponseBal = (BalanceQueryResponse) httpclientBal.post(requestBal);
                Message message = new Message();
                Bundle data = new Bundle();
                if (mResponseBal == null) {
                    Log.e(TAG, "BalanceQueryResponse == null,mResponseBal=" + mResponseBal);
                    data.putBoolean("noResponse", true);
                    data.putString("message", "查询失败，请稍后重试！");
                } else {
                    Log.e(TAG, "mResponseBal-refresh-getReturnCode=" + mResponseBal.getReturnCode());
                    boolean result;
                    // On SUCCESS, the old list is cleared and bills is pointed at the reply's
                    // list, which may be null. The last element's insertTime becomes the cursor
                    // for the next load-more; an empty list leaves the cursor unchanged.
                    if (mResponseBal.getReturnCode().equals("SUCCESS")) {
                        if (bills != null) {
                            bills.clear();
                        }
                        bills = (ArrayList<BalanceQueryBean>) mResponseBal.getBalanceQueryList();
                        if (bills == null) {
                            result = true;
                        } else {
                            Log.e(TAG, "getBillListRefresh-getBalanceQueryList-bills.size()=" + bills.size());
                            if (bills.size() != 0) {
                                insertTime = bills.get(bills.size() - 1).getInsertTime();
                                lastInsertTime = insertTime;
                            }
                            Log.e(TAG, "getBillListRefresh-getworkDate=" + lastInsertTime);
                            result = true;
                        }
                    } else {
                        // On any other code, bills is not replaced. During the first load, the
                        // cursor is taken from the last cached bill, so load-more can continue
                        // from the cached rows.
                        result = false;
                        if (createBoot) {
                            if (bills.size() != 0 && bills != null) {
                                insertTime = bills.get(bills.size() - 1).getInsertTime();
                                lastInsertTime = insertTime;
                                Log.e(TAG, "getBillListRefresh-getworkDate=" + lastInsertTime);
                            }
                        }
                    }
                    data.putBoolean("result", result);
                }
                // The message is sent in both cases. When there is no response, the bundle carries
                // noResponse and a text instead of result.
                message.setData(data);
                message.what = PROCESS_BILLS;
                handler.sendMessage(message);
            }
        }
    };

    // Called by the list on pull-to-refresh. Clearing createBoot makes the refresh post
    // REFRESH_UI, which ends the pull state.
    @Override
    public void onRefresh() {

        createBoot = false;

        loadData(0);
        Log.e(TAG, "onRefresh");
    }

    // Called by the list when the user reaches the footer.
    @Override
    public void onLoadMore() {

        // Load-more continues from lastInsertTime.
        loadData(1);
        Log.e(TAG, "onLoadMore");
    }

    // Starts getBillListRefresh when what is 0, or getBillListLoad for any other value, on a new
    // thread after one second. The local Handler binds to the calling thread's Looper, so the
    // caller must run on a thread that has one, such as the UI thread.
    private void loadData(final int what) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 延迟 1 秒后开始请求数据
                if (what == 0) {
                    new Thread(getBillListRefresh).start();
                } else {
                    new Thread(getBillListLoad).start();
                }
            }
        }, 1000);
    }

    // Load-more request, run on its own thread. It asks for the page after lastInsertTime over the
    // same date range and filter as a refresh, appends the reply to bills and posts PROCESS_BILLS
    // with progressType 1.
    Runnable getBillListLoad = new Runnable() {

        private String insertTime;

        @Override
        public void run() {

            // Same network check as the refresh; no request is made when there is no network.
            if (isNetworkUnavailable()) {
                Message message_netwoerk = new Message();
                message_netwoerk.what = NETWORK_UNAVAILABLE;
                handler.sendMessage(message_netwoerk);
                Message message = new Message();
                message.what = NETWORK_UNAVAILABLE_REFRESH_UI;
                handler.sendMessage(message);
            } else {
                // progressType 1 makes the PROCESS_BILLS handler restore the scroll position
                // instead of rewriting the cache.
                progressType = 1;
                // LOAD_MORE_UI is posted before the request, so the list's loading state ends
                // while the request is still pending.
                Message message = new Message();
                message.what = LOAD_MORE_UI;
                handler.sendMessage(message);
                BalanceQueryRequest requestBal = new BalanceQueryRequest();
                // The customer id comes from AppUtil.getCustId here, while a refresh reads the
                // preference directly.
                requestBal.setCustId(AppUtil.getCustId(mContext));
                requestBal.setAcctId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_ACCT_ID"));
                // If no cursor has been recorded yet but bills has rows, the last bill's
                // insertTime is used. Otherwise lastInsertTime is sent as it is, which may be
                // empty.
                if ((lastInsertTime.equals("") || lastInsertTime == null) && bills.size() != 0) {
                    insertTime = bills.get(bills.size() - 1).getInsertTime();
                    lastInsertTime = insertTime;
                    Log.e(TAG, "getBillListLoad-requestBal-setLastDatetime=" + lastInsertTime);
                    requestBal.setLastDatetime(lastInsertTime);
                } else {
                    requestBal.setLastDatetime(lastInsertTime);
                }
                requestBal.setPageSize(PageSize);
                // Same date range and cdFlag rules as the refresh.
                if (notWholeBills) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();// 创建日历类获取系统时间
                    Date theDate = calendar.getTime();
                    GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
                    gcLast.setTime(theDate);
                    gcLast.set(Calendar.DAY_OF_MONTH, 1);
                    String day_first = df.format(gcLast.getTime());
                    Log.e(TAG, "day_first=" + day_first);
                    Date currentDate = new Date(System.currentTimeMillis());
                    String day_current = df.format(currentDate);
                    Log.e(TAG, "day_current=" + day_current);
                    requestBal.setTransEndDate(day_current);
                    requestBal.setTransStartDate(day_first);
                    if (isIncome) {
                        requestBal.setCdFlag("2");
                    } else {
                        requestBal.setCdFlag("1");
                    }
                } else {
                    // Same 90-day range and busiType rule as the refresh.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    long threeMonths = 90L * 24 * 60 * 60 * 1000;
                    Date endDate = new Date(System.currentTimeMillis());
                    Date startDate = new Date(System.currentTimeMillis() - threeMonths);
                    String strEndDate = formatter.format(endDate);
                    String strStartDate = formatter.format(startDate);
                    Log.e(TAG, "strEndDate=" + strEndDate);
                    Log.e(TAG, "strStartDate=" + strStartDate);
                    requestBal.setTransEndDate(strEndDate);
                    requestBal.setTransStartDate(strStartDate);
                    String busiType = mBusiType;
                    Log.e(TAG, "getBusiType = " + busiType);
                    if (!busiType.equals("0")) {
                        if (busiType.equals("1")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("2")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("3")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("4")) {
                            requestBal.setBusiType(busiType);
                        } else if (busiType.equals("5")) {
                            requestBal.setBusiType(busiType);
                        }
                    }
                }
                Log.e(TAG, "getBillListLoad-requestBal-getworkDate=" + lastInsertTime);
                Log.e(TAG, "getBillListLoad-getTempBillsSize=" + lastPageSize);
                HttpClientService httpclientBal = new HttpClientService(getActivity());
                // Synchronous post. A null reply is reported as noResponse, as in the refresh.
                BalanceQueryResponse mResponseBal = (BalanceQueryResponse) httpclientBal.post(requestBal);
                message = new Message();
                Bundle data = new Bundle();
                if (mResponseBal == null) {
                    Log.e(TAG, "BalanceQueryResponse == null ,mResponseBal=" + mResponseBal);
                    data.putBoolean("noResponse", true);
                    data.putString("message", "查询失败，请稍后重试！");
                    message.setData(data);
                    message.what = PROCESS_BILLS;
                    handler.sendMessage(message);
                } else {
                    Log.e(TAG, "mResponseBal-loadmore-getReturnCode=" + mResponseBal.getReturnCode());
                    ArrayList<BalanceQueryBean> tempBills;
                    // A short previous page ends paging: NO_MORE_DATA is posted, the reply just
                    // received is not used, and no PROCESS_BILLS follows. Example: with PageSize
                    // 15 and a previous page of 8 rows, 8 < 15 stops here.
                    if (lastPageSize < PageSize) {
                        Log.e(TAG, "mResponseBal=" + mResponseBal);
                        Log.e(TAG, "没有更多交易记录");
                        message = new Message();
                        message.what = NO_MORE_DATA;
                        handler.sendMessage(message);
                    } else {
                        boolean result;
                        // On SUCCESS with a list, the list's size becomes lastPageSize and its
                        // rows are appended. A page of 15 keeps paging, and a page under 15 makes
                        // the next call stop. A SUCCESS without a list posts NO_MORE_DATA and
                        // still reports result true, so handler redraws the current rows.
                        if (mResponseBal.getReturnCode().equals("SUCCESS")) {
                            tempBills = (ArrayList<BalanceQueryBean>) mResponseBal.getBalanceQueryList();
                            Log.e(TAG, "mResponseBal-tempBills=" + tempBills);
                            if (tempBills != null) {
                                Log.e(TAG, "getBillListLoad-getBalanceQueryList-tempBills.size()=" + tempBills.size());
                                lastPageSize = tempBills.size();
                                bills.addAll(tempBills);
                                Log.e(TAG, "getBillListLoad-bills.size()=" + bills.size());
                                if (bills.size() != 0) {
                                    insertTime = bills.get(bills.size() - 1).getInsertTime();
                                    lastInsertTime = insertTime;
                                    Log.e(TAG, "getBillListLoad-getBalanceQueryList-getworkDate=" + lastInsertTime);
                                }
                                result = true;
                            } else {
                                result = true;
                                handler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        } else {
                            // A failed code leaves bills unchanged. As in the refresh runnable,
                            // the cursor is updated only during the first load.
                            result = false;
                            if (createBoot) {
                                if (bills.size() != 0 && bills != null) {
                                    insertTime = bills.get(bills.size() - 1).getInsertTime();
                                    lastInsertTime = insertTime;
                                    Log.e(TAG, "getBillListLoad-getBalanceQueryList-getworkDate=" + lastInsertTime);
                                }
                            }
                        }
                        // This uses the message created after the post. Because progressType is 1,
                        // handler restores the scroll position rather than writing the cache.
                        data.putBoolean("result", result);
                        message.setData(data);
                        message.what = PROCESS_BILLS;
                        handler.sendMessage(message);
                    }
                }
            }
        }
    };

    /**
     * 返回 true 表示当前没有可用网络
     */
    public boolean isNetworkUnavailable() {

        // 1.判断网络是否可用
        ConnectivityManager conManager = (ConnectivityManager) App.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 2.得到网络信息对象
        NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
        // 3.通过网络信息对象对网络进行判断
        return (networdInfo == null) ? true : false;
    }


}
