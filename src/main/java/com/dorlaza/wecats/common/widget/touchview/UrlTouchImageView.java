/*
 * A frame that shows a zoomable image loaded from a URL, with a centered progress overlay and a
 * download button at the bottom right. setUrl loads through PicassoTools. On success it hides the
 * overlay, switches the image to MATRIX scaling and reveals the button; on failure it shows the
 * logo centered. A button click reads the URL back from the button's tag, saves the image into a
 * wecats_pictures directory and asks the media scanner to index it. The isSaveBitmap flag is
 * shared with savePicTarget to block overlapping saves.
 */
package com.dorlaza.wecats.common.widget.touchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.utils.Tools;
import com.dorlaza.wecats.common.widget.AlertMessage;

import java.io.File;

public class UrlTouchImageView extends FrameLayout implements View.OnClickListener {

	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	protected LinearLayout mProgressLayout;
	protected ImageView downLoadIv;


	protected Context mContext;
	/**
	 * Display width in pixels, read once in init; GIF frames wider than half of it are scaled down
	 * in setUrl.
	 */
	private int screenWidth;
	
	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init();
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init();
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	/**
	 * Casts the context to Activity, so a non-Activity context throws here. Children are added
	 * image, button, then progress layout, so the overlay draws on top while visible.
	 */
	protected void init() {
		// 获取屏幕的宽度，用于gif图大小转换
		screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		// 图
		mImageView = new TouchImageView(mContext);
		FrameLayout.LayoutParams vParamsIV = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImageView.setLayoutParams(vParamsIV);

		// 下载显示
		downLoadIv = new ImageView(mContext);
		FrameLayout.LayoutParams vParamsDownloadBtn = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		vParamsDownloadBtn.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		int pading = Tools.getPixelByDip(mContext, 10);
		downLoadIv.setPadding(pading, pading, pading, pading);
		downLoadIv.setImageResource(R.drawable.download_btn);
		downLoadIv.setOnClickListener(this);
		// Hidden until a load succeeds, so a save can only start once setUrl has stored a URL in
		// the tag.
		downLoadIv.setVisibility(View.GONE);

		// 添加控件
		addView(mImageView);
		addView(downLoadIv, vParamsDownloadBtn);
		
		

		// 进度布局
		mProgressLayout = new LinearLayout(mContext);
		mProgressLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mProgressLayout.setOrientation(LinearLayout.VERTICAL);
		mProgressLayout.setGravity(Gravity.CENTER);

		// 旋转圈

		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);

		FrameLayout.LayoutParams vParamsPB = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		vParamsPB.gravity = Gravity.CENTER_VERTICAL;
		vParamsPB.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(vParamsPB);

		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);

		mProgressLayout.addView(mProgressBar);
		addView(mProgressLayout);

	}

	public void setUrl(String imageUrl) {
		// onClick later reads this tag as the URL to save.
		downLoadIv.setTag(imageUrl);
		
		PicassoTools.clearCache();
		RequestCreator rc = PicassoTools.getPicasso(mContext).load(imageUrl);
		if(PicassoTools.isGif(imageUrl)){
			// GIFs skip Picasso's memory cache and go through the GIF decoder with a
			// width-limiting transformation whose cache key is the fixed "gif".
			rc = rc.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).withGifDecoder(true).showGif(true).addGifTransformation(new Transformation() {
				
				@Override
				public String key() {
					return "gif";
				}
				
				@Override
				public Bitmap transform(Bitmap source) {
					// Example: screenWidth 1080 gives width 540; an 800x600 frame becomes 540x405
					// (600 * 540/800). Frames 540 wide or less are returned unchanged.
					if(source.getWidth()>screenWidth/2){
						int width = screenWidth/2;
						int newHeight = (int) (source.getHeight() * ((double)width / source.getWidth()));
						Bitmap newb = Bitmap.createScaledBitmap(source, width, newHeight, false);
						// The source is recycled only when a distinct bitmap came back, so the
						// returned bitmap is never recycled.
						if(newb!=source){
							source.recycle();
						}
						return newb;
					}
					return source;
				}
			});
		}
		rc.into(mImageView, new Callback() {
			
			@Override
			public void onSuccess() {
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				downLoadIv.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				mProgressLayout.setVisibility(View.GONE);
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
				mImageView.setImageResource(R.drawable.logo);
			}
		});
	}

	
	private boolean isSaveBitmap;
	private String fileSavePath;
	@Override
	public void onClick(View v) {
		// A click while a save is running only shows a wait message; the flag is cleared by either
		// savePicTarget callback.
		if (isSaveBitmap) {
			AlertMessage.show(mContext, "正在保存图片，请稍候。。。");
		} else if (!isSaveBitmap) {
			isSaveBitmap = true;
			String filePath = findPath();
			if (!TextUtils.isEmpty(filePath)) {
				String imageUrl = (String) v.getTag();
				// The file name is everything after the last '/': "a/b/c.jpg" gives "c.jpg"; a URL
				// with no '/' is used whole.
				String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				fileSavePath = filePath + fileName;
				PicassoTools
						.getPicasso(mContext)
						.load(imageUrl)
						.withGifDecoder(PicassoTools.isGif(imageUrl))
						.saveToDisk(fileSavePath)
						.into(savePicTarget);
			}
		}
	}

	/**
	 * Kept in a field because Picasso holds targets only weakly; a local Target could be collected
	 * before its callbacks run.
	 */
	private Target savePicTarget = new Target() {

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			isSaveBitmap = false;
			AlertMessage.show(mContext, "图片成功保存到相册中");
			scanPhoto(mContext, fileSavePath);
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			isSaveBitmap = false;
			AlertMessage.show(mContext, "图片保存失败");
		}
	};

	/**
	 * Uses external storage when it is mounted, otherwise the app's internal files directory.
	 * Returns the directory with a trailing separator after creating it if absent.
	 */
	private String findPath() {
		String localFilePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			localFilePath = Environment.getExternalStorageDirectory()
					+ File.separator + "wecats_pictures" + File.separator;
		} else {
			localFilePath = mContext.getFilesDir().getPath() + File.separator
					+ "wecats_pictures" + File.separator;
		}
		if (TextUtils.isEmpty(localFilePath)) {
			AlertMessage.show(mContext, "未找到sd卡");
		} else {
			File localFile = new File(localFilePath);
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
		}
		return localFilePath;
	}

	/**
	 * Broadcasts a media-scanner request for the saved file so it appears in the gallery; returns
	 * silently on a null context or empty path.
	 */
	private static void scanPhoto(Context ctx, String imgFileName) {
		if (null == ctx || TextUtils.isEmpty(imgFileName))
			return;
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		ctx.sendBroadcast(mediaScanIntent);
	}

}
