/*
 * Shows and edits the stored profile of one of three user kinds (agent, factory or purchaser),
 * chosen by an int in the launching Intent. onCreate reads that kind, then initView loads the
 * matching bean from the application preference, shows the name fields that apply to it and fills
 * the form. Tapping the avatar opens a crop picker; the result is shown at once and uploaded, and
 * parsing the upload response puts the new URL in imgUrl. Pressing save runs checkAgentInfoValid,
 * then storeAgentInfo writes the form, imgUrl and any countryCode picked in the country screen
 * back to the preference and AppContext. It then sends the nickname to the NIM user service and
 * finishes with RESULT_OK.
 */
package com.dorlaza.wecats.myself.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.image.UpLoadImageJson;
import com.dorlaza.wecats.common.media.picker.PickImageHelper;
import com.dorlaza.wecats.common.request.UpLoadImageHttpRequest;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.myself.helper.UserUpdateHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker, matched in onActivityResult; it must differ from
     * BACK_COUNTRY so the two results are not confused.
     */
    private static final int PICK_AVATAR_REQUEST = 14;

    public static final String USERTYPE_KEY = "userType";
    public static final int USERTYPE_AGENT = 1;
    public static final int USERTYPE_FACTORY = 2;
    public static final int USERTYPE_PURCHASER = 3;
    /**
     * Stays 0 unless the Intent carries 1, 2 or 3; at 0 initView fills no field and storeAgentInfo
     * stores nothing, though the save button still finishes the screen.
     */
    private int userType = 0;// 1-代理商。2-生产商，3-采购商
    /**
     * Request code for the country picker started from the country row; onActivityResult reads
     * that picker's 'country' extra.
     */
    public static final int BACK_COUNTRY = 33;

    private Button btn_title_return;
    private TextView TV_title_name;
    private TextView TV_title_help;
    private ScrollView SV_editInfo;
    private RelativeLayout RL_country;
    private TextView TV_country;
    private TextView TV_userType;
    private EditText ET_name; // 用户名
    private ImageView  IV_user_head;

    private EditText ET_email;// 邮箱
    private EditText ET_phoneNum;// 手机
    private EditText ET_companyName;// 公司名称
    private EditText ET_companyAddress;// 公司地址
    private EditText ET_careerTitle;// 职位

    private Agent agent;
    private Factory factory;
    private Purchaser purchaser;
    private RelativeLayout RL_head_layout;

    private EditText ET_lastName;// 真实姓
    private EditText ET_firstName;// 真实名

    private LinearLayout LL_firstName;// 名字
    private LinearLayout LL_lastName;// 姓氏
    private LinearLayout LL_name;// 单独的昵称
    private RelativeLayout RL_careerTitle; // 职位

    /**
     * Replaced by the country picker's result; only its first item is ever read.
     */
    private List<CountryItem> countryList = new ArrayList<CountryItem>();
    /**
     * Empty until a country is picked on this screen; storeAgentInfo writes it only when it is
     * non-empty, so otherwise the bean keeps its stored code.
     */
    private String countryCode = "";
    /**
     * Passed unchanged as the last argument of each TagLayoutActivity.start call.
     */
    private String chooseCountryCount = "only";
    private RadioGroup RG_radiogroup;
    private RadioButton RB_man;
    private RadioButton RB_woman;
    private TextView TV_email;
    private TextView TV_phoneNum;

    // 性别代号
    private int sexCode = 0;

    /**
     * Set while the upload response is parsed; storeAgentInfo applies it only when non-empty, so
     * the new avatar URL reaches the stored profile only if that response was parsed before save
     * was pressed.
     */
    private String imgUrl = "";

    /**
     * 启动EditMyInfo Activity
     */
    public static void start(Activity activity, int requestCode) {
        // Passes user type 0, which onParseIntent leaves at 0, so the screen opens with no profile
        // loaded.
        start(activity, 0, requestCode);
    }
    /**
     * 启动EditMyInfo Activity
     */
    public static void start(Activity activity, final int userType,
                             int requestCode) {
        Intent intent = new Intent(activity, EditMyInfoActivity.class);
        // If this activity is already in the task, CLEAR_TOP closes the activities above it and
        // SINGLE_TOP hands the Intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(USERTYPE_KEY, userType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the user type only when it is one of the three known kinds; any other value,
     * including a missing extra read as 0, leaves userType at 0.
     */
    private void onParseIntent() {
        if (getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_AGENT
                || getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_FACTORY
                || getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_PURCHASER) {
            userType = getIntent().getIntExtra(USERTYPE_KEY, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_myinfo_card);
        // Must run before initView, whose switch on userType decides which fields are shown and
        // filled.
        onParseIntent();
        initView();
    }

    /**
     * Binds views and listeners, reads all three beans from the preference, then fills the form
     * from the one that matches userType.
     */
    private void initView() {
        SV_editInfo = (ScrollView) findViewById(R.id.SV_editInfo);
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        TV_title_help = (TextView) findViewById(R.id.title_help);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_help.setVisibility(View.VISIBLE);
        TV_title_name.setText("编辑资料");
        TV_title_help.setText("保存");

        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);
        IV_user_head = (ImageView) findViewById(R.id.user_head);

        ET_name = (EditText) findViewById(R.id.ET_name);

        TV_country = (TextView) findViewById(R.id.TV_country);
        TV_userType = (TextView) findViewById(R.id.TV_userType);
        ET_email = (EditText) findViewById(R.id.ET_email);
        ET_phoneNum = (EditText) findViewById(R.id.ET_phoneNum);
        ET_companyName = (EditText) findViewById(R.id.ET_companyName);
        ET_companyAddress = (EditText) findViewById(R.id.ET_companyAddress);
        ET_companyName = (EditText) findViewById(R.id.ET_companyName);
        ET_careerTitle = (EditText) findViewById(R.id.ET_careerTitle);

        RL_country = (RelativeLayout) findViewById(R.id.RL_country);

        RL_careerTitle = (RelativeLayout) findViewById(R.id.RL_careerTitle);
        TV_email = (TextView) findViewById(R.id.TV_email);
        TV_phoneNum = (TextView) findViewById(R.id.TV_phoneNum);

        RL_country.setOnClickListener(this);

        RG_radiogroup = (RadioGroup) findViewById(R.id.RG_radiogroup);
        RB_man = (RadioButton) findViewById(R.id.RB_man);
        RB_woman = (RadioButton) findViewById(R.id.RB_woman);

        // Each of these three fields gets a watcher that removes a just-typed character rejected
        // by isEmojiCharacter.
        ET_name.addTextChangedListener(nameTextWatcher);
        ET_companyName.addTextChangedListener(companyNameTextWatcher);
        ET_companyAddress.addTextChangedListener(companyAddressTextWatcher);

        // Registered before the stored sex is checked further down, so those setChecked calls run
        // this listener and sexCode starts with the stored value; a stored value other than 1 or 2
        // checks nothing and leaves sexCode at 0.
        RG_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup arg0, int radioButtonId) {
                if (radioButtonId == RB_woman.getId()) {
                    sexCode = 2;

                } else if (radioButtonId == RB_man.getId()) {
                    sexCode = 1;

                }
            }
        });

        // Clicks on this layout go to onClick, which opens the avatar picker.
        RL_head_layout = (RelativeLayout) findViewById(R.id.head_layout);

        LL_firstName = (LinearLayout) findViewById(R.id.LL_firstName);
        LL_lastName = (LinearLayout) findViewById(R.id.LL_lastName);
        LL_name = (LinearLayout) findViewById(R.id.LL_name);
        RL_careerTitle = (RelativeLayout) findViewById(R.id.RL_careerTitle);

        RL_head_layout.setOnClickListener(this);

        MyAppApplication application = (MyAppApplication) AppContext.getInstance()
                .getContext().getApplicationContext();
        agent = application.getPreference().getAgent();
        factory = application.getPreference().getFactory();
        purchaser = application.getPreference().getPurchaser();

        // Each case hides the rows that do not apply to the type and fills the rest from its own
        // bean; userType 0 matches no case, leaving every field empty.
        switch (userType) {
            case USERTYPE_AGENT:// 代理商
                // Agents and factories edit one name in LL_name; the split first and last name
                // rows and the career title row are shown only for purchasers.
                LL_firstName.setVisibility(View.GONE);
                LL_lastName.setVisibility(View.GONE);
                RL_careerTitle.setVisibility(View.GONE);
                LL_name.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(agent.getAvater())) {
                    PicassoTools.getPicasso(this).load(agent.getAvater()).placeholder(R.drawable.default_avatar).into(IV_user_head);
                }

                if (agent.getSex() == 1) {
                    RB_man.setChecked(true);
                } else if (agent.getSex() == 2) {
                    RB_woman.setChecked(true);
                }
                ET_name.setText(agent.getUserName());
                //用户状态为1或2时不可以编辑用户名
                if(agent.getUserStatus() == 1 || agent.getUserStatus() == 2 ){
                    ET_name.setEnabled(false);
                }
                ET_companyName.setText(agent.getUserCompany());
                TV_country.setText(agent.getCountry());
                TV_userType.setText("经纪人");

                ET_companyAddress.setText(agent.getUserCompanyAddress());

                ET_phoneNum.setText(agent.getShowMobileNum());
                ET_email.setText(agent.getEmail());

                break;
            // Factories get no sex handling here: the radio group is not set from the bean, and
            // storeAgentInfo writes no sex for them.
            case USERTYPE_FACTORY:// 生产商
                LL_firstName.setVisibility(View.GONE);
                LL_lastName.setVisibility(View.GONE);
                RL_careerTitle.setVisibility(View.GONE);
                LL_name.setVisibility(View.VISIBLE);

                ET_name.setText(factory.getUserName());
                if(factory.getUserStatus() == 1 || factory.getUserStatus() == 2 ){
                    ET_name.setEnabled(false);
                }
                if (!TextUtils.isEmpty(factory.getAvater())) {
                    PicassoTools.getPicasso(this).load(factory.getAvater()).placeholder(R.drawable.default_avatar).into(IV_user_head);
                }
                ET_companyName.setText(factory.getCompanyName());
                TV_country.setText(factory.getCountry());
                TV_userType.setText("供应商");

                ET_companyAddress.setText(factory.getCompanyAddress());

                ET_phoneNum.setText(factory.getShowMobileNum());
                ET_email.setText(factory.getEmail());

                break;
            case USERTYPE_PURCHASER:// 采购商
                LL_firstName.setVisibility(View.VISIBLE);
                LL_lastName.setVisibility(View.VISIBLE);
                RL_careerTitle.setVisibility(View.VISIBLE);
                LL_name.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(purchaser.getAvater())) {
                    PicassoTools.getPicasso(this).load(purchaser.getAvater()).placeholder(R.drawable.default_avatar).into(IV_user_head);
                }

                if (purchaser.getSex() == 1) {
                    RB_man.setChecked(true);
                } else if (purchaser.getSex() == 2) {
                    RB_woman.setChecked(true);
                }

                // These two fields are looked up only in this branch, and only the purchaser paths
                // in storeAgentInfo and onClick read them.
                ET_lastName = (EditText) findViewById(R.id.ET_lastName);
                ET_firstName = (EditText) findViewById(R.id.ET_firstName);

                // A purchaser's name is stored as "first#last". For example, "Li#Wang" gives Li as
                // the first name and Wang as the last name. A name without '#' is all first name.
                String[] manes = purchaser.getUserName().split("#");

                ET_firstName.setText(manes[0]);
                // Parts after the second are dropped, so 'A#B#C' shows A and B; an empty stored
                // name splits into one empty part, leaving both fields empty.
                ET_lastName.setText(manes.length > 1 ? manes[1] : "");

                //用户状态为1或2时不可以编辑用户名
                if(purchaser.getUserStatus()==1||purchaser.getUserStatus()==2 ){
                    ET_lastName.setEnabled(false);
                    ET_firstName.setEnabled(false);
                }
                if (!TextUtils.isEmpty(purchaser.getAvater())) {
                    PicassoTools.getPicasso(this).load(purchaser.getAvater()).placeholder(R.drawable.default_avatar).into(IV_user_head);
                }
                TV_country.setText(purchaser.getCountry());
                TV_userType.setText("采购商");
                ET_careerTitle.setText(purchaser.getCareerTitle());
                ET_companyName.setText(purchaser.getUserCompany());

                ET_companyAddress.setText(purchaser.getUserCompanyAddress());

                ET_phoneNum.setText(purchaser.getShowMobileNum());
                ET_email.setText(purchaser.getEmail());

                break;

        }
        // Touching the scroll area hides the soft keyboard of whichever field has focus.
        SV_editInfo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = EditMyInfoActivity.this.getCurrentFocus();
                // With nothing focused there is no window token to hide the keyboard from, so the
                // touch passes on to the ScrollView.
                if (focused == null) {
                    return false;
                }
                // A true result from hiding the keyboard consumes this touch, so the ScrollView
                // does not receive that event.
                return imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        });
    }

    // 过滤emoji 表情
    private TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only the character just before the cursor is checked, which after typing is the one
            // just entered; in a pasted string only its last character is checked. An emoji is a
            // surrogate pair, so the low half is removed first; the deletion fires this watcher
            // again, which then finds the high half before the cursor and removes it too.
            int posion = ET_name.getSelectionStart();

            int index = posion - 1;
            // With the cursor at 0 there is no preceding character, for example after the field
            // has been cleared.
            if (index >= 0) {
                if (!isEmojiCharacter(s.charAt(index))) {
                    Editable edit = ET_name.getText();
                    edit.delete(index, index + 1);
                    Toast.makeText(EditMyInfoActivity.this, "姓名不能包含表情",
                            Toast.LENGTH_SHORT).show();
                }

            }

        }
    };
    private TextWatcher companyNameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Same check and removal as the name watcher, applied to the company name field.
            int posion = ET_companyName.getSelectionStart();

            int index = posion - 1;
            if (index >= 0) {
                if (!isEmojiCharacter(s.charAt(index))) {
                    Editable edit = ET_companyName.getText();
                    edit.delete(index, index + 1);
                    Toast.makeText(EditMyInfoActivity.this, "公司名称不能包含表情",
                            Toast.LENGTH_SHORT).show();
                }

            }

        }
    };
    private TextWatcher companyAddressTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Same check and removal as the name watcher, applied to the company address field.
            int posion = ET_companyAddress.getSelectionStart();

            int index = posion - 1;
            if (index >= 0) {
                if (!isEmojiCharacter(s.charAt(index))) {
                    Editable edit = ET_companyAddress.getText();
                    edit.delete(index, index + 1);
                    Toast.makeText(EditMyInfoActivity.this, "公司地址不能包含表情",
                            Toast.LENGTH_SHORT).show();
                }

            }

        }
    };

    /**
     * Returns true for characters the watchers keep: NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000
     * to 0xFFFD. It returns false for the other control characters below 0x20, for 0xFFFE and
     * 0xFFFF, and for surrogate halves 0xD800 to 0xDFFF, which is how characters above 0xFFFF,
     * including most emoji, appear in a Java String. For example 'A' (0x41) is kept, while 0x1F is
     * removed.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    /**
     * Writes the form back for the current userType: it reads that bean from the preference again,
     * overwrites its fields with the trimmed texts, then stores it in the preference and sets it
     * on AppContext.
     */
    private void storeAgentInfo() {
        if (userType == USERTYPE_AGENT) {
            MyAppApplication application = (MyAppApplication) getApplicationContext();
            Agent agent = application.getPreference().getAgent();

            agent.setSex(sexCode);

            // An empty imgUrl (no upload, or its response not yet parsed) leaves both the bean's
            // avatar and the session avatar unchanged; otherwise the session is updated and stored
            // as well.
            if (!TextUtils.isEmpty(imgUrl)) {
                agent.setAvater(imgUrl);
                AppContext.getInstance().getSession().setAvater(imgUrl);//*利用全局变量暂时保存修改后的头像
                application.getPreference().storeSession(AppContext.getInstance().getSession());//头像修改之后session同时更新
            }
            agent.setUserName(ET_name.getText().toString().trim());
            agent.setUserCompany(ET_companyName.getText().toString().trim());
            agent.setShowMobileNum(ET_phoneNum.getText().toString().trim());
            agent.setEmail(ET_email.getText().toString().trim());
            agent.setUserCompanyAddress(ET_companyAddress.getText().toString()
                    .trim());
            // The country name is always taken from the label, while the code changes only if a
            // country was picked on this screen.
            agent.setCountry(TV_country.getText().toString().trim());
            if (!TextUtils.isEmpty(countryCode)) {
                agent.setCountryCode(countryCode);
            }
            // Stored in both places so that reads from the preference and from AppContext see the
            // same edits.
            application.getPreference().storeAgent(agent);
            AppContext.getInstance().setAgent(agent);

        } else if (userType == USERTYPE_FACTORY) {
            MyAppApplication application = (MyAppApplication) AppContext.getInstance()
                    .getContext().getApplicationContext();
            Factory factory = application.getPreference().getFactory();
            factory.setUserName((ET_name.getText().toString().trim()));
            if (!TextUtils.isEmpty(imgUrl)) {
                AppContext.getInstance().getSession().setAvater(imgUrl); //*利用全局变量暂时保存修改后的头像
                application.getPreference().storeSession(AppContext.getInstance().getSession());//头像修改之后session同时更新
                factory.setAvater(imgUrl);
            }
            factory.setCompanyAddress(ET_companyAddress.getText().toString().trim());
            factory.setCompanyName(ET_companyName.getText().toString().trim());
            factory.setShowMobileNum(ET_phoneNum.getText().toString().trim());
            factory.setEmail(ET_email.getText().toString().trim());
            factory.setCountry(TV_country.getText().toString().trim());
            if (!TextUtils.isEmpty(countryCode)) {
                factory.setCountryCode(countryCode);
            }
            application.getPreference().storeFactory(factory);
            AppContext.getInstance().setFactory(factory);

        } else if (userType == USERTYPE_PURCHASER) {
            MyAppApplication application = (MyAppApplication) AppContext.getInstance()
                    .getContext().getApplicationContext();
            Purchaser purchaser = application.getPreference().getPurchaser();
            purchaser.setSex(sexCode);
            if (!TextUtils.isEmpty(imgUrl)) {
                purchaser.setAvater(imgUrl);
                AppContext.getInstance().getSession().setAvater(imgUrl); //*利用全局变量暂时保存修改后的头像
                application.getPreference().storeSession(AppContext.getInstance().getSession());//头像修改之后session同时更新
            }
            // Joined with '#' to match the split in initView; an empty last name with first name
            // 'Li' stores 'Li#', which initView splits back into first name 'Li' and an empty last
            // name.
            purchaser.setUserName(ET_firstName.getText().toString().trim() + "#"
                    + ET_lastName.getText().toString().trim());
            purchaser.setShowMobileNum(ET_phoneNum.getText().toString().trim());
            purchaser.setUserCompany(ET_companyName.getText().toString().trim());
            purchaser.setUserCompanyAddress(ET_companyAddress.getText()
                    .toString().trim());
            purchaser
                    .setCareerTitle(ET_careerTitle.getText().toString().trim());

            purchaser.setEmail(ET_email.getText().toString().trim());
            purchaser.setCountry(TV_country.getText().toString().trim());
            if (!TextUtils.isEmpty(countryCode)) {
                purchaser.setCountryCode(countryCode);
            }
            application.getPreference().storePurchaser(purchaser);
            AppContext.getInstance().setPurchaser(purchaser);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks for one image cropped to 480 by 480; the result comes back to onActivityResult
            // under PICK_AVATAR_REQUEST.
            case R.id.head_layout:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.set_head_image;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 480;
                option.cropOutputImageHeight = 480;
                PickImageHelper.pickImage(this, PICK_AVATAR_REQUEST, option);
                break;
            case R.id.RL_country:
                // The three cases differ only in the type string passed to the country picker;
                // with userType 0 no picker opens.
                switch (userType) {
                    case USERTYPE_AGENT:
                        TagLayoutActivity.start(EditMyInfoActivity.this,
                                BACK_COUNTRY, "agent",
                                "country",
                                chooseCountryCount);
                        break;
                    case USERTYPE_FACTORY:
                        TagLayoutActivity.start(EditMyInfoActivity.this,
                                BACK_COUNTRY, "factory",
                                "country",
                                chooseCountryCount);
                        break;
                    case USERTYPE_PURCHASER:
                        TagLayoutActivity.start(EditMyInfoActivity.this,
                                BACK_COUNTRY, "purchaser",
                                "country",
                                chooseCountryCount);
                        break;
                }

                break;
            case R.id.title_return:
                // Leaves without a result being set and without storing any edits.
                finish();
                break;
            case R.id.title_help  :
                // On a bad phone number or email, validation shows its own error and returns
                // false; nothing is then stored and the screen stays open.
                if(checkAgentInfoValid(true)){
                    // The local profile is stored before the NIM call, and the screen finishes
                    // right after starting that call without waiting for it; in the callback, only
                    // code 408 shows a toast.
                    storeAgentInfo();
                    // 更新NIM服务器上用户昵称
                    RequestCallbackWrapper callback = new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int code, Object result, Throwable exception) {
                            if(code==408){
                                Toast.makeText(EditMyInfoActivity.this, R.string.user_info_update_failed, Toast.LENGTH_SHORT).show();
                            }

                        }
                    };
                    Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
                    if(userType==USERTYPE_PURCHASER){
                        // NIM gets the last name, a tab, then the first name, the reverse of the
                        // stored order: first 'Li' and last 'Wang' are sent as 'Wang\tLi'.
                        fields.put(UserInfoFieldEnum.Name, ET_lastName.getText().toString().trim()+"\t"+ET_firstName.getText().toString().trim());
                    }else{
                        fields.put(UserInfoFieldEnum.Name, ET_name.getText().toString().trim());
                    }
                    NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
                    // An empty Intent with RESULT_OK tells the caller that the profile was saved.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent theIntent) {
        super.onActivityResult(requestCode, resultCode, theIntent);
        // A cancelled pick or crop leaves the previous values untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == BACK_COUNTRY) {
                // The picker returns its selection as a serializable ArrayList under the 'country'
                // key.
                countryList = (ArrayList<CountryItem>) theIntent.getSerializableExtra("country");
                // An empty selection keeps the current country label and code.
                if (!countryList.isEmpty()) {
                    countryCode = "";// 国家代码
                    String country = countryList.get(0).getCountryName();
                    countryCode = countryList.get(0).getCountryCode();
                    TV_country.setText(country);
                }
            } else if (requestCode == PICK_AVATAR_REQUEST) {
                // The picker gives the local path of the cropped image under 'file_path'; the
                // image is shown at once, before the upload finishes.
                String path = theIntent.getStringExtra("file_path");
                PicassoTools.getPicasso(this).load(new File(path)).placeholder(R.drawable.default_avatar).into(IV_user_head);
                sendAvatarImage(path);
            }
        }
    }

    /**
     * Posts the file as the multipart field 'imageFile' to the upload path. The URL in the
     * response becomes imgUrl for the next save and is also sent to the NIM avatar field.
     */
    private void sendAvatarImage(String imagePath) {
        UpLoadImageHttpRequest sendAvatarRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        try {
            params.put("imageFile", new File(imagePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendAvatarRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
            @Override
            public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString, UpLoadImageJson errorResponse) {
                // Only a message is shown; the local preview set in onActivityResult stays on
                // screen.
                AlertMessage.show(EditMyInfoActivity.this, "上传失败,请重新上传");
            }

            @Override
            public void onSuccess(int backCode, Header[] headers, String responseString, UpLoadImageJson mUpLoadImageJson) {
                // 更新云信服务器
                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, mUpLoadImageJson.getImgUrl(), new RequestCallbackWrapper<Void>() {

                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS) {
                            Toast.makeText(EditMyInfoActivity.this, R.string.head_update_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditMyInfoActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {
                UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
                // imgUrl is set during parsing rather than in onSuccess; storeAgentInfo reads it
                // from here to pick up the new avatar.
                imgUrl = imageBean.getImgUrl();
                return imageBean;
            }
        });
    }

    /**
     * Returns true when the phone and email fields are each empty or well formed; on an error the
     * field's label turns red and a toast is shown.
     */
    private boolean checkAgentInfoValid(boolean tipError) {

        // An empty phone number is accepted; a non-empty one must be 11 characters long after
        // trimming.
        if (!TextUtils.isEmpty(ET_phoneNum.getText().toString().trim())) {
            if (ET_phoneNum.getText().toString().trim().length() != 11) {
                // Only with tipError true does a wrong length end the check with false; otherwise
                // the check goes on to the email. The only call, in onClick, passes true.
                if (tipError) {
                    TV_phoneNum
                            .setTextColor(getResources().getColor(
                                    R.color.red_orange));
                    Toast.makeText(this, R.string.phonenumlengthtip,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

            } else {
                // Eleven digits starting with 1 and then 3, 5, 7 or 8: '13812345678' matches,
                // '12812345678' does not.
                Pattern p = Pattern
                        .compile("[1][3578]\\d{9}");
                // This matches the trimmed text, as the length check did.
                Matcher m = p.matcher(ET_phoneNum.getText().toString().trim());
                boolean b = m.matches();
                if (!b) {
                    TV_phoneNum
                            .setTextColor(getResources().getColor(
                                    R.color.red_orange));
                    Toast.makeText(this, R.string.phonenumtip,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // The email is not trimmed, but the pattern allows leading and trailing whitespace.
        // 'a.b@x-y.com' matches, while 'a@b' fails because the domain must end with a dot and
        // letters.
        if (!TextUtils.isEmpty(ET_email.getText().toString())) {
            String str = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
            Pattern p = Pattern
                    .compile(str);
            Matcher m = p.matcher(ET_email.getText().toString());
            boolean b = m.matches();
            if (!b) {
                TV_email.setTextColor(getResources().getColor(R.color.red_orange));
                Toast.makeText(this, "请填写正确格式的电子邮件", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        return true;
    }
}
