/*
 * Puts a list of PhotoInfo into an Intent under one key and reads it back with an unchecked cast.
 */
package com.dorlaza.wecats.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图结果 (多选) 在 Intent 中的存放
 */
public class PickerContract {
	public static final String EXTRA_PHOTO_LISTS = "photo_list";

	public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PHOTO_LISTS, photos);
		return intent;
	}

	@SuppressWarnings("unchecked")
	public static List<PhotoInfo> getPhotos(Intent intent) {
		// Null when the Intent has no such extra.
		return (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LISTS);
	}
}
