// Small working replacement for the pull-to-refresh library's base view: a vertical box holding a
// header, the refreshable view and a footer. Dragging down at the top shows the header and, once
// released far enough, refreshes; dragging up at the bottom (pull load) or scrolling to the end
// (scroll load) shows the footer and loads more. The listener is told which one to do.
package com.example.library_listview_pulltofresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int releaseDistance;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private CharSequence lastUpdatedLabel;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = createBar(context);
        refreshableView = createRefreshableView(context);
        footer = createBar(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 20, 0, 20);
        bar.setTextColor(Color.GRAY);
        bar.setVisibility(GONE);
        return bar;
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the view shows its first item from the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last item. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void showHeader(String hint) {
        header.setText(lastUpdatedLabel == null ? hint : hint + "\n最后更新时间：" + lastUpdatedLabel);
        header.setVisibility(VISIBLE);
    }

    private void showFooter(String hint) {
        footer.setText(hint);
        footer.setVisibility(VISIBLE);
    }

    private void startRefreshing() {
        refreshing = true;
        showHeader("正在刷新...");
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Loads the next page when loading more is allowed now (scroll load calls this at the end). */
    protected void loadMoreIfReady(boolean byScroll) {
        if ((byScroll ? scrollLoadEnabled : pullLoadEnabled) && hasMoreData && !refreshing && !loading
                && isReadyForPullUp()) {
            loading = true;
            showFooter("正在加载...");
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing && !loading) {
                    if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
                        dragging = true;
                        draggingDown = true;
                    } else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
                        dragging = true;
                        draggingDown = false;
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && draggingDown) {
                    showHeader(dy > releaseDistance ? "松开刷新" : "下拉刷新");
                } else if (dragging) {
                    showFooter(-dy > releaseDistance ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getAction() == MotionEvent.ACTION_UP;
                if (dragging && draggingDown) {
                    if (released && dy > releaseDistance) {
                        startRefreshing();
                    } else {
                        header.setVisibility(GONE);
                    }
                } else if (dragging) {
                    footer.setVisibility(GONE);
                    if (released && -dy > releaseDistance) {
                        loadMoreIfReady(false);
                    }
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
