/*
 * Hosts the app's three-tab main screen: a ViewPager whose pages are three fragments added without
 * a container and whose views are attached by hand, under a bottom bar of three tab layouts that
 * switch pages and recolor their icon and label. Two broadcast receivers guarded by
 * MESSAGE_PERMISSION feed it: one finishes the screen after a mobile-number change, the other
 * turns an incoming push message into a red-packet screen. onResume checks the stored login token,
 * then may retry push registration on a worker thread, which reports back through mHandler on the
 * main thread. Activity results either move to page 1 after a recharge or, on a relogin result
 * code, wipe the local avatar and bill tables and return to login.
 */
package com.rallarel.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.CacheActivity;
import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.BusiConstants;
import com.rallarel.common.Constants;
import com.rallarel.component.STCToast;
import com.rallarel.modules.push.pushbean.PushMsgBean;
import com.rallarel.modules.push.pushbean.RedPacketBean;
import com.rallarel.modules.redpacket.RedPacketActivity;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.PushRelationRequest;
import com.rallarel.remote_call.bean.PushRelationResponse;
import com.rallarel.remote_call.bean.RedPacketGenerateRequest;
import com.rallarel.remote_call.bean.RedPacketGenerateResponse;
import com.rallarel.sdk.utils.StringUtil;
import com.rallarel.update.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	/**
	 * Set true in onResume and false in onPause, so other code can read whether this screen is
	 * currently in front.
	 */
	public static boolean isForeground = false;
	/**
	 * Keys of the extras read from push broadcasts in MessageReceiver; only the value under
	 * KEY_MESSAGE decides anything.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Action of the broadcast that makes this activity finish; it is registered in onCreate behind
	 * the same permission as push messages.
	 */
	private static final String ACTION_CHANGE_MOBILE_SUCESS = "action_change_mobile_sucess";
	/**
	 * The action MessageReceiver listens for; it equals the fully qualified name of this class.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.rallarel.frame.MainActivity";
	/** 只有持有本应用签名权限的发送方（PushMessageReceiver、TabDVerifyMobileFragment）能把消息送到本页的接收器 */
	public static final String MESSAGE_PERMISSION = "com.rallarel.permission.JPUSH_MESSAGE";

	private ImageView mTab1, mTab2, mTab4;
	private boolean isFromRegister;
	private LinearLayout tab1Layout, tab2Layout, tab4Layout;

	private TextView tab1Text, tab2Text, tab3Text;

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public MainViewPager viewPager;
	private int currentIndex = 0;

	/** The fragment manager is used to manager fragments in ViewPager */
	private FragmentManager fragmentManager;
	/**
	 * Read once from the launch intent; when true and a red packet number is present, onCreate
	 * opens the red-packet screen right away.
	 */
	private boolean hasRedPacket;
	private SQLiteDatabase db;
	/**
	 * Together with headName this forms the avatar path that is deleted when the user is sent back
	 * to login.
	 */
	private String pathHead;
	private String headName;
	private Context mContext;
	private MessageReceiver mMessageReceiver;
	/**
	 * The tab layout clicked last; tabListener ignores a second click on the same layout, so the
	 * pager is not asked again for the page already shown.
	 */
	private View currentChooseView;
	private View currentChooseImage;
	private View currentChooseText;
	
	private long mExitTime;//记录上一次点击返回键的时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		pathHead = "/sdcard/qifenpay/";
		headName = "head.jpg";
		mContext = this;
		isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
		hasRedPacket = getIntent().getBooleanExtra("hasRedPacket", false);
		Log.e(TAG+"-isFromRegister-onCreate=",""+isFromRegister);
		initViews();

		// Keeps a single entry per instance in CacheActivity's list even if onCreate runs again
		// for it.
		if (!CacheActivity.listActivity.contains(this)) {
			CacheActivity.addActivity(this);
		}

		// The insertion order fixes the page indices 0, 1 and 2, which tabListener, changeToZC and
		// onPageSelected all hard-code.
		fragments.add(new TabAFragment());
		fragments.add(new TabCFragment());
		fragments.add(new TabDFragment());
		
		fragmentManager = super.getSupportFragmentManager();
		viewPager = (MainViewPager) findViewById(R.id.viewPager);
		viewPager.setSlipping(false);
		// With a limit of 3 and only three pages, every page stays instantiated, so destroyItem is
		// normally not reached.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// onPageSelected does not fire for the page shown first, so the first tab's label gets its
		// highlight color here by hand.
		tab1Text.setTextColor(Color.parseColor("#396DAE"));
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_MOBILE_SUCESS);
		
		// This receiver stays registered until onDestroy, unlike mMessageReceiver, which follows
		// onResume and onPause.
		registerReceiver(broadcastReceiver, filter, MESSAGE_PERMISSION, null);
		
		if (hasRedPacket) {
			Log.i("MainActivity-hasRedPacket-onCreate=收到抽奖红包",""+hasRedPacket);
			// Launches with the same extras dealMsg uses for push messages, plus an empty amount
			// because the launch intent carries none.
			String redPacketSn = getIntent().getStringExtra("redPacketSn");
			if(null!=redPacketSn && !"".equals(redPacketSn)) {
				
				Intent intent = new Intent(MainActivity.this,RedPacketActivity.class);
				intent.putExtra("redPacketSn",redPacketSn);
				intent.putExtra("redPacketAmt", "");
				intent.putExtra("isGrabRedpacket", true);
				intent.putExtra("redPacketType", "LUCKY");
				startActivity(intent);
			}
		}
	
		//#######################红包推送#######################
		
		registerMessageReceiver();
		
	}
	
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // The filter admits only this action, so getAction is not null here.
	            if(action.equalsIgnoreCase(ACTION_CHANGE_MOBILE_SUCESS)) {
	            	finish();
	            }
	    }
	};
	
	
