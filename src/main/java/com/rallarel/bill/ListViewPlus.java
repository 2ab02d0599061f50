/*
 * Adds pull-to-refresh and automatic load-more to a ListView. onTouchEvent grows a header by half
 * the finger's travel while the list is at its top. On release it either starts a refresh at
 * header height or collapses the header. An internal scroll listener starts loading when scrolling
 * stops with the last row visible. Loading is refused while refreshing, and the owner must call
 * stopRefresh or stopLoadMore to clear the busy flags.
 */
package com.rallarel.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.R;

/**
 * 带下拉刷新头部和加载更多尾部的ListView。头部是列表的第0行（始终只有这一个头部），所以列表位置比
 * 适配器下标大1。下拉超过头部高度松手调用onRefresh，直到stopRefresh；滚到底停下时调用onLoadMore，
 * 直到stopLoadMore；noMoreData后不再加载，直到resetFooterUI。
 */
public class ListViewPlus extends ListView {

	public interface ListViewPlusListener {
		void onRefresh();

		void onLoadMore();
	}

	private ListViewPlusListener listener;
	private OnScrollListener scrollListener;
	private View headerContent, headerBusy, footerContent, footerBusy;
	private TextView headerHint, footerHint;
	private int headerHeight;
	private float lastY;
	/**
	 * pulling means a drag is resizing the header. refreshing and loading wait for the owner's
	 * stop call. noMore blocks load-more until resetFooterUI.
	 */
	private boolean pulling, refreshing, loading, loadEnable, noMore;

	public ListViewPlus(Context context) {
		super(context);
		init(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_plus_header, this, false);
		headerContent = header.findViewById(R.id.listview_plus_header_content);
		// The refresh threshold comes from the layout params of the header text view. That view
		// needs a fixed height, because wrap_content or match_parent would read as a negative
		// number.
		headerHeight = header.findViewById(R.id.listview_plus_header_text).getLayoutParams().height;
		headerHint = (TextView) header.findViewById(R.id.listview_plus_header_hint_textview);
		headerBusy = header.findViewById(R.id.listview_plus_header_progressbar);
		// Not selectable; it is always list position 0.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.listview_plus_footer, this, false);
		footerContent = footer.findViewById(R.id.listview_plus_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.listview_plus_footer_hint_textview);
		footerBusy = footer.findViewById(R.id.listview_plus_footer_progressbar);
		addFooterView(footer, null, false);
		// The footer starts hidden, and callers turn loading on when they need it.
		setLoadEnable(false);
		// 自己的滚动监听负责自动加载，再转给调用者设置的监听
		super.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so this fires when the footer is
				// visible with the list at rest.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
				if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Kept for forwarding, so the internal auto-load listener stays installed.
		scrollListener = l;
	}

	public void setListViewPlusListener(ListViewPlusListener l) {
		listener = l;
	}

	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerBusy.setVisibility(GONE);
		headerHint.setText(R.string.listview_plus_header_hint_normal);
		setHeaderVisible(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerBusy.setVisibility(GONE);
		// Once noMoreData has run, the hint shows the no-more text; noMoreData and resetFooterUI
		// both end up here.
		footerHint.setText(noMore ? R.string.listview_plus_footer_hint_no_more_data : R.string.listview_plus_footer_hint_normal);
	}

	public void noMoreData() {
		noMore = true;
		stopLoadMore();
	}

	public void resetFooterUI() {
		noMore = false;
		stopLoadMore();
	}

	private void startLoadMore() {
		// Each guard blocks a request: loading is disabled, a load is already running, there is no
		// more data, a refresh is running, or there is no listener to call.
		if (!loadEnable || loading || noMore || refreshing || listener == null) return;
		loading = true;
		footerBusy.setVisibility(VISIBLE);
		footerHint.setText(R.string.listview_plus_header_hint_loading);
		listener.onLoadMore();
	}

	private void setHeaderVisible(int height) {
		// Negative heights clamp to 0, which collapses the header.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			int visible = headerContent.getLayoutParams().height;
			// Only drags at the top of the list resize the header. Downward motion opens it, and
			// once it is open any motion resizes it, so dragging up shrinks it back.
			if (isEnabled() && !refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				// Half the finger travel gives resistance: a 100 px drag adds 50 px.
				setHeaderVisible(visible + (int) (dy / 2));
				// This uses the height from before this move, so the hint lags one event behind.
				headerHint.setText(visible > headerHeight ? R.string.listview_plus_header_hint_ready
						: R.string.listview_plus_header_hint_normal);
				pulling = true;
				// 拉头部时列表既不滚动也不点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release that ends a header drag is handled here.
			if (!pulling) break;
			pulling = false;
			// Cancelling keeps ListView from treating the release as a click on a row.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			// Example with headerHeight 60: releasing at 75 starts a refresh and snaps the header
			// to 60; releasing at 50 collapses it.
			if (headerContent.getLayoutParams().height > headerHeight && listener != null) {
				refreshing = true;
				headerBusy.setVisibility(VISIBLE);
				headerHint.setText(R.string.listview_plus_header_hint_loading);
				setHeaderVisible(headerHeight);
				listener.onRefresh();
			} else {
				setHeaderVisible(0);
			}
		}
		// The event, possibly turned into CANCEL above, still reaches ListView so its own touch
		// state ends.
		return super.onTouchEvent(ev);
	}
}
