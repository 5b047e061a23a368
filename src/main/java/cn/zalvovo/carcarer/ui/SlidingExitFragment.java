/*
 * Wraps each subclass's view in a white, clickable frame that follows a rightward finger drag.
 * When the finger is released far enough to the right, the frame closes the page through
 * finishFragment. The frame intercepts a move only when it is clearly horizontal and to the right,
 * so taps and vertical scrolls still reach the content.
 */
package cn.zalvovo.carcarer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 向右滑动即可关闭的页面，子类在onChildCreateView中创建内容
 */
public abstract class SlidingExitFragment extends BaseFragment {

	protected abstract View onChildCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SlidingLayout layout = new SlidingLayout(inflater.getContext());
		layout.addView(onChildCreateView(inflater, layout, savedInstanceState));
		return layout;
	}

	private class SlidingLayout extends FrameLayout {

		private final int mTouchSlop;
		private float mDownX;
		private float mDownY;

		SlidingLayout(Context context) {
			super(context);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			setBackgroundColor(0xFFFFFFFF);
			// Being clickable makes the frame consume touches its content leaves, so those touches
			// do not pass to the page below.
			setClickable(true);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
				mDownY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX() - mDownX;
				// Needs a rightward move past the touch slop and more than twice the vertical
				// move. With a slop of 24, dx 30 and dy 10 intercept, while dx 30 and dy 20 do
				// not.
				return dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY);
			}
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Clamped at 0 so that dragging left never moves the page.
			float dx = Math.max(0, ev.getX() - mDownX);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				setTranslationX(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setTranslationX(0);
				// Compares against a third of the width using integer division. On a 1080 px frame
				// the page closes when released more than 360 px to the right; otherwise it
				// springs back.
				if (dx > getWidth() / 3) {
					finishFragment();
				}
				break;
			}
			return true;
		}
	}
}
