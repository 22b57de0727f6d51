/*
 * Binds push items that describe comments into rows of the comment_find_item layout, showing the
 * commenter's avatar, type and status icons, name, comment text and time. getView inflates a row
 * once, caches its views in a ViewHolder stored as the row's tag, and refills it through fillVh on
 * each bind. Tapping a row goes back through that holder to the position that fillVh stored on the
 * comment text view. The item is then fetched with getItem, and the post detail screen opens for
 * its post id.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.find.bean.PushListItem;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseGroupAdapter<PushListItem> implements View.OnClickListener{
    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * The list is cast to ArrayList, so passing any other List type throws ClassCastException.
     */
    public CommentAdapter(Context context, List<PushListItem> pushList) {
        super(context, (ArrayList<PushListItem>) pushList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushListItem pushItem = group.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_find_item, parent, false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            // The adapter itself handles row taps, and onClick relies on the holder being kept as
            // the row's tag.
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, pushItem, position);
        return convertView;
    }


    private ViewHolder initVh(View convertView){
        ViewHolder vh = new ViewHolder();
        vh.IV_avater = (ImageView) convertView.findViewById(R.id.IV_avater);
        vh.TV_userName = (TextView) convertView.findViewById(R.id.TV_userName);
        vh.IV_userType = (ImageView) convertView.findViewById(R.id.IV_userType);
        vh.IV_userStatus = (ImageView) convertView.findViewById(R.id.IV_userStatus);
        vh.TV_cmtContent = (TextView) convertView.findViewById(R.id.TV_cmtContent);
        vh.TV_creatTime = (TextView) convertView.findViewById(R.id.TV_creatTime);
        return vh;
    }

    private void fillVh(ViewHolder vh,PushListItem pushItem, int position){
        // An empty or null avatar URL shows the default avatar directly. Otherwise Picasso loads
        // the URL, with the default image as its placeholder.
        if(!TextUtils.isEmpty(pushItem.getContent().getAvater())){
            PicassoTools.getPicasso(context).load(pushItem.getContent().getAvater())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_avater);
        }else {
            vh.IV_avater.setImageResource(R.drawable.default_avatar);
        }
        // Only user types 1 to 3 set the type icon; other types clear it. Below, only statuses 0
        // to 2 change the icon, and other values keep what the recycled row showed.
        if(pushItem.getContent().getUserType() == 1){
            vh.IV_userType.setImageResource(R.drawable.icon_broker);
        }else if(pushItem.getContent().getUserType() == 2){
            vh.IV_userType.setImageResource(R.drawable.icon_supplier);
        }else if(pushItem.getContent().getUserType() == 3){
            vh.IV_userType.setImageResource(R.drawable.icon_purchaser);
        }else {
            vh.IV_userType.setImageDrawable(null);
        }

        if(pushItem.getContent().getUserStatus() == 0){
            vh.IV_userStatus.setImageResource(R.drawable.icon_unauthorized);
        }else if(pushItem.getContent().getUserStatus() == 1){
            vh.IV_userStatus.setImageResource(R.drawable.icon_authorized);
        }else if(pushItem.getContent().getUserStatus() == 2){
            vh.IV_userStatus.setImageResource(R.drawable.icon_authenticating);
        }

        // Each '#' in the name is shown as a tab, so "A#B" displays A, then a tab, then B.
        if(pushItem.getContent().getUserName().contains("#")){
            vh.TV_userName.setText(pushItem.getContent().getUserName().replace("#", "\t"));
        }else {
            vh.TV_userName.setText(pushItem.getContent().getUserName());
        }
        vh.TV_cmtContent.setText(pushItem.getContent().getCmtContent());
        vh.TV_creatTime.setText(TimeUtil.getTimeShowString(pushItem.getPushTime(), false));
        // The comment view's tag carries the position that onClick uses to find the item. It is
        // refreshed on each bind, so a reused row points at its current item.
        vh.TV_cmtContent.setTag(position);

    }

    @Override
    public void onClick(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // The cast unboxes the Integer position written by fillVh, and getItem maps it back to the
        // bound push item.
        PushListItem pushItem = getItem((int) vh.TV_cmtContent.getTag());
        Log.e("tag","postId:"+pushItem.getContent().getPostId());
        PostDetailActivity.start(context,pushItem.getContent().getPostId());
    }


    public static class ViewHolder{
        ImageView IV_avater,IV_userType,IV_userStatus;
        TextView TV_userName,TV_creatTime,TV_cmtContent;
    }
}
