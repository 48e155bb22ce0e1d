/*
 * Adds pull-to-refresh and load-more to a ListView, using a header row whose inner content grows
 * with the drag and a footer row of text. A downward drag at the top of the list stretches the
 * header, and releasing it at or past 60 dp starts a refresh that holds the header open until
 * stopRefresh. A load starts from a tap on the footer or from a scroll that reaches the last row,
 * and a loading flag allows only one load at a time until stopLoadMore. Both callbacks go to the
 * one listener, which must be set before either gesture is enabled.
 */
package edu.solleren.yueding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (pull down at the top and let go) and load-more (a tap on the
 * footer, or scrolling to the end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final LinearLayout headContent;
    private final TextView headState;
    private final TextView headTime;
    protected final TextView footer;
    private final int refreshHeight;
    /**
     * -1 means no earlier touch position is held; it is set on down and cleared when the gesture
     * ends, so a new gesture never measures from the last one.
     */
    private float lastY = -1;
    private boolean refreshEnable;
    protected boolean loadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean scrolling;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull height needed to refresh: 60 dp in pixels, for example 120 at density 2. It also
        // sets the footer's padding.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headState = text(context, "下拉刷新");
        headTime = text(context, null);
        headTime.setVisibility(GONE);
        headContent = new LinearLayout(context);
        headContent.setOrientation(LinearLayout.VERTICAL);
        headContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headContent.addView(headState);
        headContent.addView(headTime);
        LinearLayout head = new LinearLayout(context);
        // The inner content starts at height 0 and is resized through its layout params, so the
        // header takes no space until it is pulled.
        head.addView(headContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(head, null, false);

        footer = text(context, "加载更多");
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        // Hidden until setPullLoadEnable(true).
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout foot = new LinearLayout(context);
        foot.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(foot, null, false);
        setOnScrollListener(this);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 4, 0, 4);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (refreshing) {
            // refreshing is cleared before the header collapses so that setHeadHeight shows the
            // pull label again; a call while no refresh runs does nothing.
            refreshing = false;
            setHeadHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        headTime.setText("上次更新：" + time);
        headTime.setVisibility(VISIBLE);
    }

    private int headHeight() {
        return headContent.getLayoutParams().height;
    }

    private void setHeadHeight(int height) {
        // Negative heights, from dragging back up past closed, are clamped to 0.
        headContent.getLayoutParams().height = Math.max(height, 0);
        headContent.requestLayout();
        // With refreshHeight 60: a height of 40 shows the pull label, 60 or more shows the release
        // label, and any height while refreshing shows the refreshing label.
        headState.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新");
    }

    private void startRefresh() {
        // The flag is set before the resize so the header shows the refreshing label rather than
        // the release one.
        refreshing = true;
        setHeadHeight(refreshHeight);
        listener.onRefresh();
    }

    private void startLoadMore() {
        // Guards both the footer tap and the scroll trigger, so a second trigger is ignored while
        // a page loads or after loading is disabled.
        if (loadEnable && !loading) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a prior down takes its own position as the start, which
        // gives a dy of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At top means the first row, the header, is visible and its top has not moved
                // above the top padding.
                boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0
                        && getChildAt(0).getTop() >= getPaddingTop();
                // The header opens only on a downward drag, but once open it follows drags both
                // ways; returning true stops the list from scrolling meanwhile.
                if (refreshEnable && !refreshing && atTop && (headHeight() > 0 || dy > 0)) {
                    // The drag is damped: a move of 180 pixels adds 100 pixels of header.
                    setHeadHeight(headHeight() + (int) (dy / 1.8f));
                    return true;
                }
                break;
            // Any action other than down or move, such as up or cancel, ends the gesture.
            default:
                lastY = -1;
                if (!refreshing && headHeight() > 0) {
                    // Only lifting the finger past the threshold refreshes; a cancel, or a lift
                    // short of the threshold, collapses the header.
                    if (ev.getAction() == MotionEvent.ACTION_UP && headHeight() >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeadHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrolling is true only during a touch scroll or a fling, so onScroll calls caused by
        // layout or data changes do not start a load.
        scrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With one header and one footer, a list of 2 rows holds no data and never triggers a
        // load; with 12 rows, showing 8 rows from position 4 reaches the end and starts one.
        if (scrolling && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }
}
