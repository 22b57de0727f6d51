/*
 * Renders a list of board posts, one row per PostItem, and turns taps on a row into screens and
 * server requests. getView inflates a row only when no recycled view is offered; initVh then finds
 * the row's views, attaches the shared listeners and builds a fixed grid of nine image cells,
 * while fillVh rebinds every field each time because a recycled row still shows the previous post.
 * The listeners find their post through the position that fillVh stores as the view's tag.
 * Collect, cancel-collect and share send requests with this adapter as observer, and
 * onAPPRequestCompleted handles their answers; a successful share opens the share panel.
 */
package com.dorlaza.wecats.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.circle.bean.Post;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.circle.request.CancelCollectPostRequest;
import com.dorlaza.wecats.circle.request.CollectPostRequest;
import com.dorlaza.wecats.circle.request.SharePostRequest;
import com.dorlaza.wecats.circle.response.CancelCollectPostResponse;
import com.dorlaza.wecats.circle.response.CollectPostResponse;
import com.dorlaza.wecats.circle.response.SharePostResponse;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.Tools;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class PostsOnBoardListAdapter extends BaseGroupAdapter<PostItem> implements OnClickListener, APPRequestObserver {

    /**
     * Assigned only by the four-argument constructor; onAPPRequestCompleted opens the share panel
     * on it.
     */
    private Activity activity;
    private static final int IMAGE_NUM_EACH_ROW = 3;
    private static final float IMAGE_MAX_BORDER_RATIO = 0.7F;
    /**
     * Side in pixels of the square used when a post has exactly one image: 70% of the width left
     * after the USED_DP margin. With a 1080 px screen and 135 px returned for USED_DP, this is
     * (int)(945 * 0.7) = 661.
     */
    private int imageMaxBorder;
    /**
     * Side in pixels of one grid cell: a third of the same remaining width, so with the numbers
     * above 945 / 3 = 315.
     */
    private int imageWidth;
    public static final int USED_DP = 45;
    /**
     * The tap animation in collectListener runs only when this is above GINGERBREAD_MR1.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Takes the favor count from the last successful collect or cancel-collect response.
     */
    private int collectCount;

    /**
     * Receives the outcome of the share panel opened in onAPPRequestCompleted and shows one toast
     * per outcome, prefixed with the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The tag is the row position that fillVh set, so the post opened is the one the row currently
     * shows, not the one it was inflated for.
     */
    private OnClickListener commentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            PostItem postItem = group.get(tag);
            PostDetailActivity.start(context, postItem);
        }
    };

    /**
     * A tap only asks the server to record the share; the share panel opens later, when the
     * response reaches onAPPRequestCompleted.
     */
    private OnClickListener shareListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            PostItem postItem = group.get((int) v.getTag());
            toSharePostRequest(postItem.getPostInfo().getPostId());

        }
    };

    /**
     * Updates the post locally before the server answers: a favored post (isFavor 1) sends a
     * cancel, loses one from its count and becomes 0; an unfavored one (0) does the reverse. Any
     * other isFavor value changes nothing here, but the animation and refresh still run.
     */
    private OnClickListener collectListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            PostItem postItem = group.get((int) v.getTag());
            if (postItem.isFavor == 1) {
                cancleCollectPostRequest(postItem.getPostInfo().getPostId());
                postItem.getPostInfo().setFavorCount(postItem.getPostInfo().getFavorCount() - 1);
                postItem.setIsFavor(0);
            } else if (postItem.isFavor == 0) {
                collectPostRequest(postItem.getPostInfo().getPostId());
                postItem.getPostInfo().setFavorCount(postItem.getPostInfo().getFavorCount() + 1);
                postItem.setIsFavor(1);
            }

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_like_sign);
            if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
                v.startAnimation(anim);
            }
            // Runs after the local change so the rebound rows show the new favor icon and count
            // from the item, without waiting for the response.
            refresh();
        }
    };

    /**
     * Image cells carry a tag of the form "position|index" from fillVh, so "4|2" selects the third
     * image of the post at row 4. An empty or null tag, as on a cell never bound, makes the tap do
     * nothing.
     */
    private OnClickListener pictureListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] tags = tag.split("\\|");
                PostItem postItem = group.get(Integer.valueOf(tags[0]));
                int picIndex = Integer.valueOf(tags[1]);
                // The size suffix appended to the image URL is the one fillVh builds for the cell:
                // the grid cell size for several images, the large square for a single one.
                String thumbnailUrl = postItem.getPostInfo().getImgs().get(picIndex).getImgUrl();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    if (postItem.getPostInfo().getImgs().size() > 1) {
                        PicassoTools.getPicasso(context).load(thumbnailUrl + "@" + imageWidth + "h_" + imageWidth + "w_" + "2e").placeholder(R.drawable.default_avatar).into((ImageView) v);
                    } else {
                        PicassoTools.getPicasso(context).load(thumbnailUrl + "@" + imageMaxBorder + "h_" + imageMaxBorder + "w_" + "1e").placeholder(R.drawable.default_avatar).into((ImageView) v);
                    }
                }
                // Opens the viewer on the tapped image whether or not it had a URL to reload.
                PostImagesViewActivity.start(context, postItem, picIndex);
            }
        }
    };

    /**
     * Attached to both the avatar and the nickname, so either opens the poster's profile with
     * their user type and id.
     */
    private OnClickListener avatarListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            PostItem postItem = group.get((int) v.getTag());
            MyInfoActivity.start(context, postItem.getUserInfo().getUserType(), postItem.getUserInfo().getUserId());

        }
    };

    /**
     * Only reachable on other users' posts, since fillVh hides the chat button on the current
     * user's own posts.
     */
    private OnClickListener chatListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            PostItem postItem = group.get((int) v.getTag());
            P2PMessageActivity.start(context, postItem.getUserInfo().getYxId());
        }
    };

    /**
     * postList is cast to ArrayList, so any other List type fails here with a ClassCastException.
     * The cell sizes are computed once from screenWidth and not updated afterwards.
     */
    public PostsOnBoardListAdapter(Context context, List<PostItem> postList, int screenWidth) {
        super(context, (ArrayList<PostItem>) postList);
        this.imageMaxBorder = (int) ((screenWidth - Tools.getPixelByDip(context, USED_DP)) * IMAGE_MAX_BORDER_RATIO);
        this.imageWidth = (screenWidth - Tools.getPixelByDip(context, USED_DP)) / IMAGE_NUM_EACH_ROW;
    }

    /**
     * Same sizing as the other constructor, plus the activity that the share panel needs.
     */
    public PostsOnBoardListAdapter(Context context, Activity activity, List<PostItem> postList, int screenWidth) {
        super(context, (ArrayList<PostItem>) postList);
        this.imageMaxBorder = (int) ((screenWidth - Tools.getPixelByDip(context, USED_DP)) * IMAGE_MAX_BORDER_RATIO);
        this.imageWidth = (screenWidth - Tools.getPixelByDip(context, USED_DP)) / IMAGE_NUM_EACH_ROW;
        this.activity = activity;
    }

    /**
     * A row is inflated and given its holder and row click handler only when there is no recycled
     * view; fillVh runs in both cases.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostItem postItem = group.get(position);

        ViewHolder vh;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.board_post_item, parent, false);
            vh = initVh(convertView, postItem, position);
            convertView.setTag(vh);
            convertView.setOnClickListener(this);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, postItem, position);
        return convertView;
    }


    /**
     * Builds the nine image cells once per inflated row, three per TableRow: a new row is added
     * whenever i % 3 is 0, and otherwise the cell joins row i / 3, so cell 4 becomes the second
     * cell of the second row. postImgs keeps the cells in that reading order, which fillVh relies
     * on when it maps image indexes to cells.
     */
    private ViewHolder initVh(View convertView, final PostItem postItem, int position) {

        ViewHolder vh = new ViewHolder();
        vh.userAvater = (ImageView) convertView.findViewById(R.id.user_avatar);
        vh.userNickName = (TextView) convertView.findViewById(R.id.user_nickname);
        vh.postCreatTime = (TextView) convertView.findViewById(R.id.post_create_time);
        vh.btn_chat = (Button) convertView.findViewById(R.id.btn_chat);
        vh.TV_collect = (TextView) convertView.findViewById(R.id.TV_collect);
        vh.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
        vh.TV_share = (TextView) convertView.findViewById(R.id.TV_share);
        vh.TV_city = (TextView) convertView.findViewById(R.id.TV_city);
        vh.TV_content = (TextView) convertView.findViewById(R.id.TV_content);
        vh.IV_userType = (ImageView) convertView.findViewById(R.id.IV_userType);
        vh.IV_authorize = (ImageView) convertView.findViewById(R.id.IV_authorize);
        vh.V_list_boarder = convertView.findViewById(R.id.list_boarder);
        vh.TL_imageTable = (TableLayout) convertView.findViewById(R.id.image_list);
        vh.TV_country = (TextView) convertView.findViewById(R.id.TV_country);
        vh.V_divider_city = convertView.findViewById(R.id.divider_city);
        vh.userAvater.setOnClickListener(avatarListener);
        vh.userNickName.setOnClickListener(avatarListener);
        vh.TV_share.setOnClickListener(shareListener);
        vh.TV_collect.setOnClickListener(collectListener);
        vh.TV_comment.setOnClickListener(commentListener);
        vh.btn_chat.setOnClickListener(chatListener);
        vh.postImgs = new ArrayList<>();
        vh.imageRows = new ArrayList<>();
        for (int i = 0; i < 9; i += 1) {
            TableRow tr;

            if (i % IMAGE_NUM_EACH_ROW == 0) {
                tr = new TableRow(context);
                vh.imageRows.add(tr);
                vh.TL_imageTable.addView(tr);
            } else {
                tr = vh.imageRows.get(i / IMAGE_NUM_EACH_ROW);
            }

            // Each ImageView sits in its own FrameLayout, which is why fillVh sizes them with
            // FrameLayout.LayoutParams.
            FrameLayout f = new FrameLayout(context);
            ImageView iv = new ImageView(context);
            iv.setPadding(5, 5, 5, 5);
            iv.setOnClickListener(pictureListener);
            vh.postImgs.add(iv);
            f.addView(iv);
            tr.addView(f);
        }
        return vh;
    }

    /**
     * Every visibility, text and drawable is set in both directions because the row may have shown
     * another post before. The image table starts hidden and is shown again only when the post has
     * images.
     */
    private void fillVh(ViewHolder vh, PostItem postItem, int position) {

        vh.TL_imageTable.setVisibility(View.GONE);
        vh.V_list_boarder.setVisibility(View.VISIBLE);
        // For user type 3, each '#' in the name is shown as a tab.
        if (postItem.getUserInfo().getUserType() == 3) {
            vh.userNickName.setText(postItem.getUserInfo().getUserName().replace("#", "\t"));
        } else {
            vh.userNickName.setText(postItem.getUserInfo().getUserName());

        }

        if (!TextUtils.isEmpty(postItem.getUserInfo().getAvater())) {
            PicassoTools.getPicasso(context).load(postItem.getUserInfo().getAvater()).placeholder(R.drawable.default_avatar).into(vh.userAvater);
        } else {
            vh.userAvater.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unverified_avater));
        }

        if (!TextUtils.isEmpty(postItem.getPostInfo().getCity())) {
            vh.V_divider_city.setVisibility(View.VISIBLE);
            vh.TV_city.setVisibility(View.VISIBLE);
            vh.TV_city.setText(postItem.getPostInfo().getCity());
        } else {
            vh.TV_city.setVisibility(View.GONE);
            vh.V_divider_city.setVisibility(View.GONE);
        }
        // Colors the text from the first '#' to the end: in "hi #cats" the span covers indexes 3
        // to 8. SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take the color as well.
        if (postItem.getPostInfo().getContent().contains("#")) {

            SpannableStringBuilder builder = new SpannableStringBuilder(postItem.getPostInfo().getContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991ff"));
            builder.setSpan(colorSpan, postItem.getPostInfo().getContent().indexOf("#"), postItem.getPostInfo().getContent().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.TV_content.setText(builder);

        } else {
            vh.TV_content.setText(postItem.getPostInfo().getContent());
        }

        vh.TV_country.setText(postItem.getPostInfo().getCountry());
        vh.postCreatTime.setText(TimeUtil.getTimeShowString(postItem.getPostInfo().getCreateTime(), false));
        // Each counter shows its number after a tab only when it is at least 1; a count of 0 shows
        // the bare label.
        if (postItem.getPostInfo().getShareCount() >= 1) {
            vh.TV_share.setText("分享\t" + postItem.getPostInfo().getShareCount());
        } else {
            vh.TV_share.setText("分享");
        }
        if (postItem.getPostInfo().getFavorCount() >= 1) {
            vh.TV_collect.setText("收藏\t" + postItem.getPostInfo().getFavorCount());
        } else {
            vh.TV_collect.setText("收藏");
        }
        if (postItem.getPostInfo().getCommentCount() >= 1) {
            vh.TV_comment.setText("评论\t" + postItem.getPostInfo().getCommentCount());
        } else {
            vh.TV_comment.setText("评论");
        }

        // These position tags are what the listeners use to find the post in group.
        vh.userAvater.setTag(position);
        vh.userNickName.setTag(position);
        vh.TV_comment.setTag(position);
        vh.TV_collect.setTag(position);
        // Posts by the logged-in user hide the chat button, and only a visible button gets a
        // position tag.
        if (postItem.getUserInfo().getUserId().equals(AppContext.getInstance().getSession().getUserId())) {
            vh.btn_chat.setVisibility(View.GONE);
        } else {
            vh.btn_chat.setVisibility(View.VISIBLE);
            vh.btn_chat.setTag(position);
        }
        vh.TV_share.setTag(position);
        // The row click handler onClick reads the position from this tag, since the row view's own
        // tag holds the ViewHolder.
        vh.TV_content.setTag(position);
        if (postItem.getUserInfo().getUserType() == 1) {
            vh.IV_userType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_broker));
        } else if (postItem.getUserInfo().getUserType() == 2) {
            vh.IV_userType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_supplier));
        } else if (postItem.getUserInfo().getUserType() == 3) {
            vh.IV_userType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_purchaser));
        }
        if (postItem.getUserInfo().getUserStatus() == 0) {
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unauthentication));
        } else if (postItem.getUserInfo().getUserStatus() == 1) {
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_authorized));
        } else if (postItem.getUserInfo().getUserStatus() == 2) {
            vh.IV_authorize.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_authenticating));
        }
        if (postItem.isFavor == 1) {
            vh.TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite, 0, 0, 0);
        } else {
            vh.TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_uncheck, 0, 0, 0);
        }
        List<ImageBean> imgs = postItem.getPostInfo().getImgs();

        if (imgs != null && !imgs.isEmpty()) {
            vh.TL_imageTable.setVisibility(View.VISIBLE);
            // The layout depends on the image count: one image gets a large cropped square, four
            // get a two-by-two grid, and any other count from 2 to 9 fills the cells in order.
            switch (imgs.size()) {
                case 1:

                    // Every cell but the first is hidden, leaving the single image alone in the
                    // first row.
                    for (int i = 1; i < vh.postImgs.size(); i += 1) {
                        vh.postImgs.get(i).setVisibility(View.GONE);
                    }
                    ImageView iv = vh.postImgs.get(0);
                    ImageBean imageBean = postItem.getPostInfo().getImgs().get(0);

                    LayoutParams lp = new LayoutParams(imageMaxBorder, imageMaxBorder);
                    iv.setLayoutParams(lp);
                    iv.setScaleType(ScaleType.CENTER_CROP);
                    // Index 0 in the tag matches the only image, for pictureListener.
                    iv.setTag(position + "|" + 0);
                    if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
                        String thumbnailUrl = imageBean.getImgUrl() + "@" + imageMaxBorder + "h_" + imageMaxBorder + "w_" + "1e";
                        PicassoTools.getPicasso(context).load(thumbnailUrl).placeholder(R.drawable.default_avatar).into(iv);
                    }
                    break;
                case 4:
                    // four images are laid out 2x2: the last cell of each row stays invisible
                    for (int i = 5; i < vh.postImgs.size(); i += 1) {
                        vh.postImgs.get(i).setVisibility(View.GONE);
                    }
                    // The loop visits cells 0 to 4. rowMark counts the row being filled, and cell
                    // 3 * rowMark - 1 is the last cell of that row. Tracing: cells 0 and 1 take
                    // images 0 and 1; cell 2 matches, turns INVISIBLE so it still takes up space,
                    // and rowMark becomes 2; cells 3 and 4 then take images 3 - 2 + 1 = 2 and 3.
                    int rowMark = 1;
                    for (int i = 0; i < vh.postImgs.size(); i++) {

                        if (i < postItem.getPostInfo().getImgs().size() + 1) {
                            ImageView iv2 = vh.postImgs.get(i);
                            LayoutParams lp2 = new LayoutParams(imageWidth, imageWidth);
                            iv2.setLayoutParams(lp2);
                            iv2.setScaleType(ScaleType.FIT_XY);
                            if (i == IMAGE_NUM_EACH_ROW * rowMark - 1) {
                                rowMark++;
                                iv2.setVisibility(View.INVISIBLE);
                            } else {
                                iv2.setVisibility(View.VISIBLE);
                                ImageBean imageBean2 = postItem.getPostInfo().getImgs().get(i - rowMark + 1);

                                // The tag holds the image index, not the cell index, so tapping
                                // cell 3 opens image 2.
                                iv2.setTag(position + "|" + (i - rowMark + 1));
                                // The cell size is appended to the URL in the same form
                                // pictureListener uses for multi-image posts.
                                String thumbnailUrl = imageBean2.getImgUrl() + "@" + imageWidth + "h_" + imageWidth + "w_" + "2e";
                                if (!TextUtils.isEmpty(thumbnailUrl)) {
                                    PicassoTools.getPicasso(context).load(thumbnailUrl).placeholder(R.drawable.default_avatar).into(iv2);
                                }
                            }
                        }
                    }

                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Cells from the image count up to 8 are hidden: with five images, cells 5 to
                    // 8 go, leaving three in the first row and two in the second.
                    for (int i = imgs.size(); i < 9; i += 1) {
                        vh.postImgs.get(i).setVisibility(View.GONE);
                    }
                    // Here cell i shows image i directly, and its tag is "position|i".
                    for (int i = 0; i < vh.postImgs.size(); i++) {

                        if (i < postItem.getPostInfo().getImgs().size()) {
                            ImageView iv3 = vh.postImgs.get(i);
                            LayoutParams lp3 = new LayoutParams(imageWidth, imageWidth);
                            iv3.setLayoutParams(lp3);
                            iv3.setVisibility(View.VISIBLE);
                            iv3.setScaleType(ScaleType.FIT_XY);
                            ImageBean imageBean3 = postItem.getPostInfo().getImgs().get(i);

                            iv3.setTag(position + "|" + i);
                            String thumbnailUrl = imageBean3.getImgUrl() + "@" + imageWidth + "h_" + imageWidth + "w_" + "2e";
                            if (!TextUtils.isEmpty(thumbnailUrl)) {
                                PicassoTools.getPicasso(context).load(thumbnailUrl).placeholder(R.drawable.default_avatar).into(iv3);
                            }
                        }
                    }

                    break;
            }
        } else {

            vh.TL_imageTable.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the views of one inflated row, kept as the row view's tag so that fillVh can rebind
     * them without looking them up again.
     */
    public static class ViewHolder {
        public TextView TV_collect;
        public TextView TV_share;
        TextView userNickName;
        /**
         * The nine image cells in reading order, three per row.
         */
        List<ImageView> postImgs;
        TextView TV_city;
        TextView TV_comment;
        TextView TV_content;
        TextView postCreatTime;
        Button btn_chat;
        TableLayout TL_imageTable;
        /**
         * The three TableRows that hold the image cells.
         */
        List<TableRow> imageRows;
        TextView TV_country;
        View V_divider_city;
        ImageView IV_authorize;
        ImageView IV_userType;
        ImageView userAvater;
        View V_list_boarder;
    }

    /**
     * Sends the collect request with the session token and registers this adapter to receive the
     * response. With no token, the user is logged out of both the app and the messaging service
     * instead, and no request is sent.
     */
    private void collectPostRequest(String postId) {
        CollectPostRequest mRequest = new CollectPostRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toCollectPostRequest(AppContext.getInstance().getSession().getToken(), postId);
            mRequest.setObserver(this);

        } else {
            MainActivity.logout(context, true);
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * Same token check and logout path as collectPostRequest, for removing a post from the
     * collection.
     */
    private void cancleCollectPostRequest(String postId) {

        CancelCollectPostRequest mCancelCollectPostRequest = new CancelCollectPostRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mCancelCollectPostRequest.toCancelCollectPostRequest(AppContext.getInstance().getSession().getToken(), postId);
            mCancelCollectPostRequest.setObserver(this);


        } else {
            MainActivity.logout(context, true);
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * Same token check and logout path as the collect requests, for recording a share.
     */
    private void toSharePostRequest(String postId) {
        SharePostRequest mSharePostRequest = new SharePostRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mSharePostRequest.toSharePostRequest(AppContext.getInstance().getSession().getToken(), postId);
            mSharePostRequest.setObserver(this);

        } else {
            MainActivity.logout(context, true);
            NIMClient.getService(AuthService.class).logout();
        }

    }

    /**
     * Dispatches on the response type: collect and cancel-collect toast on success, while share
     * updates the list and opens the share panel. A failure of any of the three shows the server's
     * description, as does any other response type. The local favor change made in collectListener
     * is left as it is in every case.
     */
    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.ECollectPostResponse) {
            CollectPostResponse mResponse = (CollectPostResponse) response;
            if (mResponse.isSuccessful()) {
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                collectCount = mResponse.getFavorCount();
            } else {
                AlertMessage.show(context, mResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.ECancelCollectPostResponse) {
            CancelCollectPostResponse mResponse = (CancelCollectPostResponse) response;
            if (mResponse.isSuccessful()) {
                Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
                collectCount = mResponse.getFavorCount();
            } else {
                AlertMessage.show(context, mResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.ESharePostResponse) {
            SharePostResponse mResponse = (SharePostResponse) response;
            if (mResponse.isSuccessful()) {
                Post postInfo = mResponse.getPostInfo();
                // The share count is increased on the list's item of the shared post.
                for (PostItem postItem : group) {
                    // Matches on post id, so every item in the list with the shared post's id gets
                    // one more share.
                    if (postItem.getPostInfo().getPostId().equals(postInfo.getPostId())) {
                        postItem.getPostInfo().setShareCount(postItem.getPostInfo().getShareCount() + 1);
                    }
                }
                Log.d("tag", "postUrl:" + postInfo.getPostUrl());
                // The share panel is offered only when the server returned a link for the post.
                if (!TextUtils.isEmpty(postInfo.getPostUrl())) {
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL
                    };
                    // The app logo from resources is the image attached to every share.
                    UMImage image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));

                    // Builds the panel from the response's text and link and reports the result
                    // through umShareListener.
                    new ShareAction(activity).setDisplayList(displaylist)
                            .withText(postInfo.getContent())
                            .withTitle("来自外猫的分享")
                            .withTargetUrl(postInfo.getPostUrl())
                            .withMedia(image)
                            .setListenerList(umShareListener)
                            .open();

                }

                // Runs after the share count change, even when no link was returned, so the rows
                // show the new count.
                refresh();

            } else {
                AlertMessage.show(context, mResponse.getResultDesc());
            }
        } else {
            AlertMessage.show(context, response.getResultDesc());
        }
    }

    /**
     * Handles taps on the row itself and opens the post detail screen for the position stored on
     * the row's content view.
     */
    @Override
    public void onClick(View v) {

        ViewHolder vh = (ViewHolder) v.getTag();
        PostItem postItem = getItem((int) vh.TV_content.getTag());
        PostDetailActivity.start(context, postItem);
    }
}
