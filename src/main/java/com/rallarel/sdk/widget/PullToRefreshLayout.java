/*
 * Shifts its one content view by a signed offset that follows the finger, positive to reveal the
 * header above and negative to reveal the footer below. Touch handling decides whether a drag
 * belongs to this layout or to the view under the finger. onLayout places all three views from the
 * offset. update() refreshes hints and spinners and then asks for layout. The states IDLE,
 * REFRESHING or LOADING, DONE and back to IDLE block new pulls until the listener reports back and
 * the result has been shown.
 */
package com.rallarel.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.R;

/**
 * 下拉刷新、上拉加载的布局。它在XML里只有一个内容子View（最好实现Pullable），头部refresh_head和
 * 尾部load_more在onFinishInflate里加进来。下拉超过头部高度松手调用onRefresh，上拉超过尾部高度松手
 * 调用onLoadMore；监听器用refreshFinish/loadmoreFinish(0成功)结束。结束一次真正的刷新时发出界面
 * 等待的广播（见action），界面收到后重新查询；不在刷新中的调用什么也不做，所以重新查询不会再引起刷新。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * REFRESHING and LOADING last until the matching finish call, and DONE lasts the 500 ms the
	 * result text stays up; only IDLE accepts a new pull.
	 */
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

	private OnRefreshListener listener;
	private View content, header, footer, headBusy, footBusy;
	private TextView headText, footText;
	private int state = IDLE;
	/**
	 * offset is the vertical shift in pixels; downX and lastY are where the gesture started or was
	 * last accepted, in this layout's coordinates.
	 */
	private float offset, downX, lastY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * The broadcast goes out only when end() confirms a refresh was running, so a stray call, or
	 * one made while loading, sends nothing.
	 */
	public void refreshFinish(int result) {
		if (end(true, result)) send(action(true));
	}

	/**
	 * action(false) returns null, so no broadcast is sent even when a load really ends.
	 */
	public void loadmoreFinish(int result) {
		if (end(false, result)) send(action(false));
	}

	/** 结束时发出的广播；null不发。TabCFragment等待"refreshfinish"，上拉没有界面等待。 */
	protected String action(boolean refresh) {
		return refresh ? "refreshfinish" : null;
	}

	/** 显示结果，稍后收起头部或尾部。没有在刷新（或加载）时返回false。 */
	protected boolean end(boolean refresh, int result) {
		if (state != (refresh ? REFRESHING : LOADING)) return false;
		// DONE keeps pulls() returning false and stops update() from overwriting the result text
		// with a pull hint.
		state = DONE;
		if (refresh) headText.setText(result == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		else footText.setText(result == 0 ? R.string.load_succeed : R.string.load_fail);
		update();
		// After 500 ms the offset returns to 0, and the next layout moves the header or footer
		// back past the content's edge.
		postDelayed(new Runnable() {
			public void run() {
				state = IDLE;
				offset = 0;
				update();
			}
		}, 500);
		return true;
	}

	private void send(String action) {
		if (action != null) getContext().sendBroadcast(new Intent(action));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must be read before the header and footer are added after it, so the XML has to supply
		// the content as the first child.
		content = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated against this parent without attaching, so the XML's layout params apply, then
		// attached by addView.
		header = inflater.inflate(R.layout.refresh_head, this, false);
		footer = inflater.inflate(R.layout.load_more, this, false);
		addView(header);
		addView(footer);
		headText = (TextView) header.findViewById(R.id.state_tv);
		headBusy = header.findViewById(R.id.refreshing_icon);
		footText = (TextView) footer.findViewById(R.id.loadstate_tv);
		footBusy = footer.findViewById(R.id.loading_icon);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Placement comes only from the offset, not from l, t, r, b. Example: offset 120 with a
		// 100 px header puts the header at 20 to 120 and the content top at 120.
		int y = (int) offset, h = content.getMeasuredHeight();
		content.layout(0, y, content.getMeasuredWidth(), y + h);
		header.layout(0, y - header.getMeasuredHeight(), header.getMeasuredWidth(), y);
		footer.layout(0, y + h, footer.getMeasuredWidth(), y + h + footer.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN is recorded here as well, because a child that consumes DOWN keeps it from reaching
		// onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			lastY = ev.getY();
		}
		// True on a qualifying MOVE takes the gesture from the child, which receives CANCEL; the
		// later events go to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(ev.getY() - lastY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			// Rejected moves leave lastY where the finger landed, so dy keeps growing until it
			// passes the touch slop.
			if (!pulls(dy)) break;
			lastY = ev.getY();
			// 手指移动的一半，不越过零点
			float o = offset + dy / 2;
			// Example: offset 10 with the finger moving up 30 gives o = -5, which is clamped to 0.
			// From 0 either sign is taken, so a 240 px drag moves the content 120 px.
			offset = offset > 0 ? Math.max(0, o) : offset < 0 ? Math.min(0, o) : o;
			update();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release while busy or DONE leaves the offset where the busy state or end() put it.
			if (state != IDLE) break;
			// Example: header 100 px, release at 130 starts a refresh, and the offset snaps to
			// exactly 100 so the whole header stays visible while busy.
			if (offset > header.getMeasuredHeight()) {
				state = REFRESHING;
				offset = header.getMeasuredHeight();
				headText.setText(R.string.refreshing);
				update();
				if (listener != null) listener.onRefresh(this);
			} else if (-offset > footer.getMeasuredHeight()) {
				// Mirror case for pulling up: release at -130 with a 100 px footer starts loading
				// and snaps the offset to -100.
				state = LOADING;
				offset = -footer.getMeasuredHeight();
				footText.setText(R.string.loading);
				update();
				if (listener != null) listener.onLoadMore(this);
			} else {
				// Shorter pulls in either direction spring back without calling the listener.
				offset = 0;
				update();
			}
		}
		return true;
	}

	private boolean pulls(float dy) {
		// No pull starts or continues while busy or DONE, so those touches go to the content.
		if (state != IDLE) return false;
		// Once a pull is under way, every move belongs to it in both directions, without checking
		// the slop or the content again.
		if (offset != 0) return true;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The finger's DOWN point is converted into content coordinates, and the view under it is
		// asked whether it can give way in the drag's direction.
		return dy > slop && canPull(content, true, downX - content.getLeft(), lastY - content.getTop())
				|| dy < -slop && canPull(content, false, downX - content.getLeft(), lastY - content.getTop());
	}

	/** 问手指下的View能否拉：Pullable自己回答，能向该方向滚动的不能拉。x、y是v里的坐标。 */
	private static boolean canPull(View v, boolean down, float x, float y) {
		// A Pullable view's answer is final, and its children are not searched.
		if (v instanceof Pullable) return down ? ((Pullable) v).canPullDown() : ((Pullable) v).canPullUp();
		// canScrollVertically(-1) asks whether the view can still scroll toward its top; if it
		// can, the drag scrolls it and does not pull.
		if (v.canScrollVertically(down ? -1 : 1)) return false;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are tried from last to first, so the one drawn on top wins where views
			// overlap; only the first visible child containing the point is asked.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				// Converts the point into the child's coordinates and allows for this group's own
				// scroll position.
				float cx = x + v.getScrollX() - c.getLeft(), cy = y + v.getScrollY() - c.getTop();
				if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight())
					return canPull(c, down, cx, cy);
			}
		}
		// Nothing under the finger objects, including a point that hits no child, so the drag may
		// pull.
		return true;
	}

	private void update() {
		if (state == IDLE) {
			// Example: with a 100 px header, offset 90 shows the pull hint and 110 shows the
			// release hint, the same threshold as on release.
			headText.setText(offset > header.getMeasuredHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
			footText.setText(-offset > footer.getMeasuredHeight() ? R.string.release_to_load : R.string.pullup_to_load);
		}
		headBusy.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		footBusy.setVisibility(state == LOADING ? VISIBLE : GONE);
		// Offset changes take effect only through onLayout, so every change has to end here.
		requestLayout();
	}
}
