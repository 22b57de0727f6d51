/*
 * Creates a UrlTouchImageView page for a URL in the list each time the pager asks for a position,
 * and removes pages the pager destroys. The page object it returns is the added view itself. When
 * a page becomes the primary item, its inner image view is handed to the pager's mCurrentView.
 * Taps on the image of every page go to one shared listener.
 */
package com.dorlaza.wecats.common.widget.touchview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One zoomable page an image URL, for a GalleryViewPager. The page shown is handed to the pager
 * as its mCurrentView; a tap on any image goes to the listener set here.
 */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> urls;
	private View.OnClickListener onClickListener;

	public UrlPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView page = new UrlTouchImageView(context);
		page.setUrl(urls.get(position));
		// The listener field is read at click time, so a listener set after pages exist still
		// takes effect; with none set, a tap does nothing.
		page.getImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The container must be a GalleryViewPager and the object one returned by instantiateItem,
		// or the casts below fail.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the added view itself as the
		// page key.
		return view == object;
	}
}
