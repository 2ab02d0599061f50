package com.rallarel.component.stcinterface;

/**
 * 获取选中的Fragment
 */
public interface BackHandledInterface {
	/**
	 * 设置选中的Fragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
