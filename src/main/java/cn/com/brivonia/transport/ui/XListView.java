/*
 * Adds a text header and footer to a ListView and drives them from its own touch and scroll
 * handling. onTouchEvent grows the header while the list is at its top, and on release either
 * starts a refresh or collapses the header. The footer's tap and onScrollStateChanged start a
 * load. refreshing and loading block repeats until stopRefresh or stopLoadMore is called.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more. Pulling the list down past its header's full height
 * and letting go calls onRefresh; scrolling to the footer (or tapping it), when loading is
 * enabled, calls onLoadMore. The listener ends both with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2. A pull must pass it to refresh, and the header
     * holds this height while refreshing.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullLoadEnable, refreshing, loading;
    private String refreshTime;
    /**
     * -1 means there is no earlier touch point, so the first move of a gesture moves nothing.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The header starts hidden at height 0 and is resized only through this layout height.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(refreshHeight * 2 / 3);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        // Load-more starts off, with the footer gone, until the owner enables it.
        setPullLoadEnable(false);
        // Set through super so that this class's own handler fills the list's scroll listener
        // slot.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // Re-renders at the current height so the new time shows at once.
        showHeader(header.getLayoutParams().height);
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void showHeader(int height) {
        // Clamped at 0 so an upward drag cannot make the height negative.
        header.getLayoutParams().height = Math.max(0, height);
        // The text follows state: refreshing comes first, then whether the pull has passed
        // refreshHeight. The last update time is added as a second line when set.
        header.setText((refreshing ? "正在刷新..." : height > refreshHeight ? "松开刷新数据" : "下拉刷新")
                + (refreshTime == null ? "" : "\n最近更新: " + refreshTime));
        header.requestLayout();
    }

    private void loadMore() {
        // Blocked while disabled, while a load is running, or when there is no listener.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = header.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first move yields 0; later moves use the change in raw screen Y.
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only at the top of the list and while not
                // refreshing; once it shows, upward moves shrink it.
                if (getFirstVisiblePosition() == 0 && !refreshing && (height > 0 || dy > 0)) {
                    // The pull is damped: 180 px of finger movement grows the header by 100 px.
                    showHeader(height + (int) (dy / 1.8f));
                    // Keeps the list on the header while it grows, and returning true stops the
                    // ListView from also scrolling with the same move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (height > 0 && !refreshing) {
                    // Example at density 2: releasing at 150 px (past 120) refreshes and settles
                    // at 120 px, while releasing at 100 px just collapses. Without a listener the
                    // header always collapses.
                    refreshing = height > refreshHeight && listener != null;
                    showHeader(refreshing ? refreshHeight : 0);
                    if (refreshing) {
                        listener.onRefresh();
                    }
                }
                break;
            default:
                // ACTION_DOWN and other actions record the start point for the next move.
                lastY = ev.getRawY();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer; a scroll
        // that stops with it in view loads more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
