/*
 * Builds the home tab: a draggable grid of service shortcuts whose order is remembered in a
 * preference, plus buttons for QR scan, pay code, wallet top-up, phone top-up and wallet balance.
 * Network queries run on plain threads built from the Runnable fields. They report back by Message
 * to the shared handler, which does all UI work on the thread that created the fragment. The
 * message's what code picks the outcome: MY_BALANCE swaps in the balance fragment, APP_STATUS_SUCC
 * and APP_STATUS_FAIL come from the phone-recharge status query, and 99 and 100 come from the
 * top-up limit query.
 */
package com.rallarel.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.R;
import com.rallarel.bill.BillActivity;
import com.rallarel.common.AppUtil;
import com.rallarel.common.BusiConstants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.modules.phoneRecharge.PhoneRechargeActivity;
import com.rallarel.modules.redpacket.RedPacketBillActivity;
import com.rallarel.qr.MipcaActivityCapture;
import com.rallarel.qr.PayCodeActivity;
import com.rallarel.rebuild_widget.DragGridView;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetLimitAmtRequest;
import com.rallarel.remote_call.bean.GetLimitAmtResponse;
import com.rallarel.remote_call.bean.QueryAppStatusRequest;
import com.rallarel.remote_call.bean.QueryAppStatusResponse;
import com.rallarel.sevenpay.app.Recharge2Qifenpay;
import com.rallarel.sevenpay.app.UitlCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabAFragment extends Fragment  {
	
	private ViewGroup mTabA;
	private DragGridView mGridView;

	private Context ctx;
	private LinearLayout rechargeLayout;

	private LinearLayout phoneRechargeLayout;

	private LinearLayout myWallet;
	
	private final static String TAG = "TabAFragment";
	
	private static final int MY_BALANCE = 101;
	/**
	 * Backing list of the grid adapter. Each map holds imageItem, titleItem and noticeItem, and
	 * the list order is the on-screen order.
	 */
	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Scratch list used only while matching saved titles against mList.
	 */
	private ArrayList<HashMap<String, Object>> cacheMList = new ArrayList<HashMap<String, Object>>();

	/**
	 * 初始化GridView网格内的数据
	 */
	private String strGridView[];
	private int imageGridView[];
	private int noticeGridView[];
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mTabA = (ViewGroup)inflater.inflate(R.layout.tab_a, container, false);
		ctx = this.getActivity();
		mGridView = (DragGridView) mTabA.findViewById(R.id.tab_a_gridview);
		// The three arrays are parallel, so index i of each describes the same cell. initGridView
		// loops over the length of imageGridView, so all three must have the same length (9 here).
		imageGridView = new int[] { R.drawable.taba_1_transfer,
				R.drawable.taba_2_flow_recharge,
				R.drawable.taba_3_phone_recharge,
				R.drawable.taba_4_auto_insurance,
				R.drawable.taba_5_movie_ticket,
				R.drawable.icon_hongbao,
				R.drawable.taba_6_air_railway_ticket,
				R.drawable.taba_7_q_coin,
				R.drawable.taba_8_game_recharge,
				};
		strGridView = new String[] {
			"转账",
			"流量充值",
			"话费充值",
			"车险违章",
			"电影票",
			"红包",
			"机票火车票",
			"Q币充值",
			"游戏充值"
		};
		// Only the third and sixth cells, 话费充值 and 红包, get the taba_notice_new badge; the others
		// hold 0.
		noticeGridView = new int[] {0,0,R.drawable.taba_notice_new,0,0,R.drawable.taba_notice_new,0,0,0};
		initGridView();
		
		//二维码
		ImageView mQR = (ImageView) mTabA.findViewById(R.id.imageView_qr);
		mQR.setOnClickListener(onClickListener);
		//付款码
		ImageView mPayCode = (ImageView) mTabA.findViewById(R.id.tab_a_paying_code_image);
		mPayCode.setOnClickListener(onClickListener);
		
		//钱包充值
		rechargeLayout = (LinearLayout) mTabA.findViewById(R.id.tab_a_mywallet_recharge);
		rechargeLayout.setOnClickListener(onClickListener);
		
		//话费充值
		phoneRechargeLayout = (LinearLayout) mTabA.findViewById(R.id.tab_a_phone_recharge);
		phoneRechargeLayout.setOnClickListener(onClickListener);
		mTabA.findViewById(R.id.tab_a_weizhang).setOnClickListener(onClickListener);
		mTabA.findViewById(R.id.myWallet).setOnClickListener(onClickListener);

		return mTabA;
	}
	
	private void initGridView() {
		// Cleared first so that a repeated call rebuilds from the defaults instead of appending.
		mList.clear();
		for (int i = 0; i < imageGridView.length; i++) {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("imageItem", imageGridView[i]);
            map.put("titleItem", strGridView[i]);
            map.put("noticeItem", noticeGridView[i]);
            mList.add(map);  
        } 
		
		String dataList = AppUtil.getPreference(ctx, "DataResourceList");
		if (dataList != null && !"".equals(dataList)) {
			Log.i("dataList--",dataList);
			// 按保存的标题顺序排列；保存的项与现有的不一致时保持默认顺序
			cacheMList.clear();
			// Saved order is applied by matching titles. For example, if the saved list holds all
			// nine titles in a new order, cacheMList reaches 9 and replaces mList. If one saved
			// title no longer matches a default, only 8 match and the default order is kept.
			for (Object saved : JSONObject.parseArray(dataList)) {
				for (HashMap<String, Object> map : mList) {
					if (map.get("titleItem").equals(((JSONObject) saved).get("titleItem"))) cacheMList.add(map);
				}
			}
			if (cacheMList.size() == mList.size()) {
				mList.clear();
				mList.addAll(cacheMList);
			}
		}
		Log.i("cacheMList--",cacheMList.toString());
		
		final SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), mList,  
                R.layout.tab_a_gridviewitem_init, new String[] { "imageItem", "titleItem", "noticeItem" },  
                new int[] { R.id.tab_a_gridview_image, R.id.tab_a_gridview_title, R.id.tab_a_gridview_notice });
		mGridView.setAdapter(adapter);
		
		mGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// Swaps the two cells instead of shifting the ones between them; dragging from 0
				// to 3 exchanges cells 0 and 3 and leaves 1 and 2 in place. The whole list, images
				// and badges included, is then saved so the next initGridView restores this order.
				HashMap<String, Object> temp = mList.get(from);
				// 直接交换item
				mList.set(from, mList.get(to));
				mList.set(to, temp);
				adapter.notifyDataSetChanged();
				AppUtil.savePreference(ctx, "DataResourceList",JSONObject.toJSONString(mList));
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 					
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps need a network. The title, not the position, picks the action, so
				// reordering never changes what a cell does.
				if(UitlCheck.isNetworkUnavailable(getActivity())){
					STCToast.makeText(getActivity(), "网络无法连接", null);
				}else{
					String title=(String)mList.get(position).get("titleItem");
					if(title=="话费充值"||title.equalsIgnoreCase("话费充值")){
						// Phone recharge first asks the server whether the service is online; the
						// answer reaches handler as APP_STATUS_SUCC or APP_STATUS_FAIL.
						new Thread(queryAppStatus).start();
					}else if (title=="红包"||title.equalsIgnoreCase("红包")){
						//红包
						Intent intentHongBao = new Intent();
						intentHongBao.setClass(getActivity(),RedPacketBillActivity.class);
						getActivity().startActivity(intentHongBao);
					}else{
						new STCAlertDialog(ctx, "敬请期待!",null);
					}
				}
				
			}
		});  
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageView_qr:
				Intent openQRIntent = new Intent(getActivity().getApplicationContext(), MipcaActivityCapture.class);
				startActivity(openQRIntent);
				break;
			case R.id.tab_a_paying_code_image:
				Intent payCodeIntent = new Intent(getActivity().getApplicationContext(), PayCodeActivity.class);
				startActivity(payCodeIntent);
				break;
			case R.id.tab_a_phone_recharge:
				//话费充值
				Intent phoneRechargeIntent = new Intent();
				phoneRechargeIntent.setClass(getActivity(),PhoneRechargeActivity.class);
				getActivity().startActivity(phoneRechargeIntent);
				break;
				
			case R.id.tab_a_mywallet_recharge:
				// Wallet top-up checks connectivity, then fetches the limits off the main thread;
				// queryLimitAmt answers with code 99 or 100.
				if(isNetworkUnavailable()){
					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(queryLimitAmt).start();
				}
				break;
			case R.id.bill:
				//账单
				Intent intent = new Intent();
				intent.setClass(getActivity(), BillActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.tab_a_weizhang:
				STCToast.makeText(getActivity(), "敬请期待", null);
				break;
			case R.id.myWallet:
				// The balance screen is opened through handler rather than directly, so the
				// fragment transaction runs in handleMessage after the isAdded check.
				Message message = new Message();
				message.what = MY_BALANCE;
				handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	};
	   
	private static final int APP_STATUS_SUCC = 200;
	private static final int APP_STATUS_FAIL = 201;
	
	/**
	 * Runs on a worker thread. A null response or a return code other than SUCCESS becomes code
	 * 100. Success becomes 99, with the minimum and maximum limits copied as strings into the
	 * message data.
	 */
	Runnable queryLimitAmt = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			GetLimitAmtRequest bean = new GetLimitAmtRequest();
			GetLimitAmtResponse response = (GetLimitAmtResponse) new HttpClientService(TabAFragment.this.getActivity()).post(bean);
			if (response == null) {
				msg.what = 100;
				data.putString("notResponse", "后台繁忙，请稍后重试");
				Log.e("queryLimitAmt", "SERVER IS DOWN");
			} else {
				// 更新UI操作
				if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
					msg.what = 99;
					response.getLimitMinAmt().toString();
					response.getLimitMaxAmt().toString();
					data.putString("limitMinAmt", response.getLimitMinAmt().toString());
					data.putString("limitMaxAmt", response.getLimitMaxAmt().toString());
				}else{
					msg.what = 100;
				}
			}
			
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	 /**
	  * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	  * that creates the fragment and handles messages there.
	  */
	 private Handler handler = new Handler() {
		    @Override
			public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        // 界面已离开（Fragment已分离）时不再处理结果
		        if (!isAdded()) return;
		        Bundle bundle = msg.getData();
		        String notResponse = bundle.getString("notResponse");
		        switch (msg.what) {
		        case MY_BALANCE:
					Fragment newFragment = new TabCBalanceFragment();
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.mainweixin, newFragment);
					// Whatever entry is on top of the back stack is popped before the new
					// transaction is added, so repeated taps do not pile up balance screens.
					getFragmentManager().popBackStack();
					transaction.addToBackStack(null);
					// The bottom bar and pager are hidden so the replacing fragment fills the
					// screen; nothing here shows them again.
					getActivity().findViewById(R.id.main_bottom).setVisibility(View.GONE);
					getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
					transaction.commit();
					break;
		        case APP_STATUS_SUCC:
		        	//话費充值
		        	if("ONLINE".equalsIgnoreCase(((QueryAppStatusResponse)msg.obj).getStatus())){
		        		Intent phoneRechargeIntent = new Intent();
						phoneRechargeIntent.setClass(getActivity(),PhoneRechargeActivity.class);
						getActivity().startActivity(phoneRechargeIntent);
		        	}else{
		        		new STCAlertDialog(ctx, "敬请期待!",null);
		        	}
		        	break;
		        	 
		        case APP_STATUS_FAIL:
		        	//敬请期待
		        	new STCAlertDialog(ctx, "敬请期待!",null);
		        	break;
		        	
		        case 99:
		        	String limitMinAmt = bundle.getString("limitMinAmt");
		        	String limitMaxAmt = bundle.getString("limitMaxAmt");
		        	Intent intent = new Intent();
		        	Bundle data = new Bundle();
		        	data.putString("limitMinAmt", limitMinAmt);
		        	data.putString("limitMaxAmt", limitMaxAmt);
		        	intent.putExtras(data);
		        	intent.setClass(getActivity(), Recharge2Qifenpay.class);
					// Started through the activity, so the result for RECHARGE_FROM_TAB_A goes to
					// the activity's onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(intent, BusiConstants.RECHARGE_FROM_TAB_A);
		        break;
		        case 98:
		        	Toast.makeText(getActivity(), notResponse, Toast.LENGTH_SHORT).show();
		            break;
		        case 100:
		        	// On failure the recharge screen still opens, with a fixed notice text, no
		        	// limit values and no result request.
		        	Intent noticeIntent = new Intent();
		        	Bundle noticeData = new Bundle();
		        	String notice = "单笔充值最小金额50元，本次可充值最大金额2000元，账户余额上限为5000元";
		        	noticeData.putString("limitNotice", notice);
		        	noticeIntent.putExtras(noticeData);
		        	noticeIntent.setClass(getActivity(), Recharge2Qifenpay.class);
		        	getActivity().startActivity(noticeIntent);
		        default:
					break;
			}
		    }
	 };
	 
	 public boolean isNetworkUnavailable(){
			// Returns true only when there is no active network at all; a network that is present
			// but not connected counts as available.
			ConnectivityManager conManager=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo=conManager.getActiveNetworkInfo();
			return netInfo==null;
		}
	 
	 /**
	  * 查询手机充值应用状态.
	  */
	    Runnable queryAppStatus = new Runnable() {
	        @Override
	        public void run() {
	            Message msg = new Message();
	            Bundle data = new Bundle();
	            QueryAppStatusRequest bean = new QueryAppStatusRequest();
	            // PRECHARGE is the application code whose status is queried.
	            bean.setApplicationCode("PRECHARGE");
	            QueryAppStatusResponse response = (QueryAppStatusResponse) new HttpClientService(TabAFragment.this.getActivity()).post(bean);
	            if (response == null) {
	                msg.what = APP_STATUS_FAIL;
	                Log.e("queryLimitAmt", "SERVER IS DOWN");
	            } else {
	                // 更新UI操作
	                if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
	                    msg.what = APP_STATUS_SUCC;
	                    // The response travels in msg.obj because handleMessage reads getStatus
	                    // from it.
	                    msg.obj = response;
	                } else {
	                    msg.what = APP_STATUS_FAIL;
	                }
	            }
	            
	            msg.setData(data);
	            handler.sendMessage(msg);
	        }
	    };
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
