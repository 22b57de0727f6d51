/*
 * Lists purchasers as rows of the shared follow-item layout and opens a purchaser's profile when a
 * row is tapped. getView inflates a row, builds its ViewHolder through initVh and attaches the
 * adapter as click listener only when no view is recycled. fillVh then binds avatar, status badge,
 * name and texts, and tags the name view with the row position. onClick reads that position back
 * to fetch the purchaser and starts MyInfoActivity with its user type and id.
 */
package com.dorlaza.wecats.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPurchaserAdapter extends BaseGroupAdapter<Purchaser> implements View.OnClickListener {
	public MyPurchaserAdapter(Context context) {
		super(context);
	}

	public MyPurchaserAdapter(Context context, List<Purchaser> buyerList) {
		// Only an ArrayList can be passed, since it is cast for the superclass.
		super(context, (ArrayList<Purchaser>) buyerList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Purchaser purchaser = group.get(position);
		ViewHolder vh = null;
		// A recycled view keeps the holder and click listener it was given when inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfocus_item, parent, false);
			vh = initVh(convertView);
			convertView.setTag(vh);
			convertView.setOnClickListener(this);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, purchaser, position);
		return convertView;
	}

	private ViewHolder initVh(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.IV_avator = (ImageView) convertView.findViewById(R.id.user_avatar);
		vh.IV_authorize = (ImageView) convertView.findViewById(R.id.IV_authorize);
		vh.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
		vh.TV_companyAddress = (TextView) convertView.findViewById(R.id.TV_companyAddress);
		vh.TV_content = (TextView) convertView.findViewById(R.id.TV_content);
		vh.IV_icon_location = (ImageView) convertView.findViewById(R.id.icon_location);
		return vh;
	}

	private void fillVh(ViewHolder vh, Purchaser purchaser, int position) {

		// An empty avatar URL sets the default image directly, so a recycled row does not keep
		// another purchaser's picture.
		if (!TextUtils.isEmpty(purchaser.getAvater())) {
			PicassoTools.getPicasso(context).load(purchaser.getAvater()).placeholder(R.drawable.default_avatar)
					.into(vh.IV_avator);
		} else {
			vh.IV_avator.setImageResource(R.drawable.default_avatar);
		}
		// Statuses 0, 1 and 2 select the unauthenticated, authorized and authenticating badges,
		// and any other value leaves the current badge in place.
		if (purchaser.getUserStatus() == 0) {
			vh.IV_authorize.setImageResource(R.drawable.icon_unauthentication);
		} else if (purchaser.getUserStatus() == 1) {
			vh.IV_authorize.setImageResource(R.drawable.icon_authorized);
		} else if (purchaser.getUserStatus() == 2) {
			vh.IV_authorize.setImageResource(R.drawable.icon_authenticating);
		}
		// Every '#' in the stored name is shown as a tab, so "Li#Trading" displays as "Li", a tab,
		// then "Trading".
		vh.TV_name.setText(purchaser.getUserName().replace("#", "\t"));
		// Empty fields are cleared, so a reused row keeps no earlier text.
		if (!TextUtils.isEmpty(purchaser.getUserCompanyAddress())) {
			vh.TV_companyAddress.setText(purchaser.getUserCompanyAddress());
		} else {
			vh.TV_companyAddress.setText("");
		}
		if (!TextUtils.isEmpty(purchaser.getIntroduction())) {
			vh.TV_content.setText(purchaser.getIntroduction());
		} else {
			vh.TV_content.setText("");
		}
		// Refreshed each bind so a click reports the position this row currently shows.
		vh.TV_name.setTag(position);
	}

	public static class ViewHolder {
		ImageView IV_avator;
		ImageView IV_authorize;
		ImageView IV_icon_location;
		TextView TV_name;
		TextView TV_companyAddress;
		TextView TV_content;
	}

	@Override
	public void onClick(View v) {
		// The row's tag is its ViewHolder, and the name view's tag is the position used to fetch
		// the purchaser.
		ViewHolder vh = (ViewHolder) v.getTag();
		Purchaser purchaser = getItem((Integer) vh.TV_name.getTag());
		MyInfoActivity.start(context, purchaser.getUserType(), purchaser.getUserId());
	}
}
