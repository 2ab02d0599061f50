/*
 * Turns the top-up records into rows, with a day header before each run of records that share a
 * calendar day. The records are kept in the order given, so they must already be grouped by day.
 * Each row is an Item built from a record through the bean's copy constructor, plus a row type and
 * a day label. getView renders headers with the group layout, and records with date, time, paid
 * amount, face value and phone, a status text and an operator logo.
 */
package com.rallarel.modules.phoneRecharge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.R;
import com.rallarel.bill.SectionAdapter;
import com.rallarel.modules.phoneRecharge.common.PhoneRechargeConstants;
import com.rallarel.remote_call.bean.PrechargeBillListQueryBean;

/**
 * 话费充值记录的适配器：每天（createTime的"yyyy年MM月dd日"）前一行日期（类型1，view type 1，被
 * PhoneRechargePinnedSectionListView钉在顶部），后面是这天的记录，行布局与待支付列表相同。
 * notifyDataSetChanged按传入的列表重建。
 */
public class PhoneRechargeBillAdapter extends SectionAdapter<PhoneRechargeBillAdapter.Item> {

	/** 一行：一条记录，或（类型1）它所在日期的标题行，标题行带着这天第一条记录的数据。 */
	public static class Item extends PrechargeBillListQueryBean implements SectionAdapter.Row {
		/**
		 * 1 marks a day header and 0 a record; SectionAdapter reads it as the view type.
		 */
		private final int type;
		private final String day;

		Item(PrechargeBillListQueryBean bean, int type, String day) {
			super(bean);
			this.type = type;
			this.day = day;
		}

		public int getType() {
			return type;
		}
	}

	private final Context context;
	private final ArrayList<PrechargeBillListQueryBean> beans;

	public PhoneRechargeBillAdapter(Context context, ArrayList<PrechargeBillListQueryBean> beans) {
		this.context = context;
		this.beans = beans;
		build();
	}

	protected void build() {
		items.clear();
		String day = null;
		for (PrechargeBillListQueryBean bean : beans) {
			String d = day(bean.getCreateTime());
			// Assigning day inside the call updates the current day. For example, records on days
			// A, A, B give: header A, record, record, header B, record.
			if (!d.equals(day)) items.add(new Item(bean, 1, day = d));
			items.add(new Item(bean, 0, d));
		}
	}

	/**
	 * Parses only the leading yyyy-MM-dd. A time that is null or cannot be parsed gives "", so
	 * such records share a blank header.
	 */
	private static String day(String time) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(time));
		} catch (Exception e) {
			return "";
		}
	}

	private static String cut(String s, int from, int to) {
		// Returns "" instead of throwing when the string is null or shorter than to. For a
		// yyyy-MM-dd HH:mm:ss time, 5 to 10 is MM-dd and 11 to 16 is HH:mm.
		return s != null && s.length() >= to ? s.substring(from, to) : "";
	}

	public View getView(int position, View view, ViewGroup parent) {
		Item item = items.get(position);
		if (item.type == 1) {
			if (view == null) view = LayoutInflater.from(context).inflate(R.layout.line_group_layout, parent, false);
			((TextView) view.findViewById(R.id.tvGroupName)).setText(item.day);
			return view;
		}
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.phone_recharge_list_item_layout, parent, false);
		// INIT, FINISHED and CANCELLED map to their own texts, and any other status, null
		// included, shows as processing. Mobile and unicom ids get their logos, and any other
		// operator id gets the remaining logo.
		String status = item.getCurrStatus(), operator = item.getPhoneOperatorId();
		((TextView) view.findViewById(R.id.tvTitle)).setText(cut(item.getCreateTime(), 5, 10));
		((TextView) view.findViewById(R.id.tvDateTime)).setText(cut(item.getCreateTime(), 11, 16));
		((TextView) view.findViewById(R.id.textView1)).setText("-" + item.getPayAmt());
		((TextView) view.findViewById(R.id.textView2)).setText("充值" + item.getParAmt() + "元-" + item.getPhoneNo());
		((TextView) view.findViewById(R.id.tvSum)).setText("INIT".equals(status) ? "等待支付"
				: "FINISHED".equals(status) ? "交易成功" : "CANCELLED".equals(status) ? "交易关闭" : "处理中");
		((ImageView) view.findViewById(R.id.imageView1)).setImageResource(PhoneRechargeConstants.PHONE_OPERATER_MOBILE.equals(operator)
				? R.drawable.iconfont_yidonglogo : PhoneRechargeConstants.PHONE_OPERATER_UNICOM.equals(operator)
				? R.drawable.iconfont_liantonglogo : R.drawable.iconfont_dianxinlogo);
		return view;
	}
}
