/*
 * Renders CommentItem rows with avatar, name, time and text, plus the replied-to user's name for
 * replies. getView reuses row views through a ViewHolder stored in the view tag. It wires the
 * avatar listener once, when a row is created, and refills the content on every call. The row
 * position is stored on the avatar and name views, so the shared avatarListener can look up the
 * comment and open MyInfoActivity. Row click and long-click listeners are set from outside and
 * applied to each row in getView.
 */
package com.dorlaza.wecats.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.bean.CommentItem;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseGroupAdapter<CommentItem>
{
    private View.OnClickListener commentListener;
    private View.OnLongClickListener commentLongListener;
    private String sendPostUserId;
    /**
     * Comment type that marks a reply; rows whose getType equals this value show the reply hint
     * and the target name. Defaults to 2.
     */
    private int commentType = 2;

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public CommentListAdapter(Context context) {
        super(context);
    }

    /**
     * Casts list to ArrayList, so passing any other List type throws ClassCastException; context
     * and group are then assigned directly.
     */
    public CommentListAdapter(Context context, List<CommentItem> list) {
        super(context, (ArrayList<CommentItem>) list);
        this.context = context;
        this.group = list;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        CommentItem comment = group.get(position);
        if (null == v) {
            v = inflater.inflate(R.layout.comment_item, parent, false);
            // initVh runs only for newly inflated rows, so the avatar listener is attached once
            // per view. fillVh runs on every call because recycled rows still hold another
            // comment's data.
            viewHolder = initVh(v, comment, position);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        fillVh(viewHolder, comment, position);
        // These are applied on every call, so a listener set later reaches rows as they are
        // rebound; a null listener clears the previous one.
        v.setOnClickListener(commentListener);
        v.setOnLongClickListener(commentLongListener);
        return v;
    }

    private View.OnClickListener avatarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // The tag is the position written by fillVh, so it matches the row's current comment
            // even after recycling.
            CommentItem comment = group.get((Integer) v.getTag());
            MyInfoActivity.start(context, comment.getUserType(), comment.getUserId());
        }
    };

    private ViewHolder initVh(View v, CommentItem comment, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userAvater = (ImageView) v.findViewById(R.id.avatar_img);
        viewHolder.userNickName = (TextView) v.findViewById(R.id.user_name);
        viewHolder.createTime = (TextView) v.findViewById(R.id.create_time);
        viewHolder.textContent = (TextView) v.findViewById(R.id.TV_content);
        viewHolder.TV_reply_hint = (TextView) v.findViewById(R.id.reply_hint);
        viewHolder.TV_toUserName = (TextView) v.findViewById(R.id.toUserName);

        viewHolder.userAvater.setOnClickListener(avatarListener);
        viewHolder.userNickName.setOnClickListener(avatarListener);

        return viewHolder;
    }

    private void fillVh(ViewHolder viewHolder, CommentItem comment, int position) {
        // getUserName must be non-null; each '#' is shown as a tab, so "Ann#Lee" becomes "Ann", a
        // tab, then "Lee".
        if (comment.getUserName().contains("#")) {
            viewHolder.userNickName.setText(comment.getUserName().replace("#", "\t"));
        } else {
            viewHolder.userNickName.setText(comment.getUserName());
        }

        // The placeholder shows while Picasso loads; with no avatar URL, a fixed unverified-avatar
        // drawable is used instead.
        if (!TextUtils.isEmpty(comment.getAvater())) {
            PicassoTools.getPicasso(context).load(comment.getAvater()).placeholder(R.drawable.default_avatar).into(viewHolder.userAvater);
        } else {
            viewHolder.userAvater.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unverified_avater));
        }

        viewHolder.createTime.setText(TimeUtil.getTimeShowString(comment.getCommentTime(), false));
        viewHolder.textContent.setText(comment.getContent());
        viewHolder.userAvater.setTag(position);
        viewHolder.userNickName.setTag(position);

        // Both branches set visibility because a recycled row may carry the previous row's state;
        // non-reply rows hide the hint and the target name.
        if (comment.getType() == commentType) {
            viewHolder.TV_reply_hint.setVisibility(View.VISIBLE);
            viewHolder.TV_toUserName.setVisibility(View.VISIBLE);
            if (comment.getUserName().contains("#")) {
                viewHolder.userNickName.setText(comment.getUserName().replace("#", "\t"));
            } else {
                viewHolder.userNickName.setText(comment.getUserName());
            }
            // getToUserName must be non-null for reply rows; '#' becomes a tab, as with the sender
            // name.
            if (comment.getToUserName().contains("#")) {
                viewHolder.TV_toUserName.setText(comment.getToUserName().replace("#", "\t"));
            } else {
                viewHolder.TV_toUserName.setText(comment.getToUserName());
            }
        } else {
            viewHolder.TV_reply_hint.setVisibility(View.GONE);
            viewHolder.TV_toUserName.setVisibility(View.GONE);
        }

    }

    public View.OnClickListener getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(View.OnClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public View.OnLongClickListener getCommentLongListener() {
        return commentLongListener;
    }

    public void setCommentLongListener(View.OnLongClickListener commentLongListener) {
        this.commentLongListener = commentLongListener;
    }

    public String getSendPostUserId() {
        return sendPostUserId;
    }

    public void setSendPostUserId(String sendPostUserId) {
        this.sendPostUserId = sendPostUserId;
    }

    /**
     * Caches a row's child views so that fillVh avoids repeated findViewById lookups.
     */
    public static class ViewHolder
    {
        public ImageView userAvater;
        public TextView userNickName;
        TextView TV_reply_hint;
        TextView TV_toUserName;
        TextView createTime;
        TextView textContent;
    }
}
