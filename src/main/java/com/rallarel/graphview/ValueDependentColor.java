package com.rallarel.graphview;

/**
 * Title: ValueDependentColor<p>
 * Description: 依赖数值的颜色<p>
 *
 */
public interface ValueDependentColor {
    /**
     * Returns a color as an int that depends on the given data point.
     */
    public int get(GraphViewDataInterface data);
}
