/*
 * Splits XListView's single listener into one callback for pull-to-refresh and one for load-more,
 * and turns each gesture on only when its callback is set. Callers end a refresh with
 * refreshComplete, which also shows the update time, end a page with loadComplete, and call
 * haveNoData once the last page has arrived.
 */
package edu.solleren.yueding.view;

import android.content.Context;
import android.util.AttributeSet;

import edu.solleren.yueding.utils.DateUtilsl;

/**
 * The home list: an XListView whose refresh and load-more go to two separate listeners.
 */
public class MyListView extends XListView {

    public interface LoadMoreListener {
        void onLoad();
    }

    public interface ListViewRefreshListener {
        void onRefresh();
    }

    private LoadMoreListener loadMoreListener;
    private ListViewRefreshListener refreshListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each callback is reached only after its setter below has run, because the matching
        // gesture stays disabled until then.
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshListener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                loadMoreListener.onLoad();
            }
        });
    }

    public void setInterface(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setPullLoadEnable(true);
    }

    public void setRefreshListener(ListViewRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        setPullRefreshEnable(true);
    }

    public void loadComplete() {
        stopLoadMore();
    }

    public void refreshComplete() {
        stopRefresh();
        setRefreshTime(DateUtilsl.getTime());
    }

    /**
     * 没有更多数据：底部不再加载
     */
    public void haveNoData() {
        // stopLoadMore must run before the text change, since it puts the footer back to its
        // load-more text; with loadEnable false, neither a footer tap nor scrolling to the end
        // starts another load.
        stopLoadMore();
        loadEnable = false;
        footer.setText("没有更多数据了");
    }
}
