/*
 * Shows the user agreement bundled in the app's assets folder in a WebView, with a return row that
 * sends a back press to the hosting activity.
 */
package com.rallarel.sevenpay.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.rallarel.R;
import com.rallarel.component.stcinterface.BackHandledFragment;

public class UserProtocolFragment extends BackHandledFragment {

	private View view;
	
	private WebView webView;
	
	private LinearLayout returnBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.shouyintai_user_protocol, container, false);
		
		webView = (WebView) view.findViewById(R.id.webview_protocol);
		webView.loadUrl("file:///android_asset/protocol.html");
		
		returnBtn = (LinearLayout) view.findViewById(R.id.userprotocol_return);
		returnBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//返回
				getActivity().onBackPressed();
			}
			
		});

	return view;
	}
	
	/**
	 * Returns false on every call and does nothing itself when back is pressed.
	 */
	@Override
	public boolean onBackPressed() {
		
		return false;
	}

}
