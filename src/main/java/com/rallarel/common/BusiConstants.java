/*
 * Holds two consecutive integer codes, 60000 and 60001, shared across the app.
 */
package com.rallarel.common;

public class BusiConstants {

	public static final int RECHARGE_FROM_TAB_A=60000;
	public static final int RECHARGE_SUCCESS=60001;
}
