/*
 * Lists factories as rows of the shared follow-item layout and opens the factory owner's profile
 * when a row is tapped. A row is inflated only when the list view has none to recycle; initVh
 * caches its child views in a ViewHolder kept as the row's tag, and the adapter itself becomes the
 * row's click listener. fillVh fills the row from the factory's company fields and records the
 * position on the name view's tag, which onClick later uses to look the factory up again.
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
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFactoryAdapter extends BaseGroupAdapter<Factory> implements
        View.OnClickListener {
    public MyFactoryAdapter(Context context) {
        super(context);
    }

    public MyFactoryAdapter(Context context, List<Factory> sellerList) {
        // Requires an ArrayList, since the list is cast to one for the superclass.
        super(context, (ArrayList<Factory>) sellerList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Factory factory = group.get(position);
        ViewHolder vh = null;
        // Holder lookup and the click listener are set up once per inflated row, and recycled rows
        // keep both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myfocus_item, parent,
                    false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, factory, position);
        return convertView;
    }

    private ViewHolder initVh(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.IV_avator = (ImageView) convertView.findViewById(R.id.user_avatar);
        vh.IV_authorize = (ImageView) convertView
                .findViewById(R.id.IV_authorize);
        vh.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
        vh.TV_content = (TextView) convertView.findViewById(R.id.TV_content);
        vh.TV_companyAddress = (TextView) convertView
                .findViewById(R.id.TV_companyAddress);
        return vh;
    }

    private void fillVh(ViewHolder vh, Factory factory, int position) {

        // An empty avatar URL falls back to the default image set directly, so no earlier picture
        // stays on a recycled row.
        if (!TextUtils.isEmpty(factory.getAvater())) {
            PicassoTools.getPicasso(context).load(factory.getAvater())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_avator);
        } else {
            vh.IV_avator.setImageResource(R.drawable.default_avatar);
        }
        // Only statuses 0, 1 and 2 change the badge (unauthenticated, authorized, authenticating),
        // and other values keep the badge already on the view.
        if (factory.getUserStatus() == 0) {
            vh.IV_authorize
                    .setImageResource(R.drawable.icon_unauthentication);
        } else if (factory.getUserStatus() == 1) {
            vh.IV_authorize
                    .setImageResource(R.drawable.icon_authorized);
        } else if (factory.getUserStatus() == 2) {
            vh.IV_authorize
                    .setImageResource(R.drawable.icon_authenticating);
        }

        // The row title is the company name, not a person's name.
        vh.TV_name.setText(factory.getCompanyName());
        // Empty fields are cleared, so a reused row never shows the previous factory's address or
        // introduction.
        if (!TextUtils.isEmpty(factory.getCompanyAddress())) {
            vh.TV_companyAddress.setText(factory.getCompanyAddress());
        } else {
            vh.TV_companyAddress.setText("");
        }
        if (!TextUtils.isEmpty(factory.getCompanyIntroduction())) {
            vh.TV_content.setText(factory.getCompanyIntroduction());
        } else {
            vh.TV_content.setText("");
        }
        // Refreshed on each bind so a recycled row reports its current position when clicked.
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
        // The tapped row's tag gives the holder, whose name-view tag gives the position; the
        // factory's user type and user id choose the profile.
        ViewHolder vh = (ViewHolder) v.getTag();
        Factory factory = getItem((Integer) vh.TV_name.getTag());
        MyInfoActivity.start(context, factory.getUserType(),
                factory.getUserId());
    }
}
