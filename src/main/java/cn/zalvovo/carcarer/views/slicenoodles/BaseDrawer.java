/*
 * Abstract drawer that paints one indexed item onto a canvas inside the given rectangle.
 */
package cn.zalvovo.carcarer.views.slicenoodles;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class BaseDrawer {

    public abstract void draw(Canvas canvas, RectF rectF, int index);
}
