package com.rallarel.modules.phoneRecharge;

import android.content.Context;
import android.util.AttributeSet;

import com.rallarel.modules.redpacket.RedPacketBillActivity;

/**
 * The sdk pull layout with this package's listener types. It is used by the phone-recharge bill list
 * and the red-packet bill list, and its finish broadcasts go to whichever of them holds it.
 */
public class PullToRefreshLayout extends com.rallarel.sdk.widget.PullToRefreshLayout {

	/** A listener that ends the pull itself with refreshFinish/loadmoreFinish (like MyListener). */
	public interface OnRefreshListener extends PullToRefreshListener {
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A plain PullToRefreshListener (PhoneRechargeBillFragment's) reloads the screen itself and never
	 * ends the pull, so the layout ends it at once, without a broadcast that would reload again.
	 */
	public void setOnRefreshListener(final PullToRefreshListener l) {
		final boolean endsItself = l instanceof OnRefreshListener;
		super.setOnRefreshListener(new com.rallarel.sdk.widget.PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(com.rallarel.sdk.widget.PullToRefreshLayout p) {
				l.onRefresh(PullToRefreshLayout.this);
				if (!endsItself) end(true, 0);
			}

			public void onLoadMore(com.rallarel.sdk.widget.PullToRefreshLayout p) {
				l.onLoadMore(PullToRefreshLayout.this);
				if (!endsItself) end(false, 0);
			}
		});
	}

	@Override
	protected String action(boolean refresh) {
		if (getContext() instanceof RedPacketBillActivity) {
			return refresh ? "red_packet_bill_refreshfinish" : "red_packet_bill_loadmorefinish";
		}
		return refresh ? "phone_recharge_refreshfinish" : "phone_recharge_loadmoreFinish";
	}
}
