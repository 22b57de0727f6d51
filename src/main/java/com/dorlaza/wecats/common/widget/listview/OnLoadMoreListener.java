/*
 * Callback interface with one no-argument method, onLoad, for implementers to supply.
 */
package com.dorlaza.wecats.common.widget.listview;

public interface OnLoadMoreListener {

	public void onLoad();

}
