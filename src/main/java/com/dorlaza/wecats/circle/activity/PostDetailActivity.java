/*
 * Shows one post with its author header, image grid and comment list, and lets the user comment,
 * reply, collect, share, report or delete it. The screen is started either with a post id, when
 * the header stays hidden until the detail request returns, or with a serialized PostItem that is
 * drawn at once and then fetched again. Every server action builds a request object whose result
 * comes back to onAPPRequestCompleted, which branches on the response type. Each action first
 * checks the session token, and when it is empty it logs out and finishes the screen instead of
 * sending. postInfo, userInfo, isFavor, commentType and toUserId are shared state: the detail
 * response rewrites the first four and redraws the header, and tapping a comment switches
 * commentType and toUserId until the next refresh.
 */
package com.dorlaza.wecats.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.adapter.CommentListAdapter;
import com.dorlaza.wecats.circle.adapter.PostsOnBoardListAdapter;
import com.dorlaza.wecats.circle.bean.CommentItem;
import com.dorlaza.wecats.circle.bean.Post;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.circle.bean.UserInfo;
import com.dorlaza.wecats.circle.request.AccuseRequest;
import com.dorlaza.wecats.circle.request.AddCommentRequest;
import com.dorlaza.wecats.circle.request.CancelCollectPostRequest;
import com.dorlaza.wecats.circle.request.CollectPostRequest;
import com.dorlaza.wecats.circle.request.DeletePostRequest;
import com.dorlaza.wecats.circle.request.PostDetailRequest;
import com.dorlaza.wecats.circle.request.SharePostRequest;
import com.dorlaza.wecats.circle.response.AccuseResponse;
import com.dorlaza.wecats.circle.response.AddCommentResponse;
import com.dorlaza.wecats.circle.response.CancelCollectPostResponse;
import com.dorlaza.wecats.circle.response.CollectPostResponse;
import com.dorlaza.wecats.circle.response.DeletePostResponse;
import com.dorlaza.wecats.circle.response.PostDetailResponse;
import com.dorlaza.wecats.circle.response.SharePostResponse;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.Tools;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.dialog.EasyEditDialog;
import com.dorlaza.wecats.common.widget.imageview.CircleImageView;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh, request-completion and list-scroll callbacks itself; its own onClick and
 * onScroll bodies are empty, and real click handling lives in the listener fields below.
 */
