package com.rallarel.modules.redpacket;

/**
 * Set the number, duration and end listener first, then call start() to run the rising-number
 * animation.
 */
public interface IRiseNumber {

	/**
	 * if you want to use int
	 */
	public void withNumber(int number);

	/**
	 * if you want to use float
	 */
	public void withNumber(float number);

	/**
	 * setting the duration of animation
	 */
	public void setDuration(long duration);

	/**
	 * if you want to do something after the animation end set a EndListener
	 */
	public void setOnEndListener(RiseNumberTextView.EndListener callback);

	/**
	 * let's go
	 */
	public void start();
}
