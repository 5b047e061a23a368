package cn.zalvovo.carcarer.views.newwheelview.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * Gets items number
	 * @return the items number
	 */
	int getItemsCount();
	
	/**
	 * Gets a Wheel item by index.
	 * @param index the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
