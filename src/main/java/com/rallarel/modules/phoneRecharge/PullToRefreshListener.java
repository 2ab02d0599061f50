/*
 * Declares the two callbacks that a PullToRefreshLayout invokes, onRefresh and onLoadMore; each
 * receives the layout itself so the listener can act on it.
 */
package com.rallarel.modules.phoneRecharge;

/**
 * What a pull on PullToRefreshLayout calls. A listener that implements only this (not
 * PullToRefreshLayout.OnRefreshListener) does its own reload; the layout ends the pull for it.
 */
public interface PullToRefreshListener {
	void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
