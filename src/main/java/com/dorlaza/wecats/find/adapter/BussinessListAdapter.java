/*
 * Binds push items that carry a user and a post into rows of the business_item layout for a list
 * view. getView reuses rows through a ViewHolder that initVh builds once per inflated layout and
 * fillVh refills on every bind. fillVh stores the row's position as a tag on the detail button.
 * That button's listener reads the tag back, looks the item up in the inherited group list and
 * opens the post detail screen for the item's post id.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * 商机adapter
 */
public class BussinessListAdapter extends BaseGroupAdapter<PushListItem> implements View.OnClickListener{

    public BussinessListAdapter(Context context) {
        super(context);
    }

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
     * ClassCastException.
     */
    public BussinessListAdapter(Context context, List<PushListItem> pushList) {
        super(context, (ArrayList<PushListItem>) pushList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read by position from the inherited group list before the row is either
        // inflated or reused.
        PushListItem pushItem = group.get(position);
        ViewHolder vh;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once. The holder is then kept as the view's tag so later binds
        // skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.business_item, parent, false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every view is rewritten on each bind, because a recycled row still shows the previous
        // item's data.
        fillVh(vh, pushItem, position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
    }

    private ViewHolder initVh(View convertView){
        ViewHolder vh = new ViewHolder();
        vh.IV_user_avatar = (ImageView) convertView.findViewById(R.id.IV_user_avatar);
        vh.IV_authorize = (ImageView) convertView.findViewById(R.id.IV_authorize);
        vh.TV_city = (TextView) convertView.findViewById(R.id.TV_city);
        vh.TV_business_tip = (TextView) convertView.findViewById(R.id.TV_business_tip);
        vh.TV_creatTime = (TextView) convertView.findViewById(R.id.TV_creatTime);
        vh.TV_user_nickname = (TextView) convertView.findViewById(R.id.TV_user_nickname);
        vh.TV_country = (TextView) convertView.findViewById(R.id.TV_country);
        vh.TV_content = (TextView) convertView.findViewById(R.id.TV_content);
        vh.IV_userType = (ImageView) convertView.findViewById(R.id.IV_userType);
        vh.btn_findDetail = (Button) convertView.findViewById(R.id.btn_findDetail);
        // The listener is attached once per inflated row. It finds its item through the tag that
        // fillVh sets on each bind, so it stays correct when the row is reused for another
        // position.
        vh.btn_findDetail.setOnClickListener(findDetailListener);;
        return vh;
    }

    private void fillVh(ViewHolder vh,PushListItem pushItem, int position){
        // An empty or null avatar URL falls back to the default image, set directly. Otherwise
        // Picasso loads the URL and shows the default image while loading.
        if(!TextUtils.isEmpty(pushItem.getContent().getUserJosn().getAvater())){
            PicassoTools.getPicasso(context).load(pushItem.getContent().getUserJosn().getAvater())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_user_avatar);
        }else {
            vh.IV_user_avatar.setImageResource(R.drawable.default_avatar);
        }
        if(pushItem.getContent().getUserJosn().getUserStatus() == 0){
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unauthorized));
        }else if(pushItem.getContent().getUserJosn().getUserStatus() == 1){
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_authorized));
        }else if(pushItem.getContent().getUserJosn().getUserStatus() == 2){
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_authenticating));
        }

        // Only user types 1 to 3 set an icon. Other values clear the recycled row's previous icon.
        if(pushItem.getContent().getUserJosn().getUserType() == 1){
            vh.IV_userType.setImageResource(R.drawable.icon_broker);
        }else if(pushItem.getContent().getUserJosn().getUserType() == 2){
            vh.IV_userType.setImageResource(R.drawable.icon_supplier);
        }else if(pushItem.getContent().getUserJosn().getUserType() == 3){
            vh.IV_userType.setImageResource(R.drawable.icon_purchaser);
        }else {
            vh.IV_userType.setImageDrawable(null);
        }
        // A non-empty pushFrom is formatted into the bussiness_tip string, and only its first
        // occurrence in the result is colored orange. For example, if pushFrom is "ABC" and it
        // starts at index 5 of the formatted text, the span covers indexes 5 to 8.
        if(!TextUtils.isEmpty(pushItem.getContent().getPostJosn().getPushFrom())){
            String text=String.format(context.getResources().getString(R.string.bussiness_tip),pushItem.getContent().getPostJosn().getPushFrom());
            SpannableStringBuilder builder=new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#ff6000"));
            //后面的代码主要是让部分文字颜色不同显示，即选中部分文字
            builder.setSpan(colorSpan,text.indexOf(pushItem.getContent().getPostJosn().getPushFrom()),
                    text.indexOf(pushItem.getContent().getPostJosn().getPushFrom())+pushItem.getContent().getPostJosn().getPushFrom().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.TV_business_tip.setText(builder);
        }else{
            vh.TV_business_tip.setText("以下是来自   "+pushItem.getContent().getPostJosn().getPushFrom()+"   "+"的商机");
        }

        vh.TV_creatTime.setText(TimeUtil.getTimeShowString(pushItem.getPushTime(), false));
        // Each '#' in the user name becomes a tab character, so "A#B" shows as A, then a tab, then
        // B.
        if(pushItem.getContent().getUserJosn().getUserName().contains("#")){
            vh.TV_user_nickname.setText(pushItem.getContent().getUserJosn().getUserName().replace("#", "\t"));
        }else {
            vh.TV_user_nickname.setText(pushItem.getContent().getUserJosn().getUserName());
        }

        // Post text is colored blue from the first '#' to the end. For "hello #tag", indexOf gives
        // 6 and length gives 10, so characters 6 to 9 are colored.
        if(pushItem.getContent().getPostJosn().getContent().contains("#")){
            SpannableStringBuilder builder=new SpannableStringBuilder(pushItem.getContent().getPostJosn().getContent());
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#4991ff"));
            //后面的代码主要是让部分文字颜色不同显示，即选中部分文字
            builder.setSpan(colorSpan,pushItem.getContent().getPostJosn().getContent().indexOf("#"),pushItem.getContent().getPostJosn().getContent().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.TV_content.setText(builder);
        }else{
            vh.TV_content.setText(pushItem.getContent().getPostJosn().getContent());
        }

        vh.TV_city.setText(pushItem.getContent().getPostJosn().getCity());
        vh.TV_country.setText(pushItem.getContent().getPostJosn().getCountry());

        // Position tags are refreshed on every bind. The detail listener reads the button's tag,
        // so it must be set here before the row can be clicked.
        vh.TV_city.setTag(position);
        vh.btn_findDetail.setTag(position);

    }


    /**
     * Holds a row's child views, so they are looked up once per inflated layout rather than on
     * every bind.
     */
    public static class ViewHolder{
        ImageView IV_user_avatar,IV_authorize,IV_userType;
        TextView TV_user_nickname,TV_creatTime,TV_city,TV_country,TV_business_tip,TV_content;
        Button btn_findDetail;
    }

    private View.OnClickListener findDetailListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The cast unboxes the Integer position that fillVh stored, and group.get then returns
            // the item currently bound to this row.
            int position = (int) v.getTag();
            PushListItem pushItem = group.get(position);

            // Only the post id is passed on, and PostDetailActivity loads the post from it.
            PostDetailActivity.start(context,pushItem.getContent().getPostJosn().getPostId());

        }
    };

}