public class PostDetailActivity extends BaseActivity implements RefreshableView.RefreshListener, APPRequestObserver, View.OnClickListener,
		RefreshableListView.OnListScrollListener{
	/**
	 * Intent extra keys; onParseIntent checks DATA_POSTID first and reads DATA_POSTITEM only when
	 * the id extra is missing or empty.
	 */
	public static final String DATA_POSTITEM = "postItem";
	public static final String DATA_POSTID = "postId";
	/**
	 * Character cap on a comment; the text watcher cuts anything longer down to this many
	 * characters.
	 */
	private static final int MAX_INPUT_TEXT_LEN = 1000;
	/**
	 * Fraction of the usable width given to a lone image; initPicture shows the worked sizes.
	 */
	private static final float IMAGE_MAX_BORDER_RATIO = 0.7f;
	private static final int IMAGE_NUM_EACH_ROW = 3;
	/**
	 * Comment type values sent to the server: 1 targets the post author, 2 replies to the author
	 * of a tapped comment, whose id is held in toUserId.
	 */
	private static final int COMMENT_TYPE_TO_POST = 1;
	private static final int COMMENT_TYPE_TO_COMMENT = 2;

	private PostItem postItem;
	private Post postInfo;
	private UserInfo userInfo;
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	/**
	 * 1 when the current user has collected the post, 0 otherwise; the collect listener flips it
	 * as soon as it sends a request, without waiting for the response.
	 */
	private int isFavor;
	/**
	 * toUserId is read only when commentType is COMMENT_TYPE_TO_COMMENT; postId stays empty when
	 * the screen was started with a PostItem, and later code uses that emptiness to choose between
	 * it and postInfo's id.
	 */
	private String commmentContent, toUserId = "", postId = "";
	private int commentType;
	/**
	 * Pixel sizes computed once in initPicture from the screen width and reused by showPicture on
	 * every redraw.
	 */
	private int imageMaxBorder;
	private int imageWidth;
	
	private Button btn_title_return;
	private TextView TV_title_name;
	private TextView TV_title_help;
	private RefreshableListView refreshListView;
	private View headerView;
	private CommentListAdapter commentListAdapter;
	private CircleImageView userAvater;
	private TextView userNickName, TV_city, TV_country,TV_share,TV_collect,TV_comment;
	private ImageView IV_userType, IV_authorize;
	private TextView TV_empty_post;
	private TextView post_create_time;
	private TextView TV_postContent;
	private EditText ET_inputComment;
	private TextView TV_sendComment;
	private TableLayout TL_imageTable;
	/**
	 * Nine cells built once by initPicture, three per row; postImgs index i sits in row i / 3, and
	 * showPicture only changes their size, visibility and content.
	 */
	private List<TableRow> imageRows;
	private List<ImageView> postImgs;
	private Button btn_chat;
	private View V_divider_line,V_divider_city;
	
	/**
	 * Opens the detail from a bare id; nothing is drawn in the header until the server returns the
	 * post.
	 */
	public static void start(Context context, String postId) {
		Intent intent = new Intent(context, PostDetailActivity.class);
		intent.putExtra(DATA_POSTID, postId);
		context.startActivity(intent);
	}
    
    /**
     * Opens the detail with a PostItem already in hand, so the header can be drawn before the
     * refresh finishes; the item travels through the Bundle as a Serializable.
     */
    public static void start(Context context, PostItem postItem) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(DATA_POSTITEM, postItem);
        intent.putExtras(args);
        context.startActivity(intent);
    }
    
    /**
     * An id extra takes priority; only when it is missing or empty is the PostItem extra read.
     */
    private void onParseIntent() {
    	// 只传入帖子ID时，先隐藏头部，等待详情返回
		if(!TextUtils.isEmpty(getIntent().getStringExtra(DATA_POSTID))) {
			this.postId = getIntent().getStringExtra(DATA_POSTID);
			headerView.setVisibility(View.INVISIBLE);
			refreshPostDetail(this.postId);
		}else{
			// Without an id the PostItem extra is required: its user, post and favor flag are
			// drawn right away and the detail is fetched again by the post's own id, leaving the
			// postId field empty.
			postItem = (PostItem) getIntent().getSerializableExtra(DATA_POSTITEM);
			userInfo = postItem.getUserInfo();
			postInfo = postItem.getPostInfo();
			isFavor = postItem.getIsFavor();
			
			initData(postInfo,userInfo, isFavor); 
			
			setCount();
			
			refreshPostDetail(postInfo.getPostId());
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // initView must run first, because onParseIntent and initData write into the header views
        // it looks up.
        initView();
        onParseIntent();
        // Set after onParseIntent; the detail response also resets it to COMMENT_TYPE_TO_POST when
        // it arrives.
        commentType = COMMENT_TYPE_TO_POST;
    }
    
    
    private void initView(){
		refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
		// The header is inflated against the inner list so it receives list layout params, but is
		// not attached; addHeaderView then places it above the comments.
		headerView = LayoutInflater.from(this).cloneInContext(this)
				.inflate(R.layout.board_post_item, refreshListView.getOriList(), false);  // from xml to view
		headerView.setVisibility(View.VISIBLE); 
		
		refreshListView.addHeaderView(headerView);
		refreshListView.setFocusable(true);
		refreshListView.setClickable(true);
		refreshListView.setFocusableInTouchMode(true);
		// adapter
		commentListAdapter = new CommentListAdapter(this);
		refreshListView.setRefreshListener(this);
		commentListAdapter = new CommentListAdapter(this,commentList);
		refreshListView.setListAdapter(commentListAdapter);
		// add scroll listener
		refreshListView.setOnScrollListener(this);
		// Comment rows report taps through commentListListener, which turns the next send into a
		// reply.
		commentListAdapter.setCommentListener(commentListListener);
		refreshListView.refresh();
		refreshListView.finishRefresh(false);
		
		// title bar
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_help = (TextView) findViewById(R.id.title_help);
		TV_title_name.setText(R.string.post_detail);
		btn_title_return.setVisibility(View.VISIBLE);
		btn_title_return.setOnClickListener(title_return);
		// head view 
		userAvater = (CircleImageView) headerView.findViewById(R.id.user_avatar);
		userNickName = (TextView) headerView.findViewById(R.id.user_nickname);
		post_create_time = (TextView) headerView.findViewById(R.id.post_create_time);
		btn_chat = (Button) headerView.findViewById(R.id.btn_chat);
		TV_city = (TextView) headerView.findViewById(R.id.TV_city);
		TV_country = (TextView) headerView.findViewById(R.id.TV_country);
		TV_postContent = (TextView) headerView.findViewById(R.id.TV_content);
		IV_authorize = (ImageView) headerView.findViewById(R.id.IV_authorize);
		IV_userType = (ImageView) headerView.findViewById(R.id.IV_userType);
		TL_imageTable = (TableLayout) headerView.findViewById(R.id.image_list);
		TV_empty_post = (TextView) headerView.findViewById(R.id.empty_post);
		TV_share = (TextView) headerView.findViewById(R.id.TV_share);
		TV_collect = (TextView) headerView.findViewById(R.id.TV_collect);
		TV_comment = (TextView) headerView.findViewById(R.id.TV_comment);
		V_divider_line = headerView.findViewById(R.id.divider_line);
		V_divider_city = headerView.findViewById(R.id.divider_city);
		V_divider_line.setVisibility(View.VISIBLE);

		// Avatar and nickname both open the author's profile with the author's type and id.
		userAvater.setOnClickListener(avatarListener);
		userNickName.setOnClickListener(avatarListener);
		btn_chat.setOnClickListener(chatListener);
		TV_share.setOnClickListener(shareListener);
		TV_collect.setOnClickListener(collectListener);
		// bottom
		initInputComment();
		

		// initPicture fills TL_imageTable, so it must follow the header lookups above.
		initPicture();
    }


	/**
     * 设置详情页的数据
     */
    private void initData(Post postInfo, UserInfo userInfo, int isFavor){
		// When the post belongs to the current user, the chat button hides and the title action
		// becomes delete; otherwise it becomes report. setOnClickListener replaces the previous
		// handler, so redraws after each refresh do not stack handlers.
		if(userInfo.getUserId().equals(AppContext.getInstance().getSession().getUserId())){
			btn_chat.setVisibility(View.GONE);
			TV_title_help.setVisibility(View.VISIBLE);
			TV_title_help.setText("删除");
			TV_title_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toDeletePostRequest();
				}
			});
		}else {
			btn_chat.setVisibility(View.VISIBLE);
			TV_title_help.setVisibility(View.VISIBLE);
			TV_title_help.setText("举报");
			TV_title_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creatAccuseEditDialog();
				}
			});
		}
		// For user type 3 every '#' in the name is shown as a tab; the reply hint in
		// commentListListener does the same for any name containing '#'.
		if(userInfo.getUserType() == 3){
			userNickName.setText(userInfo.getUserName().replace("#","\t"));
		}else {
			userNickName.setText(userInfo.getUserName());
		}
		
		// load image
		if (!TextUtils.isEmpty(userInfo.getAvater())) {
			PicassoTools.getPicasso(this).load(userInfo.getAvater())
					.placeholder(R.drawable.default_avatar).into(userAvater);
		} else {
			userAvater.setImageResource(R.drawable.default_avatar);
		}

		// An empty city hides both the city text and its divider.
		if(!TextUtils.isEmpty(postInfo.getCity())){
			V_divider_city.setVisibility(View.VISIBLE);
			TV_city.setText(postInfo.getCity());
		}else {
			TV_city.setVisibility(View.INVISIBLE);
			V_divider_city.setVisibility(View.INVISIBLE);
		}

		TV_country.setText(postInfo.getCountry());		
		// Everything from the first '#' to the end is coloured; for "Nice cat #sale" the span
		// starts at index 9 and runs to the length, 14.
		if(postInfo.getContent().contains("#")){
			SpannableStringBuilder style = new SpannableStringBuilder(postInfo.getContent());
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#4991ff")),
					postInfo.getContent().indexOf("#"), postInfo.getContent().length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			TV_postContent.setText(style);
		}else {
			TV_postContent.setText(postInfo.getContent());
		}
		post_create_time.setText(TimeUtil.getTimeShowString(postInfo.getCreateTime(), false));
		
		// Types 1 and 2 get their own badges; any other value, 3 included, falls to the last icon.
		if(userInfo.getUserType() == 1){
			IV_userType.setImageDrawable(getResources().getDrawable(R.drawable.icon_broker));
		}else if(userInfo.getUserType() == 2){
			IV_userType.setImageDrawable(getResources().getDrawable(R.drawable.icon_supplier));
		}else {
			IV_userType.setImageDrawable(getResources().getDrawable(R.drawable.icon_purchaser));
		}

		// Status values outside 0 to 2 leave whatever authorization badge the view already had.
		if (userInfo.getUserStatus() == 0) {
			IV_authorize.setImageDrawable(getResources().getDrawable(R.drawable.icon_unauthorized));
		}else if (userInfo.getUserStatus() == 1) {
			IV_authorize.setImageDrawable(getResources().getDrawable(R.drawable.icon_authorized));
		} else if (userInfo.getUserStatus() == 2) {
			IV_authorize.setImageDrawable(getResources().getDrawable(R.drawable.icon_authenticating));
		}
		
		if(isFavor == 1){
			TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite,0, 0, 0);
		}else {
			TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_uncheck,0, 0, 0);
		}

		// Runs last; showPicture reads the postInfo field rather than the parameter, and in both
		// callers here they hold the same object.
		showPicture();
    }
    
    /**
     * 举报对话框
     */
    private void creatAccuseEditDialog() {
    	// The confirm button keeps the dialog open until the reason has at least 10 characters;
    	// only then is the report sent and the dialog closed.
    	final EasyEditDialog editDialog = new EasyEditDialog(this);
    	editDialog.setEditTextMaxLength(400); //设置输入字数限制
        editDialog.setEditHint("举报理由(最少10个字)");
        editDialog.setTitle("举报帖子");
        editDialog.addPositiveButtonListener(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) { 
            	if(editDialog.getEditMessage().length()<10) { 
            		Toast.makeText(PostDetailActivity.this,"举报理由至少10个字", Toast.LENGTH_SHORT).show();
				} else {
					toAccuseRequest(editDialog.getEditMessage()); 
					editDialog.dismiss();
				} 
            } 
        });

        editDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	editDialog.dismiss();
            }
        });
        editDialog.show();
    }
    

	private void initPicture(){
		// Usable width is the screen width minus PostsOnBoardListAdapter.USED_DP converted to
		// pixels. With a 1080 px screen and that margin at 60 px, a lone image gets (1080 - 60) *
		// 0.7 = 714 px and each grid cell 1020 / 3 = 340 px.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		imageMaxBorder = (int) ((screenWidth - Tools.getPixelByDip(this, PostsOnBoardListAdapter.USED_DP)) * IMAGE_MAX_BORDER_RATIO);
		imageWidth = (screenWidth - Tools.getPixelByDip(this, PostsOnBoardListAdapter.USED_DP)) / IMAGE_NUM_EACH_ROW;
		
		postImgs = new ArrayList<ImageView>();
		imageRows = new ArrayList<TableRow>();
		
		ImageView iv;
		
		TableRow tr = null;
		// Nine cells are always built; for i = 4, i % 3 is not 0, so the cell joins row 4 / 3 = 1,
		// the row created at i = 3.
		for (int i = 0; i < 9; i++) {
			if (i % IMAGE_NUM_EACH_ROW == 0) {
				tr = new TableRow(this);
				imageRows.add(tr);
				TL_imageTable.addView(tr);
			} else {
				tr = imageRows.get(i / IMAGE_NUM_EACH_ROW);
			}
			
			// Each ImageView sits in its own FrameLayout so showPicture can give it
			// FrameLayout.LayoutParams of a fixed size.
			FrameLayout f = new FrameLayout(this);
			
			iv = new ImageView(this);
			iv.setPadding(5, 5, 5, 5);
			iv.setOnClickListener(pictureListener);
			postImgs.add(iv);
			f.addView(iv);
			
			tr.addView(f);			
		}
	}	
	
	/**
     * 设置图片的逻辑
     */
	private void showPicture(){
		ImageView iv;
		FrameLayout.LayoutParams lp; 
		List<ImageBean> imgs = postInfo.getImgs();
		// A null or empty list hides the table and leaves the cells untouched.
		if (null == imgs || imgs.isEmpty()) {
			TL_imageTable.setVisibility(View.INVISIBLE);
			return;
		}
		TL_imageTable.setVisibility(View.VISIBLE);
		
		int i;

		// Counts above nine match no case and change nothing.
		switch (imgs.size()) {
		// A single image is drawn as one square of imageMaxBorder and the other eight cells are
		// removed from layout.
		case 1:
			for (i = 1; i < postImgs.size(); i++) {
				postImgs.get(i).setVisibility(View.GONE);
			}
			
			iv = postImgs.get(0);

			ImageBean imageBean = postInfo.getImgs().get(0);
			
			lp = new FrameLayout.LayoutParams(imageMaxBorder, imageMaxBorder);
			iv.setLayoutParams(lp);
			
			if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
				// The requested size is appended to the image URL after '@'; an empty URL skips
				// loading.
				String thumbnailUrl = imageBean.getImgUrl() + "@" + imageMaxBorder + "h_"
						+ imageMaxBorder + "w_1e";
				PicassoTools.getPicasso(this).load(thumbnailUrl)
						.placeholder(R.drawable.default_avatar).into(iv);
			}
			break;
		// Four images are laid out two by two by blanking the third cell of each row. Trace: cells
		// 5 to 8 are gone; i = 0 and 1 take images 0 and 1; i = 2 equals 1 * 3 - 1, so it is made
		// invisible and rowMark becomes 2; i = 3 takes image 3 - 2 + 1 = 2, and i = 4 takes image
		// 3.
		case 4:
			for (i = 5; i < postImgs.size(); i++) {
				postImgs.get(i).setVisibility(View.GONE);
			}
			int rowMark = 1;
			for (i = 0; i < postImgs.size(); i++) {
				if (i < postInfo.getImgs().size() + 1) {
					iv = postImgs.get(i);
					lp = new FrameLayout.LayoutParams(imageWidth,
							imageWidth);
					iv.setLayoutParams(lp);
					if (i == rowMark * IMAGE_NUM_EACH_ROW - 1) {
						rowMark++;
						// INVISIBLE rather than GONE keeps the blank cell's space, so the second
						// row lines up under the first.
						iv.setVisibility(View.INVISIBLE);
						continue;
					}
					
					iv.setVisibility(View.VISIBLE);
					ImageBean imageBean2 = postInfo.getImgs().get(
							i - rowMark + 1);
					String thumbnailUrl = imageBean2.getImgUrl() + "@"
							+ imageWidth + "h_" + imageWidth + "w_"
							+ "2e";
					if (!TextUtils.isEmpty(thumbnailUrl)) {
						PicassoTools.getPicasso(this).load(thumbnailUrl)
								.placeholder(R.drawable.default_avatar)
								.into(iv);
					}
				}
			}
			break;
		case 2:
		case 3:
		case 9:
		case 5:
		case 6:
		case 7:
		case 8:
			// Other counts fill cells 0 to n-1 in order and remove the rest; for five images,
			// cells 5 to 8 are gone, giving a row of three and a row of two.
			for (i = imgs.size(); i < 9; i++) {
				postImgs.get(i).setVisibility(View.GONE);
			}
			
			for (i = 0; i < postImgs.size(); i++) {
				if (i < postInfo.getImgs().size()) {
					iv = postImgs.get(i);
					lp = new FrameLayout.LayoutParams(imageWidth,
							imageWidth);
					iv.setLayoutParams(lp);
					iv.setVisibility(View.VISIBLE);
					ImageBean imageBean2 = postInfo.getImgs().get(i);
					String thumbnailUrl = imageBean2.getImgUrl() + "@"
							+ imageWidth + "h_" + imageWidth + "w_"
							+ "2e";
					if (!TextUtils.isEmpty(thumbnailUrl)) {
						PicassoTools.getPicasso(this).load(thumbnailUrl)
								.placeholder(R.drawable.default_avatar)
								.into(iv);
					}
				}
			}
			break;
		}
	}
	
	private void initInputComment(){
				
		ET_inputComment = (EditText) findViewById(R.id.input_comment);
		TV_sendComment = (TextView) findViewById(R.id.send_tv);

		TV_sendComment.setOnClickListener(sendComment);
		// limit the max length of editText
		ET_inputComment.addTextChangedListener(commentTextWatcher);
		
		// Focus shows the keyboard and the send button; losing focus hides the button and restores
		// the plain hint, but keeps commentType and toUserId as they are.
		ET_inputComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (hasFocus) { 
					imm.showSoftInput(v, 0);   
					TV_sendComment.setVisibility(View.VISIBLE);
					TV_sendComment.setText(getString(R.string.send));
				} else {
					TV_sendComment.setVisibility(View.GONE);
					ET_inputComment.setHint("评论");
				}
			}
		});
	}
	
	private TextWatcher commentTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String inputText = s.toString();
			// Only the character just before the cursor is checked, which is the last one typed or
			// the last of a paste.
			int index = ET_inputComment.getSelectionStart() - 1;
			// isEmojiCharacter returns true for ordinary characters, so a character outside its
			// ranges is deleted. Because this edits the Editable, the watcher runs again on the
			// shorter text, so the other half of a surrogate pair is removed the same way.
			if (index >= 0 && !isEmojiCharacter(s.charAt(index))) {
				Editable edit = ET_inputComment.getText();
				edit.delete(index, index + 1);
				Toast.makeText(PostDetailActivity.this, "评论内容不能包含表情",
						Toast.LENGTH_SHORT).show();
			}
			// Text over 1000 characters is cut to its first 1000 and the cursor moved to the end;
			// setText runs the watcher again, which then finds nothing to trim.
			if (inputText.length() > MAX_INPUT_TEXT_LEN) {
				ET_inputComment.setText(inputText.substring(0,
						MAX_INPUT_TEXT_LEN));
				AlertMessage.show(PostDetailActivity.this,
						R.string.input_comment_too_long);
				ET_inputComment.setSelection(MAX_INPUT_TEXT_LEN);
			}
		}
	};
	
	// 返回 true 表示是普通字符（非表情）
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	private void setCount(){
		// Counts below 1 leave each label as the layout or an earlier call set it; a count is
		// joined to its label with a tab.
		if (postInfo.getShareCount() >= 1) {
			TV_share.setText("分享\t" + postInfo.getShareCount());
		}
		if (postInfo.getCommentCount() >= 1) {
			TV_comment.setText("评论\t" + postInfo.getCommentCount());
		}
		if (postInfo.getFavorCount() >= 1) {
			TV_collect.setText("收藏\t" + postInfo.getFavorCount());
		}
	}
	
	private void toAccuseRequest(String content) {
    	AccuseRequest mAccuseRequest = new AccuseRequest();
    	// As in every request method here, an empty session token logs the user out, closes this
    	// screen and logs out of the NIM service instead of sending.
    	if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
			mAccuseRequest.toAccuseRequest(AppContext.getInstance().getSession()
					.getToken(), postInfo.getPostId(), content);
			// The result arrives later through onAPPRequestCompleted, matched by response type.
			mAccuseRequest.setObserver(this);
		} else {
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
    }
	
	private void toDeletePostRequest(){
    	DeletePostRequest mDeletePostRequest = new DeletePostRequest();
    	if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
			mDeletePostRequest.toDeletePostRequest(AppContext.getInstance().getSession().getToken(), postInfo.getPostId());
			mDeletePostRequest.setObserver(this);
		}else{
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	/**
	 * Used for the first load, pull-to-refresh and after a successful comment.
	 */
	private void refreshPostDetail(String postId) {
		PostDetailRequest mRequest = new PostDetailRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mRequest.toPostDetailRequest(AppContext.getInstance().getSession()
					.getToken(), postId);
			mRequest.setObserver(this);
		}else{
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	private void addCommentRequest(String postId,String commentContent,int type){
		AddCommentRequest mAddCommentRequest = new AddCommentRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			// A comment on the post targets the post author's id from userInfo; a reply targets
			// toUserId. Any other type sends nothing and registers no observer.
			if(type == COMMENT_TYPE_TO_POST) {	 
				mAddCommentRequest.toAddCommentRequest(AppContext.getInstance().getSession().getToken(), postId, userInfo.getUserId(), commentContent, type);
				mAddCommentRequest.setObserver(this);
			} else if(type == COMMENT_TYPE_TO_COMMENT) {
				mAddCommentRequest.toAddCommentRequest(AppContext.getInstance().getSession().getToken(), postId, toUserId, commentContent, type);
				mAddCommentRequest.setObserver(this);
			}
		}else{
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	private void collectPostRequest(String postId) {
		CollectPostRequest mRequest = new CollectPostRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession()
				.getToken())) {
			mRequest.toCollectPostRequest(AppContext.getInstance()
					.getSession().getToken(), postId);
			mRequest.setObserver(this);
		} else {
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	private void cancleCollectPostRequest(String postId) {
		CancelCollectPostRequest mCancelCollectPostRequest = new CancelCollectPostRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mCancelCollectPostRequest.toCancelCollectPostRequest(AppContext
					.getInstance().getSession().getToken(), postId);
			mCancelCollectPostRequest.setObserver(this);
		}else{
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	private void toSharePostRequest(String postId){
		SharePostRequest mSharePostRequest = new SharePostRequest();
		if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
			mSharePostRequest.toSharePostRequest(AppContext.getInstance().getSession()
					.getToken(), postId);
			mSharePostRequest.setObserver(this);
		}else{
			MainActivity.logout(this, true);
			this.finish();
			NIMClient.getService(AuthService.class).logout();
		}	
	}

	private View.OnClickListener pictureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * 头像监听事件
	 */
	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            MyInfoActivity.start(PostDetailActivity.this, userInfo.getUserType(), userInfo.getUserId());
		}
	};
	
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sharing first asks the server for the post; the share panel opens only when
			// ESharePostResponse brings back a URL.
			toSharePostRequest(postInfo.getPostId());
		}
	};

	private View.OnClickListener collectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// isFavor flips as soon as the request is sent, so the next tap sends the opposite
			// request; the icon and count change only when the response arrives.
			if(isFavor == 1){
				cancleCollectPostRequest(postInfo.getPostId());
				isFavor = 0;
			}else if(isFavor == 0){
				collectPostRequest(postInfo.getPostId());
				isFavor = 1;
			}			
		}
	};
	
	/**
	 * 即时通讯监听事件
	 */
	private View.OnClickListener chatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Opens a one-to-one chat keyed by the author's yxId.
            P2PMessageActivity.start(PostDetailActivity.this, userInfo.getYxId());
		}
	};
	
	/**
	 * 评论按钮监听事件
	 */
	private View.OnClickListener sendComment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until the detail has loaded, postInfo is null and the tap leaves the input as it is.
			if (postInfo == null) {
				return;
			}
			// Only trimmed, non-empty text is sent; the input is cleared and its hint reset before
			// the request goes out.
			if (!TextUtils.isEmpty(ET_inputComment.getText().toString().trim())) {
				commmentContent = ET_inputComment.getText().toString().trim();
				ET_inputComment.setText("");
				ET_inputComment.setHint("评论");
				// Both branches make the same call; addCommentRequest picks the target user from
				// the type.
				if (commentType == COMMENT_TYPE_TO_POST) {
					addCommentRequest(postInfo.getPostId(), commmentContent,
							commentType);
				} else if (commentType == COMMENT_TYPE_TO_COMMENT) {
					addCommentRequest(postInfo.getPostId(), commmentContent, commentType);
				}
			} else {
				Toast.makeText(PostDetailActivity.this, "请添加评论内容",
						Toast.LENGTH_SHORT).show();
			}
			// Stops the refresh indicator whether or not a comment was sent.
			refreshListView.finishRefresh(false);
		}
	};
	
	/**
	 * 点击评论进行回复，自己的评论不能回复
	 */
	private View.OnClickListener commentListListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The row's ViewHolder is the view tag, and its nickname view's tag carries the
			// comment's position in the adapter group.
			CommentListAdapter.ViewHolder vh = (CommentListAdapter.ViewHolder) v.getTag();
			CommentItem commentItem = commentListAdapter.getGroup().get(
					(Integer) vh.userNickName.getTag());
			Log.d("tag","commentItem.getUserId():"+commentItem.getUserId());
			Log.d("tag","commentItem.getUserName():"+commentItem.getUserName());
			// Tapping one's own comment only shows a notice; any other makes the next send a reply
			// to that user, until a refresh or detail response resets commentType.
			if (!commentItem.getUserId().equals(AppContext.getInstance().getSession().getUserId())) {
				if(commentItem.getUserName().contains("#")){
					ET_inputComment.setHint("回复" + commentItem.getUserName().replace("#","\t") + ":");
				}else {
					ET_inputComment.setHint("回复" + commentItem.getUserName() + ":");
				}
				ET_inputComment.requestFocus();
				toUserId = commentItem.getUserId();
				commentType = COMMENT_TYPE_TO_COMMENT;
				commentListAdapter.setCommentType(commentType);
			}else {
				AlertMessage.show(PostDetailActivity.this, R.string.dont_reply_your_comment);
			}
		}
	};
	
	private View.OnClickListener title_return = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public void onRefresh(RefreshableView view) {
        // Prefers the id from the intent; with none, falls back to the loaded post, and before any
        // post is known only resets the type.
        if(!TextUtils.isEmpty(postId)) {
            refreshPostDetail(postId);
        }else if(postInfo != null){
            refreshPostDetail(postInfo.getPostId());
        }
		commentType = COMMENT_TYPE_TO_POST;
	}
	
	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// Each response type is matched once; only the detail branch and the final fallback end
		// the list's refresh state.
		if (response.getResponseType() == APPResponse.EPostDetailResponse) {
			PostDetailResponse mResponse = (PostDetailResponse) response;
			if (mResponse.isSuccessful()) {
				commentType = COMMENT_TYPE_TO_POST;

				// Rewrites the shared post, author and favor state, then redraws the header and
				// counts from it.
				postInfo = mResponse.getPostInfo();
				userInfo = mResponse.getUserInfo();
				isFavor = mResponse.getIsFavor();

				headerView.setVisibility(View.VISIBLE);
				initData(postInfo,userInfo, isFavor);
				setCount();
				// An empty comment list shows the empty hint and empties the adapter. Both paths
				// mark no more data, since comments are not paged.
				if (!mResponse.getCommentList().isEmpty()) {
					TV_empty_post.setVisibility(View.GONE);
					commentList.clear();
					commentList.addAll(mResponse.getCommentList());
					commentListAdapter.refresh();
					refreshListView.setNoMoreData(true);
					refreshListView.finishRefresh(false);
				}else{
					TV_empty_post.setVisibility(View.VISIBLE);
					commentList.clear();
					commentListAdapter.refresh();
					refreshListView.setNoMoreData(true);
					refreshListView.finishRefresh(false);
				}
			}else{
				refreshListView.setNoMoreData(true);
				refreshListView.finishRefresh(false);
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		} else if (response.getResponseType() == APPResponse.EAddCommentResponse) {
			AddCommentResponse mResponse = (AddCommentResponse) response;
			if (mResponse.isSuccessful()) {
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				// Reloads the detail so the new comment and count appear, then hides the keyboard
				// using the window of the view that has focus.
				if(!TextUtils.isEmpty(postId)) {
					refreshPostDetail(postId);
				}else{
					refreshPostDetail(postInfo.getPostId());
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} else {
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		} else if(response.getResponseType() == APPResponse.EDeletePostResponse) {
    		DeletePostResponse mResponse = (DeletePostResponse) response;
    		if(mResponse.isSuccessful()){
    			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
    			// Opens MainActivity once the server confirms deletion.
    			startActivity(new Intent(this,MainActivity.class));
    		}else {
    			AlertMessage.show(this, mResponse.getResultDesc());
    		}
		} else if(response.getResponseType() == APPResponse.ECollectPostResponse) {
			CollectPostResponse mResponse = (CollectPostResponse) response;
			if(mResponse.isSuccessful()){
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite,0, 0, 0);
				// The label takes the count from the response rather than from postInfo.
				TV_collect.setText("收藏\t" + mResponse.getFavorCount());
			}else {
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		} else if(response.getResponseType() == APPResponse.ECancelCollectPostResponse) {
			CancelCollectPostResponse mResponse = (CancelCollectPostResponse) response;
			if(mResponse.isSuccessful()){
				Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
				TV_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_uncheck,0, 0, 0);
				// With no collectors left the label drops its number.
				if (mResponse.getFavorCount() >= 1) {
					TV_collect.setText("收藏\t" + mResponse.getFavorCount());
				}else {
					TV_collect.setText("收藏");
				}
			}else {
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		} else if(response.getResponseType() == APPResponse.ESharePostResponse) {
			SharePostResponse mResponse = (SharePostResponse) response;
			if (mResponse.isSuccessful()) {
				// This local shadows the field, so the shared postInfo is not replaced by the
				// share response.
				Post postInfo = mResponse.getPostInfo();
				if(!TextUtils.isEmpty(postInfo.getPostUrl())){
					// Five targets are offered; the logo resource is the share image, the post
					// content is the text and the returned URL is the link.
					SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
							{
									SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE,
									SHARE_MEDIA.SINA,
									SHARE_MEDIA.SMS,
									SHARE_MEDIA.EMAIL
							};

					UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo));//资源文件
					new ShareAction(this).setDisplayList(displaylist)
							.withText(postInfo.getContent())
							.withTitle("来自外猫的分享")
							.withTargetUrl(postInfo.getPostUrl())
							.withMedia(image)
							.setListenerList(umShareListener)
							.open();
				}
			}else {
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		} else if (response.getResponseType() == APPResponse.EAccuseResponse){
			AccuseResponse mAccuseResponse = (AccuseResponse) response;
			if(mAccuseResponse.isSuccessful()){
				AlertMessage.show(this, "举报成功");
			}else{
				AlertMessage.show(this, mAccuseResponse.getResultDesc());
			}
		} else {
			// Any other response type ends the refresh and shows its description.
			refreshListView.setNoMoreData(true);
			refreshListView.finishRefresh(false);
			AlertMessage.show(this, response.getResultDesc());
		}
	}

	/**
	 * Reports each share outcome with a toast naming the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(PostDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(PostDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(PostDetailActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Required by View.OnClickListener; clicks are handled by the listener fields instead, and
	 * onScroll below likewise only returns false.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		return false;
	}
	
}
