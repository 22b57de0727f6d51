package com.dorlaza.wecats.common.widget;

/**
 * Content of a RefreshableView that tells whether it still scrolls down by itself, so that the
 * pull is not taken for a refresh.
 */
public interface Refreshable {

	/**
	 * True while the content can still move for a downward pull itself.
	 */
	boolean canFlickDown();
}
