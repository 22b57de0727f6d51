/*
 * Full-screen image gallery for a goods item: reads a JSON list of ImageBean and a start index
 * from the intent, keeps only non-empty URLs and shows them in a GalleryViewPager, starting at the
 * chosen image. When there is no data, the chosen image has no URL or no URLs remain, it shows a
 * toast and finishes. Tapping an image closes the screen, and onDestroy clears the GIF cache in
 * PicassoTools.
 */
package com.dorlaza.wecats.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.widget.touchview.GalleryViewPager;
import com.dorlaza.wecats.common.widget.touchview.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailImagesActivity extends Activity {
	
	/**list图片*/
	public static final String DATA_GOODSDETAIL = "goodsDetail";
	
	/**查看第几张图片*/
	public static final String DATA_PIC_INDEX = "pic_index";
	
	private GalleryViewPager pager;
	private List<ImageBean> imageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_image_view);

		pager = (GalleryViewPager) findViewById(R.id.viewpager);

		Bundle bundle = getIntent().getExtras();
		// Index of the image to open, counted over the full list including entries with empty
		// URLs; 0 when absent.
		final int picIndex = bundle.getInt(DATA_PIC_INDEX, 0);

		if (bundle != null && !TextUtils.isEmpty(bundle.getString(DATA_GOODSDETAIL))) {
			// The JSON string holds a list of ImageBean.
			imageList = JsonSerializer.getInstance().deserialize(bundle.getString(DATA_GOODSDETAIL), ArrayList.class, ImageBean.class);

		} else {
			Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// The chosen entry must itself have a URL, so the page index worked out below lands on a
		// kept entry; for example, entries [a, empty, b] with picIndex 2 give page 1, which is b.
		if (imageList == null || imageList.get(picIndex).getImgUrl().isEmpty()) {
			Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		List<String> imageUrlList = new ArrayList<String>();
		// Entries with empty URLs are dropped, so the page shown is picIndex less the empty
		// entries before it.
		int pageIndex = picIndex;
		for(int i = 0; i < imageList.size(); i ++){
			if(!TextUtils.isEmpty(imageList.get(i).getImgUrl()))
				imageUrlList.add(imageList.get(i).getImgUrl());
			else if (i < picIndex)
				pageIndex--;
		}
			
		if(imageUrlList.isEmpty()){
			Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
			finish();
		}
	
		 UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(this, imageUrlList);
		 pager.setAdapter(urlPagerAdapter);
		 pager.setCurrentItem(pageIndex);
		 
		 // The listener is set on the adapter, so a tap on any image closes the gallery.
		 urlPagerAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PicassoTools.clearGifCache();
	}

}
