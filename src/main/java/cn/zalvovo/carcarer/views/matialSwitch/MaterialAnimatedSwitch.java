/*
 * Draws a two-state switch as a track with a round thumb and flips it on each click. Only PRESS
 * counts as on, so a click from INIT or RELEASE turns it on and a click from PRESS turns it off,
 * and the listener then hears the new state.
 */
package cn.zalvovo.carcarer.views.matialSwitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zalvovo.carseller.R;

/**
 * 两态开关：PRESS 为开，RELEASE/INIT 为关，每次点击切换并通知监听器
 */
public class MaterialAnimatedSwitch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private MaterialAnimatedSwitchState mState = MaterialAnimatedSwitchState.INIT;
    private OnCheckedChangeListener mListener;

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Changes state and redraws without calling the listener; only clicks notify it.
     */
    public void setState(MaterialAnimatedSwitchState state) {
        mState = state;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setState(mState == MaterialAnimatedSwitchState.PRESS
                ? MaterialAnimatedSwitchState.RELEASE : MaterialAnimatedSwitchState.PRESS);
        if (mListener != null) {
            mListener.onCheckedChanged(mState == MaterialAnimatedSwitchState.PRESS);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 32 dp unless the parent's measure spec dictates otherwise.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = mState == MaterialAnimatedSwitchState.PRESS;
        int color = getResources().getColor(on ? R.color.titlebar_bg : R.color.gray);
        float r = getHeight() / 2f;
        // The track is the middle half of the height with corner radius r/2, e.g. a height of 64
        // gives a track from 16 to 48.
        mTrack.set(0, r / 2, getWidth(), r * 3 / 2);
        mPaint.setColor(color);
        mPaint.setAlpha(0x80);
        canvas.drawRoundRect(mTrack, r / 2, r / 2, mPaint);
        // setColor replaces the alpha set for the track, so the thumb uses its own colour's alpha;
        // its radius r puts it flush with the right end when on and the left end when off.
        mPaint.setColor(on ? color : Color.LTGRAY);
        canvas.drawCircle(on ? getWidth() - r : r, r, r, mPaint);
    }
}
