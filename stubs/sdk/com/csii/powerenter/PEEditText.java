/*
 * Stand-in for the CSII PowerEnter SDK's secure password field (vendor SDK, not available here).
 * A plain EditText: no secure keyboard and no encryption. getValue returns the typed text,
 * getHash its MD5 hex, validity_check 0 (ok), -1 (empty) or -2 (length outside min..max).
 */
package com.csii.powerenter;

import java.security.MessageDigest;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class PEEditText extends EditText {
	private PEEditTextAttrSet attrSet;

	public PEEditText(Context context) {
		super(context);
	}

	public PEEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PEEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initialize(PEEditTextAttrSet attrSet) {
		this.attrSet = attrSet;
		if (attrSet.maxLength > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(attrSet.maxLength) });
		}
	}

	public void clear() {
		setText("");
	}

	/** The typed text, or null when nothing is typed. The timestamp is ignored (no encryption). */
	public String getValue(String timestamp) {
		return length() == 0 ? null : getText().toString();
	}

	/** MD5 hex of the typed text: equal entries give equal hashes. */
	public String getHash() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(getText().toString().getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 0 ok, -1 empty, -2 length outside [minLength, maxLength]. */
	public int validity_check() {
		int len = length();
		if (len == 0) {
			return -1;
		}
		if (attrSet != null && (len < attrSet.minLength || (attrSet.maxLength > 0 && len > attrSet.maxLength))) {
			return -2;
		}
		return 0;
	}

	public void onDestroy() {
		clear();
	}
}