private void pushregister() {
		
	// Registration is retried only when the stored result is exactly "FAIL"; a missing or any
	// other value skips it. The work runs on a new thread because pushRegister performs an HTTP
	// post.
	String pushrst = AppUtil.getPreference(this, "DXCFG_SEVENPAY_PUSH_REG_RST");
	
	if("FAIL".equals(pushrst)) {
		
	new Thread(pushRegister).start();
	}
		
	}
	
	private void dealExtraData() {
		final String extras = getIntent().getStringExtra("extras");
		
		if(null!=extras && !"".equals(extras)) {
			
			PushMsgBean msgBean = JSONObject.parseObject(extras,PushMsgBean.class);
			
			RedPacketBean redPacket = JSONObject.parseObject(msgBean.getMsgContent(),RedPacketBean.class);
			
			Intent intent = new Intent(MainActivity.this,RedPacketActivity.class);
			intent.putExtra("redPacketSn", redPacket.getSn());
			intent.putExtra("redPacketAmt", redPacket.getAmount());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		}
	}
	

	/**
	 * Initialize TabWidget.
	 */
	public void initViews() {

		tab1Layout = (LinearLayout) findViewById(R.id.mainTabLayout);
		tab2Layout = (LinearLayout) findViewById(R.id.main_service_menu);
		tab4Layout = (LinearLayout) findViewById(R.id.main_more_menu);
		mTab1 = (ImageView) findViewById(R.id.main_qifenqian);
		mTab2 = (ImageView) findViewById(R.id.img_service);
		mTab4 = (ImageView) findViewById(R.id.img_more);

		tab1Text = (TextView) findViewById(R.id.main_shouye_barname);
		tab2Text = (TextView) findViewById(R.id.main_zichan_barname);
		tab3Text = (TextView) findViewById(R.id.main_my_barname);
		currentChooseView = tab1Layout;

		tab1Layout.setOnClickListener(tabListener);
		tab2Layout.setOnClickListener(tabListener);
		tab4Layout.setOnClickListener(tabListener);

		currentChooseImage = mTab1;
		currentChooseText = tab1Text;
		
	}

	/**
	 * Only switches the page; icon and label colors change in
	 * MyOnPageChangeListener.onPageSelected, which the pager calls when the current item actually
	 * changes.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (currentChooseView != view) {
				currentChooseView = view;
				switch (view.getId()) {
				case R.id.mainTabLayout:
					viewPager.setCurrentItem(0);
					break;
				case R.id.main_service_menu:
				viewPager.setCurrentItem(1);
				
				break;
				
				case R.id.main_more_menu:
					viewPager.setCurrentItem(3);
					break;
				}
			}
		}
	};

	/**
	 * All three icons are reset to their normal drawables before the chosen one is set, so each
	 * call replaces the previous highlight instead of adding to it; a null argument leaves every
	 * icon as it is.
	 */
	private void setChooseImageView(ImageView chooseImageView, int image) {
		if (chooseImageView == null)
			return;
		// 重置全部为正常
		mTab1.setImageResource(R.drawable.main_main_img);
		mTab2.setImageResource(R.drawable.main_zichan_img);
		mTab4.setImageResource(R.drawable.main_my_img);

		chooseImageView.setImageResource(image);
	}

	private void setChooseLayout(LinearLayout chooseLayout, int color) {
		if (chooseLayout == null)
			return;
		// 重置全部为正常
		tab1Layout.setBackgroundColor(Color.parseColor("#3E3E3E"));
		tab2Layout.setBackgroundColor(Color.parseColor("#3E3E3E"));
		tab4Layout.setBackgroundColor(Color.parseColor("#3E3E3E"));

		chooseLayout.setBackgroundColor(color);
	}

	/**
	 * Follows the same reset-then-set pattern for the labels, with gray #ABABAB as the normal
	 * color.
	 */
	private void setChooseTextView(TextView textView, int color) {
		if (textView == null)
			return;
		// 重置全部为正常
		tab1Text.setTextColor(Color.parseColor("#ABABAB"));
		tab2Text.setTextColor(Color.parseColor("#ABABAB"));
		tab3Text.setTextColor(Color.parseColor("#ABABAB"));

		textView.setTextColor(color);
	}
	
	/** 使用ViewPager的适配器 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the fragment's root view itself, which is exactly what
			// instantiateItem returns.
			return view == object;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(fragments.get(position).getView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragments.get(position);
			// Each fragment is added once, without a container and tagged with its simple class
			// name; the pager then hosts its view directly below.
			if (!fragment.isAdded()) {
				// 开启Fragment事务
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commit();
				/**
				 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
				 * 会在进程的主线程中,用异步的方式来执行。 如果想要立即执行这个等待中的操作,就要调用这个方法(只能在主线程中调用)。
				 * 要注意的是,所有的回调和相关的行为都会在这个调用中被执行完成,因此要仔细确认这个方法的调用位置。
				 */
				fragmentManager.executePendingTransactions();
			}

			// The view may still be attached from an earlier call, and adding a view that already
			// has a parent throws IllegalStateException.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());// 为viewpager增加布局
			}

			return fragment.getView();
		}

	}

	@Override
	public void onClick(View view) {
		Field field;
		try {
			view.getId();
			field = R.id.class.getDeclaredField("main_main_1");
			field.getInt(null);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	
	public void linkToH5(View view) {
		Field field;
		try {
			// The view's resource entry name must match a static String field of Constants that
			// holds the URL; a view whose id is named x loads Constants.x. If no field matches,
			// the exception is printed and nothing opens.
			String fname = view.getResources().getResourceEntryName(view.getId());
			field = Constants.class.getDeclaredField(fname);
			String url = (String) field.get(null);
			Intent intent = new Intent();  
	        intent.setClass(this, H5Activity.class);  
	        intent.putExtra("H5Url",url);  
	        intent.putExtra("viewId", String.valueOf(view.getId()));  
	        // The H5 screen's result returns through onActivityResult, where a Constants.h5ReLogin
	        // result code logs the user out for any request code other than RECHARGE_FROM_TAB_A.
	        this.startActivityForResult(intent, Constants.h5requestCode); 
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    	
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Fragment发起的请求（头像的相册、拍照、剪裁）高16位非0，super已交给Fragment；取消不是重新登录
            if((requestCode >> 16) != 0) return;
            
            // For example, a fragment's request 2 arrives as 0x00010002, and 0x00010002 >> 16 is
            // 1, so it returns above; activity-level codes below 65536 reach this switch.
            switch(requestCode) {
	            case BusiConstants.RECHARGE_FROM_TAB_A:
	            	// A successful recharge started from the first tab moves the screen to page 1
	            	// and highlights its tab.
	            	if(resultCode==BusiConstants.RECHARGE_SUCCESS) {
	            		changeToZC();
	            	}
	            	break;
	            default:
			            	switch(resultCode) {
			                case Constants.h5ReLogin:
			                	Log.e(TAG, "超时退出Constants.h5ReLogin");
			                	// The avatar file is removed only when external storage is
			                	// mounted; otherwise it is left in place.
			                	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			       			 		File file = new File(pathHead+headName);
			       			 		if (file.exists()) {
			       			 			file.delete();
			       			 			Log.e("退出成功","已成功删除头像文件");
			       			 		}
			       					
			       				}
			       			 	// The database must be opened before tabIsExist is called, because
			       			 	// that method queries this field.
			       			 	db = openOrCreateDatabase("bills.db", Context.MODE_PRIVATE, 
			       			 			null);
			       			 // Rows are deleted but the tables are kept; when tabIsExist reports
			       			 // false for an empty table, skipping the delete changes nothing.
			       			 if(tabIsExist("monthincome")) {
			       	        	 db.execSQL("delete from monthincome");
			       	         }
			       	         if(tabIsExist("monthexpenditure")) {
			       	        	 db.execSQL("delete from monthexpenditure");
			       	         }
			       	         if(tabIsExist("bill")) {
			       	        	 db.execSQL("delete from bill");
			       	         }
			       	         
			       	         
			                	// After the wipe the login screen opens and this activity
			                	// finishes, so Back does not lead here again.
			                	Intent intent = new Intent();
			                	intent.setClass(this, LoginActivity.class);
			                	startActivity(intent);
			                	finish();
			                break;
				            default:break;
				    	}
            	break;	
            } 
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 查看我的资产 on an opened red packet comes back here for tab C
		if (intent.getBooleanExtra("changeToZC", false)) {
			changeToZC();
		}
	}

	public void updateApp(View view) {
		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate();
	}

 // 跳转到资产首页的处理函数
	private void changeToZC() {
	  // setCurrentItem fires onPageSelected(1) only when the page actually changes, so the icon
	  // and label are set here as well to cover the case of already being on page 1.
	  viewPager.setCurrentItem(1);
	  setChooseImageView(mTab2, R.drawable.main_zichan_img_highlight);
	  setChooseTextView(tab2Text, Color.parseColor("#396DAE"));
	if(currentIndex==1) {
		  setChooseImageView(mTab1, R.drawable.main_main_img);
		  setChooseTextView(tab1Text, Color.parseColor("#ABABAB"));
	  }else if (currentIndex==2){
		  setChooseImageView(mTab4, R.drawable.main_my_img);
		  setChooseTextView(tab3Text, Color.parseColor("#ABABAB"));
	  }
	}

	
    /** 实现ViewPager页面切换的监听器 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each case paints its own tab's icon highlighted and its label blue #396DAE; the
			// setChoose methods first reset the other tabs to normal.
			switch (position) {
			case 0:
				setChooseImageView(mTab1, R.drawable.main_main_img_highlight);
				setChooseTextView(tab1Text, Color.parseColor("#396DAE"));	
				
				if(currentIndex==1) {
					setChooseImageView(mTab2, R.drawable.main_zichan_img);
					setChooseTextView(tab2Text, Color.parseColor("#ABABAB"));
						
				} else if (currentIndex==2){
					setChooseImageView(mTab4, R.drawable.main_my_img);
					setChooseTextView(tab3Text, Color.parseColor("#ABABAB"));
				} 
				break;
			case 1:
				setChooseImageView(mTab2, R.drawable.main_zichan_img_highlight);
				setChooseTextView(tab2Text, Color.parseColor("#396DAE"));
				
				if(currentIndex==1) {
					  setChooseImageView(mTab1, R.drawable.main_main_img);
					  setChooseTextView(tab1Text, Color.parseColor("#ABABAB"));
                   
				  } else if (currentIndex==2){
					  setChooseImageView(mTab4, R.drawable.main_my_img);
					  setChooseTextView(tab3Text, Color.parseColor("#ABABAB"));
				}
				
				break;
			case 2:
				setChooseImageView(mTab4, R.drawable.main_my_img_highlight);	
				setChooseTextView(tab3Text, Color.parseColor("#396DAE"));
                if(currentIndex==1) {
                	setChooseImageView(mTab2, R.drawable.main_zichan_img);
					setChooseTextView(tab2Text, Color.parseColor("#ABABAB"));
				} else if (currentIndex==2){
					setChooseImageView(mTab1, R.drawable.main_main_img);
					setChooseTextView(tab1Text, Color.parseColor("#ABABAB"));
				}
				break;
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; mMessageReceiver is unregistered separately in
		// onPause.
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN 
						&& event.getRepeatCount() == 0) {
				// With mExitTime at 0 the first press always shows the toast. A second press 1500
				// ms later gives 1500 ≤ 2000, so the home screen opens and this activity finishes;
				// a press 2500 ms later shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出七分钱", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					Intent intent = new Intent(Intent.ACTION_MAIN);        
					intent.addCategory(Intent.CATEGORY_HOME);        
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
					startActivity(intent);        
					finish();
				}
			}
			// Every back event, including ACTION_UP and repeats, is consumed, so the default back
			// handling that finishes the activity never runs.
			result = true; 
		} else {
			result = super.onKeyDown(keyCode, event); }
		return result; 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.isForeground=true;
		
		// A null or empty token shows a toast and opens LoginActivity without finishing this one,
		// and push registration is skipped.
		String loginCookie = AppUtil.getPreference(this,
                "DXCFG_SEVENPAY_LOGIN_TOKEN");
      if(loginCookie==null||loginCookie.equals("")){
    	  
    	  STCToast.makeText(mContext, "请先登录七分钱！", "");
    	  
    	  Intent intent = new Intent(this,LoginActivity.class);
    	  startActivity(intent);  
    	  
      }else {
    	  pushregister();
    	  registerMessageReceiver();
	}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.isForeground=false;
		// The null check and reset let onResume register a fresh receiver, and they avoid a second
		// unregisterReceiver, which would throw IllegalArgumentException.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}
	
	
	public void registerMessageReceiver() {
		// already registered, avoid a second receiver
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// For ordered broadcasts, this high priority makes the receiver run before lower-priority
		// ones.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, MESSAGE_PERMISSION, null);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message value is handed to dealMsg, which uses it as the red packet number.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!StringUtil.isNullOrEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				dealMsg(message);
			}
		}
	}
	
	private void setCostomMsg(String msg){
		STCToast.makeText(this, msg,"");
	}
	
	private void dealMsg(String extras) {
		Log.e(TAG,"dealMsg");
		// A null or empty message does nothing; otherwise the whole string becomes the red packet
		// number of a LUCKY grab screen.
		if(null!=extras && !"".equals(extras)) {
			Intent intent = new Intent(MainActivity.this,
					RedPacketActivity.class);
			intent.putExtra("redPacketSn",extras);
			Log.e(TAG,"extras="+extras);
			intent.putExtra("isGrabRedpacket", true);
			intent.putExtra("redPacketType", "LUCKY");
			startActivity(intent);
		}
		
	}
	
	 /**
	  * Returns true only when the query succeeds and yields at least one row. A missing table
	  * makes rawQuery throw, and that exception is swallowed, giving false; an empty table or a
	  * null name also gives false. The name is trimmed and concatenated into the SQL.
	  */
	 public boolean tabIsExist(String tabName){
	        boolean result = false;   
	        if(tabName == null){
	             return false;
	       }
	      try {   
	            String sql = "select * from "+ tabName.trim();   
	            Cursor cursor = db.rawQuery(sql, null);
	               if(cursor.getCount()>0){
	                result = true;
	            }         
	           } catch (Exception e) {
	        }
	        Log.e("tabIsExist", "tabIsExist.result="+result);     
	        return result;
	    }
	
    Runnable pushRegister = new Runnable(){
		
		@Override
		public void run() {
			// Sends the JPush registration ID, the stored mobile number and the terminal type
			// "ANDROID". A success return code posts 100, any other code posts 101, and a null
			// response posts nothing; mHandler takes no action for either code.
			PushRelationRequest request = new PushRelationRequest();
			request.setRegisterId(JPushInterface.getRegistrationID(mContext));
			String mobile = AppUtil.getMobile(mContext);
			request.setTerminalType("ANDROID");
			request.setMobile(mobile);
			HttpClientService httpClientService = new HttpClientService(MainActivity.this);
			PushRelationResponse response = (PushRelationResponse)httpClientService.post(request);
			Message msg = new Message();
			Bundle data = new Bundle();
			if(response==null) {
				Log.e(TAG,"pushRegister == null"+",response="+response);
			}else {
				Log.e(TAG,"pushRegister-response.getReturnCode()="+response.getReturnCode());
			if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
				
				msg.setData(data);   
                msg.what = 100;  
                msg.obj = response;  
             
			} else {
				msg.what = 101;
			}
			mHandler.sendMessage(msg);
			}
		}
	};
    
	Runnable register_redpacket_test = new Runnable(){
		
		@Override
		public void run() {
			RedPacketGenerateRequest request = new RedPacketGenerateRequest();
			request.setRedPacketType("REGISTER");
			HttpClientService httpClientService = new HttpClientService(MainActivity.this);
			RedPacketGenerateResponse response = (RedPacketGenerateResponse)httpClientService.post(request);
			Message msg = new Message();
			Bundle data = new Bundle();
			if(response==null) {
				Log.e(TAG,"register_redpacket_test == null"+",response="+response);
				
				data.putBoolean("noResponse", true);
				data.putString("message", "获取注册红包失败");
				
			}else {
				
				Log.e(TAG,"register_redpacket_test"+"-response.getReturnCode()="+response.getReturnCode());
			if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())){
				
				Log.e(TAG,"response.getRedPacketSn="+response.getRedPacketSn());
				Log.e(TAG,"response.getRedPacketAmt="+response.getRedPacketAmt());
				
				if(null!=response.getRedPacketSn()&&null!=response.getRedPacketAmt()) {
					data.putBoolean("result", true);
				}
				
				msg.setData(data);   
                msg.what = 400;  
                msg.obj = response;  
             
			} else {
				msg.what = 401;
			}
			mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * These must stay equal to the literal what values the runnables set on their messages.
	 */
	private final int RED_PACKET_CREATE_SUCC = 400;
	private final int RED_PACKET_CREATE_FAIL = 401;
	private final int PUSH_REG_SUCC = 100;
	private final int PUSH_REG_FAIL = 101;
	
	/**
	 * The Handler is constructed on the main thread along with the activity, so handleMessage runs
	 * there and may start activities and show toasts.
	 */
	Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
			switch (msg.what){
			case RED_PACKET_CREATE_SUCC:
				boolean rst = bundle.getBoolean("result");
				String message = bundle.getString("message");
				if(bundle.getBoolean("noResponse")) {
					STCToast.makeText(MainActivity.this,
							"获取注册红包失败", "获取注册红包失败");
					break;
				}
				// result is true only when the response carried both a number and an amount, and
				// the red-packet screen then starts only if that number is non-empty.
				if(rst) {

			    RedPacketGenerateResponse redPacket = (RedPacketGenerateResponse) msg.obj;
	
	            Intent intent = new Intent(MainActivity.this,
	            		RedPacketActivity.class);
	            intent.putExtra("redPacketSn", redPacket.getRedPacketSn());
	            intent.putExtra("redPacketAmt", redPacket.getRedPacketAmt()+"");
	            intent.putExtra("redPacketType", "REGISTER");
	         // 跳转到红包页面
	            if(null!=redPacket.getRedPacketSn() && !"".equals(redPacket.getRedPacketSn())) {
	            	startActivity(intent);
	            }
		} else {
			STCToast.makeText(MainActivity.this,
					"获取注册红包失败", "获取注册红包失败");
		}
				break;	
			case RED_PACKET_CREATE_FAIL:
				STCToast.makeText(MainActivity.this,
						"获取注册红包失败", "获取注册红包失败");
				break;
				
			case PUSH_REG_SUCC:
				
				break;
				
			case PUSH_REG_FAIL:
				
				break;
			}
        }
	};
    
}
