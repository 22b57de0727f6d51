/*
 * Shows trade articles as rows of the expert_konwledge_item layout, each with a cover image,
 * author and title, and opens the article in WebViewActivity when its row is tapped. getView
 * reuses rows through a ViewHolder kept in the row's tag. fillVh fills the holder and stores the
 * position on the title view. onClick reads that position back to fetch the article and passes its
 * detail URL and title to the web view screen.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.find.activity.WebViewActivity;
import com.dorlaza.wecats.find.bean.TradeArticleItem;

import java.util.ArrayList;
import java.util.List;

public class ExpertKnowledgeAdapter extends BaseGroupAdapter<TradeArticleItem> implements View.OnClickListener{
    public ExpertKnowledgeAdapter(Context context) {
        super(context);
    }

    /**
     * The list is cast to ArrayList, so callers must supply an ArrayList or construction fails
     * with ClassCastException.
     */
    public ExpertKnowledgeAdapter(Context context, List<TradeArticleItem> articleList) {
        super(context, (ArrayList<TradeArticleItem>) articleList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeArticleItem article = group.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expert_konwledge_item, parent, false);
            vh = initVh(convertView);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, article, position);
        return convertView;
    }


    private ViewHolder initVh(View convertView){
        ViewHolder vh = new ViewHolder();
        vh.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
        vh.TV_author= (TextView) convertView.findViewById(R.id.TV_author);
        vh.TV_theme = (TextView) convertView.findViewById(R.id.TV_theme);
        return vh;
    }

    private void fillVh(ViewHolder vh,TradeArticleItem article, int position){
        // A missing cover falls back to the default avatar drawable, which also serves as the
        // placeholder while Picasso loads a cover URL.
        if(!TextUtils.isEmpty(article.getCover())){
            PicassoTools.getPicasso(context).load(article.getCover())
                    .placeholder(R.drawable.default_avatar).into(vh.IV_image);
        }else {
            vh.IV_image.setImageResource(R.drawable.default_avatar);
        }
        vh.TV_author.setText(article.getAuthor());
        vh.TV_theme.setText(article.getTitle());
        // The title view's tag holds the position, so a tap on a recycled row opens the article
        // now bound to it.
        vh.TV_theme.setTag(position);
    }

    @Override
    public void onClick(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // The tag is unboxed to the position and mapped back to the article through getItem.
        TradeArticleItem tradeArticleItem = getItem((int) vh.TV_theme.getTag());
        WebViewActivity.start(context,tradeArticleItem.getDetailUrl(),tradeArticleItem.getTitle());

    }

    public static class ViewHolder{
        ImageView IV_image;
        TextView TV_theme,TV_author;
    }
}
