/*
 * Mutable data holder grouping a title, image URL, position and decoded bitmap.
 */
package com.dorlaza.wecats.mall.bean;

import android.graphics.Bitmap;

public class SliderViewData {

	public String title;
	
	public String imageUrl;
	
	public int position;
	
	public Bitmap bitmap;
}
