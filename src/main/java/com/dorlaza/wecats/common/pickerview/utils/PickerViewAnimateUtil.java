/*
 * Maps a gravity value to slide-in or slide-out animation resources; only bottom gravity has
 * animations.
 */
package com.dorlaza.wecats.common.pickerview.utils;

import android.view.Gravity;

import com.dorlaza.wecats.R;

public class PickerViewAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * 根据pickerview的位置边，获取对应的进入和退出动画id
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		// Matching is exact, so combined flags such as BOTTOM with CENTER_HORIZONTAL fall to the
		// default branch.
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom
					: R.anim.slide_out_bottom;
		default:
			// Callers must check for -1 before using the result as a resource id.
			return INVALID;
		}
	}
}
