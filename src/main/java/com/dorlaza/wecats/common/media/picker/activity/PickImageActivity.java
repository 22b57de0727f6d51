/*
 * Runs one pick. onCreate opens the system chooser, onActivityResult gathers the returned content
 * URIs, and copyToFile copies or center-crops each one into a new file under the cache directory.
 * The result Intent is then built in the single or multiple form the caller asked for. The option
 * read in onCreate steers every step, and any failure while copying ends with RESULT_CANCELED.
 */
package com.dorlaza.wecats.common.media.picker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.dorlaza.wecats.common.media.picker.PickImageHelper.PickImageOption;
import com.dorlaza.wecats.common.media.picker.model.PhotoInfo;
import com.dorlaza.wecats.common.media.picker.model.PickerContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 打开系统的图片选择 (ACTION_GET_CONTENT), 把选中的图片复制到缓存目录, 按 PickImageHelper 的约定返回
 */
public class PickImageActivity extends Activity {
	public static final String EXTRA_OPTION = "pick_image_option";

	private static final int REQUEST_PICK = 1;

	private PickImageOption option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		option = (PickImageOption) getIntent().getSerializableExtra(EXTRA_OPTION);
		// Only on a fresh start; after a recreation the chooser is already open and its result
		// still arrives.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.multiSelect);
			startActivityForResult(Intent.createChooser(pick, getString(option.titleResId)), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the chooser, or an empty reply from it, cancels the whole pick.
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// Multiple picks come as ClipData and a single pick as getData; with neither, the list
		// stays empty.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		try {
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			for (Uri uri : uris) {
				photos.add(new PhotoInfo(copyToFile(uri)));
			}
			// With an empty list, single select fails on photos.get(0) and lands in the catch as a
			// cancel. Multiple select instead returns an empty list.
			Intent result;
			if (option.multiSelect) {
				result = PickerContract.makeDataIntent(photos);
				result.putExtra("from_local", true);
			} else {
				result = new Intent();
				result.putExtra("from_local", false);
				result.putExtra("file_path", photos.get(0).getAbsolutePath());
			}
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 复制 (裁剪时裁成输出尺寸) 到缓存目录下的新文件, 返回其路径
	 */
	private String copyToFile(Uri uri) throws IOException {
		File dir = new File(getCacheDir(), "picker");
		dir.mkdirs();
		// nanoTime gives each copy a distinct name, so earlier results are not overwritten.
		File file = new File(dir, System.nanoTime() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			// Crop applies only with positive output sizes. Otherwise the bytes are copied
			// unchanged, in whatever format they are, under a .jpg name.
			if (option.crop && option.cropOutputImageWidth > 0 && option.cropOutputImageHeight > 0) {
				Bitmap source = BitmapFactory.decodeStream(in);
				if (source == null) {
					throw new IOException("not an image: " + uri);
				}
				crop(source, option.cropOutputImageWidth, option.cropOutputImageHeight)
						.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 取中间与输出同比例的部分, 缩放到输出尺寸
	 */
	private static Bitmap crop(Bitmap source, int width, int height) {
		int w = source.getWidth();
		int h = source.getHeight();
		int cropW = w;
		// Tries the full width first and falls back to the full height if that width would need
		// more height than exists. For 4000x3000 into 600x800, cropH=5333 exceeds 3000, so
		// cropH=3000 and cropW=2250, and the cut starts at x=875, y=0.
		int cropH = w * height / width;
		if (cropH > h) {
			cropH = h;
			cropW = h * width / height;
		}
		Bitmap middle = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		return Bitmap.createScaledBitmap(middle, width, height, true);
	}
}
