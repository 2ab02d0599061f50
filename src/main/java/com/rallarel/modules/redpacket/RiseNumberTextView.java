/*
 * A TextView that counts up to a target. withNumber stores the target and whether it prints as an
 * integer, and setDuration and setOnEndListener configure the run. start then builds a new
 * ValueAnimator that rewrites the text on every frame. These settings must be made before start,
 * because start reads number and duration once, when it creates the animator.
 */
package com.rallarel.modules.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 数字从0涨到设定的数（整数或两位小数），用时setDuration，涨完调用EndListener。 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

	public interface EndListener {
		void onEndFinish();
	}

	/**
	 * The target value; the int overload of withNumber widens it to float.
	 */
	private float number;
	/**
	 * Chooses the text format in show; the most recent withNumber call decides it.
	 */
	private boolean isInt;
	private long duration = 1000;
	private EndListener endListener;
	/**
	 * Null until start runs, which is why isRunning checks for null first.
	 */
	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void withNumber(int number) {
		this.number = number;
		isInt = true;
	}

	public void withNumber(float number) {
		this.number = number;
		isInt = false;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnEndListener(EndListener callback) {
		endListener = callback;
	}

	public boolean isRunning() {
		return animator != null && animator.isStarted();
	}

	public void start() {
		animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				show((Float) a.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				// Writes the exact target once more when the animation ends, which also happens
				// after a cancel, and only then notifies the listener.
				show(number);
				if (endListener != null) endListener.onEndFinish();
			}
		});
		animator.start();
	}

	private void show(float value) {
		// Integer mode truncates, so 12.7 shows as 12. Float mode rounds to two places, so 3.456
		// shows as 3.46, using the default locale's number format.
		setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
	}
}
