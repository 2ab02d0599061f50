/*
 * Shows a notice dialog with a confirm button and a login button as soon as it is constructed. It
 * uses the same full-width, bottom-animated window that does not close on an outside tap. Each
 * button runs its own listener, or cancels the dialog when that listener is null.
 */
package com.rallarel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallarel.R;

public class STCRegFailDialog {
	
	private AlertDialog  alertDialog = null;
	 /**
	  * Shared by both buttons when their listeners are null; the field initializer runs before the
	  * constructor body, so it is set in time.
	  */
	 View.OnClickListener defaultListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				STCRegFailDialog.this.cancel();
			}
		};
		
		
	public STCRegFailDialog(Context context,String noticeInfo,
			View.OnClickListener confirmListener, View.OnClickListener loginListener){
		
		alertDialog = new AlertDialog.Builder(context).create();		
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();//获取界面
		// Showing first lets the AlertDialog install its default content, which the setContentView
		// call below then replaces with alert_reg_fail_common.
		alertDialog.show();//show对话框
		window.setContentView(R.layout.alert_reg_fail_common);  //对话框布局
		TextView noticeText = (TextView) alertDialog.findViewById(R.id.alert_common_notice);
		noticeText.setText(noticeInfo);  //设置文本信息
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);//设置对话框宽度充满屏幕
		window.setWindowAnimations(R.style.AnimBottom);  //设置底部弹出动画	
		TextView exitConfirmButton = (TextView) window.findViewById(R.id.alert_reg_fail_common_confirm);
		if(confirmListener!=null){
			exitConfirmButton.setOnClickListener(confirmListener);
		}else {
			exitConfirmButton.setOnClickListener(defaultListener);
		}
		// The login button is looked up in the same alert_reg_fail_common layout by the id
		// alert_common_login, so that layout must contain both button ids.
		TextView loginButton = (TextView) window.findViewById(R.id.alert_common_login);
		if(loginListener!=null){
			loginButton.setOnClickListener(loginListener);
		}else {
			loginButton.setOnClickListener(defaultListener);
		}
		
	}
	
	public void cancel(){
		if(alertDialog!=null){
			alertDialog.cancel();
		}
	}
}
