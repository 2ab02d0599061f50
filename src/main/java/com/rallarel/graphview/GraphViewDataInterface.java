package com.rallarel.graphview;

/**
 * Title: GraphViewDataInterface<p>
 * Description: 图表数据接口<p>
 *
 */
public interface GraphViewDataInterface {
	/**
	 * One plotted point; getX and getY return its two coordinates.
	 */
	public double getX();
	public double getY();
}
