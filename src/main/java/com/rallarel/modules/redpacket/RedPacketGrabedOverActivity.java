/*
 * Shows a notice layout and finishes when the close image is tapped or when closeRedPacket is
 * called; closeRedPacket keeps the public void (View) form that a layout onClick attribute needs.
 */
package com.rallarel.modules.redpacket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rallarel.R;

public class RedPacketGrabedOverActivity extends Activity {
	private static final String TAG = "RedPacketGrabedOverActivity";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.red_packet_grabed_over_layout);
		ImageView imageClose =(ImageView) findViewById(R.id.imageView_close);
		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void closeRedPacket(View view) {
		finish();
	}

}
