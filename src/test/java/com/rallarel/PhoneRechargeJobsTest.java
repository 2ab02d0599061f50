package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallarel.frame.MainActivity;
import com.rallarel.modules.phoneRecharge.PhoneRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PhoneRechargeJobsTest extends AppTest {
	private static final String MOBILE = "13812345678";

	public static class Contacts extends ContentProvider {
		static String[] numbers = {};
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] {"_id", "data1"});
				for (int i = 0; i < numbers.length; i++) c.addRow(new Object[] {i + 1, numbers[i]});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
			c.addRow(new Object[] {7, "李四", numbers.length > 0 ? 1 : 0});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void explore2() {
		loggedIn(MOBILE, "abc123");
		stub.addLedger(MOBILE, "RECHARGE", "100.00", null);
		MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class));
		waitUntil(() -> !"".equals(pref("DXCFG_SEVENPAY_TOTAL_AMT")));
		click(m, R.id.tab_a_phone_recharge);
		PhoneRechargeActivity p = opened(PhoneRechargeActivity.class);
		EditText e = p.findViewById(R.id.c_mobile);
		e.requestFocus();
		for (int i = 0; i < 13; i++) e.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
		System.out.println("AFTER DEL '" + e.getText() + "'");
		for (char ch : "13912345678".toCharArray()) e.append(String.valueOf(ch));
		GridView g = p.findViewById(R.id.phones_gridview);
		waitUntil(() -> g.isEnabled());
		settle(300);
		System.out.println("GRID children " + g.getChildCount());
		g.performItemClick(g.getChildAt(2), 2, 2);
		com.rallarel.modules.payment.PayDialogActivity d = opened(com.rallarel.modules.payment.PayDialogActivity.class);
		String merOrderId = d.getIntent().getStringExtra("orderId");
		System.out.println("DESK " + merOrderId + " " + ((TextView) d.findViewById(R.id.cashier_desk_pay_amount)).getText() + " " + stub.orderStatus(merOrderId));
		type(d, R.id.paymentPassword, "123456");
		click(d, R.id.cashier_desk_button_confirm_to_pay);
		waitUntil(() -> "FINISHED".equals(stub.orderStatus(merOrderId)));
		settle(300);
		System.out.println("PAID " + stub.balance(MOBILE));
		p.findViewById(R.id.charge_record).performClick();
		com.rallarel.modules.phoneRecharge.PhoneRechargeBillActivity b = opened(com.rallarel.modules.phoneRecharge.PhoneRechargeBillActivity.class);
		settle(2000);
		android.widget.ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		android.widget.ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		System.out.println("LISTS " + (w.getAdapter()==null?-1:w.getAdapter().getCount()) + " " + (l.getAdapter()==null?-1:l.getAdapter().getCount()) + " children " + l.getChildCount());
		for (android.view.View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) System.out.println("WIN " + v);
		l.performItemClick(l.getChildAt(1), 1, 1);
		settle(1500);
		System.out.println("STATUS " + ((TextView) b.findViewById(R.id.phone_recharge_bill_detail_current_status)).getText() + " ch=" + ((TextView) b.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout_payChannel)).getText());
	}
}
