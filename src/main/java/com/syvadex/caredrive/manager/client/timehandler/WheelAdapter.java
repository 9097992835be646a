package com.syvadex.caredrive.manager.client.timehandler;

/**
 * Wheel adapter interface
 * Wheel数据加载接口，通过此类完成数据的获取
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * 滚轴item的个数
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length.
	 *
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
