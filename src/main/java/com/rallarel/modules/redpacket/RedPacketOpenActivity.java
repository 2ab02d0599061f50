/*
 * Plays a full-screen animation of a red packet amount counting up from the "redPacketAmt" extra
 * over 2000 ms. The close image finishes the screen only after the count has stopped. openZichan
 * brings MainActivity back with the "changeToZC" extra. If the number view is missing, the screen
 * shows a busy toast and the close image gets no listener.
 */
package com.rallarel.modules.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.rallarel.R;
import com.rallarel.component.STCToast;
import com.rallarel.frame.MainActivity;

public class RedPacketOpenActivity extends Activity {
	private static final String TAG = "RedPacketOpenActivity";
	private RiseNumberTextView redPacketAmt;
	private String redPacketSn = null;
	private String redPacketAmtText = null;

	private Context mContext;
	/**
	 * Same value as RedPacketLuckyOpenActivity.RED_PACKET_REQUEST_CODE; it is passed to
	 * startActivityForResult in openZichan.
	 */
	public static final int RED_PACKET_REQUEST_CODE = 86566;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.red_packet_open);
		ImageView imageClose = (ImageView) findViewById(R.id.imageView_close);
		redPacketSn = this.getIntent().getStringExtra("redPacketSn");
		redPacketAmtText = this.getIntent().getStringExtra("redPacketAmt");
		Log.e(TAG, "redPacketSn=" + redPacketSn);
		Log.e(TAG, "redPacketAmtText=" + redPacketAmtText);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		redPacketAmt = (RiseNumberTextView) findViewById(R.id.red_packet_amt);

		// 设置监听
		if (redPacketAmt == null) {
			STCToast.makeText(mContext, "后台繁忙，稍后重试哦",
					"后台繁忙，稍后重试哦");
		} else {
			// The extra must be a number string, for example "8.88" becomes 8.88f. Float.valueOf
			// throws on null or non-numeric text.
			redPacketAmt.withNumber(Float.valueOf(redPacketAmtText));
			redPacketAmt.setDuration(2000);
			redPacketAmt.start();
			redPacketAmt.setOnEndListener(new RiseNumberTextView.EndListener() {
				@Override
				public void onEndFinish() {
				}
			});

			imageClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap while the count is still rising only shows a toast; the screen stays
					// open.
					if(redPacketAmt.isRunning()) {
						STCToast.makeText(mContext, "数字还没增长完，请稍候尝试...",
								"数字还没增长完，请稍候尝试...");
					}else {
						finish();
					}
				}
			});
		}

	}

	public void closeRedPacket(View view) {
		finish();
	}

	public void openZichan(View view) {
		// 资产 is tab C of the main screen, which stands under this one.
		Intent intent = new Intent(mContext, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity in the
		// task and hands this intent to that instance, instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("changeToZC", true);

		((Activity) mContext).startActivityForResult(intent, RED_PACKET_REQUEST_CODE);
	}

}
