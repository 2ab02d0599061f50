package com.rallarel.modules.phoneRecharge;

/**
 * Answers can change with scroll state. Returning a constant false turns that pull direction off.
 * The methods are sdk.widget.Pullable's: canPullDown(), canPullUp().
 */
public interface Pullable extends com.rallarel.sdk.widget.Pullable
{
}
