/*
 * ListView that adds a text header and footer as hint rows and turns vertical drags into refresh
 * and load-more requests. onTouchEvent measures each drag from DOWN to UP or CANCEL. startRefresh
 * and startLoadMore set a busy flag, change the hint and call the listener; the owner must call
 * stopRefresh or stopLoadMore when the work is done, or later requests are ignored.
 * setPullLoadEnable shows or hides the footer and resets the load-more state.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.common.DensityUtil;

/**
 * List with pull to refresh and load more. One header row (the refresh hint) stands before the
 * data, so a data row's list position is its index plus one. Pulling down at the top calls
 * onRefresh; pulling up at the end, or tapping the footer, calls onLoadMore while load more is
 * enabled.
 */
public class YhListView extends ListView {
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Adds nothing to XListViewListener; setXListViewListener accepts either type.
     */
    public interface OnXListViewListener extends XListViewListener {
    }

    private XListViewListener listener;
    private final TextView headerView;
    private final TextView footerView;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private String refreshTime;
    /**
     * -1 means no press is being tracked; a drag is measured only after a DOWN has set this.
     */
    private float downY = -1;

    public YhListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = hintView(context);
        // Added as a non-selectable row while no adapter is set yet, which older ListView versions
        // require for header and footer views.
        addHeaderView(headerView, null, false);
        footerView = hintView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Sets the first header and footer texts and clears both busy flags.
        stopRefresh();
        setPullLoadEnable(false);
    }

    private static TextView hintView(Context context) {
        TextView view = new TextView(context);
        int padding = DensityUtil.dp2px(context, 6);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreEnabled = enable;
        // GONE rather than INVISIBLE, so a disabled footer takes no space.
        footerView.setVisibility(enable ? VISIBLE : GONE);
        // Also ends any load in progress, so switching the flag always resets the footer text.
        stopLoadMore();
    }

    public void enableLoadMore() {
        setPullLoadEnable(true);
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText(refreshTime == null ? "下拉刷新" : "下拉刷新  最近更新：" + refreshTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("上拉或点击加载更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // During a refresh the header keeps its busy text; the new time shows at the next
        // stopRefresh.
        if (!refreshing) {
            stopRefresh();
        }
    }

    private void startRefresh() {
        // Ignored while refreshing or when no listener is set, so repeated pulls cannot start a
        // second refresh before stopRefresh.
        if (!refreshing && listener != null) {
            refreshing = true;
            headerView.setText("正在刷新…");
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (loadMoreEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            footerView.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && downY >= 0) {
            // Raw screen coordinates, so scrolling the list during the drag does not change the
            // distance; a positive value means the finger moved down.
            float pulled = ev.getRawY() - downY;
            // The drag must be strictly longer than the value DensityUtil.dp2px returns for 50, in
            // either direction.
            int threshold = DensityUtil.dp2px(getContext(), 50);
            // Position 0 is the header row, so a refresh needs the very top of the list on screen.
            if (pulled > threshold && getFirstVisiblePosition() == 0) {
                startRefresh();
            } else if (-pulled > threshold && getLastVisiblePosition() >= getCount() - 1) {
                startLoadMore();
            }
            // Reset, so a later UP without a fresh DOWN is not measured.
            downY = -1;
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }
}
