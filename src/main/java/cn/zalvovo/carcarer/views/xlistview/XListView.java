/*
 * Adds pull-to-refresh in a header and load-more in a footer to a list, reporting both to an
 * IXListViewListener. onTouchEvent grows the header content's height as the top of the list is
 * pulled down, and on release either starts a refresh, which holds the header at mRefreshHeight,
 * or collapses it. Load-more starts from a footer click or when scrolling stops with the last row
 * showing, if it is enabled and neither load is running. The caller ends each load with
 * stopRefresh or stopLoadMore, which clear the flags that block new loads.
 */
package cn.zalvovo.carcarer.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.carseller.R;

/**
 * 下拉刷新、底部加载更多的 ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh(XListView xListView);

        void onLoadMore(XListView xListView);
    }

    private IXListViewListener mListener;
    private final View mHeaderContent;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    private final View mFooterContent;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    // 下拉超过此高度松手即刷新，刷新时头部保持此高度
    private final int mRefreshHeight;
    /**
     * -1 marks that no finger position has been recorded yet.
     */
    private float mLastY = -1;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // Header and footer are added as non-selectable items, and the list's count and positions
        // include them.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Load-more starts disabled, with the footer content hidden.
        setPullLoadEnable(false);
        // The list is its own scroll listener; load-more from scrolling relies on this
        // registration.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // The header content's layout height holds the pull state, 0 when hidden.
        int height = mHeaderContent.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works only at the top of the list and while not refreshing, and starts
                // only with a downward move; once the header shows, upward moves shrink it.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // 阻尼：头部只随手指移动一半
                    height = Math.max(0, height + (int) (dy / 2));
                    setHeaderHeight(height);
                    mHeaderHint.setText(height >= mRefreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Any action other than down and move ends the pull; only an up at or past
                // mRefreshHeight refreshes, and a cancel just collapses the header.
                mLastY = -1;
                if (!mPullRefreshing && height > 0) {
                    if (height >= mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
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
        // getCount() includes the header and footer, so this fires when the footer row is visible
        // once scrolling has come to rest.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void setHeaderHeight(int height) {
        mHeaderContent.getLayoutParams().height = height;
        mHeaderContent.requestLayout();
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // Ignored while disabled or while either load runs, so repeated scrolls or clicks start
        // one load at a time.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }
}
