/*
 * Base pager adapter that owns a list of items and leaves view creation and binding to subclasses.
 * Each page gets a new view, which is added to the container and returned as its own key.
 */
package cn.zalvovo.carcarer.views.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 的页面适配器：持有数据，子类创建和绑定每页的视图
 */
public abstract class AutoFlingPagerAdapter<T> extends PagerAdapter {

    private final List<T> mItems = new ArrayList<T>();

    public abstract View instantiateView(Context context);

    public abstract void bindView(T item, View view, int position);

    public abstract String getTitle(int position);

    public void setItems(List<T> items) {
        mItems.clear();
        // Copies the given items; a null list throws.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = instantiateView(container.getContext());
        bindView(mItems.get(position), view, position);
        container.addView(view);
        // The view itself is the key passed back to destroyItem and isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the view itself.
        return view == object;
    }
}
