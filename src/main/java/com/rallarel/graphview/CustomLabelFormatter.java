package com.rallarel.graphview;

/**
 * Title: CustomLabelFormatter<p>
 * Description: 自定义标记格式化<p>
 *
 */
public interface CustomLabelFormatter {
	/**
	 * Returns the label text for an axis value; isValueX tells whether the value belongs to the X
	 * axis.
	 */
	public String formatLabel(double value, boolean isValueX);
}
