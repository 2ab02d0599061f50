/*
 * ViewPager whose finger paging can be switched off.
 */
package com.rallarel.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面ViewPager：setSlipping(false)后不能用手指滑动切换，只能点击标签切换。
 */
public class MainViewPager extends ViewPager {
	private boolean slipping = true;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlipping(boolean slipping) {
		this.slipping = slipping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With slipping false the pager neither handles nor intercepts touches, so children still
		// receive them and setCurrentItem still changes pages.
		return slipping && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets child views keep drags that would otherwise turn pages.
		return slipping && super.onInterceptTouchEvent(ev);
	}
}
