/*
 * Shows a BillFragment inside a blank container layout and passes it the launching intent's
 * notWholeBills and isIncome flags as arguments. The fragment is created only on first launch. On
 * recreation the fragment manager restores the one added earlier. The state-saving callbacks only
 * log and defer to the superclass.
 */
package com.rallarel.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.rallarel.R;

public class BillActivity extends FragmentActivity {
	private static final String TAG = "BillActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		android.util.Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_blank_layout);
		
		// A non-null bundle means the earlier fragment is being restored, so adding another here
		// would stack a duplicate in the container.
		if(savedInstanceState != null) {
			android.util.Log.e(TAG, "savedInstanceState != null");
		} else {
			android.util.Log.e(TAG, "savedInstanceState == null");
			BillFragment billFragment = new BillFragment();
			
			// A fragment built on the line above is not attached yet, so every check is false and
			// the else branch runs.
			if(billFragment.isAdded() 
			|  billFragment.isVisible() 
			|  billFragment.isRemoving()
			|  billFragment.isDetached() 
			|  billFragment.isResumed()) {
			
			}else {
				Intent intent = getIntent();
				// Either extra, when absent, defaults to false.
				boolean notWholeBills = intent.getBooleanExtra("notWholeBills", false);
				boolean isIncome = intent.getBooleanExtra("isIncome", false);
				android.util.Log.e(TAG, "notWholeBills ="+notWholeBills);
				android.util.Log.e(TAG, "isIncome ="+isIncome);
				Bundle bundle = new Bundle();
				bundle.putBoolean("notWholeBills",notWholeBills);
				bundle.putBoolean("isIncome",isIncome);
				billFragment.setArguments(bundle);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The container id must exist in the layout set by setContentView above.
				ft.add(R.id.fragment_blank_layout, billFragment);
				ft.commit();
			}
		}	
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass call stores the fragment state that the savedInstanceState branch relies
        // on.
        super.onSaveInstanceState(outState);
        android.util.Log.e(TAG, "onSaveInstanceState");
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        android.util.Log.e(TAG, "onRestoreInstanceState");
    }
	
}
