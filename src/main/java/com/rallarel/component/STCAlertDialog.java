/*
 * Shows a one-button notice dialog as soon as it is constructed. Tapping outside does not dismiss
 * it. The dialog fills the screen width and slides in from the bottom. The button runs the
 * caller's listener, or closes the dialog through cancel() when the listener is null.
 */
package com.rallarel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallarel.R;

public class STCAlertDialog {
	
	private AlertDialog  alertDialog = null;
	 /**
	  * Field initializers run before the constructor body, so this listener already exists when
	  * the constructor falls back to it.
	  */
	 View.OnClickListener defaultListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				STCAlertDialog.this.cancel();
			}
		};
		
		
	public STCAlertDialog(Context context,String noticeInfo,View.OnClickListener confirmListener){
		
		alertDialog = new AlertDialog.Builder(context).create();		
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();//获取界面
		// show() runs first so the AlertDialog builds its own content on first display. The custom
		// layout set afterwards replaces that content instead of being overwritten by it.
		alertDialog.show();//show对话框
		window.setContentView(R.layout.alert_common);  //对话框布局
		TextView noticeText = (TextView) alertDialog.findViewById(R.id.alert_common_notice);
		noticeText.setText(noticeInfo);  //设置文本信息
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);//设置对话框宽度充满屏幕
		window.setWindowAnimations(R.style.AnimBottom);  //设置底部弹出动画	
		TextView exitConfirmButton = (TextView) window.findViewById(R.id.alert_common_confirm);
		// A caller-supplied listener does not close the dialog on its own; it must call cancel()
		// to dismiss it.
		if(confirmListener!=null){
			exitConfirmButton.setOnClickListener(confirmListener);
		}else {
			exitConfirmButton.setOnClickListener(defaultListener);
		}
		
	}
	
	public void cancel(){
		if(alertDialog!=null){
			alertDialog.cancel();
		}
	}
}
