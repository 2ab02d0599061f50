/*
 * Turns a flat list of balance bills into list rows, putting a month header row before each run of
 * bills that share a month. build walks the bills in the order given, so they must already be
 * grouped by month; a month that comes back after another month gets a second header. Each row is
 * a JSON copy of a bill plus its row type and month label, and getView renders headers and bills
 * with separate layouts.
 */
package com.rallarel.bill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallarel.R;
import com.rallarel.remote_call.bean.BalanceQueryBean;

/**
 * 账单列表的适配器：每个月（insertTime的"yyyy年MM月"）前一行月份（类型1，view type 1，被
 * PinnedSectionListView钉在顶部），后面是这个月的账单。notifyDataSetChanged按传入的列表重建。
 */
public class BillAdapter extends SectionAdapter<BillAdapter.Item> {

	/** 一行：一笔账单，或（类型1）它所在月份的标题行，标题行带着这个月第一笔账单的数据。 */
	public static class Item extends BalanceQueryBean implements SectionAdapter.Row {
		/**
		 * 1 for a month header row, 0 for a bill row; SectionAdapter also returns it as the view
		 * type.
		 */
		private int type;
		private String month;

		public int getType() {
			return type;
		}
	}

	private static final String[] TYPES = { "RECHARGE", "WITHDRAW", "PAYMENT", "PAYMENT_REFUND" };
	private static final int[] TITLES = { R.string.bill_query_layout_listview_item_title_text_recharge,
			R.string.bill_query_layout_listview_item_title_text_withdraw,
			R.string.bill_query_layout_listview_item_title_text_payment,
			R.string.bill_query_layout_listview_item_title_text_refund };

	private final Context context;
	private final ArrayList<BalanceQueryBean> bills;

	public BillAdapter(Context context, ArrayList<BalanceQueryBean> bills) {
		this.context = context;
		this.bills = bills;
		build();
	}

	protected void build() {
		items.clear();
		String month = null;
		for (BalanceQueryBean bill : bills) {
			String m = month(bill.getInsertTime());
			// Assigning month inside the call records the new current month. For example, bills in
			// months A, A, B give the rows: header A, bill, bill, header B, bill.
			if (!m.equals(month)) items.add(item(bill, 1, month = m));
			items.add(item(bill, 0, m));
		}
	}

	/**
	 * The copy is a JSON round trip, so the row gets the bill properties that fastjson writes out
	 * and can read back onto Item.
	 */
	private static Item item(BalanceQueryBean bill, int type, String month) {
		// 复制账单的全部字段
		Item item = JSON.parseObject(JSON.toJSONString(bill), Item.class);
		item.type = type;
		item.month = month;
		return item;
	}

	/**
	 * Only the leading year-month is parsed. A time that is null or cannot be parsed gives an
	 * empty label, so such bills share one blank header.
	 */
	private static String month(String time) {
		try {
			return new SimpleDateFormat("yyyy年MM月").format(new SimpleDateFormat("yyyy-MM").parse(time));
		} catch (Exception e) {
			return "";
		}
	}

	public View getView(int position, View view, ViewGroup parent) {
		Item item = items.get(position);
		if (item.type == 1) {
			if (view == null) view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, parent, false);
			((TextView) view.findViewById(R.id.tvGroupName)).setText(item.month);
			return view;
		}
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.line_content_layout, parent, false);
		int title = R.string.bill_query_layout_listview_item_title_text_other;
		// There is no break, so the last match wins; an unknown or null busiType keeps the "other"
		// title.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(item.getBusiType())) title = TITLES[i];
		}
		// For a time laid out as yyyy-MM-dd HH:mm:ss, the cut keeps MM-dd HH:mm; a shorter string
		// is shown whole. Any cdFlag other than "2" gets a minus sign.
		String time = item.getInsertTime();
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		((TextView) view.findViewById(R.id.tvDateTime)).setText(time != null && time.length() >= 16 ? time.substring(5, 16) : time);
		// cdFlag 2 收入，1 支出
		((TextView) view.findViewById(R.id.tvSum)).setText(("2".equals(item.getCdFlag()) ? "+" : "-") + item.getTransAmt());
		((TextView) view.findViewById(R.id.tvStatus)).setText(item.getRemark());
		return view;
	}
}
