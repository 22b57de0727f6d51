/*
 * Lists forwarder companies in rows of the find_forwarder_item layout, each with a logo, name,
 * city and main business, plus chat and call actions. getView caches each row's views in a
 * ViewHolder, and fillVh stores the row's position as a tag on the name, chat and call views. Each
 * of the three click handlers uses those tags to recover the bound ForwarderItem. A row tap opens
 * the forwarder detail screen with the company and user ids. The chat view opens a peer-to-peer
 * message screen unless the forwarder is the signed-in user, and the call view asks for
 * confirmation in a dialog before placing a call.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.find.activity.ForwarderDetailActivity;
import com.dorlaza.wecats.login.bean.ForwarderItem;

import java.util.ArrayList;
import java.util.List;

public class ForwarderListAdapter extends BaseGroupAdapter<ForwarderItem> implements View.OnClickListener {
    public ForwarderListAdapter(Context context) {
        super(context);
    }

    /**
     * The list is cast to ArrayList, so any other List implementation throws ClassCastException
     * here.
     */
    public ForwarderListAdapter(Context context, List<ForwarderItem> forwarderList) {
        super(context, (ArrayList<ForwarderItem>) forwarderList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForwarderItem forwarder = group.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.find_forwarder_item, parent, false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, forwarder, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        // The row's position comes from the company name view's tag, which fillVh rewrites on
        // every bind.
        ForwarderItem forwarder = getItem((int) vh.TV_companyName.getTag());
        ForwarderDetailActivity.start(context,forwarder.getCompanyId(),forwarder.getUserId());

    }

    private ViewHolder initVh(View convertView){
        ViewHolder vh = new ViewHolder();
        // The field named TV_companyAddress is bound to the TV_companyCity view, and fillVh fills
        // it with the city.
        vh.IV_avator = (ImageView) convertView.findViewById(R.id.IV_avater);
        vh.TV_companyName = (TextView) convertView.findViewById(R.id.TV_companyName);
        vh.TV_mainCareer = (TextView) convertView.findViewById(R.id.TV_mainCareer);
        vh.TV_companyAddress = (TextView) convertView.findViewById(R.id.TV_companyCity);
        vh.TV_diologe = (TextView) convertView.findViewById(R.id.TV_diologe);
        vh.TV_onlineChat = (TextView) convertView.findViewById(R.id.TV_onlineChat);
        // Both listeners are shared instances set once per inflated row. They work only because
        // fillVh writes a position tag on each of these views.
        vh.TV_diologe.setOnClickListener(diologeListener);
        vh.TV_onlineChat.setOnClickListener(onlineChatListener);
        return vh;
    }

    private void fillVh(ViewHolder vh,ForwarderItem forwarder, int position){
        if(!TextUtils.isEmpty(forwarder.getLogo())){
            PicassoTools.getPicasso(context).load(forwarder.getLogo())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_avator);
        }else {
            vh.IV_avator.setImageResource(R.drawable.default_avatar);
        }
        vh.TV_companyName.setText(forwarder.getCompanyName());
        vh.TV_companyAddress.setText(forwarder.getCity());
        vh.TV_mainCareer.setText(forwarder.getCompanyMainBusiness());

        // Each clickable view gets its own position tag, because its listener receives only that
        // view and not the row's holder.
        vh.TV_companyName.setTag(position);
        vh.TV_onlineChat.setTag(position);
        vh.TV_diologe.setTag(position);
    }


    public static class ViewHolder{
        ImageView IV_avator;
        TextView TV_companyName,TV_mainCareer,TV_companyAddress,TV_diologe,TV_onlineChat;
    }

    private View.OnClickListener onlineChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ForwarderItem  forwarder =  group.get((int) view.getTag());
            // The forwarder's user id is compared with the session's user id. On a match, a toast
            // is shown instead of opening a chat with oneself.
            if(forwarder.getUserId().equals(AppContext.getInstance().getSession().getUserId())){
                Toast.makeText(context,"您不需要与自己交谈噢～", Toast.LENGTH_SHORT).show();
            }else {
                // The chat is keyed by the forwarder's yxId rather than by its user id.
                P2PMessageActivity.start(context, forwarder.getYxId());
            }
        }
    };

    private View.OnClickListener diologeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item is fetched before the dialog is built and held in a final variable, so the
            // confirm callback can still read its phone number after the click returns.
            final ForwarderItem  forwarder =  group.get((int) view.getTag());
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
            builder.setMessage(R.string.call_tip_meaasge);
            builder.setTitle(R.string.call_tip_title);
            // The positive button carries the cancel label and only dismisses the dialog. The
            // negative button carries the confirm label and places the call.
            builder.setPositiveButton("取    消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("确    定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_CALL places the call directly instead of opening the dialer, using a
                    // tel: URI built from the company's mobile number.
                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.parse(forwarder.getCompanyMobileNum())));
                    context.startActivity(intent);
                }
            });
            builder.create().show();
        }
    };
}
