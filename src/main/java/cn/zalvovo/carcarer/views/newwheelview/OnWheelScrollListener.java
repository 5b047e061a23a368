package cn.zalvovo.carcarer.views.newwheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and the onScrollingFinished() methods are called
 * when Wheel View is scrolling
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
