// Stands in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): pull-to-refresh and load-more around a list.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * The children from XML go into a body below the refresh header and the fixed header, above the
 * load-more footer. The header shows while refreshing, the footer while loading more.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout column;
    private final FrameLayout headerHolder;
    private final FrameLayout fixedHolder;
    private final FrameLayout body;
    private final View footer;
    private final int touchSlop;
    private final int pullDistance;

    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean overScrollRefreshShow = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    private int pulling; // 1 pulling down, -1 pulling up, 0 none

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headerHolder = new FrameLayout(context);
        headerHolder.addView(new ProgressLayout(context));
        headerHolder.setVisibility(GONE);
        fixedHolder = new FrameLayout(context);
        body = new FrameLayout(context);
        footer = new ProgressLayout(context);
        footer.setVisibility(GONE);
        column.addView(headerHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(fixedHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(column, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from XML or code become the content, inside the body.
        body.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View target = findTarget(body);
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    } else if (overScrollRefreshShow && dy < 0 && !recyclerView.canScrollVertically(-1)
                            && !refreshing) {
                        flashHeader();
                    }
                }
            });
        }
    }

    public void setHeaderView(View header) {
        headerHolder.removeAllViews();
        headerHolder.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A header that stays above the list whatever its scroll position. */
    public void addFixedExHeader(View header) {
        fixedHolder.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether a fling that reaches the top briefly shows the refresh header. */
    public void setOverScrollRefreshShow(boolean show) {
        overScrollRefreshShow = show;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Whether load-more starts by itself when the list is scrolled to its bottom. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Shows the header and calls onRefresh on the next turn, with the listener set by then. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerHolder.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        headerHolder.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    private void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void flashHeader() {
        headerHolder.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    headerHolder.setVisibility(GONE);
                }
            }
        }, 300);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = pullDirection(ev.getY() - downY);
                return pulling != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = pullDirection(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Refresh or load-more is decided only on release after a 64dp drag, and nothing
                // follows the finger meanwhile, where the library moves the header or footer and
                // the content with the pull and animates them back.
                if (pulling > 0 && dy >= pullDistance) {
                    startRefresh();
                } else if (pulling < 0 && -dy >= pullDistance) {
                    startLoadMore();
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 1 when a pull-down may refresh, -1 when a pull-up may load more, else 0. */
    private int pullDirection(float dy) {
        View target = findTarget(body);
        if (dy > touchSlop && !refreshing && (target == null || !target.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && !loadingMore && !refreshing
                && (target == null || !target.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    /** The first scrolling list inside the content, else the content itself. */
    private static View findTarget(ViewGroup body) {
        View list = findList(body);
        return list != null ? list : body.getChildCount() > 0 ? body.getChildAt(0) : null;
    }

    private static View findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView || child instanceof AbsListView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
