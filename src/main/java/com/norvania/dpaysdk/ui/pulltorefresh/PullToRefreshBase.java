package com.norvania.dpaysdk.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view; an upward drag once the view cannot scroll further down (the end of the
 * list) asks the listener for more, once, until onRefreshComplete. The wrapped view's own scroll
 * listener stays free for the page.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private T refreshableView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private int touchSlop;
    private float lastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Asks the listener for more unless a refresh is already running.
     */
    public void startRefresh() {
        if (!refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Watched here rather than in onInterceptTouchEvent, which the wrapped view switches off once
     * it starts scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving up past the touch slop while the view is at its end is a pull.
            if (lastY - event.getY() > touchSlop && !refreshableView.canScrollVertically(1)) {
                lastY = event.getY();
                startRefresh();
            }
            break;
        default:
            break;
        }
        // The touch always goes on to the wrapped view, which keeps scrolling as usual.
        return super.dispatchTouchEvent(event);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
