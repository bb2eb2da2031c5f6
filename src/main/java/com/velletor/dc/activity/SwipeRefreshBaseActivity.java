/*
 * Base for screens with a pull-to-refresh layout. A subclass assigns swipeRefreshLayout during
 * onCreate, and onPostCreate then attaches a listener that routes each pull to onPullRefresh.
 * Subclasses override onPullRefresh to do their work and call setRefreshing(false) when they are
 * done.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.velletor.dc.widget.MultiSwipeRefreshLayout;

/**
 * 包含下拉刷新的activity基类
 *
 */
public abstract class SwipeRefreshBaseActivity extends ExActivity {
	protected MultiSwipeRefreshLayout swipeRefreshLayout;
	private boolean refreshPending = false;

	/**
	 * Turning the spinner on is immediate, but turning it off is delayed by 1000 ms. The posted
	 * runnable checks the field again before using it.
	 */
	public void setRefreshing(boolean refreshing) {
		if (swipeRefreshLayout != null) {
			if (!refreshing) {
				refreshPending = false;
				swipeRefreshLayout.postDelayed(new Runnable() {
					public void run() {
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}, 1000);
			} else {
				swipeRefreshLayout.setRefreshing(true);
			}
		}
	}

	public void onPullRefresh() {
		refreshPending = true;
	}

	void initRefreshListener() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					onPullRefresh();
				}
			});
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after onCreate, so a layout that a subclass assigned there is already set when
		// the listener is attached.
		initRefreshListener();
	}
}
