/*
 * Callback receiving the index of the item that became selected.
 */
package com.dorlaza.wecats.common.pickerview.listener;

public interface OnItemSelectedListener {
	 void onItemSelected(int index);
}
