/*
 * Callback for a dismissal, passing an Object whose type the caller chooses.
 */
package com.dorlaza.wecats.common.pickerview.listener;

public interface OnDismissListener {

	public void onDismiss(Object o);
}
