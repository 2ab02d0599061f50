package com.rallarel.modules.phoneRecharge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.rallarel.bill.PinnedSections;

/**
 * The top-up record list: day section rows stay pinned at the top (PinnedSections). It lets the
 * PullToRefreshLayout around it pull down at its top and pull up at its bottom.
 */
public class PhoneRechargePinnedSectionListView extends ListView implements Pullable {
	private final PinnedSections sections = new PinnedSections();

	public PhoneRechargePinnedSectionListView(Context context) {
		super(context);
	}

	public PhoneRechargePinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneRechargePinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		sections.draw(this, canvas);
	}

	public boolean canPullDown() {
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	public boolean canPullUp() {
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}
}
