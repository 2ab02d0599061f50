/*
 * Shows the recharge bill screen: the activity's only view is a blank container, and onCreate
 * fills it with a new PhoneRechargeBillFragment through one fragment transaction.
 */
package com.rallarel.modules.phoneRecharge;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rallarel.R;

public class PhoneRechargeBillActivity extends FragmentActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_blank_layout);

		 //获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        
        //开启事务
        FragmentTransaction ft = fm.beginTransaction();
        
        //向容器内加入Fragment
        ft.replace(R.id.fragment_blank_layout, new PhoneRechargeBillFragment());
        
        //提交事务
        ft.commit();
        
	}
	
}
