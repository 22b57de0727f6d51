/*
 * Lists forwarders as rows of the shared follow-item layout and opens a forwarder's detail screen
 * on tap. getView inflates and wires a row only when none is recycled, with initVh caching the
 * child views in a ViewHolder stored as the row's tag. fillVh sets the avatar, status badge,
 * company name and texts, and writes the position to the name view's tag. onClick uses that tag to
 * find the item and passes its company id and user id to ForwarderDetailActivity.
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
import com.dorlaza.wecats.find.activity.ForwarderDetailActivity;
import com.dorlaza.wecats.login.bean.ForwarderItem;

import java.util.ArrayList;
import java.util.List;

public class MyForwardAdapter extends BaseGroupAdapter<ForwarderItem> implements View.OnClickListener {
	public MyForwardAdapter(Context context) {
		super(context);
	}

	public MyForwardAdapter(Context context, List<ForwarderItem> forwarderList) {
		// The list is cast to ArrayList, so another List type cannot be passed.
		super(context, (ArrayList<ForwarderItem>) forwarderList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ForwarderItem forwarderItem = group.get(position);
		ViewHolder vh = null;
		// Only new rows get a holder and the click listener, and recycled rows already have both.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfocus_item, parent, false);
			vh = initVh(convertView);
			convertView.setTag(vh);
			convertView.setOnClickListener(this);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		fillVh(vh, forwarderItem, position);
		return convertView;
	}

	private ViewHolder initVh(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.IV_avator = (ImageView) convertView.findViewById(R.id.user_avatar);
		vh.IV_authorize = (ImageView) convertView.findViewById(R.id.IV_authorize);
		vh.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
		vh.TV_companyAddress = (TextView) convertView.findViewById(R.id.TV_companyAddress);
		vh.TV_content = (TextView) convertView.findViewById(R.id.TV_content);
		return vh;
	}

	private void fillVh(ViewHolder vh, ForwarderItem forwarderItem, int position) {

		// A missing avatar URL sets the default image at once, clearing any picture a recycled row
		// still held.
		if (!TextUtils.isEmpty(forwarderItem.getAvater())) {
			PicassoTools.getPicasso(context).load(forwarderItem.getAvater())
					.placeholder(R.drawable.default_avatar).into(vh.IV_avator);
		} else {
			vh.IV_avator.setImageResource(R.drawable.default_avatar);
		}
		// Statuses 0, 1 and 2 map to the unauthenticated, authorized and authenticating badges,
		// and any other value leaves the badge unchanged.
		if (forwarderItem.getUserStatus() == 0) {
			vh.IV_authorize.setImageResource(R.drawable.icon_unauthentication);
		} else if (forwarderItem.getUserStatus() == 1) {
			vh.IV_authorize.setImageResource(R.drawable.icon_authorized);
		} else if (forwarderItem.getUserStatus() == 2) {
			vh.IV_authorize.setImageResource(R.drawable.icon_authenticating);
		}

		vh.TV_name.setText(forwarderItem.getCompanyName());
		// Empty fields are cleared, so no old text from a reused row remains.
		if (!TextUtils.isEmpty(forwarderItem.getCompanyAddress())) {
			vh.TV_companyAddress.setText(forwarderItem.getCompanyAddress());
		} else {
			vh.TV_companyAddress.setText("");
		}
		if (!TextUtils.isEmpty(forwarderItem.getCompanyIntroduction())) {
			vh.TV_content.setText(forwarderItem.getCompanyIntroduction());
		} else {
			vh.TV_content.setText("");
		}
		// Set on every bind so a click on a recycled row resolves to the item it shows now.
		vh.TV_name.setTag(position);
	}

	public static class ViewHolder {
		ImageView IV_avator;
		ImageView IV_authorize;
		TextView TV_name;
		TextView TV_companyAddress;
		TextView TV_content;
	}

	@Override
	public void onClick(View v) {
		// The detail screen is chosen by company id and user id, not by user type as in the other
		// follow lists.
		ViewHolder vh = (ViewHolder) v.getTag();
		ForwarderItem forwarderItem = getItem((Integer) vh.TV_name.getTag());
		ForwarderDetailActivity.start(context, forwarderItem.getCompanyId(), forwarderItem.getUserId());
	}
}
