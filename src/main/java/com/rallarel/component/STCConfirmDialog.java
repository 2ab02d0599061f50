/*
 * Shows a two-button confirm dialog as soon as the six-argument constructor runs. It uses the same
 * window setup as STCAlertDialog: no dismissal on an outside tap, full width, and a bottom
 * animation. Each button takes the caller's listener, or defaultListener, which cancels the
 * dialog, when the listener is null. The no-argument constructor shows nothing.
 */
package com.rallarel.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallarel.R;

public class STCConfirmDialog {

	private AlertDialog alertDialog = null;
	/**
	 * Used for either button whose listener is null; because it is set up before the constructor
	 * body runs, it is always available there.
	 */
	View.OnClickListener defaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			STCConfirmDialog.this.cancel();
		}
	};

	/**
	 * alertDialog stays null here, so cancel() on an instance built this way does nothing.
	 */
	public STCConfirmDialog() {

	}

	/**
	 * @param context
	 * @param noticeInfo
	 *            显示信息
	 * @param leftListener
	 *            左边点击事件
	 * @param rightListener
	 *            右边点击事件
	 * @param leftText
	 *            左边显示文本
	 * @param rightText
	 *            右边显示文本
	 */
	public STCConfirmDialog(Context context, String noticeInfo,
			View.OnClickListener leftListener,
			View.OnClickListener rightListener, String leftText, String rightText) {

		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();// 获取界面
		// The dialog must be shown before setContentView; otherwise the AlertDialog's own content,
		// installed on first show, would replace confirm_common.
		alertDialog.show();// show对话框
		window.setContentView(R.layout.confirm_common); // 对话框布局
		TextView noticeText = (TextView) alertDialog
				.findViewById(R.id.confirm_common_notice);
		noticeText.setText(noticeInfo); // 设置文本信息
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);// 设置对话框宽度充满屏幕
		window.setWindowAnimations(R.style.AnimBottom); // 设置底部弹出动画
		TextView rightButton = (TextView) window
				.findViewById(R.id.confirm_common_confirm);
		TextView leftButton = (TextView) window
				.findViewById(R.id.confirm_common_cancel);
		// A null label keeps whatever text the confirm_common layout gives that button.
		if (leftText != null) {
			leftButton.setText(leftText);
		}
		if (rightText != null) {
			rightButton.setText(rightText);
		}
		// The right button is the view with id confirm_common_confirm and the left one is
		// confirm_common_cancel, so rightListener is attached to the confirm id.
		rightButton
				.setOnClickListener(rightListener == null ? defaultListener
						: rightListener);
		leftButton.setOnClickListener(leftListener == null ? defaultListener
				: leftListener);
	}

	public void cancel() {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}
}
