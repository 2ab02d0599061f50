/*
 * Lets the user choose how to recover a forgotten payment password. One row opens
 * TabDSecurityPayPwdFindFragment, and the other opens the security-question step with the question
 * text taken from this screen's arguments. An argument "flag" equal to "hide" removes the question
 * row, and each choice replaces the shared container and puts this screen on the back stack.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallarel.R;

public class TabDSecurityPayPwdFogtFragment extends Fragment implements View.OnClickListener{
	public TabDSecurityPayPwdFogtFragment(){}
	private RelativeLayout certificateAndVerify,questionAndVerify;
	private LinearLayout fogtReturn;
	/**
	 * The "show" default is always overwritten by the "flag" argument in onCreateView.
	 */
	private String flag = "show",question;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_fogt, container,false);
		fogtReturn = (LinearLayout) view.findViewById(R.id.fogt_safety_paypwd_return);
		certificateAndVerify = (RelativeLayout) view.findViewById(R.id.certificate_and_verify);
		questionAndVerify = (RelativeLayout) view.findViewById(R.id.question_and_verify);
		// Any value other than "hide" leaves both recovery rows visible.
		flag = getArguments().getString("flag");
		question = getArguments().getString("question");
		if (flag.equals("hide") || flag == "hide") {
			questionAndVerify.setVisibility(View.GONE);
		}
		fogtReturn.setOnClickListener(this);
		certificateAndVerify.setOnClickListener(this);
		questionAndVerify.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fogt_safety_paypwd_return) {
			getActivity().onBackPressed();
		} else if(view.getId() == R.id.certificate_and_verify){
			TabDSecurityPayPwdFindFragment certifyFragment = new TabDSecurityPayPwdFindFragment();
			//切换fragment
	    	FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_blank_layout, certifyFragment);
			ft.addToBackStack(null);
			ft.commit();
		}else if (view.getId() == R.id.question_and_verify) {
			TabDSecurityPayPwdFindQuestionFragment questionFragment = new TabDSecurityPayPwdFindQuestionFragment();
	    	Bundle data = new Bundle();
	    	// The question text is passed through unchanged under the same key that the question
	    	// step reads.
	    	data.putString("question", question);
	    	questionFragment.setArguments(data);
	    	//切换fragment
	    	FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_blank_layout, questionFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		
	}
}
