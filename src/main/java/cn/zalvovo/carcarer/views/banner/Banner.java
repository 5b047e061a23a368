/*
 * Shows a paged ad strip with a row of dot indicators and a title line, and can turn its pages on
 * its own. The adapter given to setAdapter feeds both the pager and the dots: buildIndicator makes
 * one dot per page, and showPage colours the current page's dot and sets its title, on page
 * changes and on data changes alike. After start(), the mFling runnable reposts itself on the
 * main-thread handler, and the detach and attach callbacks stop and resume that loop while the
 * view is off screen.
 */
package cn.zalvovo.carcarer.views.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carseller.R;

/**
 * 广告栏：ViewPager 加圆点指示器，start() 后每隔几秒翻到下一页
 */
public class Banner extends FrameLayout {

    public enum Rule {
        CENTER(Gravity.CENTER);

        final int gravity;

        Rule(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * Delay in milliseconds between automatic page turns, and before the first turn after start().
     */
    static final int FLING_INTERVAL = 4000;

    private final ViewPager mPager;
    private final LinearLayout mIndicatorLayout;
    private final LinearLayout mIndicator;
    private final TextView mTitle;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoFlingPagerAdapter<?> mAdapter;
    private int mPointSize;
    private int mSelectedColor = Color.WHITE;
    /**
     * Set by start() and never cleared here, so a started banner resumes paging each time it is
     * attached again.
     */
    private boolean mStarted;

    /**
     * Runs every FLING_INTERVAL ms and always reposts itself, even with zero or one page; the
     * index wraps, e.g. with 3 pages, page 2 goes to page 0.
     */
    private final Runnable mFling = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, FLING_INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ad_banner, this);
        mPager = (ViewPager) findViewById(R.id.pager_adbanner);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        mIndicator = (LinearLayout) findViewById(R.id.indicator);
        mTitle = (TextView) findViewById(R.id.tv_title);
        // Default dot diameter is 8 dp in pixels, e.g. 16 px at density 2.
        mPointSize = (int) (8 * getResources().getDisplayMetrics().density);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * @param pointSize 圆点直径(px)
     * @param selectedColorRes 当前页圆点的颜色资源
     */
    public void changeIndicatorStyle(Rule rule, int pointSize, int selectedColorRes) {
        mIndicatorLayout.setGravity(rule.gravity);
        mPointSize = pointSize;
        mSelectedColor = getResources().getColor(selectedColorRes);
        buildIndicator();
    }

    public void setAdapter(AutoFlingPagerAdapter<?> adapter) {
        mAdapter = adapter;
        mPager.setAdapter(adapter);
        // Each data change rebuilds the dots so their count follows the adapter's page count.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildIndicator();
            }
        });
        buildIndicator();
    }

    public void start() {
        mStarted = true;
        // Removing first keeps repeated calls from queuing more than one page-turn loop.
        mHandler.removeCallbacks(mFling);
        mHandler.postDelayed(mFling, FLING_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop while detached; onAttachedToWindow posts it again if start() was called.
        mHandler.removeCallbacks(mFling);
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPointSize, mPointSize);
            // Half a diameter of margin on every side leaves one diameter of space between
            // neighbouring dots.
            params.setMargins(mPointSize / 2, mPointSize / 2, mPointSize / 2, mPointSize / 2);
            mIndicator.addView(new View(getContext()), params);
        }
        // Colours the new dots for the page the pager already shows.
        showPage(mPager.getCurrentItem());
    }

    private void showPage(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? mSelectedColor : getResources().getColor(R.color.banner_indicator_color));
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
        // The title is read only when the position has a dot, so with no adapter or no pages it is
        // cleared instead.
        mTitle.setText(mIndicator.getChildCount() > position ? mAdapter.getTitle(position) : "");
    }
}
