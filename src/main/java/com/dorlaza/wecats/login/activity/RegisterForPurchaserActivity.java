/*
 * Collects a purchaser's registration profile: name, sex, nationality, email, career title,
 * frequent places, languages, purchase range, introduction and avatar. Each tag field opens a
 * picker screen with one of the BACK_ request codes. onActivityResult turns the returned items
 * into a comma-joined code string and a slash-joined display text, which the fields of this class
 * keep. The avatar is picked and cropped, shown from the local file, then uploaded, and the server
 * URL lands in imgUrl. The next button validates the fields in a fixed order, writes them into the
 * session and purchaser held by AppContext and by the preferences, and only then opens
 * RegisterActivity.
 */
package com.dorlaza.wecats.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.netease.nimlib.sdk.AbortableFuture;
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
import com.dorlaza.wecats.common.widget.DialogMaker;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.login.bean.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 采购商资料填写
 */
public class RegisterForPurchaserActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Request codes passed to the picker screens in onClick and matched again in onActivityResult.
     * Each must differ from the others and from PICK_AVATAR_REQUEST, or a result would land in the
     * wrong branch.
     */
    public static final int BACK_WORKSPACE = 17;
    public static final int BACK_LANGUAGE = 18;
    public static final int BACK_NATIONALITY = 19;
    public static final int BACK_MAINPRODUCT = 20;
    public static final int BACK_MYINTRODUCE = 21;

    private RelativeLayout nationalityRL;
    private RelativeLayout goplaceRL;
    private RelativeLayout uselanguageRL;
    private RelativeLayout purchaserangeRL;
    private RelativeLayout myintroduceRL;
    private Button btn_next;
    private EditText ET_firstName;// 姓
    private EditText ET_lastName;// 名
    private EditText ET_email;
    private EditText ET_careerTitle;
    private TextView TV_goplaceshow;
    private TextView TV_uselanguageshow;
    private TextView TV_purchaserangeshow;
    private TextView TV_myintroduceshow;
    private RadioGroup RG_radiogroup;
    private RadioButton RB_man;
    private RadioButton RB_woman;
    private ScrollView scrollView;

    private TextView TV_email;

    // 头像相关
    private ImageView IM_avator;
    /**
     * Set only by parseResponse when the upload returns result 100, so it stays null until an
     * upload succeeds. storePurchaserInfo copies whatever it holds at that moment into both the
     * session and the purchaser.
     */
    private String imgUrl;
    /**
     * 0x0E is 14, which keeps it apart from the BACK_ request codes 17 to 21.
     */
    private static final int PICK_AVATAR_REQUEST = 0x0E;

    /**
     * Only cancelUpload and onUpdateDone touch this; while it is null, cancelUpload does nothing.
     */
    private AbortableFuture<String> uploadAvatarFuture;

    private Button title_return;
    private TextView title_name;
    private LinearLayout title;
    private View title_divider_line;

    private TextView TV_mycountryshow;
    private String sex;
    private int sexCode;

    // 城市
    private List<CityItem> cityList = new ArrayList<CityItem>();
    // 沟通语言
    private List<LanguageItem> languageList = new ArrayList<LanguageItem>();
    // 采购范围
    private List<MainProductItem> favorProductList = new ArrayList<MainProductItem>();
    // 国籍
    private List<CountryItem> countryList = new ArrayList<CountryItem>();

    /**
     * Comma-joined codes built in onActivityResult. An empty string means nothing has been chosen
     * yet, and checkPurchaserInfoValid rejects it.
     */
    private String languageCode = "";
    private String goPlaceCode = "";
    private String mainProductCode = "";
    private String countryCode = "";
    /**
     * chooseCount is passed to the pickers for frequent places, languages and purchase range.
     * chooseCountryCount goes to the nationality picker, and onActivityResult reads only the first
     * returned country in any case.
     */
    private String chooseCount = "more";// 标签选择数量（more多项，only单项）
    private String chooseCountryCount = "only";// 标签选择数量（more多项，only单项）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_count_info_purchaser);
        // initView must follow setContentView, because each findViewById in it searches this
        // layout; before the layout is set, they return null.
        initView();
    }

    /**
     * Looks only at the character just before the cursor after each edit, so a typed character is
     * judged as it arrives. When isEmojiCharacter returns false for it, that character is removed
     * and a toast is shown.
     */
    private TextWatcher firstNameTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            int selectionStart = ET_firstName.getSelectionStart() - 1;
            // A cursor at position 0, for example after the field was cleared, gives -1 here and
            // leaves nothing to check.
            if (selectionStart >= 0) {
                char c = s.charAt(selectionStart);
                if (!isEmojiCharacter(c)) {
                    Editable edit = ET_firstName.getText();
                    // Changing the Editable inside afterTextChanged calls this watcher again. For
                    // an emoji stored as a UTF-16 surrogate pair, the low half is removed first,
                    // and the nested call then finds the high half before the cursor and removes
                    // it too, so each half shows its own toast.
                    edit.delete(selectionStart, selectionStart + 1);
                    Toast.makeText(RegisterForPurchaserActivity.this, "姓名不能包含表情",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Same check as firstNameTextWatcher, applied to the career title field with its own toast
     * text.
     */
    private TextWatcher careerTitleTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            int selectionStart = ET_careerTitle.getSelectionStart() - 1;
            if (selectionStart >= 0) {
                char c = s.charAt(selectionStart);
                if (!isEmojiCharacter(c)) {
                    Editable edit = ET_careerTitle.getText();
                    edit.delete(selectionStart, selectionStart + 1);
                    Toast.makeText(RegisterForPurchaserActivity.this,
                            "职业头衔不能包含表情", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Same check as firstNameTextWatcher, applied to the last-name field.
     */
    private TextWatcher lastNameTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            int selectionStart = ET_lastName.getSelectionStart() - 1;
            if (selectionStart >= 0) {
                char c = s.charAt(selectionStart);
                if (!isEmojiCharacter(c)) {
                    Editable edit = ET_lastName.getText();
                    edit.delete(selectionStart, selectionStart + 1);
                    Toast.makeText(RegisterForPurchaserActivity.this, "姓名不能包含表情",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Binds every view, attaches the three text watchers, styles the title bar with register_bg
     * and routes every clickable row, the avatar and the buttons to onClick.
     */
    private void initView() {
        nationalityRL = (RelativeLayout) findViewById(R.id.nationalityRL);
        goplaceRL = (RelativeLayout) findViewById(R.id.goplaceRL);
        uselanguageRL = (RelativeLayout) findViewById(R.id.uselanguageRL);
        purchaserangeRL = (RelativeLayout) findViewById(R.id.purchaserangeRL);
        myintroduceRL = (RelativeLayout) findViewById(R.id.myintroduceRL);
        btn_next = (Button) findViewById(R.id.btn_next);
        ET_firstName = (EditText) findViewById(R.id.ET_firstName);
        ET_lastName = (EditText) findViewById(R.id.ET_lastName);
        ET_email = (EditText) findViewById(R.id.ET_email);
        ET_careerTitle = (EditText) findViewById(R.id.ET_careerTitle);
        TV_goplaceshow = (TextView) findViewById(R.id.TV_goplaceshow);
        TV_uselanguageshow = (TextView) findViewById(R.id.TV_uselanguageshow);
        TV_purchaserangeshow = (TextView) findViewById(R.id.TV_purchaserangeshow);
        TV_myintroduceshow = (TextView) findViewById(R.id.TV_myintroduceshow);

        RG_radiogroup = (RadioGroup) findViewById(R.id.RG_radiogroup);
        RB_man = (RadioButton) findViewById(R.id.RB_man);
        RB_woman = (RadioButton) findViewById(R.id.RB_woman);
        IM_avator = (ImageView) findViewById(R.id.avatar);
        TV_mycountryshow = (TextView) findViewById(R.id.TV_mycountryshow);

        TV_email = (TextView) findViewById(R.id.TV_email);

        // The watchers are attached only after the EditTexts are looked up, since each watcher
        // reads its own field directly.
        ET_firstName.addTextChangedListener(firstNameTextWatcher);
        ET_lastName.addTextChangedListener(lastNameTextWatcher);
        ET_careerTitle.addTextChangedListener(careerTitleTextWatcher);

        title_return = (Button) findViewById(R.id.title_return);
        title_name = (TextView) findViewById(R.id.title_name);
        title = (LinearLayout) findViewById(R.id.title_view_new);
        title_divider_line = findViewById(R.id.title_divider_line);
        title_divider_line.setBackgroundColor(getResources().getColor(
                R.color.register_bg));
        title.setBackgroundColor(getResources().getColor(R.color.register_bg));

        title_name.setText(R.string.registernewcount);
        title_return.setVisibility(View.VISIBLE);

        title_return.setOnClickListener(this);
        goplaceRL.setOnClickListener(this);
        uselanguageRL.setOnClickListener(this);
        purchaserangeRL.setOnClickListener(this);
        nationalityRL.setOnClickListener(this);
        myintroduceRL.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        IM_avator.setOnClickListener(this);

        // sex stays null until a button is checked. checkPurchaserInfoValid treats null as not chosen.
        // sexCode is 1 for 男 and 2 for 女.
        RG_radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == RB_woman.getId()) {
                            sexCode = 2;
                            sex = "女";
                        } else if (checkedId == RB_man.getId()) {
                            sexCode = 1;
                            sex = "男";
                        }

                    }
                });
        // The status bar tint is applied only from API 19 (KITKAT) up; on older versions the
        // status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTintColor(R.color.register_bg);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Any touch on the scroll area hides the soft keyboard for the currently focused view; with
        // none, the touch is passed on. Returning the hide result consumes the touch only when the
        // keyboard was actually hidden.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) RegisterForPurchaserActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus == null) {
                    return false;
                }
                return inputManager.hideSoftInputFromWindow(
                        focus.getWindowToken(), 0);
            }
        });
    }

    /**
     * Returns true for NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD,
     * and the watchers delete a character only when this is false. For example, 'A' (0x41) is
     * kept, while a surrogate half such as 0xD83D or a control character such as 0x01 is removed.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Picker rows only start another screen, and their
        // choices come back later through onActivityResult under the matching BACK_ code.
        switch (v.getId()) {
            case R.id.title_return:// 返回
                finish();
                break;
            // Asks for a single image cropped to 480 by 480. The chosen file path returns to
            // onActivityResult under PICK_AVATAR_REQUEST.
            case R.id.avatar: {
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.set_head_image;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 480;
                option.cropOutputImageHeight = 480;
                PickImageHelper.pickImage(this, PICK_AVATAR_REQUEST, option);
                break;
            }
            case R.id.nationalityRL:// 选择国籍
                // Uses chooseCountryCount ("only") so that the nationality picker offers a single
                // choice.
                TagLayoutActivity.start(RegisterForPurchaserActivity.this,
                        BACK_NATIONALITY, "purchaser", "country",
                        chooseCountryCount);
                break;
            case R.id.myintroduceRL:// 自我介绍
                // Passes the current introduction text so the editor opens with it. The edited
                // text returns under the "myintroduce" extra.
                EditIntroduceActivity.start(
                        RegisterForPurchaserActivity.this, BACK_MYINTRODUCE,
                        "purchaser", "myintroduce", TV_myintroduceshow
                                .getText().toString().trim());
                break;
            case R.id.btn_next:// 下一步
                // storePurchaserInfo runs only when validation passes, so AppContext and the
                // preferences are written with a complete form just before RegisterActivity opens
                // as a purchaser.
                if (checkPurchaserInfoValid(true)) {
                    storePurchaserInfo();
                    RegisterActivity.start(RegisterForPurchaserActivity.this, RegisterActivity.USERTYPE_PURCHASER);
                }
                break;
            case R.id.goplaceRL:// 常去地点
                TagLayoutActivity.start(RegisterForPurchaserActivity.this,
                        BACK_WORKSPACE, "purchaser", "workPlace", chooseCount);
                break;
            case R.id.uselanguageRL:// 沟通语言
                TagLayoutActivity.start(RegisterForPurchaserActivity.this,
                        BACK_LANGUAGE, "purchaser", "language", chooseCount);

                break;
            case R.id.purchaserangeRL:// 选择范围
                TagLayoutActivity.start(RegisterForPurchaserActivity.this,
                        BACK_MAINPRODUCT, "purchaser", "mainproduce",
                        chooseCount);
                break;
            default:
                break;
        }

    }

    /**
     * Checks the fields in a fixed order through one else-if chain, so it stops at the first
     * failure and shows at most one message. The order is first name, last name, sex, nationality,
     * email present, email format, career title, frequent places, languages, purchase range. The
     * avatar and the introduction are not checked. With toast false, failures are silent, except
     * the email format branch.
     */
    private boolean checkPurchaserInfoValid(boolean toast) {
        boolean ret = true;
        if (TextUtils.isEmpty(ET_firstName.getText().toString())) {
            ret = false;
            if (toast) {
                Toast.makeText(this, "请填写您的firstName", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (TextUtils.isEmpty(ET_lastName.getText().toString())) {
            ret = false;
            if (toast) {
                Toast.makeText(this, "请填写您的lastName", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (TextUtils.isEmpty(sex)) {
            ret = false;
            if (toast) {
                Toast.makeText(this, "请选择您的性别", Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.isEmpty(countryCode)) {
            ret = false;
            if (toast) {
                Toast.makeText(this, "请选择您的国籍", Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.isEmpty(ET_email.getText().toString())) {
            ret = false;
            if (toast) {
                Toast.makeText(this, "请填写您的电子邮件", Toast.LENGTH_SHORT).show();
            }
        } else // 验证邮箱格式是否正确
        {
            String regex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(ET_email.getText().toString());
            boolean b = m.matches();
            // On a format failure, the email label turns red_orange and the toast is shown
            // whatever the toast flag is.
            if (!b) {
                ret = false;
                TV_email.setTextColor(getResources().getColor(
                        R.color.red_orange));
                Toast.makeText(this, "请填写正确格式的电子邮件", Toast.LENGTH_SHORT)
                        .show();
            } else if (TextUtils.isEmpty(ET_careerTitle.getText().toString())) {
                ret = false;
                if (toast) {
                    Toast.makeText(this, "请填写您的职业头衔", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(goPlaceCode)) {
                ret = false;
                if (toast) {
                    Toast.makeText(this, "请选择您的常去地点", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(languageCode)) {
                ret = false;
                if (toast) {
                    Toast.makeText(this, "请选择您的沟通语言", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(mainProductCode)) {
                ret = false;
                if (toast) {
                    Toast.makeText(this, "请选择您的采购范围", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return ret;
    }

    // 存储
    private void storePurchaserInfo() {
        // Changes the session and purchaser objects that AppContext already holds, then persists
        // them and sets them back.
        UserSession session = AppContext.getInstance().getSession();
        session.setAvater(imgUrl);
        session.setUserType(RegisterActivity.USERTYPE_PURCHASER);
        Purchaser purchaser = AppContext.getInstance().getPurchaser();
        // Joins the trimmed names with '#', so "Li" and "Ming" are stored as "Li#Ming".
        purchaser.setUserName(ET_firstName.getText().toString().trim()
                + "#"
                + ET_lastName.getText().toString().trim());// 采购代理的姓名
        purchaser.setEmail(ET_email.getText().toString().trim());
        purchaser.setCareerTitle(ET_careerTitle.getText().toString().trim());// 职业头衔
        // The comma-joined city codes go into city, while the full CityItem list goes into
        // wkCities next.
        purchaser.setCity(goPlaceCode.trim());
        purchaser.setWkCities(cityList);// 常去城市
        purchaser.setAvater(imgUrl);
        purchaser.setSexName(sex);
        purchaser.setSex(sexCode);
        // The nationality is stored twice: its shown name from TV_mycountryshow and its code from
        // countryCode.
        purchaser.setCountry(TV_mycountryshow.getText().toString().trim());
        purchaser.setCountryCode(countryCode);
        purchaser.setFavorProductList(favorProductList);
        purchaser.setLanguageList(languageList);
        purchaser.setFavorProductTypes(mainProductCode.trim());// 采购范围
        purchaser.setLanguage(languageCode.trim());// 擅长语言
        purchaser.setIntroduction(TV_myintroduceshow.getText().toString()
                .trim());// 自我介绍

        MyAppApplication myAppApplication = (MyAppApplication) AppContext
                .getInstance().getContext().getApplicationContext();
        // Both objects are first written to the preferences, then set in AppContext, so the stored
        // copy and the in-memory copy hold the same objects.
        myAppApplication.getPreference().storePurchaser(purchaser);
        myAppApplication.getPreference().storeSession(session);
        AppContext.getInstance().setPurchaser(purchaser);
        AppContext.getInstance().setSession(session);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored, so earlier
        // choices and their code strings stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BACK_WORKSPACE:// 常去地点
                    // The list field is replaced before the emptiness check, while goPlaceCode and
                    // the shown text are rebuilt only for a non-empty list.
                    cityList = (List<CityItem>) data
                            .getSerializableExtra("workPlace");
                    if (!cityList.isEmpty()) {
                        String goplace = "";
                        goPlaceCode = "";
                        // Builds both strings with a trailing separator on each item. Cities X
                        // (code c1) and Y (code c2) give "X/Y/" and "c1,c2,".
                        for (int i = 0; i < cityList.size(); i++) {
                            goplace = goplace + cityList.get(i).getCityName()
                                    + "/";
                            goPlaceCode = goPlaceCode
                                    + cityList.get(i).getCityCode() + ",";
                        }
                        // Drops the last separator, so "c1,c2," becomes "c1,c2" and the display
                        // becomes "X/Y". The isEmpty guard above keeps the length at least one
                        // here.
                        goPlaceCode = goPlaceCode.substring(0,
                                goPlaceCode.length() - 1);
                        TV_goplaceshow.setText(goplace.substring(0,
                                goplace.length() - 1));
                    }
                    break;
                case BACK_LANGUAGE:// 沟通语言
                    languageList = (List<LanguageItem>) data
                            .getSerializableExtra("language");
                    if (!languageList.isEmpty()) {
                        String languageshow = "";
                        languageCode = "";
                        // Same joining as for places: languages en and fr become the code "en,fr"
                        // and slash-joined names.
                        for (int i = 0; i < languageList.size(); i++) {
                            languageshow = languageshow
                                    + languageList.get(i).getName() + "/";
                            languageCode = languageCode
                                    + languageList.get(i).getCode() + ",";
                        }
                        languageCode = languageCode.substring(0,
                                languageCode.length() - 1);
                        TV_uselanguageshow.setText(languageshow.substring(0,
                                languageshow.length() - 1));
                    }
                    break;
                case BACK_NATIONALITY:// 国籍
                    countryList = (List<CountryItem>) data
                            .getSerializableExtra("country");
                    if (!countryList.isEmpty()) {
                        String countryshow = "";
                        countryCode = "";
                        // Only the first country is used, to match the single-choice picker
                        // started with chooseCountryCount.
                        countryshow = countryList.get(0).getCountryName();
                        countryCode = countryList.get(0).getCountryCode();
                        TV_mycountryshow.setText(countryshow);
                    }
                    break;
                case BACK_MAINPRODUCT:// 采购范围
                    favorProductList = (List<MainProductItem>) data
                            .getSerializableExtra("mainproduce");
                    if (!favorProductList.isEmpty()) {
                        String mainproductshow = "";
                        mainProductCode = "";
                        // Same joining as for places, over the product type names and codes.
                        for (int i = 0; i < favorProductList.size(); i++) {
                            mainproductshow = mainproductshow
                                    + favorProductList.get(i)
                                    .getProductTypeName() + "/";
                            mainProductCode = mainProductCode
                                    + favorProductList.get(i)
                                    .getProductTypeCode() + ",";
                        }
                        mainProductCode = mainProductCode.substring(0,
                                mainProductCode.length() - 1);
                        TV_purchaserangeshow.setText(mainproductshow
                                .substring(0, mainproductshow.length() - 1));
                    }
                    break;
                case BACK_MYINTRODUCE:// 自我介绍
                    // Replaces the shown introduction with the edited text; storePurchaserInfo
                    // later reads it back from this TextView.
                    TV_myintroduceshow.setText(data.getExtras().getString(
                            "myintroduce"));
                    break;

                case PICK_AVATAR_REQUEST:
                    // The picker returns a local file path under "file_path". The image is shown
                    // from that file at once, with default_avatar as the placeholder, while the
                    // upload runs separately.
                    String path = data
                            .getStringExtra("file_path");
                    Log.d("tag", "path:" + path);
                    PicassoTools.getPicasso(this).load(new File(path))
                            .placeholder(R.drawable.default_avatar)
                            .into(IM_avator);

                    // 上传头像
                    sendAvatarImage(path);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Posts the image file as the "imageFile" field to the upload path. Results arrive through the
     * handler callbacks after this method has returned.
     */
    private void sendAvatarImage(String path) {
        UpLoadImageHttpRequest sendAvatarRequest = new UpLoadImageHttpRequest(
                "/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        try {
            // A missing file is only logged here, and the request below is still posted with these
            // params.
            params.put("imageFile", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // parseResponse turns the body into an UpLoadImageJson and may set imgUrl. After it,
        // onSuccess or onFailure shows the outcome to the user.
        sendAvatarRequest.requestByPost(params,
                new BaseJsonHttpResponseHandler<UpLoadImageJson>() {

                    @Override
                    public void onFailure(int backCode, Header[] headers,
                                          Throwable throwable, String responseString,
                                          UpLoadImageJson errorResponse) {
                        AlertMessage.show(RegisterForPurchaserActivity.this,
                                "上传失败");
                    }

                    @Override
                    public void onSuccess(int backCode, Header[] headers,
                                          String responseString, UpLoadImageJson mUpLoadImageJson) {
                        // 100 is the same success code that parseResponse checks before setting
                        // imgUrl.
                        if (mUpLoadImageJson.getResult() == 100) {
                            AlertMessage.show(RegisterForPurchaserActivity.this,
                                    "上传成功");
                        } else {
                            // The server description is followed directly by the HTTP status code,
                            // so "busy" with status 200 shows "busy200". With no description, a
                            // generic failure message is shown.
                            if (!TextUtils.isEmpty(mUpLoadImageJson
                                    .getResultDesc()))
                                AlertMessage.show(
                                        RegisterForPurchaserActivity.this,
                                        mUpLoadImageJson.getResultDesc()
                                                + backCode);
                            else
                                AlertMessage.show(
                                        RegisterForPurchaserActivity.this,
                                        "上传失败");
                        }
                    }

                    // Runs before onSuccess or onFailure and records imgUrl only from a successful
                    // upload (result code 100).
                    @Override
                    protected UpLoadImageJson parseResponse(String mJson,
                                                            boolean isFailure) throws Throwable {
                        // The whole response body is deserialized first; imgUrl is then taken from
                        // it only when the result is 100.
                        UpLoadImageJson imageBean = JsonSerializer.getInstance()
                                .deserialize(mJson, UpLoadImageJson.class);
                        if (imageBean.getResult() == 100) {
                            imgUrl = imageBean.getImgUrl();
                        }
                        return imageBean;
                    }
                });
    }

    /**
     * With a pending future, aborts it, shows the given string resource as a toast and then clears
     * the state through onUpdateDone. Without one, it does nothing.
     */
    private void cancelUpload(int error) {
        if (uploadAvatarFuture != null) {
            uploadAvatarFuture.abort();
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

            onUpdateDone();
        }
    }

    /**
     * Clears the future and dismisses any progress dialog shown through DialogMaker.
     */
    private void onUpdateDone() {
        uploadAvatarFuture = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Runs cancelUpload with user_info_update_failed, which aborts a pending upload and reports
     * the failure.
     */
    private Runnable outimeTask = new Runnable() {

        @Override
        public void run() {
            cancelUpload(R.string.user_info_update_failed);

        }
    };
}
