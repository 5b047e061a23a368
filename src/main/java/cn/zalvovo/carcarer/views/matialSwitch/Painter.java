/*
 * Drawing contract for a part whose behaviour depends on an enum state; the nested interface fixes
 * that state type to MaterialAnimatedSwitchState.
 */
package cn.zalvovo.carcarer.views.matialSwitch;

import android.graphics.Canvas;

public interface Painter<T extends Enum> {

    void draw(Canvas canvas);

    void onSizeChanged(int w, int h);

    void setColor(int color);

    void setState(T state);

    int getColor();


    interface SwitchInboxPinnedPainter extends Painter<MaterialAnimatedSwitchState>{}

}
