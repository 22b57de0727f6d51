/*
 * Shows a grid of square images, one per ImageBean, each a third of the screen wide. getView
 * reuses a view only when its tag is this adapter's ViewHolder; otherwise it inflates the product
 * item layout, hides its name text and caches the picture view. Every bind then sizes the picture
 * to a square and has Picasso load the bean's URL into it, while clear() swaps in an empty list
 * and refreshes the grid.
 */
package com.dorlaza.wecats.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlaza.wecats.NIM.sys.ScreenUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailGridViewAdapter extends BaseGroupAdapter<ImageBean>
{
	/**
	 * Set once per adapter from the screen width at construction, using integer division: a
	 * 1080-pixel screen gives 360, and so does 1081.
	 */
	private int width = ScreenUtil.screenWidth / 3;
	
	public CompanyDetailGridViewAdapter(Context context)
	{
		super(context);
		this.context=context;
	}
	
	public CompanyDetailGridViewAdapter(Context context, List<ImageBean> group)
	{
		// The list must be an ArrayList, since it is cast before being handed to the superclass.
		super(context, (ArrayList<ImageBean>) group);
		this.context=context;
		this.group=group;
	}

	@Override
	public void clear()
	{
		group=new ArrayList<ImageBean>();
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
			ViewHolder viewHolder=null;
			// The instanceof test also rejects a recycled view whose tag is missing or of another
			// type, and such a view is replaced by a freshly inflated one.
			if(convertView!=null && convertView.getTag() instanceof ViewHolder)
			{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			else
			{
				convertView=inflater.inflate(R.layout.gridview_items_products, parent, false);
				viewHolder=new ViewHolder();
				convertView.findViewById(R.id.item_tv_productName).setVisibility(View.GONE);
				viewHolder.IVProductPicture=(ImageView) convertView.findViewById(R.id.item_iv_productpicture);
				convertView.setTag(viewHolder);
			}
			
			
			// 解决listview中imageview大小无法设置的问题
			ViewGroup.LayoutParams mParams = viewHolder.IVProductPicture.getLayoutParams();
			mParams.width = width;
			mParams.height = width;
			viewHolder.IVProductPicture.setLayoutParams(mParams);
			
			final ImageBean product=getItem(position);
			// Resizing to width by width and center-cropping fills the square without stretching
			// by trimming the longer side, and the default avatar shows until the image arrives.
			PicassoTools.getPicasso(context)
					.load(product.getImgUrl())
					.resize(width, width).centerCrop()
					.placeholder(R.drawable.default_avatar).into(viewHolder.IVProductPicture);
		return convertView;
	}
	private static class ViewHolder
	{
		ImageView IVProductPicture;
	}
}
