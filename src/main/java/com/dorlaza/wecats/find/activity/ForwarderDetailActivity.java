/*
 * Shows one forwarding company's profile and lets the user follow or unfollow it and open a chat
 * with its contact. onCreate reads companyId and userId from the intent, builds the views, then
 * requests the details; the reply fills the views and sets isFocus from the company's follow flag.
 * Follow and unfollow change the button and isFocus right away in onClick, and
 * onAPPRequestCompleted switches them back if the server reports failure. Each request first
 * checks the session token; when it is empty, the user is logged out and the screen closes.
 */
package com.dorlaza.wecats.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.find.request.CancleFocusForwarderRequest;
import com.dorlaza.wecats.find.request.FocusForwarderRequest;
import com.dorlaza.wecats.find.request.ForwarderDetailRequest;
import com.dorlaza.wecats.find.response.CancleFocusForwarderResponse;
import com.dorlaza.wecats.find.response.FocusForwarderResponse;
import com.dorlaza.wecats.find.response.ForwarderDetailResponse;
import com.dorlaza.wecats.login.bean.ForwarderItem;
import com.dorlaza.wecats.main.activity.MainActivity;

/**
 * Handles its own clicks and the replies to its detail, follow and unfollow requests.
 */
public class ForwarderDetailActivity extends BaseActivity implements APPRequestObserver,View.OnClickListener {

    /**
     * 公司id
     */
    public static final String COMPANY_ID = "companyId";
    /**
     * Intent key for the user id that initView compares with the session's user.
     */
    public static final String USER_ID="userId";

    /**
     * 标题栏部分
     */
    private Button btn_title_return;

    private TextView TV_title_name;


    /**
     * Stays empty unless the intent carries a non-empty company id; the detail, follow and
     * unfollow requests all send it.
     */
    private String companyId="";

    private String userId="";

    /**
     * Null until a successful detail response arrives.
     */
    private ForwarderItem forwarderInfo;

    /**
     * Tracks the button label: true while it shows the unfollow text, so the next tap sends an
     * unfollow.
     */
    private boolean isFocus;

    private RelativeLayout RL_TA_info;

    private TextView TV_companyName;
    private TextView TV_companyAddress;
    private TextView TV_phoneNum;
    private TextView TV_email;

    private ImageView IV_logo;
    private TextView TV_runField;
    private TextView TV_companyIntroshow;
    private Button btn_chat;
    private Button btn_focus;

    /**
     * 启动页面入口
     */
    public static void start(Context context) {
        // Starts the screen with no ids, so onParseIntent leaves both fields empty.
        start(context, null,null);
    }

    /**
     * 启动页面入口
     *
     * @param context 上下文
     */
    public static void start(Context context,String companyId,String userId) {
        Intent intent = new Intent(context, ForwarderDetailActivity.class);
        intent.putExtra(COMPANY_ID, companyId);
        intent.putExtra(USER_ID,userId);
        context.startActivity(intent);
    }

    /**
     * 解析意图
     */
    private void onParseIntent() {
        // userId is taken only when a company id is present; otherwise both keep their initial
        // values.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(COMPANY_ID))) {
            companyId = getIntent().getStringExtra(COMPANY_ID);
            userId=getIntent().getStringExtra(USER_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarder_company_detail);
        // Must run before initView, which compares userId with the session user, and before the
        // request that sends companyId.
        onParseIntent();
        initView();
        // The detail request starts at once; until its reply arrives, the fields stay empty and
        // the chat button does nothing.
        getForwarderDetailRequest();
    }

    private void initView() {

        btn_title_return=(Button)findViewById(R.id.title_return);
        TV_title_name=(TextView)findViewById(R.id.title_name);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_name.setText("货代公司详情");
        btn_title_return.setOnClickListener(this);

        RL_TA_info=(RelativeLayout)findViewById(R.id.TA_info);
        TV_companyName=(TextView)findViewById(R.id.TV_companyName);
        TV_companyAddress=(TextView)findViewById(R.id.TV_companyAddress);
        TV_phoneNum=(TextView)findViewById(R.id.TV_phoneNum);
        TV_email=(TextView)findViewById(R.id.TV_email);
        IV_logo=(ImageView)findViewById(R.id.IV_logo);
        TV_runField=(TextView)findViewById(R.id.TV_runField);
        TV_companyIntroshow=(TextView)findViewById(R.id.TV_companyIntroshow);
        btn_chat=(Button)findViewById(R.id.btn_chat);
        btn_focus=(Button)findViewById(R.id.btn_focus);
        btn_focus.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        // The TA_info section shows only when the viewed userId differs from the signed-in user's
        // id.
        if (!userId.equals(AppContext.getInstance().getSession().getUserId())){
            RL_TA_info.setVisibility(View.VISIBLE);
        }else {
            RL_TA_info.setVisibility(View.GONE);
        }
    }

