/*
 * Forces its measured size to the full display width by 9/16 of that width, whatever the parent's
 * measure specs are. Only the constructor that takes attributes computes the size; the
 * single-argument constructor leaves it at 0 by 0.
 */
package cn.zalvovo.carcarer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Width16Heigth9LinearLayout extends LinearLayout {

  int width = 0;
  int height = 0;

  public Width16Heigth9LinearLayout(Context context) {
    super(context);
  }

  public Width16Heigth9LinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    WindowManager wm = (WindowManager) getContext().getSystemService(
        Context.WINDOW_SERVICE);
    width = wm.getDefaultDisplay().getWidth();
    double proportion = 9/16f;
    // For a 1080-pixel display, 1080 times 0.5625 is 607.5, which the int cast truncates to 607.
    height = (int) (width * proportion);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // This replaces the size that super measured; the children have already been measured against
    // the original specs.
    setMeasuredDimension(width, height);
  }
}
