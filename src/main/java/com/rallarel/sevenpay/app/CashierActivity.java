/*
 * Reads the order fields from the launching intent and saves them as JSON in preferences under
 * DXCFG_SEVENPAY_ORDER_JSON. It then routes on the stored login token. With a token, it forwards
 * the same fields to PayActivity and closes itself. Without one, it shows CashierLoginFragment,
 * passing the fields as arguments.
 */
package com.rallarel.sevenpay.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;

/**
 * 收银台管理类
 */
public class CashierActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouyintai_fragement_manage);
		/**
		 * 获得传递过来的数据
		 */
		String orderId = getIntent().getStringExtra("orderId");
		// Any extra the caller left out comes back null and is passed on as null to the next
		// screen.
		String orderInfo = getIntent().getStringExtra("orderInfo");
		String merchant = getIntent().getStringExtra("merchant");
		String prodName = getIntent().getStringExtra("prodName");
		String orderAmount = getIntent().getStringExtra("orderAmount");
		//将接受的参数存储到OrderInfo中去
		 OrderInfo order = new OrderInfo();
		 order.setOrderId(orderId);
		 order.setMerchant(merchant);
		 order.setOrderAmount(orderAmount);
		 order.setOrderInfo(orderInfo);
		 order.setProdName(prodName);
		 //将数据存储到本地，并将key值命名为DXCFG_SEVENPAY_ORDER_JSON
		 JSONObject orderJson = new JSONObject();
		 String jsonOrderInfo = JSONObject.toJSONString(order);
		 // The static App.mContext now points at this activity; CashierLoginFragment.onCreate
		 // later overwrites it with its own host activity.
		 App.mContext = this;
		 // Saved before the login check, so the order JSON is stored on both branches.
		 AppUtil.savePreference(this, "DXCFG_SEVENPAY_ORDER_JSON", jsonOrderInfo);
		/**
		 * 如果没有登录，就创建一个收银台登录与注册界面 
		 */
		if(!checkCust()){
			Bundle bundle = new Bundle();
			bundle.putString("orderInfo", orderInfo);
			bundle.putString("orderId", orderId);
			bundle.putString("merchant", merchant);
			bundle.putString("prodName", prodName);
			bundle.putString("orderAmount", orderAmount);
			CashierLoginFragment loginFragment = new CashierLoginFragment();
			loginFragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			// This container is the one the login fragment later replaces when the user switches
			// to registration.
			fragmentTransaction.add(R.id.id_content_d, loginFragment);
			// No back stack entry: back closes the cashier at once.
			fragmentTransaction.commit();
		}else{
			/**
			 * 如果已登录，则跳转到支付界面
			 */
			Intent intent = new Intent();
			intent.putExtra("orderInfo", orderInfo);
			intent.putExtra("orderId", orderId);
			intent.putExtra("merchant", merchant);
			intent.putExtra("prodName", prodName);
			intent.putExtra("orderAmount", orderAmount);
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
			// Finishing removes the cashier from the task, so back from PayActivity does not land
			// on this empty screen.
			this.finish();
		}
	}
	
	/**
	 * 判断用户是否登录 
	 * @return 已登录返回true，否则返回false
	 */
	private boolean checkCust(){
		String loginCookie = AppUtil.getPreference(this, "DXCFG_SEVENPAY_LOGIN_TOKEN");
		boolean isLoginSate;
		// Both null and an empty string count as logged out; any other stored value counts as
		// logged in, however old.
		if(loginCookie==null||loginCookie.equals("")){
			isLoginSate=false;
		}else{
			isLoginSate = true;
		}
		return isLoginSate;
	}
	

}
