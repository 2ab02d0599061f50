/*
 * Builds an FAQ list from two string arrays, pairing questions and answers by index. Each question
 * becomes a group whose single child is its answer, bound to the row layouts through the keys q
 * and a. The call row opens the phone dialer with the service number filled in, and the return row
 * closes the screen.
 */
package com.rallarel.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.rallarel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 用户服务中心：常见问题（点击问题展开答案）与客服电话
 */
public class TabDUserServiceCenterActivity extends Activity implements View.OnClickListener {
	/** 客服电话（占位号码，代码中没有真实号码） */
	private static final String SERVICE_PHONE = "4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_d_user_service_center);
		String[] questions = getResources().getStringArray(R.array.service_center_questions);
		String[] answers = getResources().getStringArray(R.array.service_center_answers);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		// answers must have at least as many entries as questions. Extra answers are ignored, and
		// a shorter array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < questions.length; i++) {
			// Singleton maps and lists cannot be changed, which is enough because the adapter only
			// reads them.
			groups.add(Collections.singletonMap("q", questions[i]));
			children.add(Collections.singletonList(Collections.singletonMap("a", answers[i])));
		}
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.tab_d_user_service_center_expandableListView);
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				groups, R.layout.expandablelistview_groups, new String[] { "q" }, new int[] { R.id.textGroup },
				children, R.layout.expandablelistview_child, new String[] { "a" }, new int[] { R.id.textChild }));
		findViewById(R.id.tab_d_user_service_center_calling).setOnClickListener(this);
		findViewById(R.id.tab_d_user_service_center_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_d_user_service_center_calling) {
			// 只打开拨号界面，不直接拨出
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
		} else {
			// The only other registered view, the return row, closes the screen.
			finish();
		}
	}
}
