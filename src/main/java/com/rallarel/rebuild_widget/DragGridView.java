/*
 * A long press records the pressed position and view and dims that view. From then until the
 * gesture ends, onTouchEvent consumes every event. When the finger lifts, the grid hit-tests its
 * position to find the target cell. The listener receives onChange only for a real move; the grid
 * itself never touches the adapter.
 */
package com.rallarel.rebuild_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动换位的GridView：长按选中一项（半透明），手指移到另一项上松开，调用onChange(from, to)，
 * 由监听者交换数据。
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener listener;
	/**
	 * INVALID_POSITION means no drag is in progress; any other value sends touches to the drag
	 * branch.
	 */
	private int from = INVALID_POSITION;
	private View picked;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				from = position;
				picked = view;
				picked.setAlpha(0.5f);
				// Stops the parent from intercepting the rest of the gesture while dragging.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no drag is in progress, normal GridView scrolling and clicks apply.
		if (from == INVALID_POSITION) return super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY()), start = from;
			from = INVALID_POSITION;
			picked.setAlpha(1f);
			// A cancel, a drop outside every cell or a drop on the same cell only restores the
			// alpha.
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != start && listener != null) {
				listener.onChange(start, to);
			}
		}
		return true;
	}
}
