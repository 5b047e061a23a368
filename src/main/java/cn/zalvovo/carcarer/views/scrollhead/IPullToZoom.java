/*
 * Contract for a pull-to-zoom container that is generic over its root view type. It gives access
 * to its header and zoom views, reports its mode flags and reads its XML styled attributes.
 */
package cn.zalvovo.carcarer.views.scrollhead;

import android.content.res.TypedArray;
import android.view.View;

/**
 * PullToZoom的interface
 */
public interface IPullToZoom<T extends View> {

    public T getPullRootView();

    public boolean isParallax();

    public boolean isZooming();

    public boolean isHideHeader();

    public View getHeaderView();

    public View getZoomView();

    public boolean isPullToZoomEnabled();

    public void handleStyledAttributes(TypedArray typedArray);

}
