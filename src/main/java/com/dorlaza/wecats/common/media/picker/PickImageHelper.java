/*
 * Entry point for picking images: it packs the caller's options into an Intent and starts
 * PickImageActivity, which hands the chosen files back to the caller.
 */
package com.dorlaza.wecats.common.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlaza.wecats.common.media.picker.activity.PickImageActivity;

import java.io.Serializable;

/**
 * 选图: 打开系统的图片选择, 结果回到调用者的 onActivityResult(requestCode):
 * 多选时 "from_local"=true, 图片由 PickerContract.getPhotos(data) 取得;
 * 单选时 "from_local"=false, 图片文件在 "file_path" (裁剪时已裁成输出尺寸).
 * 返回的都是复制出来的临时文件, 调用者可以删除.
 */
public class PickImageHelper {

	/**
	 * Sent as a Serializable extra. crop takes effect only when both output sizes are above zero.
	 */
	public static class PickImageOption implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 选择界面的标题
		 */
		public int titleResId;

		public boolean multiSelect;

		public boolean crop;

		public int cropOutputImageWidth;

		public int cropOutputImageHeight;
	}

	/**
	 * context must be an Activity, as the cast shows; the result arrives in its onActivityResult
	 * with this requestCode.
	 */
	public static void pickImage(Context context, int requestCode, PickImageOption option) {
		Intent intent = new Intent(context, PickImageActivity.class);
		intent.putExtra(PickImageActivity.EXTRA_OPTION, option);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
