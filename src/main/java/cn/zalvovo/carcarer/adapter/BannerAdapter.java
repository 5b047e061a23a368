/*
 * Feeds the banner carousel the drawable resource id of each banner entity, in list order.
 */
package cn.zalvovo.carcarer.adapter;

import java.util.ArrayList;
import java.util.List;

import cn.zalvovo.carcarer.entity.BannerEntity;

/**
 * 首页广告栏：显示各 BannerEntity 的 resId 图片
 */
public class BannerAdapter extends AutoFlingBannerAdapter {

    /**
     * banners must not be null. An empty list gives an empty item list.
     */
    public void setData(List<BannerEntity> banners) {
        List<Integer> resIds = new ArrayList<Integer>();
        for (BannerEntity banner : banners) {
            resIds.add(banner.resId);
        }
        setItems(resIds);
    }
}
