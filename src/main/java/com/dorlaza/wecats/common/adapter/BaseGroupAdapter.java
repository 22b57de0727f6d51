/*
 * Base list adapter backed by a List that subclasses render through inflater and layoutResId.
 * Count, item lookup and emptiness all read the current group. Each replacement method calls
 * notifyDataSetChanged so attached lists redraw. Items are always enabled, and an item's id is
 * just its position.
 */
package com.dorlaza.wecats.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected int layoutResId;
	protected Context context;
	/**
	 * Starts as an empty ArrayList so the count is 0 before any data arrives.
	 */
	protected List<T> group = new ArrayList<T>();

	public BaseGroupAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public BaseGroupAdapter(Context context, ArrayList<T> group) {
		this.context = context;
		this.group = group;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return group.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions, including negative ones, return null instead of throwing.
		if ((position >= 0) && (position < group.size())) {
			return group.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return group.isEmpty();
	}

	public void clear() {
		// Swaps in a new list rather than clearing the old one, so a list that was passed in
		// earlier keeps its items.
		this.group = new ArrayList<T>();
		this.notifyDataSetChanged();
	}

	public void setGroup(List<T> list) {
		// A null list is ignored and the current data stays. Otherwise the caller's list is kept
		// by reference, not copied.
		if (list != null) {
			this.group = list;
			notifyDataSetChanged();
		}
	}

	public void setGroup(T[] array) {
		if (array != null) {
			// Empties the current list in place, so a list previously handed to setGroup(List) is
			// emptied and refilled too. A null array is ignored.
			this.group.clear();

			for (T item : array) {
				this.group.add(item);
			}
			notifyDataSetChanged();
		}
	}

	public List<T> getGroup() {
		// Returns the live list, so changes made to it show only after refresh or another notify.
		return this.group;
	}

	public final void refresh() {
		notifyDataSetChanged();
	}
}