    /**
     * Needs forwarderInfo to be set, so it is called only from the successful detail branch.
     */
    private void initData(){

        TV_companyName.setText(forwarderInfo.getCompanyName());
        TV_companyAddress.setText(forwarderInfo.getCompanyAddress());
        TV_phoneNum.setText(forwarderInfo.getCompanyMobileNum());
        TV_email.setText(forwarderInfo.getCompanyEmail());
        TV_runField.setText(forwarderInfo.getCompanyMainBusiness());
        TV_companyIntroshow.setText(forwarderInfo.getCompanyIntroduction());
        // With no logo, the default avatar is shown; otherwise that avatar stands in while Picasso
        // loads the logo.
        if (!TextUtils.isEmpty(forwarderInfo.getLogo())) {
            PicassoTools.getPicasso(this).load(forwarderInfo.getLogo()).placeholder(R.drawable.default_avatar).into(IV_logo);
        } else {
            IV_logo.setImageResource(R.drawable.default_avatar);
        }
        // A flag value other than 0 or 1 leaves the button text and isFocus unchanged.
        if (forwarderInfo.getIsFavorForwarder()==1){
            btn_focus.setText("取消关注");
            isFocus=true;
        }else if (forwarderInfo.getIsFavorForwarder()==0){
            btn_focus.setText("关注");
            isFocus=false;
        }

    }

    /**
     * The reply comes back as EForwarderDetailResponse and is handled in onAPPRequestCompleted.
     */
    private void getForwarderDetailRequest(){
        ForwarderDetailRequest mForwarderDetailRequest=new ForwarderDetailRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mForwarderDetailRequest.getForwarderDetailRequest(AppContext.getInstance().getSession().getToken(), companyId);
            mForwarderDetailRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * Sends a follow for companyId; the reply type is EFocusForwarderResponse.
     */
    private void toFocusForwarderRequest(){

        FocusForwarderRequest mRequest=new FocusForwarderRequest();

        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toFocusForwarderRequest(AppContext.getInstance().getSession().getToken(),companyId);
            mRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * Sends an unfollow for companyId; the reply type is ECancleFocusForwarderResponse.
     */
    private void toCancleFocusForwarderRequest(){

        CancleFocusForwarderRequest mRequest=new CancleFocusForwarderRequest();

        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toCancleFocusForwarderRequest(AppContext.getInstance().getSession().getToken(),companyId);
            mRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if(response.getResponseType() == APPResponse.EForwarderDetailResponse){
            ForwarderDetailResponse mForwarderDetailResponse=(ForwarderDetailResponse)response;
            if (mForwarderDetailResponse.isSuccessful()){
                // forwarderInfo is set only here, which is what enables the chat button and
                // initData.
                forwarderInfo=mForwarderDetailResponse.getForwarderInfo();
                initData();
            }else {
                AlertMessage.show(this, mForwarderDetailResponse.getResultDesc());
            }
        }else if (response.getResponseType()==APPResponse.EFocusForwarderResponse){
            FocusForwarderResponse mFocusForwarderResponse=(FocusForwarderResponse)response;
            if (mFocusForwarderResponse.isSuccessful()) {
                // The button was already switched in onClick before the request was sent. A
                // failure here shows the message and switches it back.
                Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
            }else {
                AlertMessage.show(this, mFocusForwarderResponse.getResultDesc());
                btn_focus.setText("关注");
                isFocus=false;
            }
        }else if (response.getResponseType()==APPResponse.ECancleFocusForwarderResponse){
            CancleFocusForwarderResponse mCancleFocusForwarderResponse=(CancleFocusForwarderResponse)response;
            if (mCancleFocusForwarderResponse.isSuccessful()){
                Toast.makeText(this,"取消关注成功",Toast.LENGTH_SHORT).show();
            }else {
                AlertMessage.show(this, mCancleFocusForwarderResponse.getResultDesc());
                btn_focus.setText("取消关注");
                isFocus=true;
            }
        }else {
            // Replies of any other type just show their message.
            AlertMessage.show(this, response.getResultDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_return:
                finish();
                break;
            case R.id.btn_chat:
                // Uses forwarderInfo, which is set only after a successful detail response; until
                // then the tap does nothing.
                if (forwarderInfo != null) {
                    P2PMessageActivity.start(this, forwarderInfo.getYxId());
                }
                break;
            case R.id.btn_focus:
                // Flips the button text and isFocus at once, before the server answers; a failed
                // reply flips them back. Repeated taps send alternating follow and unfollow requests.
                if (isFocus){
                    toCancleFocusForwarderRequest();
                    btn_focus.setText("关注");
                    isFocus=false;
                }else {
                    toFocusForwarderRequest();
                    btn_focus.setText("取消关注");
                    isFocus=true;
                }
                break;
            default:
                break;

        }
    }
}
