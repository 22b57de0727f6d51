package com.dorlaza.wecats.common.pickerview.adapter;

/**
 * Supplies the items shown by a picker wheel, addressed by index.
 */
public interface WheelAdapter<T> {

	/**
	 * @return 数据项的总个数
	 */
	int getItemsCount();

	/**
	 * @param index 指定的index
	 * @return 指定index的数据项
	 */
	T getItem(int index);

	/**
	 * @param item 数据项
	 * @return 数据项的index
	 */
	int indexOf(T item);
}
