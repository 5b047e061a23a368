/*
 * Supplies banner pages backed by drawable resource ids. instantiateView makes a bare ImageView,
 * and bindView stretches it with FIT_XY and sets the item's resource on it.
 */
package cn.zalvovo.carcarer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.zalvovo.carcarer.views.banner.AutoFlingPagerAdapter;

/**
 * Banner pager whose items are drawable resource ids, not URLs.
 */
public class AutoFlingBannerAdapter extends AutoFlingPagerAdapter<Integer> {


    @Override
    public View instantiateView(Context context) {
        ImageView convertView = new ImageView(context);
        convertView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(Integer resId, View view, int position) {
        ImageView convertView = (ImageView) view;
        convertView.setScaleType(ImageView.ScaleType.FIT_XY);
        convertView.setImageResource(resId);
    }

    @Override
    public String getTitle(int position) {
        // Every page has an empty title.
        return "";
    }

}
