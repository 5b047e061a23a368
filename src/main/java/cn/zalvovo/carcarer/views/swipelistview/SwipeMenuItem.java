/*
 * Plain holder of one menu button's background, icon resource and width, read when a list row
 * builds its menu.
 */
package cn.zalvovo.carcarer.views.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, icon and width in pixels.
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    /**
     * Icon resource id; 0 means no image is set on the button.
     */
    private int mIcon;
    private int mWidth;

    /**
     * The context argument is not kept.
     */
    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
