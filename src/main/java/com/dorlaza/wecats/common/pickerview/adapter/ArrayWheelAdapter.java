package com.dorlaza.wecats.common.pickerview.adapter;

import java.util.ArrayList;

/**
 * The items of a list, read live, so that a list refilled later shows its new items.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

	private final ArrayList<T> items;

	public ArrayWheelAdapter(ArrayList<T> items) {
		// Kept by reference, not copied; indexOf uses equals and returns -1 when the item is
		// absent.
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	@Override
	public int indexOf(T item) {
		return items.indexOf(item);
	}
}
