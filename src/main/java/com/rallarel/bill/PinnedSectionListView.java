package com.rallarel.bill;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** The bill list: a ListViewPlus whose month section rows stay pinned at the top (PinnedSections). */
public class PinnedSectionListView extends ListViewPlus {
	private final PinnedSections sections = new PinnedSections();

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		sections.draw(this, canvas);
	}
}
