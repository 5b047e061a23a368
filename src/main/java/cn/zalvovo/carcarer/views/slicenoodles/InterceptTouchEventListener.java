/*
 * Callback that decides from a touch event, its coordinates, a delete flag and the item position
 * whether to intercept.
 */
package cn.zalvovo.carcarer.views.slicenoodles;

import android.view.MotionEvent;

public interface InterceptTouchEventListener {
    public boolean isIntercept(MotionEvent event, float x, float y, boolean isDelete, int position);
}
