/*
 * Lists agents as rows of the shared follow-item layout and opens an agent's profile when a row is
 * tapped. getView inflates a row only when none is recycled, caches its child views in a
 * ViewHolder through initVh and registers the adapter as the row's click listener. fillVh then
 * writes the avatar, status badge, name and texts, and stores the row position on the name view's
 * tag. onClick reads that tag back to find the agent, so fillVh has to run on every bind for a tap
 * to reach the right item.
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
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAgentAdapter extends BaseGroupAdapter<Agent> implements
        View.OnClickListener {
    public MyAgentAdapter(Context context) {
        super(context);
    }

    public MyAgentAdapter(Context context, List<Agent> agentList) {
        // The list must be an ArrayList, because it is cast before the superclass receives it.
        super(context, (ArrayList<Agent>) agentList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Agent agent = group.get(position);
        ViewHolder vh = null;
        // A recycled row already carries its holder and click listener from when it was inflated,
        // so only the tag is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myfocus_item, parent,
                    false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, agent, position);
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
        vh.IV_icon_location = (ImageView) convertView
                .findViewById(R.id.icon_location);
        return vh;
    }

    private void fillVh(ViewHolder vh, Agent agent, int position) {

        // With no avatar URL the default image is set directly, which also replaces any picture
        // left from the agent this row showed before.
        if (!TextUtils.isEmpty(agent.getAvater())) {
            PicassoTools.getPicasso(context).load(agent.getAvater())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_avator);
        } else {
            vh.IV_avator.setImageResource(R.drawable.default_avatar);
        }
        // Status 0, 1 and 2 pick the unauthenticated, authorized and authenticating badges, and
        // any other value leaves whatever badge the view already had.
        if (agent.getUserStatus() == 0) {
            vh.IV_authorize
                    .setImageResource(R.drawable.icon_unauthentication);
        } else if (agent.getUserStatus() == 1) {
            vh.IV_authorize.setImageResource(R.drawable.icon_authorized);
        } else if (agent.getUserStatus() == 2) {
            vh.IV_authorize
                    .setImageResource(R.drawable.icon_authenticating);
        }

        vh.TV_name.setText(agent.getUserName());
        // An empty address or introduction clears the field, so a reused row shows none of the
        // previous item's text.
        if (!TextUtils.isEmpty(agent.getUserCompanyAddress())) {
            vh.TV_companyAddress.setText(agent.getUserCompanyAddress());
        } else {
            vh.TV_companyAddress.setText("");
        }
        if (!TextUtils.isEmpty(agent.getIntroduction())) {
            vh.TV_content.setText(agent.getIntroduction());
        } else {
            vh.TV_content.setText("");
        }
        // Rewritten on every bind so the tag always matches the agent now shown, even after the
        // row has been recycled for another position.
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
        // v is the row itself, whose tag is the ViewHolder set in getView; the position comes from
        // the name view's tag, and the agent's user type and id choose the profile to open.
        ViewHolder vh = (ViewHolder) v.getTag();
        Agent agent = getItem((Integer) vh.TV_name.getTag());
        MyInfoActivity.start(context, agent.getUserType(),
                agent.getUserId());
    }
}
