/*
 * Vertical layout that pairs a tab bar, which must be its first child, with a ViewPager of child
 * fragments that it appends after the bar. setupInFragment builds the pager and its adapter and
 * links them both ways: pager scrolling and selection move the bar's indicator, and taps on bar
 * children call setCurrentTab. addTab appends a fragment class and its arguments, and the adapter
 * instantiates them lazily by position. setupInFragment must run before addTab and the other
 * methods, because the pager and adapter are null until then.
 */
package cn.zalvovo.carcarer.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏加子 Fragment 的 ViewPager。第一个子视图须是 TabWidgetBar（标签指示布局），
 * 其第 i 个子视图是第 i 个标签。
 */
public class FragmentPagerTabGroup extends LinearLayout {

    private ViewPager mPager;
    private TabAdapter mAdapter;
    private boolean mSmoothScroll;

    public FragmentPagerTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param pagerId 页面容器 ViewPager 的 id
     * @param smoothScroll 点标签时是否平滑滚到该页
     */
    public void setupInFragment(Fragment fragment, int pagerId, boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
        mPager = new ViewPager(getContext());
        // FragmentPagerAdapter keys the fragments it creates by the container's id, so the pager
        // needs an id before any pages are added.
        mPager.setId(pagerId);
        // Height 0 with weight 1 gives the pager all the space below the bar.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mAdapter = new TabAdapter(fragment.getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        final TabWidgetBar bar = getTabWidgetBar();
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                bar.moveTo(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                bar.select(position);
            }
        });
        // Only the children present in the bar at this point get click listeners.
        for (int i = 0; i < bar.getChildCount(); i++) {
            final int index = i;
            bar.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
    }

    public TabWidgetBar getTabWidgetBar() {
        return (TabWidgetBar) getChildAt(0);
    }

    public void addTab(Class<? extends Fragment> fragmentClass, Bundle args) {
        // mTabs and mArgs are parallel lists that share each tab's index; args may be null.
        mAdapter.mTabs.add(fragmentClass);
        mAdapter.mArgs.add(args);
        mAdapter.notifyDataSetChanged();
    }

    public void setPagerOffscreenPageLimit(int limit) {
        mPager.setOffscreenPageLimit(limit);
    }

    public void setCurrentTab(int index) {
        mPager.setCurrentItem(index, mSmoothScroll);
        // The bar is also selected here because the pager reports no page change when index is
        // already the current page.
        getTabWidgetBar().select(index);
    }

    public Fragment getCurrentFragment() {
        return mAdapter.mCurrent;
    }

    private class TabAdapter extends FragmentPagerAdapter {

        final List<Class<? extends Fragment>> mTabs = new ArrayList<Class<? extends Fragment>>();
        final List<Bundle> mArgs = new ArrayList<Bundle>();
        Fragment mCurrent;

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Runs only when no fragment exists yet for the position; the class needs a public
            // no-argument constructor.
            return Fragment.instantiate(getContext(), mTabs.get(position).getName(), mArgs.get(position));
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Backs getCurrentFragment, which stays null until the pager first calls this method.
            mCurrent = (Fragment) object;
        }
    }

    /**
     * 标签栏：在当前标签下方画 setAnimDrawable 给的图
     */
    public static class TabWidgetBar extends LinearLayout {

        private Drawable mAnimDrawable;
        private boolean mFollowScroll;
        private int mPosition;
        private float mOffset;

        public TabWidgetBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            setWillNotDraw(false);
        }

        /**
         * @param followScroll 为 true 时该图随页面拖动滑过标签，否则在选中时跳到新标签下
         */
        public void setAnimDrawable(Drawable drawable, boolean followScroll) {
            mAnimDrawable = drawable;
            mFollowScroll = followScroll;
            invalidate();
        }

        void moveTo(int position, float offset) {
            // With followScroll false, drags are ignored and only select moves the indicator.
            if (mFollowScroll) {
                mPosition = position;
                mOffset = offset;
                invalidate();
            }
        }

        void select(int position) {
            mPosition = position;
            mOffset = 0;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View tab = getChildAt(mPosition);
            // A position with no matching child draws nothing.
            if (mAnimDrawable == null || tab == null) {
                return;
            }
            // Shifts by a fraction of the current tab's width. A tab at left 0 with width 200 and
            // offset 0.5 gives left 100, so the drawable spans 100 to 300.
            int left = tab.getLeft() + (int) (mOffset * tab.getWidth());
            mAnimDrawable.setBounds(left, getHeight() - mAnimDrawable.getIntrinsicHeight(), left + tab.getWidth(), getHeight());
            mAnimDrawable.draw(canvas);
        }
    }
}
