/*
 * Adds a header of zero height and a hidden footer to a ListView. While the list is at its top,
 * downward drags in onTouchEvent grow the header by the drag divided by PULL_RATIO; releasing past
 * headerHeight sets refreshing, holds the header at that height and calls onRefresh, otherwise the
 * header collapses. The footer, shown only when load-more is enabled, starts a load when tapped or
 * when scrolling stops with the last entry visible. refreshing blocks new pulls and loads, and
 * loadingMore blocks new loads, until stopRefresh and stopLoadMore clear them.
 */
package com.taltanix.daijia.consumer.emclient.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the top of the list down past the
 * header's height and letting go calls onRefresh; when load-more is enabled, tapping the footer
 * or scrolling to the end calls onLoadMore. The caller ends each with stopRefresh/stopLoadMore.
 * Header and footer are not list items, so they take no item clicks.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows by the drag distance divided by this: a 90 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerView;
    private int headerHeight;
    /**
     * -1 marks no tracked position; the first event of a gesture sets it even if this view did not
     * see the down.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60 dp, the height a pull must exceed to refresh and the height held while refreshing.
        headerHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerHint.setTextColor(Color.GRAY);
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        headerTime.setVisibility(GONE);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setText("加载更多");
        footerView.setTextColor(Color.GRAY);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        // Disabling also ends a pending load, so the footer shows its idle text when enabled
        // again.
        if (!enable) {
            loadingMore = false;
            footerView.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
        headerTime.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("加载更多");
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen y is compared with the previous event's, so each move adds only its
                // own step.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int visible = headerView.getLayoutParams().height;
                // The header follows the finger only at the top of the list and while not
                // refreshing; once partly open it also shrinks on upward moves. The event is then
                // consumed so the list does not scroll as well.
                if (!refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (visible + deltaY / PULL_RATIO));
                    // At density 2 the threshold is 120 px of header, which needs a drag of more
                    // than 216 px.
                    headerHint.setText(headerView.getLayoutParams().height > headerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned at its first entry while the header grows.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                // Any other action, such as up or cancel, ends tracking; only an up past the
                // threshold starts a refresh, anything else collapses the header.
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    if (headerView.getLayoutParams().height > headerHeight
                            && ev.getAction() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        headerHint.setText("正在刷新...");
                        setHeaderHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when scrolling stops with the
        // last entry, the footer, on screen; startLoadMore ignores it unless load-more is enabled.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
