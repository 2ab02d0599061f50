/*
 * Base for sectioned adapters. Subclasses fill items in build, and the base reports each row's
 * type as its view type, makes type-1 header rows unclickable, and rebuilds before every
 * notifyDataSetChanged.
 */
package com.rallarel.bill;

import java.util.ArrayList;

import android.widget.BaseAdapter;

/**
 * 分段列表的适配器：类型1的行是段标题（view type 1，被钉在顶部，不可点），其余是内容行。
 * 子类在build()里按传入的列表重建items，notifyDataSetChanged时也重建。
 */
public abstract class SectionAdapter<T extends SectionAdapter.Row> extends BaseAdapter {

	public interface Row {
		int getType();
	}

	protected final ArrayList<T> items = new ArrayList<T>();

	protected abstract void build();

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding first means the list sees rows regenerated from the subclass's source list.
		build();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Row types must stay 0 or 1 to fit these two view types.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		return items.get(position).getType() != 1;
	}
}
