/*
 * Wraps a ListView with a tappable header that calls onRefresh and a tappable footer that calls
 * onLoadMore. A tap is ignored while its enable flag is off, while no listener is set, or while
 * the previous request is still marked in progress. The owner clears that mark with stopRefresh or
 * stopLoadMore when data arrives, which also resets the label.
 */
package com.velletor.dc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header row (tap to refresh) and a "load more" footer (tap to load
 * the next page). The header is always added, so adapter positions start at 1.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private final TextView headerView;
    private final TextView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * Set by a header tap and cleared only by stopRefresh, so without that call later refresh taps
     * do nothing.
     */
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.setText("点击刷新");
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullRefreshEnable && !refreshing && listener != null) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    listener.onRefresh();
                }
            }
        });
        // Not selectable, but it still occupies position 0, so record positions are one past their
        // adapter index.
        addHeaderView(headerView, null, false);
        // The footer has no label until stopLoadMore, showLoadMore or showNoMore sets one.
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLoadEnable && !loading && listener != null) {
                    loading = true;
                    footerView.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Only hides the header; it stays in the list, so positions are unchanged.
        headerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText("点击刷新");
    }

    public void stopLoadMore() {
        loading = false;
        // Reads pullLoadEnable, so call setPullLoadEnable first: with false the footer shows 没有更多了
        // and further footer taps are ignored.
        footerView.setText(pullLoadEnable ? "查看更多" : "没有更多了");
    }

    public void showLoadMore() {
        footerView.setText("查看更多");
    }

    public void showNoMore() {
        footerView.setText("没有更多了");
    }
}
