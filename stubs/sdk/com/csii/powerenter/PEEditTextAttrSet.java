/*
 * Stand-in for the CSII PowerEnter SDK's attribute set of its secure password field (vendor SDK,
 * not available here). Only the fields the app sets.
 */
package com.csii.powerenter;

public class PEEditTextAttrSet {
	public String name;
	public boolean clearWhenOpenKbd;
	public boolean kbdRandom;
	public boolean kbdVibrator;
	public boolean whenMaxCloseKbd;
	public int softkbdType;
	public int softkbdMode;
	public int minLength;
	public int maxLength;
	public int encryptType;
}
