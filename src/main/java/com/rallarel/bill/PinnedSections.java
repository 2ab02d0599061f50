package com.rallarel.bill;

import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Draws, over the top of a list, the section row that the topmost visible row belongs to; the next
 * section row pushes it up. Section rows are the rows of view type 1 (BillAdapter and
 * PhoneRechargeBillAdapter give their Items of type 1 that view type). A list calls draw after
 * drawing its children.
 */
public class PinnedSections {
	private View pinned;

	public void draw(ListView list, Canvas canvas) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || list.getChildCount() == 0) return;
		int first = list.getFirstVisiblePosition(), section = first;
		while (section >= 0 && adapter.getItemViewType(section) != 1) section--;
		if (section < 0 || section == first && list.getChildAt(0).getTop() >= 0) return;
		pinned = adapter.getView(section, pinned, list);
		pinned.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinned.layout(0, 0, list.getWidth(), pinned.getMeasuredHeight());
		int y = 0;
		for (int i = 1; i < list.getChildCount(); i++) {
			if (adapter.getItemViewType(first + i) == 1) {
				y = Math.min(0, list.getChildAt(i).getTop() - pinned.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(0, y);
		pinned.draw(canvas);
		canvas.restore();
	}
}
