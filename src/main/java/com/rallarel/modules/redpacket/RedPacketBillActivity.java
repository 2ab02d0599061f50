/*
 * Hosts the red packet bill screen: it inflates an empty container layout and puts a new
 * RedPacketBillFragment into it on creation.
 */
package com.rallarel.modules.redpacket;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rallarel.R;

/**
 * <p>
 * Description:资金流水 <br>
 */
public class RedPacketBillActivity extends FragmentActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup and Replace fragment to use this layout
        setContentView(R.layout.fragment_blank_layout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // This runs on every onCreate, including recreation, so a fresh fragment replaces whatever
        // the container holds.
        ft.replace(R.id.fragment_blank_layout, new RedPacketBillFragment());
        ft.commit();
    }
}
