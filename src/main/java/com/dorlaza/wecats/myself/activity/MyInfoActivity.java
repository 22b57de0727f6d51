/*
 * Shows one user's profile for one of three account kinds (agent, factory or purchaser), and lets
 * the signed-in user edit their own profile. start puts the kind and user id into the intent,
 * onParseIntent reads them back, and initView picks the visible sections. initView then either
 * fills the screen from the profile cached in the application preferences, or sends a server
 * request whose reply reaches onAPPRequestCompleted and is drawn by initData. Picker and editor
 * screens return through onActivityResult, which refreshes the tag lists, builds comma-joined code
 * strings and saves them to the cache through storeLocalInfo. Leaving edit mode sends the cached
 * fields and those codes to the server, and a new avatar is uploaded over HTTP and then pushed to
 * the NIM user profile.
 */
package com.dorlaza.wecats.myself.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.image.UpLoadImageJson;
import com.dorlaza.wecats.common.media.picker.PickImageHelper;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.request.UpLoadImageHttpRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.TagCloudLayout;
import com.dorlaza.wecats.login.activity.EditIntroduceActivity;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.adapter.CityTagAdapter;
import com.dorlaza.wecats.login.adapter.LanguageTagAdapter;
import com.dorlaza.wecats.login.adapter.MainProductAdapter;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.activity.ProductListActivity;
import com.dorlaza.wecats.myself.adapter.CompanyDetailGridViewAdapter;
import com.dorlaza.wecats.myself.helper.UserUpdateHelper;
import com.dorlaza.wecats.myself.request.AgentInfoRequest;
import com.dorlaza.wecats.myself.request.CancleFocusRequest;
import com.dorlaza.wecats.myself.request.EditAgentInfoRequest;
import com.dorlaza.wecats.myself.request.EditPurchaserInfoRequest;
import com.dorlaza.wecats.myself.request.FactoryInfoRequest;
import com.dorlaza.wecats.myself.request.FocusRequest;
import com.dorlaza.wecats.myself.request.PurchaserInfoRequest;
import com.dorlaza.wecats.myself.response.AgentInfoResponse;
import com.dorlaza.wecats.myself.response.CancleFocusResponse;
import com.dorlaza.wecats.myself.response.EditAgentInfoResponse;
import com.dorlaza.wecats.myself.response.EditPurchaserInfoResponse;
import com.dorlaza.wecats.myself.response.FactoryInfoResponse;
import com.dorlaza.wecats.myself.response.FocusResponse;
import com.dorlaza.wecats.myself.response.PurchaserInfoResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, APPRequestObserver, AdapterView.OnItemClickListener {
    /**
     * Request codes given to the picker and editor screens; onActivityResult switches on them to
     * choose which section to refresh. Together with PICK_AVATAR_REQUEST (14) they must stay
     * distinct, because one switch in onActivityResult tells all of them apart.
     */
    public static final int BACK_GOODSFIELD = 23;
    public static final int BACK_LANGUAGE = 24;
    public static final int BACK_CITY = 25;
    public static final int BACK_MYINTRODUCE = 32;
    public static final int BACK_MYINFO = 22;

    private ImageView IV_avator;
    private ImageView IV_back;
    private TextView TV_title_help;
    private TextView TV_title_name;
    private TextView TV_user_nickname;
    private TextView TV_companyName;
    private ImageView IV_userType;
    private TextView TV_country;
    private TextView TV_phoneNum;
    private TextView TV_address;
    private TextView TV_email;
    private TextView TV_companyIntroshow;
    private TextView TV_introduce_tip;

    private TextView TV_edit1;
    private TextView TV_edit2;
    private TextView TV_edit3;
    private TextView TV_edit4;
    private TextView TV_edit5;

    private LinearLayout LL_myinfo_companyintroduce;
    private LinearLayout LL_myinfo_language;
    private LinearLayout LL_myinfo_introduce;
    private LinearLayout LL_myinfo_city;
    private LinearLayout RL_myinfo_product_list;
    private RelativeLayout RL_myinfo_focus;

    private TextView TV_myintroduce;
    private TagCloudLayout mContainerLanguage;
    private TagCloudLayout mContainerGoods;
    private TagCloudLayout mContainerCity;

    private ImageView IV_authorize;//认证状态图标

    private Button btn_chat;
    private Button btn_focus;
    private Button btn_title_return;

    /**
     * Account kind of the shown profile. It stays 0 unless the intent carries 1, 2 or 3, and
     * initView and storeLocalInfo do nothing for 0.
     */
    private int userType=0;
    /**
     * Owner of the shown profile. It is compared with the session user id to choose between
     * own-profile mode (edit action) and other-user mode (chat and follow bar).
     */
    private String userId="";

    /**
     * Intent extra keys written by start and read by onParseIntent.
     */
    public static final String USERTYPE_KEY = "userType";
    public static final String USER_ID = "userId";

    public static final int USERTYPE_AGENT=1;//经纪人
    public static final int USERTYPE_FACTORY=2;//制造商
    public static final int USERTYPE_PURCHASER=3;//采购商

    private TextView TV_careerTitle;
    private View V_divider_careerTitle;

    /**
     * Passed unchanged as the last argument of every TagLayoutActivity.start call.
     */
    private String chooseCount = "more";

    /**
     * Profile objects for the three kinds. Only the one matching userType is set, either from the
     * preference cache or from a server reply. initData reads it without a null check, so it must
     * be assigned before initData runs for that kind, and the chat button checks it for null
     * before use.
     */
    private Agent agentInfo;
    private Factory sellerInfo;
    private Purchaser buyerInfo;

    private CityTagAdapter cityTagAdapter;
    private MainProductAdapter goodsFieldAdapter;
    private LanguageTagAdapter languageAdapter;


    /**
     * Image URL returned by the avatar upload. storeLocalInfo copies it into the cached profile
     * and the session only when it is non-empty, so it has no effect until an upload reply carries
     * a URL.
     */
    private String imgUrl="";

    /**
     * Latest selections returned by the tag pickers, kept for storeLocalInfo. Each is written into
     * the cache only when non-empty, so an empty pick leaves the cached list as it was.
     */
    private List<MainProductItem> productItems = new ArrayList<>();

    private  List<LanguageItem> languageItems = new ArrayList<>();

    private List<CityItem> cityList = new ArrayList<>();

    /**
     * Lists behind the three tag adapters. The adapters are built over these list objects, so the
     * code changes them in place with clear and addAll and never reassigns them, then calls
     * refresh.
     */
    private List<LanguageItem> language = new ArrayList<LanguageItem>();
    /**
     * Comma-joined language codes from the latest non-empty language pick, sent by both edit
     * requests. They stay empty if no language pick happened on this screen; mainProductCode and
     * cityCode below work the same way for products and cities.
     */
    private String languageCode="";

    /**
     * Company images shown in the factory grid. onAPPRequestCompleted fills the same list object
     * that the grid adapter was built with.
     */
    private List<ImageBean> photoList = new ArrayList<>();
    private CompanyDetailGridViewAdapter photoAdapter;
    private GridView pickerImageGridView;

    private List<MainProductItem> goods = new ArrayList<MainProductItem>();
    private String mainProductCode="";

    private List<CityItem> wkCities = new ArrayList<CityItem>();
    private String cityCode ="";
    /**
     * Edit-mode toggle for the title button. 0 means viewing and 1 means editing, and each press
     * on a non-factory profile flips it.
     */
    private int btn_count = 0;

    /**
     * Tracks the follow button label. It becomes true when the server reports isFavorUser 1 or
     * when the user taps follow, and false for isFavorUser 2 or an unfollow tap.
     */
    private boolean btn_isFocus=false;//关注默认未点击
    /**
     * Opens the screen with type 0 and no user id, so onParseIntent keeps the field defaults and
     * initView loads no profile.
     */
    public static void start(Context context) {
        start(context, 0, null);
    }


    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward and the
     * activities above it are cleared, so a second copy is not stacked. The kind and id travel as
     * extras.
     */
    public static void start(Context context, int userType,String userId) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(USERTYPE_KEY,userType);
        intent.putExtra(USER_ID,userId);
        context.startActivity(intent);
    }


    /**
     * Accepts the extras only when the type is one of the three known kinds. For any other value
     * both userType and userId keep their defaults.
     */
    private void onParseIntent() {
        if(getIntent().getIntExtra(USERTYPE_KEY,0) ==USERTYPE_AGENT || getIntent().getIntExtra(USERTYPE_KEY,0) ==USERTYPE_FACTORY || getIntent().getIntExtra(USERTYPE_KEY,0) == USERTYPE_PURCHASER){
            userType = getIntent().getIntExtra(USERTYPE_KEY,0);
            userId = getIntent().getStringExtra(USER_ID);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView reads userType and userId to choose sections
        // and requests.
        onParseIntent();
        setContentView(R.layout.activity_myinfo);
        initView();
    }

    private void initView() {
        mContainerLanguage = (TagCloudLayout) findViewById(R.id.container_language);
        mContainerGoods = (TagCloudLayout) findViewById(R.id.container_goods);
        mContainerCity = (TagCloudLayout) findViewById(R.id.container_city);

        // Each tag adapter is bound to its list field once here; later updates only change the
        // list contents and call refresh.
        languageAdapter = new LanguageTagAdapter(this, language);
        mContainerLanguage.setAdapter(languageAdapter);


        goodsFieldAdapter = new MainProductAdapter(this, goods);
        mContainerGoods.setAdapter(goodsFieldAdapter);

        cityTagAdapter = new CityTagAdapter(this, wkCities);
        mContainerCity.setAdapter(cityTagAdapter);

        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        TV_title_help = (TextView)findViewById(R.id.title_help);

        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_help.setVisibility(View.VISIBLE);

        // The own profile shows the edit action under the 我的资料 title. Anyone else's profile hides
        // the action and uses the TA的个人中心 title.
        if(userId.equals(AppContext.getInstance().getSession().getUserId())){
            TV_title_help.setVisibility(View.VISIBLE);
            TV_title_name.setText("我的资料");
            TV_title_help.setText("编辑");
        }else{
            TV_title_name.setText("TA的个人中心");
            TV_title_help.setVisibility(View.GONE);
        }

        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);

        TV_user_nickname = (TextView)findViewById(R.id.TV_user_nickname);
        TV_companyName = (TextView)findViewById(R.id.TV_companyName);
        TV_country = (TextView)findViewById(R.id.TV_country);
        TV_careerTitle = (TextView)findViewById(R.id.TV_careerTitle);
        V_divider_careerTitle = findViewById(R.id.divider_careerTitle);
        TV_phoneNum = (TextView)findViewById(R.id.TV_phoneNum);
        TV_email = (TextView)findViewById(R.id.TV_email);
        TV_myintroduce = (TextView)findViewById(R.id.TV_myintroduce);

        IV_userType = (ImageView) findViewById(R.id.IV_userType);
        IV_avator = (ImageView)findViewById(R.id.user_avatar);
        IV_authorize = (ImageView)findViewById(R.id.IV_authorize);
        TV_address = (TextView) findViewById(R.id.TV_address);
        TV_introduce_tip = (TextView) findViewById(R.id.introduce_tip);
        IV_back = (ImageView)findViewById(R.id.IV_back);

        TV_edit1 = (TextView)findViewById(R.id.edit1);
        TV_edit2 = (TextView)findViewById(R.id.edit2);
        TV_edit3 = (TextView)findViewById(R.id.edit3);
        TV_edit4 = (TextView)findViewById(R.id.edit4);
        TV_edit5 = (TextView)findViewById(R.id.edit5);

        TV_edit1.setOnClickListener(this);
        TV_edit2.setOnClickListener(this);
        TV_edit3.setOnClickListener(this);
        TV_edit4.setOnClickListener(this);
        TV_edit5.setOnClickListener(this);

        LL_myinfo_companyintroduce = (LinearLayout) findViewById(R.id.myinfo_companyintroduce);
        LL_myinfo_language = (LinearLayout) findViewById(R.id.myinfo_language);
        LL_myinfo_introduce = (LinearLayout) findViewById(R.id.myinfo_introduce);
        LL_myinfo_city = (LinearLayout) findViewById(R.id.myinfo_city);
        RL_myinfo_product_list = (LinearLayout) findViewById(R.id.myinfo_product_list);
        RL_myinfo_focus = (RelativeLayout) findViewById(R.id.myinfo_focus);

        // The application object holds the preference cache with the signed-in user's Agent,
        // Factory or Purchaser profile.
        final MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
        // Each branch first sets section visibility for the kind, then chooses where the data
        // comes from. Another user's profile is always fetched from the server and gets the chat
        // and follow bar; the own profile is read from the cache when possible.
        switch (userType){
            case USERTYPE_AGENT: {
                LL_myinfo_companyintroduce.setVisibility(View.GONE);
                RL_myinfo_product_list.setVisibility(View.GONE);
                LL_myinfo_introduce.setVisibility(View.VISIBLE);
                LL_myinfo_language.setVisibility(View.VISIBLE);
                LL_myinfo_city.setVisibility(View.VISIBLE);
                TV_careerTitle.setVisibility(View.GONE);
                V_divider_careerTitle.setVisibility(View.GONE);

                // btn_chat and btn_focus are looked up only in this other-user path, so they stay
                // null on the own profile. initData therefore touches the follow button only after
                // the same userId check.
                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    getAgentInfoRequest(userId);
                    RL_myinfo_focus.setVisibility(View.VISIBLE);
                    btn_chat = (Button) findViewById(R.id.btn_chat);
                    btn_focus = (Button) findViewById(R.id.btn_focus);
                    TV_introduce_tip.setText("TA的简介");

                    btn_chat.setOnClickListener(this);
                    btn_focus.setOnClickListener(this);
                }else{
                    RL_myinfo_focus.setVisibility(View.GONE);
                    // A non-empty cached user name is taken to mean the cached Agent is filled,
                    // and initData draws it right away. Otherwise the own profile is fetched using
                    // the session user id.
                    if(!TextUtils.isEmpty(application.getPreference().getAgent().getUserName())){
                        agentInfo = application.getPreference().getAgent();
                        Log.d("tag", "agentInfo:" + agentInfo.getCountry());
                        initData(USERTYPE_AGENT);
                    }else{
                        Log.d("tag", "getAgentInfoRequest:getAgentInfoRequest");
                        getAgentInfoRequest(AppContext.getInstance().getSession().getUserId());
                    }
                }
            }
            break;
            // Factories show the company introduction, product list and image grid, and hide the
            // introduction, language and city sections. Unlike the other kinds, a factory profile
            // is fetched from the server even when it is the user's own.
            case USERTYPE_FACTORY: {
                LL_myinfo_companyintroduce.setVisibility(View.VISIBLE);
                RL_myinfo_product_list.setVisibility(View.VISIBLE);
                LL_myinfo_introduce.setVisibility(View.GONE);
                LL_myinfo_language.setVisibility(View.GONE);
                LL_myinfo_city.setVisibility(View.GONE);
                TV_careerTitle.setVisibility(View.GONE);
                V_divider_careerTitle.setVisibility(View.GONE);
                TV_companyIntroshow = (TextView)findViewById(R.id.TV_companyIntroshow);
                RL_myinfo_product_list.setOnClickListener(this);

                // The list is recreated before the adapter is built, so the adapter and
                // onAPPRequestCompleted share this same list object.
                photoList = new ArrayList<>();
                pickerImageGridView = (GridView) findViewById(R.id.picker_images_gridview);
                pickerImageGridView.setOnItemClickListener(this);

                photoAdapter = new CompanyDetailGridViewAdapter(MyInfoActivity.this, photoList);
                pickerImageGridView.setAdapter(photoAdapter);

                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    getFactoryInfoRequest(userId);
                    LL_myinfo_introduce.setVisibility(View.GONE);
                    RL_myinfo_focus.setVisibility(View.VISIBLE);
                    btn_chat = (Button) findViewById(R.id.btn_chat);
                    btn_focus = (Button) findViewById(R.id.btn_focus);

                    btn_chat.setOnClickListener(this);
                    btn_focus.setOnClickListener(this);
                }else{
                    LL_myinfo_introduce.setVisibility(View.GONE);
                    RL_myinfo_focus.setVisibility(View.GONE);
                    getFactoryInfoRequest(AppContext.getInstance().getSession().getUserId());
                }
            }
            break;
            // Purchasers get the same sections as agents, plus the career title row and its
            // divider.
            case USERTYPE_PURCHASER: {
                LL_myinfo_companyintroduce.setVisibility(View.GONE);
                RL_myinfo_product_list.setVisibility(View.GONE);
                LL_myinfo_introduce.setVisibility(View.VISIBLE);
                LL_myinfo_language.setVisibility(View.VISIBLE);
                LL_myinfo_city.setVisibility(View.VISIBLE);
                LL_myinfo_language.setOnClickListener(this);
                TV_careerTitle.setVisibility(View.VISIBLE);
                V_divider_careerTitle.setVisibility(View.VISIBLE);
                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    getPurchaserInfoRequest(userId);
                    TV_introduce_tip.setText("TA的简介");
                    RL_myinfo_focus.setVisibility(View.VISIBLE);
                    btn_chat = (Button) findViewById(R.id.btn_chat);
                    btn_focus = (Button) findViewById(R.id.btn_focus);

                    btn_chat.setOnClickListener(this);
                    btn_focus.setOnClickListener(this);
                }else{
                    RL_myinfo_focus.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(application.getPreference().getPurchaser().getUserName())){
                        buyerInfo = application.getPreference().getPurchaser();
                        initData(USERTYPE_PURCHASER);
                    }else{
                        getPurchaserInfoRequest(AppContext.getInstance().getSession().getUserId());
                    }
                }
            }
            break;
        }
    }

    /**
     * Draws the stored profile of the given kind into the views. Sex 1 and 2 choose the male or
     * female icon next to the name. userStatus 0, 1 and 2 choose the unauthenticated, authorized
     * and authenticating icons, and any other value leaves the current image. The tag lists are
     * appended to rather than replaced, and then the adapters are refreshed.
     */
    private void initData(int userType){
        switch(userType){
            case USERTYPE_AGENT:
                if(!TextUtils.isEmpty(agentInfo.getAvater())){
                    PicassoTools.getPicasso(this).load(agentInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avator);
                }else{
                    IV_avator.setImageResource(R.drawable.default_avatar);
                }
                //性别
                if(agentInfo.getSex() == 1){
                    TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
                }else if(agentInfo.getSex() == 2){
                    TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);
                }

                if(agentInfo.getUserStatus() == 0){
                    IV_authorize.setImageResource(R.drawable.icon_unauthentication);
                }else if(agentInfo.getUserStatus() == 1){
                    IV_authorize.setImageResource(R.drawable.icon_authorized);
                }else if(agentInfo.getUserStatus() == 2){
                    IV_authorize.setImageResource(R.drawable.icon_authenticating);
                }

                // Follow state applies only to another user's profile, because btn_focus exists
                // only then. isFavorUser 1 means already followed (label 取消关注), 2 means not
                // followed, and any other value leaves the button as it was.
                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    if(agentInfo.getIsFavorUser() == 1){
                        btn_focus.setText("取消关注");
                        btn_isFocus = true;
                    }else if(agentInfo.getIsFavorUser() == 2){
                        btn_focus.setText("关注");
                        btn_isFocus = false;
                    }
                }
                TV_user_nickname.setText(agentInfo.getUserName());
                // The type badge is fixed per kind: broker here, supplier for factories, purchaser
                // for purchasers.
                IV_userType.setImageResource(R.drawable.icon_broker);
                TV_companyName.setText(agentInfo.getUserCompany());
                TV_country.setText(agentInfo.getCountry());
                //公开号码
                if(!TextUtils.isEmpty(agentInfo.getShowMobileNum())){
                    TV_phoneNum.setText(agentInfo.getShowMobileNum());
                }else{
                    // An empty public number shows the 未公开 placeholder instead of a blank row; the
                    // address below does the same.
                    TV_phoneNum.setText("未公开");
                }

                //公开地址
                if(!TextUtils.isEmpty(agentInfo.getUserCompanyAddress())){
                    TV_address.setText(agentInfo.getUserCompanyAddress());
                }else{
                    TV_address.setText("未公开");
                }

                TV_email.setText(agentInfo.getEmail());
                TV_myintroduce.setText(agentInfo.getIntroduction());
                // The three getters must return non-null lists, since ArrayList.addAll throws on
                // null.
                language.addAll(agentInfo.getLanguageList());
                goods.addAll(agentInfo.getFavorProductList());
                wkCities.addAll(agentInfo.getWkCities());

                languageAdapter.refresh();
                goodsFieldAdapter.refresh();
                cityTagAdapter.refresh();
                break;

            case USERTYPE_FACTORY:
                if(!TextUtils.isEmpty(sellerInfo.getAvater())){
                    PicassoTools.getPicasso(this).load(sellerInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avator);
                }else{
                    IV_avator.setImageResource(R.drawable.default_avatar);
                }

                if(sellerInfo.getUserStatus() == 0){
                    IV_authorize.setImageResource(R.drawable.icon_unauthentication);
                }else if(sellerInfo.getUserStatus() == 1){
                    IV_authorize.setImageResource(R.drawable.icon_authorized);
                }else if(sellerInfo.getUserStatus() == 2){
                    IV_authorize.setImageResource(R.drawable.icon_authenticating);
                }

                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    if(sellerInfo.getIsFavorUser() == 1){
                        btn_focus.setText("取消关注");
                        btn_isFocus = true;
                    }else if(sellerInfo.getIsFavorUser() == 2){
                        btn_focus.setText("关注");
                        btn_isFocus = false;
                    }
                }

                IV_userType.setImageResource(R.drawable.icon_supplier);
                TV_user_nickname.setText(sellerInfo.getUserName());
                TV_country.setText(sellerInfo.getCountry());
                TV_companyName.setText(sellerInfo.getCompanyName());

                //公开号码
                if(!TextUtils.isEmpty(sellerInfo.getShowMobileNum())){
                    TV_phoneNum.setText(sellerInfo.getShowMobileNum());
                }else{
                    TV_phoneNum.setText("未公开");
                }
                //公开地址
                if(!TextUtils.isEmpty(sellerInfo.getCompanyAddress())){
                    TV_address.setText(sellerInfo.getCompanyAddress());
                }else{
                    TV_address.setText("未公开");
                }

                TV_email.setText(sellerInfo.getEmail());
                // Three leading spaces indent the company introduction text.
                TV_companyIntroshow.setText("   "+ sellerInfo.getCompanyIntroduction());

                // Factories fill only the product tags; the language and city adapters stay as
                // they are.
                goods.addAll(sellerInfo.getFavorProductList());
                goodsFieldAdapter.refresh();
                break;

            case USERTYPE_PURCHASER:
                if(!TextUtils.isEmpty(buyerInfo.getAvater())){
                    PicassoTools.getPicasso(this).load(buyerInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avator);
                }else{
                    IV_avator.setImageResource(R.drawable.default_avatar);
                }
                //性别
                if(buyerInfo.getSex() == 1){
                    TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
                }else if(buyerInfo.getSex() == 2){
                    TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);
                }

                if(buyerInfo.getUserStatus() == 0){
                    IV_authorize.setImageResource(R.drawable.icon_unauthentication);
                }else if(buyerInfo.getUserStatus() == 1){
                    IV_authorize.setImageResource(R.drawable.icon_authorized);
                }else if(buyerInfo.getUserStatus() == 2){
                    IV_authorize.setImageResource(R.drawable.icon_authenticating);
                }

                if(!userId.equals(AppContext.getInstance().getSession().getUserId())){
                    if(buyerInfo.getIsFavorUser() == 1){
                        btn_focus.setText("取消关注");
                        btn_isFocus = true;
                    }else if(buyerInfo.getIsFavorUser() == 2){
                        btn_focus.setText("关注");
                        btn_isFocus = false;
                    }
                }
                IV_userType.setImageResource(R.drawable.icon_purchaser);
                // A '#' in a purchaser's user name is shown as a tab. onActivityResult applies the
                // same replacement when it reloads the name from the cache.
                TV_user_nickname.setText(buyerInfo.getUserName().replace("#","\t"));
                TV_country.setText(buyerInfo.getCountry());
                TV_careerTitle.setText(buyerInfo.getCareerTitle());
                //公开号码
                if(!TextUtils.isEmpty(buyerInfo.getShowMobileNum())){
                    TV_phoneNum.setText(buyerInfo.getShowMobileNum());
                }else{
                    TV_phoneNum.setText("未公开");
                }
                //公开地址
                if(!TextUtils.isEmpty(buyerInfo.getUserCompanyAddress())){
                    TV_address.setText(buyerInfo.getUserCompanyAddress());
                }else{
                    TV_address.setText("未公开");
                }

                TV_email.setText(buyerInfo.getEmail());
                TV_companyName.setText(buyerInfo.getUserCompany());
                TV_myintroduce.setText(buyerInfo.getIntroduction());
                language.addAll(buyerInfo.getLanguageList());
                goods.addAll(buyerInfo.getFavorProductList());
                wkCities.addAll(buyerInfo.getWkCities());

                languageAdapter.refresh();
                goodsFieldAdapter.refresh();
                cityTagAdapter.refresh();
                break;
        }
    }


    /**
     * Writes the local edits back into the cached profile: avatar URL, products, languages, cities,
     * introduction text. Every non-empty one is applied, and then the whole object is stored.
     */
    private void storeLocalInfo(){
        final  MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
        switch (userType){
            case USERTYPE_AGENT:
                Agent agent = application.getPreference().getAgent();
                // A new avatar URL goes into both the profile and the session, and the session is
                // stored as well, so code that reads the session sees the new avatar.
                if(!TextUtils.isEmpty(imgUrl)){
                    agent.setAvater(imgUrl);
                    AppContext.getInstance().getSession().setAvater(imgUrl);
                    application.getPreference().storeSession(AppContext.getInstance().getSession());
                }
                if(!productItems.isEmpty()){
                    agent.setFavorProductList(productItems);
                }
                if(!languageItems.isEmpty()){
                    agent.setLanguageList(languageItems);
                }
                if(!cityList.isEmpty()){
                    agent.setWkCities(cityList);
                }
                // The introduction is read from the text on screen, so it must be updated before
                // this runs; the BACK_MYINTRODUCE case sets the text first.
                if(!TextUtils.isEmpty(TV_myintroduce.getText().toString().trim())){
                    agent.setIntroduction(TV_myintroduce.getText().toString().trim());
                }
                application.getPreference().storeAgent(agent);
                break;

            case USERTYPE_FACTORY:
                Factory factory = application.getPreference().getFactory();
                if(!TextUtils.isEmpty(imgUrl)){
                    factory.setAvater(imgUrl);
                    AppContext.getInstance().getSession().setAvater(imgUrl);
                    application.getPreference().storeSession(AppContext.getInstance().getSession());
                }
                if(!productItems.isEmpty()){
                    factory.setFavorProductList(productItems);
                }
                // For factories, the same TV_myintroduce text is saved as the company
                // introduction, and language and city picks are not stored.
                if(!TextUtils.isEmpty(TV_myintroduce.getText().toString().trim())){
                    factory.setCompanyIntroduction(TV_myintroduce.getText().toString().trim());
                }
                application.getPreference().storeFactory(factory);
                break;

            case USERTYPE_PURCHASER:
                Purchaser purchaser = application.getPreference().getPurchaser();
                if(!TextUtils.isEmpty(imgUrl)){
                    purchaser.setAvater(imgUrl);
                    AppContext.getInstance().getSession().setAvater(imgUrl);
                    application.getPreference().storeSession(AppContext.getInstance().getSession());
                }
                if(!productItems.isEmpty()){
                    purchaser.setFavorProductList(productItems);
                }
                if(!languageItems.isEmpty()){
                    purchaser.setLanguageList(languageItems);
                }
                if(!cityList.isEmpty()){
                    purchaser.setWkCities(cityList);
                }
                if(!TextUtils.isEmpty(TV_myintroduce.getText().toString().trim())){
                    purchaser.setIntroduction(TV_myintroduce.getText().toString().trim());
                }
                application.getPreference().storePurchaser(purchaser);
                break;
        }
    }

    /**
     * 关注用户
     */
    private void toFocusRequest(String userId){
        // Sends the follow call with the session token; the reply comes back to
        // onAPPRequestCompleted as EFocusResponse. With no token, the user is logged out of the
        // app and of NIM and this screen closes. The request helpers below use the same token
        // check and logout path.
        FocusRequest mFocusRequest = new FocusRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mFocusRequest.toFocusRequest(AppContext.getInstance().getSession().getToken(), userId);
            mFocusRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }

    }

    /**
     * 取消关注用户
     */
    private void toCancleFocusRequest(String userId){
        // Unfollow counterpart; its reply arrives as ECancleFocusResponse.
        CancleFocusRequest mCancleFocusRequest = new CancleFocusRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mCancleFocusRequest.toCancleFocusRequest(AppContext.getInstance().getSession().getToken(), userId);
            mCancleFocusRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }

    }
    /**
     * 获取经纪人的信息
     */
    private void getAgentInfoRequest(String userId){
        // Used both for another agent's profile and, when the cache is empty, for the own profile.
        AgentInfoRequest mAgentInfoRequest = new AgentInfoRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mAgentInfoRequest.getAgentInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
            mAgentInfoRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }

    }

    /**
     * 获取制造商的信息
     */
    private void getFactoryInfoRequest(String userId){
        // Its reply, EFactoryInfoResponse, also fills the company image grid before initData runs.
        FactoryInfoRequest mFactoryInfoRequest = new FactoryInfoRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mFactoryInfoRequest.getFactoryInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
            mFactoryInfoRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }

    }

    /**
     * 获取采购商的信息
     */
    private void getPurchaserInfoRequest(String userId){
        // Used for another purchaser, or for the own profile when the cached name is empty.
        PurchaserInfoRequest mPurchaserInfoRequest = new PurchaserInfoRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mPurchaserInfoRequest.getPurchaserInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
            mPurchaserInfoRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * 编辑经纪人信息请求
     */
    private void toEditAgentInfoRequest(){
        // Builds the agent edit request from the cached Agent plus this screen's state: cityCode,
        // mainProductCode and languageCode from the latest picks, and the introduction as shown.
        // Name, sex, avatar and contact fields come from whatever storeLocalInfo and the profile
        // editor last saved to the cache.
        final  MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
        Agent agent = application.getPreference().getAgent();
        EditAgentInfoRequest mEditAgentInfoRequest = new EditAgentInfoRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mEditAgentInfoRequest.toEditAgentInfoRequest(AppContext.getInstance().getSession().getToken(),
                    agent.getUserName(), agent.getEnlishName(), agent.getUserCompany(),cityCode,
                    agent.getCountryCode(), agent.getSex(), agent.getShowMobileNum(), agent.getAvater(),
                    mainProductCode, languageCode, TV_myintroduce.getText().toString().trim(), agent.getEmail(), agent.getUserCompanyAddress());

            mEditAgentInfoRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }

    }

    /**
     * 编辑采购商信息请求
     */
    private void toEditPurchaserInfoRequest(){
        // Same pattern for purchasers, also sending the cached career title and company name.
        final  MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
        Purchaser purchaser = application.getPreference().getPurchaser();
        EditPurchaserInfoRequest mEditPurchaserInfoRequest = new EditPurchaserInfoRequest();
        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
            mEditPurchaserInfoRequest.toEditPurchaserInfoRequest(AppContext.getInstance().getSession().getToken(),
                   purchaser.getUserName(), purchaser.getEnglishName(), purchaser.getCareerTitle(), cityCode, purchaser.getCountryCode(),
                    purchaser.getSex(), purchaser.getShowMobileNum(), purchaser.getAvater(),
                    mainProductCode, languageCode, TV_myintroduce.getText().toString().trim(), purchaser.getEmail(), purchaser.getUserCompanyAddress(), purchaser.getUserCompany());
            mEditPurchaserInfoRequest.setObserver(this);
        }else{
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    /**
     * Factory profiles have no edit request here. The title button shows a dialog for them
     * instead, so only agents and purchasers reach this.
     */
    private void toRequest(){
        if(userType == USERTYPE_AGENT){
            toEditAgentInfoRequest();
        }else if(userType == USERTYPE_PURCHASER){
            toEditPurchaserInfoRequest();
        }
    }


    /**
     * Dispatches on the response type. Info replies store the profile object and draw it. Follow
     * and edit replies only report the result. Any other type falls through to showing its result
     * description.
     */
    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if(response.getResponseType() == APPResponse.EAgentInfoResponse){
            AgentInfoResponse mAgentInfoResponse = (AgentInfoResponse) response;
            if(mAgentInfoResponse.isSuccessful()){
                agentInfo = mAgentInfoResponse.getAgentInfo();
                initData(USERTYPE_AGENT);
            }else{
                AlertMessage.show(this, mAgentInfoResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.EFactoryInfoResponse){
            FactoryInfoResponse mFactoryInfoResponse = (FactoryInfoResponse) response;
            if(mFactoryInfoResponse.isSuccessful()){
                sellerInfo = mFactoryInfoResponse.getSellerInfo();

                // photoList is cleared, then filled only when the reply has at least three company
                // images; in that case exactly the first three are added and IV_back is shown. For
                // example, 5 images add entries 0 to 2, while 2 images leave photoList empty.
                photoList.clear();
                if(!mFactoryInfoResponse.getSellerInfo().getCompanyDetailImg().isEmpty()
                        && mFactoryInfoResponse.getSellerInfo().getCompanyDetailImg().size() >= 3){
                    for(int i = 0; i < 3; i++){
                        photoList.add(mFactoryInfoResponse.getSellerInfo().getCompanyDetailImg().get(i));
                    }

                    photoAdapter.refresh();

                    IV_back.setVisibility(View.VISIBLE);
                }

                initData(USERTYPE_FACTORY);
            }else{
                AlertMessage.show(this, mFactoryInfoResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.EPurchaserInfoResponse){
            PurchaserInfoResponse mPurchaserInfoResponse = (PurchaserInfoResponse) response;
            if(mPurchaserInfoResponse.isSuccessful()){
                buyerInfo =  mPurchaserInfoResponse.getBuyerInfo();
                initData(USERTYPE_PURCHASER);
            }else{
                AlertMessage.show(this, mPurchaserInfoResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.EFocusResponse){
            FocusResponse mFocusResponse = (FocusResponse) response;
            // The follow label was already flipped in onClick before the request; this reply only
            // adds a toast or a message.
            if(mFocusResponse.isSuccessful()){
                Toast.makeText(this,"关注成功",Toast.LENGTH_SHORT).show();
            }else{
                AlertMessage.show(this, mFocusResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.ECancleFocusResponse){
            CancleFocusResponse mCancleFocusResponse = (CancleFocusResponse) response;
            if(mCancleFocusResponse.isSuccessful()){
                Toast.makeText(this,"已取消关注",Toast.LENGTH_SHORT).show();
            }else{
                AlertMessage.show(this, mCancleFocusResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.EEditAgentInfoResponse){
            EditAgentInfoResponse mResponse = (EditAgentInfoResponse) response;
            if(mResponse.isSuccessful()){
                AlertMessage.show(this, "编辑成功");
                MyAppApplication application = (MyAppApplication)getApplicationContext();
                Agent agent = application.getPreference().getAgent();
                // isSubmitDone is set to 1 in the cached profile only after the server accepts the
                // edit.
                agent.setIsSubmitDone(1);
                application.getPreference().storeAgent(agent);
            }else{
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        }else if(response.getResponseType() == APPResponse.EEditPurchaserInfoResponse){
            EditPurchaserInfoResponse mResponse = (EditPurchaserInfoResponse) response;
            if(mResponse.isSuccessful()){
                AlertMessage.show(this, "编辑成功");
                MyAppApplication application = (MyAppApplication)getApplicationContext();
                Purchaser purchaser = application.getPreference().getPurchaser();
                purchaser.setIsSubmitDone(1);
                application.getPreference().storePurchaser(purchaser);
            }else{
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        }else{
            AlertMessage.show(this, response.getResultDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat:
                if(userType == USERTYPE_AGENT && agentInfo != null){
                    // Chat opens with the profile's NIM account id (getYxId). Until the matching
                    // info object has loaded, a tap does nothing.
                    P2PMessageActivity.start(this, agentInfo.getYxId());
                }else  if(userType == USERTYPE_FACTORY && sellerInfo != null){
                    P2PMessageActivity.start(this, sellerInfo.getYxId());
                }else  if(userType == USERTYPE_PURCHASER && buyerInfo != null){
                    P2PMessageActivity.start(this, buyerInfo.getYxId());
                }

                break;
            case R.id.btn_focus:
                // The label and btn_isFocus flip at once, and then the matching request is sent
                // for the shown userId.
                if(btn_isFocus ==false){
                    btn_focus.setText("取消关注");
                    btn_isFocus = true;
                    toFocusRequest(userId);
                }else if(btn_isFocus == true){
                    btn_focus.setText("关注");
                    btn_isFocus = false;
                    toCancleFocusRequest(userId);
                }
                break;

            case R.id.title_return:
                finish();
                break;

            case R.id.user_avatar:
                // Picks a single image and crops it to 480 by 480; the result comes back under
                // PICK_AVATAR_REQUEST. The avatar gets this click listener only after edit mode is
                // first entered.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.set_head_image;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 480;
                option.cropOutputImageHeight = 480;
                PickImageHelper.pickImage(this, PICK_AVATAR_REQUEST, option);
                break;

            // The profile editor gets BACK_MYINFO, so on return the visible fields are reloaded
            // from the cache.
            case R.id.edit1:
                if(userType == USERTYPE_AGENT){
                    EditMyInfoActivity.start(this,USERTYPE_AGENT, BACK_MYINFO);
                }else  if(userType == USERTYPE_FACTORY){
                    EditMyInfoActivity.start(this,USERTYPE_FACTORY, BACK_MYINFO);
                }else  if(userType == USERTYPE_PURCHASER){
                    EditMyInfoActivity.start(this,USERTYPE_PURCHASER, BACK_MYINFO);
                }
                break;

            // The fourth argument for each picker matches the extra name that onActivityResult
            // reads back: workPlace, mainproduce or language.
            case R.id.edit5:
                if(userType == USERTYPE_AGENT){
                    TagLayoutActivity.start(this, BACK_CITY, "agent", "workPlace",chooseCount);
                }else  if(userType == USERTYPE_FACTORY){
                    TagLayoutActivity.start(this, BACK_CITY, "factory", "workPlace",chooseCount);
                }else  if(userType == USERTYPE_PURCHASER){
                    TagLayoutActivity.start(this, BACK_CITY, "purchaser", "workPlace",chooseCount);
                }

                break;
            case R.id.edit2:
                if(userType == USERTYPE_AGENT){
                    TagLayoutActivity.start(this, BACK_GOODSFIELD, "agent", "mainproduce",chooseCount);
                }else  if(userType == USERTYPE_FACTORY){
                    TagLayoutActivity.start(this, BACK_GOODSFIELD, "factory", "mainproduce",chooseCount);
                }else  if(userType == USERTYPE_PURCHASER){
                    TagLayoutActivity.start(this, BACK_GOODSFIELD, "purchaser", "mainproduce",chooseCount);
                }

                break;
            case R.id.edit4:
                if(userType == USERTYPE_AGENT){
                    // The editor is seeded with the current introduction and must return the
                    // edited text under the myintroduce extra.
                    EditIntroduceActivity.start(this, BACK_MYINTRODUCE, "agent", "myintroduce",TV_myintroduce.getText().toString().trim());
                }else  if(userType == USERTYPE_FACTORY){
                    EditIntroduceActivity.start(this, BACK_MYINTRODUCE, "factory", "myintroduce",TV_myintroduce.getText().toString().trim());
                }else  if(userType == USERTYPE_PURCHASER){
                    EditIntroduceActivity.start(this, BACK_MYINTRODUCE, "purchaser", "myintroduce",TV_myintroduce.getText().toString().trim());
                }

                break;
            case R.id.edit3:
                if(userType == USERTYPE_AGENT){
                    TagLayoutActivity.start(this, BACK_LANGUAGE, "agent", "language",chooseCount);
                }else  if(userType == USERTYPE_FACTORY){
                    TagLayoutActivity.start(this, BACK_LANGUAGE, "factory", "language",chooseCount);
                }else  if(userType == USERTYPE_PURCHASER){
                    TagLayoutActivity.start(this, BACK_LANGUAGE, "purchaser", "language",chooseCount);
                }
                break;
            // Only the factory layout makes this row clickable; it opens the product list of the
            // shown user.
            case R.id.myinfo_product_list:
                ProductListActivity.start(this,userId,"factory");
                break;
            case R.id.title_help:
                // Factories cannot edit here; the button only shows an information dialog.
                if(userType == USERTYPE_FACTORY){
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                    builder.setMessage(R.string.factory_edit_tip_http);
                    builder.setTitle(R.string.factory_edit_tip);
                    builder.setNeutralButton("确    定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }else{
                    // Entering edit mode enables the avatar, attaches its listener, shows the five
                    // edit actions and relabels the button 完成.
                    if(btn_count == 0){
                        IV_avator.setEnabled(true);
                        IV_avator.setOnClickListener(this);
                        TV_edit1.setVisibility(View.VISIBLE);
                        TV_edit2.setVisibility(View.VISIBLE);
                        TV_edit3.setVisibility(View.VISIBLE);
                        TV_edit4.setVisibility(View.VISIBLE);
                        TV_edit5.setVisibility(View.VISIBLE);
                        TV_title_help.setText("完成");
                        btn_count = 1;
                    }else if(btn_count == 1){
                        // Leaving edit mode sends the edit request and hides the edit actions. The
                        // avatar is disabled, so taps no longer open the picker. Tag picks were
                        // already cached as each one returned; this press is what sends them to
                        // the server.
                        IV_avator.setEnabled(false);
                        toRequest();
                        TV_edit1.setVisibility(View.GONE);
                        TV_edit2.setVisibility(View.GONE);
                        TV_edit3.setVisibility(View.GONE);
                        TV_edit4.setVisibility(View.GONE);
                        TV_edit5.setVisibility(View.GONE);
                        TV_title_help.setText("编辑");
                        btn_count = 0;
                    }
                }
                break;
        }
    }

    /**
     * Request code for the avatar picker. It must differ from the BACK_* codes because all of them
     * share one switch.
     */
    private static final int PICK_AVATAR_REQUEST = 14;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so pickers and editors change nothing unless they return
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
        final  MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
        switch (requestCode) {
            case PICK_AVATAR_REQUEST:

                    // The picker returns a local cropped file path; the image is shown from disk
                    // at once and then uploaded.
                    String path = data.getStringExtra("file_path");
                    PicassoTools.getPicasso(this).load(new File(path)).placeholder(R.drawable.default_avatar).into(IV_avator);
                    sendAvatarImage(path);

                break;

            case BACK_MYINFO:

                    // The profile editor writes to the cache, so the visible fields are reloaded
                    // from the preference cache, not the server. The factory branch refreshes only
                    // the name, company, number, address and email.
                    if(userType == USERTYPE_AGENT) {
                        Agent agent = application.getPreference().getAgent();
                        if(!TextUtils.isEmpty(agent.getAvater())){
                            PicassoTools.getPicasso(this).load(agent.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avator);
                        }else{
                            IV_avator.setImageResource(R.drawable.default_avatar);
                        }

                        //性别
                        if(agent.getSex() == 1){
                            TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
                        }else if(agent.getSex() == 2){
                            TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);
                        }

                        TV_user_nickname.setText(agent.getUserName());
                        TV_companyName.setText(agent.getUserCompany());
                        TV_country.setText(agent.getCountry());

                        //公开号码
                        if(!TextUtils.isEmpty(agent.getShowMobileNum())){
                            TV_phoneNum.setText(agent.getShowMobileNum());
                        }else{
                            TV_phoneNum.setText("未公开");
                        }

                        //公开地址
                        if(!TextUtils.isEmpty(agent.getUserCompanyAddress())){
                            TV_address.setText(agent.getUserCompanyAddress());
                        }else{
                            TV_address.setText("未公开");
                        }

                        TV_email.setText(agent.getEmail());
                    }else  if(userType == USERTYPE_FACTORY){
                        Factory factory = application.getPreference().getFactory();
                        TV_user_nickname.setText(factory.getUserName());
                        TV_companyName.setText(factory.getCompanyName());

                        //公开号码
                        if(!TextUtils.isEmpty(factory.getShowMobileNum())){
                            TV_phoneNum.setText(factory.getShowMobileNum());
                        }else{
                            TV_phoneNum.setText("未公开");
                        }

                        //公开地址
                        if(!TextUtils.isEmpty(factory.getCompanyAddress())){
                            TV_address.setText(factory.getCompanyAddress());
                        }else{
                            TV_address.setText("未公开");
                        }

                        TV_email.setText(factory.getEmail());
                    }else  if(userType == USERTYPE_PURCHASER){
                        Purchaser purchaser = application.getPreference().getPurchaser();

                        if(!TextUtils.isEmpty(purchaser.getAvater())){
                            PicassoTools.getPicasso(this).load(purchaser.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avator);
                        }else{
                            IV_avator.setImageResource(R.drawable.default_avatar);
                        }

                        //性别
                        if(purchaser.getSex() == 1){
                            TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
                        }else if(purchaser.getSex() == 2){
                            TV_user_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);
                        }

                        TV_user_nickname.setText(purchaser.getUserName().replace("#","\t"));
                        TV_country.setText(purchaser.getCountry());

                        //公开号码
                        if(!TextUtils.isEmpty(purchaser.getShowMobileNum())){
                            TV_phoneNum.setText(purchaser.getShowMobileNum());
                        }else{
                            TV_phoneNum.setText("未公开");
                        }

                        //公开地址
                        if(!TextUtils.isEmpty(purchaser.getUserCompanyAddress())){
                            TV_address.setText(purchaser.getUserCompanyAddress());
                        }else{
                            TV_address.setText("未公开");
                        }

                        TV_email.setText(purchaser.getEmail());
                    }

                break;

            case BACK_GOODSFIELD:
                // goods is refilled in place for the adapter, while productItems keeps the
                // returned list for storeLocalInfo.
                goods.clear();
                productItems = (ArrayList) data.getSerializableExtra("mainproduce");
                goods.addAll(productItems);
                goodsFieldAdapter.refresh();

                // Codes are joined with commas and the final comma is cut off. For codes 101 and
                // 205 the loop builds "101,205," and substring gives "101,205". The non-empty
                // guard matters because substring with an end of length minus one would throw on
                // an empty string.
                if(!productItems.isEmpty()){
                    String mainProducts = "";
                    mainProductCode = "";
                    for(int i =0; i < productItems.size(); i++){
                        mainProducts = mainProducts + productItems.get(i).getProductTypeName() + "/";
                        mainProductCode = mainProductCode + productItems.get(i).getProductTypeCode() +",";
                    }
                    mainProductCode = mainProductCode.substring(0,mainProductCode.length()-1);
                }
                // Each pick is saved to the cache right away; the server hears of it only when
                // edit mode is left.
                storeLocalInfo();
                break;

            case BACK_LANGUAGE:
                // Same flow as products: refill the adapter list, join the codes into
                // languageCode, then cache.
                language.clear();
                languageItems = (ArrayList) data.getSerializableExtra("language");
                language.addAll(languageItems);
                languageAdapter.refresh();

                if(!languageItems.isEmpty()){
                    String languages = "";
                    languageCode = "";
                    for(int i =0; i < languageItems.size(); i++){
                        languages = languages + languageItems.get(i).getName() + "/";
                        languageCode = languageCode + languageItems.get(i).getCode() +",";
                    }
                    languageCode = languageCode.substring(0,languageCode.length()-1);
                }
                storeLocalInfo();
                break;

            // Same flow for working cities, joining city codes into cityCode.
            case BACK_CITY:
                wkCities.clear();
                cityList = (ArrayList) data.getSerializableExtra("workPlace");
                wkCities.addAll(cityList);

                cityTagAdapter.refresh();
                if(!cityList.isEmpty()){
                    cityCode = "";
                    for(int i =0; i < cityList.size(); i++){
                        cityCode = cityCode + cityList.get(i).getCityCode() +",";
                    }
                    cityCode = cityCode.substring(0,cityCode.length()-1);
                }
                storeLocalInfo();
                break;

            case  BACK_MYINTRODUCE:
                // The edited text is shown first, because storeLocalInfo reads the introduction
                // back from TV_myintroduce.
                TV_myintroduce.setText(data.getExtras().getString("myintroduce"));
                storeLocalInfo();
                break;

        }

        }
    }

    /**
     * Uploads the image by POST as the multipart field imageFile. If the file cannot be opened,
     * the exception is printed and the POST below still runs.
     */
    private void sendAvatarImage(String path) {
        UpLoadImageHttpRequest sendAvatarRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        try {
            params.put("imageFile", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        sendAvatarRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
            @Override
            protected UpLoadImageJson parseResponse(String mJson, boolean arg1) throws Throwable {
                // parseResponse decodes the JSON, keeps the returned URL in imgUrl and writes it
                // into the cache before onSuccess runs, so the cached avatar changes even if the
                // NIM update fails later.
                UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
                imgUrl = imageBean.getImgUrl();
                if(!TextUtils.isEmpty(imgUrl)){
                 storeLocalInfo();
                }

                return imageBean;
            }

            @Override
            public void onSuccess(int backCode, Header[] arg1, String arg2, UpLoadImageJson mUpLoadImageJson) {
                // The same URL is pushed to the NIM user profile as the AVATAR field, and its
                // outcome is reported by toast.
                final String url = mUpLoadImageJson.getImgUrl();
                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // RES_SUCCESS from the NIM callback counts as success; any other code
                        // shows the failure toast.
                        if (code == ResponseCode.RES_SUCCESS) {
                            Toast.makeText(MyInfoActivity.this, R.string.head_update_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyInfoActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int backCode, Header[] arg1, Throwable arg2, String arg3, UpLoadImageJson arg4) {
                // An upload failure leaves imgUrl and the cache unchanged, though the local
                // preview already shows the picked image.
                AlertMessage.show(MyInfoActivity.this, "上传失败,请重新上传");

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any image tap, whatever its position, opens the company image screen for the shown user.
        CompanyImgsDetailActivity.start(this, userId);
    }
}
