/*
 * Collects an agent's registration profile (avatar, name, sex, nationality, email, languages, main
 * products, work cities and introduction), checks it, stores it and moves on to the account step.
 * Field edits happen in place, while list-type choices come back from TagLayoutActivity or
 * EditIntroduceActivity through onActivityResult, which turns each list into a display label and a
 * comma-joined code string. Picking an avatar shows the local file at once and uploads it in the
 * background; the returned URL lands in imgUrl only when the server answers result 100. The Next
 * button runs checkAgentInfoValid, then storeAgentInfo, then RegisterActivity, in that order.
 * storeAgentInfo reads the codes, lists and imgUrl that the earlier callbacks left in the fields.
 */
package com.dorlaza.wecats.login.activity;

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
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.login.bean.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterForAgentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes 17 to 21 tag each picker launch so onActivityResult can tell the answers
	 * apart; they must stay distinct from each other and from PICK_AVATAR_REQUEST.
	 */
	public static final int BACK_WORKSPACE = 17;
	public static final int BACK_LANGUAGE = 18;
	public static final int BACK_NATIONALITY = 19;
	public static final int BACK_MAINPRODUCT = 20;
	public static final int BACK_MYINTRODUCE = 21;

	/**
	 * 工作地点
	 */
	private RelativeLayout workspaceRL;

	/**
	 * 擅长语言
	 */
	private RelativeLayout languageRL;

	/**
	 * 主营产品
	 */
	private RelativeLayout mainproductRL;



	/**
	 * 国籍地区
	 */
	private RelativeLayout nationalityRL;

	/**
	 * 我的介绍
	 */
	private RelativeLayout myintroduceRL;

	/**
	 * 头像
	 */
	private ImageView IM_avatar;
	/**
	 * 姓名
	 */
	private EditText ET_name;
	/**
	 * 邮箱
	 */
	private EditText ET_email;
	/**
	 * 邮箱提示
	 */
	private TextView TV_email;
	/**
	 * 城市
	 */
	private TextView TV_workspaceshow;
	/**
	 * 擅长语言
	 */
	private TextView TV_goodatlanguageshow;
	/**
	 * 主营产品
	 */
	private TextView TV_mainproduceshow;
	/**
	 * 我的介绍
	 */
	private TextView TV_myintroduceshow;
	/**
	 * 我的国籍
	 */
	private TextView TV_mycountryshow;
	/**
	 * 下一步
	 */
	private Button btn_next;
	/**
	 * 性别选择
	 */
	private RadioGroup RG_radiogroup;
	/**
	 * 男
	 */
	private RadioButton RB_man;
	/**
	 * 女
	 */
	private RadioButton RB_woman;

	/**
	 * 性别编码
	 */
	private int sexCode;
	/**
	 * 筛选城市
	 */
	private List<CityItem> cityList = new ArrayList<CityItem>();
	/**
	 * 选中语种
	 */
	private List<LanguageItem> languageList = new ArrayList<LanguageItem>();

	/**
	 * 选中主营产品
	 */
	private List<MainProductItem> favorProductList = new ArrayList<MainProductItem>();

	/**
	 * 选中国家
	 */
	private List<CountryItem> countryList = new ArrayList<CountryItem>();

	/**
	 * Request code for the avatar picker; onActivityResult matches on it, so it must not equal any
	 * of the BACK_ codes.
	 */
	private static final int PICK_AVATAR_REQUEST = 0x0E;
	/**
	 * 上传头像的任务
	 */
	private AbortableFuture<String> uploadAvatarFuture;

	/**
	 * 标题栏返回
	 */
	private Button btn_title_return;

	/**
	 * 标题栏 标题
	 */
	private TextView TV_title_name;

	/**
	 * 头部布局
	 */
	private LinearLayout title;

	private View title_divider_line;

	/**
	 * 滚动布局
	 */
	private ScrollView scrollView;

	/**
	 * 语言选择
	 */
	private String languageCode = "";
	/**
	 * 工作城市选择
	 */
	private String cityCode = "";
	/**
	 * 主营产品选择
	 */
	private String mainProductCode = "";
	/**
	 * 国籍选择
	 */
	private String countryCode = "";
	/**
	 * 性别选择
	 */
	private String sex;
	/**
	 * more 多选
	 */
	private String chooseCount = "more";

	/**
	 * 国家/地区单选
	 */
	private String chooseCountryCount = "only";

	/**
	 * 头像链接
	 */
	private String imgUrl = "";

	/**
	 * Layout inflation must come before initView, since every findViewById there reads from
	 * R.layout.activity_register_count_info_agient.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_count_info_agient);
		initView();
		initData();

	}

	/**
	 * 填充数据
	 */
	private void initData() {
		MyAppApplication wecatsApplication = (MyAppApplication) AppContext
				.getInstance().getContext().getApplicationContext();
		if (!TextUtils.isEmpty(wecatsApplication.getPreference().getAgent()
				.getUserName())) {

		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// All views are looked up here once; every later method uses these fields and assumes
		// onCreate has run.
		IM_avatar = (ImageView) findViewById(R.id.avatar);
		nationalityRL = (RelativeLayout) findViewById(R.id.nationalityRL);
		languageRL = (RelativeLayout) findViewById(R.id.languageRL);
		mainproductRL = (RelativeLayout) findViewById(R.id.mainproductRL);
		workspaceRL = (RelativeLayout) findViewById(R.id.workspaceRL);
		myintroduceRL = (RelativeLayout) findViewById(R.id.myintroduceRL);
		TV_email = (TextView) findViewById(R.id.TV_email);
		btn_next = (Button) findViewById(R.id.btn_next);
		ET_name = (EditText) findViewById(R.id.ET_name);
		ET_email = (EditText) findViewById(R.id.ET_email);
		RG_radiogroup = (RadioGroup) findViewById(R.id.RG_radiogroup);
		RB_man = (RadioButton) findViewById(R.id.RB_man);
		RB_woman = (RadioButton) findViewById(R.id.RB_woman);

		// Filters each edit of the name as it is typed; see nameTextWatcher.
		ET_name.addTextChangedListener(nameTextWatcher);

		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		title = (LinearLayout) findViewById(R.id.title_view_new);
		title_divider_line = findViewById(R.id.title_divider_line);
		title_divider_line.setBackgroundColor(getResources().getColor(
				R.color.register_bg));
		title.setBackgroundColor(getResources().getColor(R.color.register_bg));
		TV_title_name.setText(R.string.registernewcount);
		btn_title_return.setVisibility(View.VISIBLE);

		TV_workspaceshow = (TextView) findViewById(R.id.TV_workspaceshow);
		TV_goodatlanguageshow = (TextView) findViewById(R.id.TV_goodatlanguageshow);
		TV_mainproduceshow = (TextView) findViewById(R.id.TV_mainproduceshow);
		TV_myintroduceshow = (TextView) findViewById(R.id.TV_myintroduceshow);
		TV_mycountryshow = (TextView) findViewById(R.id.TV_mycountryshow);
		btn_title_return.setOnClickListener(this);
		workspaceRL.setOnClickListener(this);
		mainproductRL.setOnClickListener(this);
		languageRL.setOnClickListener(this);
		nationalityRL.setOnClickListener(this);
		myintroduceRL.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		IM_avatar.setOnClickListener(this);


		// sexCode gets 2 for woman and 1 for man, and sex gets the matching label. Until a button
		// is checked, sex stays null, which checkAgentInfoValid treats as "not chosen".
		RG_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// 重写onCheckedChanged(RadioGroup group,int
					// checkedId)方法，其中 参数group表示被改变的那个RadioGroup
					// checkId表示选中button的ID
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (checkId == RB_woman.getId()) {
							sexCode = 2;
							sex = "女";
						} else if (checkId == RB_man.getId()) {
							sexCode = 1;
							sex = "男";
						}
					}
				});
		// The status bar tint is applied only from KITKAT upward; older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTintColor(R.color.register_bg);
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Touching the scroll area hides the soft keyboard. With no focused view it returns false
		// so the scroll goes on. Otherwise it returns whether the keyboard was hidden, so that
		// touch is consumed only when a hide happened.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focused
						.getWindowToken(), 0);
			}
		});
	}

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
			// Looks at the single char just before the cursor, which is the one just typed. If
			// isEmojiCharacter rejects it, that char is deleted and a toast appears. Index -1
			// (cursor at start) is skipped.
			int index = ET_name.getSelectionStart() - 1;
			if (index >= 0 && !isEmojiCharacter(s.charAt(index))) {
				Editable edit = ET_name.getText();
				edit.delete(index, index + 1);
				Toast.makeText(RegisterForAgentActivity.this, "姓名不能包含表情",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns true for tab, LF, CR, 0x0 and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. So surrogate
	 * halves 0xD800–0xDFFF, which encode characters above 0xFFFF such as most emoji, return false,
	 * as do other control chars and 0xFFFE/0xFFFF. A Java char never exceeds 0xFFFF, so the last
	 * range never matches. Example: '中' is 0x4E2D and returns true.
	 */
	private static boolean isEmojiCharacter(char codePoint) {

		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view set in initView; views are told apart by id.
		switch (v.getId())
		{
			case R.id.title_return:
				finish();
				break;
			case R.id.avatar:
				// Asks for one image, cropped to 480 by 480. The result comes back as the
				// "file_path" extra under PICK_AVATAR_REQUEST.
				PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
				option.titleResId = R.string.set_head_image;
				option.crop = true;
				option.multiSelect = false;
				option.cropOutputImageWidth = 480;
				option.cropOutputImageHeight = 480;
				PickImageHelper.pickImage(RegisterForAgentActivity.this,
						PICK_AVATAR_REQUEST, option);
				break;
			case R.id.nationalityRL:
				// Country uses chooseCountryCount ("only") while the other tag pickers pass
				// chooseCount ("more"). The second string names the extra that onActivityResult
				// reads back, for example "country".
				TagLayoutActivity.start(RegisterForAgentActivity.this,
						BACK_NATIONALITY, "agent", "country", chooseCountryCount);
				break;
			case R.id.languageRL:// 擅长语言
				TagLayoutActivity.start(RegisterForAgentActivity.this,
						BACK_LANGUAGE, "agent", "language", chooseCount);
				break;
			case R.id.mainproductRL:// 主营产品
				TagLayoutActivity.start(RegisterForAgentActivity.this,
						BACK_MAINPRODUCT, "agent", "mainproduce", chooseCount);
				break;
			case R.id.workspaceRL:
				TagLayoutActivity.start(RegisterForAgentActivity.this,
						BACK_WORKSPACE, "agent", "workPlace", chooseCount);
				break;
			case R.id.myintroduceRL:
				// The current introduction text is passed in so the editor opens with it. The
				// edited text returns under the "myintroduce" extra.
				EditIntroduceActivity.start(RegisterForAgentActivity.this,
						BACK_MYINTRODUCE, "agent", "myintroduce",
						TV_myintroduceshow.getText().toString().trim());

				break;
			case R.id.btn_next:
				// Storing and moving on happen only after every check passes, so nothing is saved
				// for a half-filled form.
				if(checkAgentInfoValid(true) ){
					storeAgentInfo();
					RegisterActivity.start(this,RegisterActivity.USERTYPE_AGENT);
				}
				break;
		}
	}

	/**
	 * Checks run in a fixed order: name, sex, nationality, email present, email format, language,
	 * main product, work city. The first failure returns false, so only one message is shown per
	 * attempt. With tipError false, the empty-field checks return without a toast.
	 */
	private boolean checkAgentInfoValid(boolean tipError){
		if (TextUtils.isEmpty(ET_name.getText().toString())){
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请填写您的姓名", Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
		if (TextUtils.isEmpty(sex)) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请选择性别",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (TextUtils.isEmpty(countryCode)) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请选择您的国籍",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		if (TextUtils.isEmpty(ET_email.getText().toString())) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请填写您的电子邮件",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		// Leading and trailing whitespace is allowed, and the domain must end in a dot plus
		// letters. Example: " a.b@x-y.com " matches, while "a@b" fails because it has no
		// ".letters" ending. storeAgentInfo trims the stored value.
		String regex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(ET_email.getText().toString());
		final boolean b = m.matches();
		if (!b) {
			// On a bad format, the email hint label turns red_orange as well as showing the toast.
			TV_email.setTextColor(getResources().getColor(R.color.red_orange));
			Toast.makeText(RegisterForAgentActivity.this, "请填写正确格式的电子邮件",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(languageCode)) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请选择您擅长的语言",
						Toast.LENGTH_SHORT).show();

			}
			return false;
		}
		if (TextUtils.isEmpty(mainProductCode)) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请选择您的主营产品",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (TextUtils.isEmpty(cityCode)) {
			if(tipError){
				Toast.makeText(RegisterForAgentActivity.this, "请选择您的工作地点",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		return true;
	}



	/**
	 * Copies the form into the shared UserSession and Agent objects, then writes both to
	 * preferences and puts them back into AppContext, so the next screen can read them either way.
	 * imgUrl is still "" if the avatar upload has not answered with result 100 yet.
	 */
	private void storeAgentInfo(){
		UserSession userSession = AppContext.getInstance().getSession();
		userSession.setAvater(imgUrl);

		userSession.setUserType(RegisterActivity.USERTYPE_AGENT);
		Agent agent = AppContext.getInstance().getAgent();
		agent.setUserName(ET_name.getText().toString().trim());
		agent.setEmail(ET_email.getText().toString().trim());
		agent.setCity(cityCode.trim());
		agent.setSexName(sex);
		agent.setSex(sexCode);
		agent.setLanguage(languageCode.trim());
		agent.setLanguageList(languageList);
		agent.setFavorProductTypes(mainProductCode.trim());
		agent.setFavorProductList(favorProductList);
		agent.setWkCities(cityList);
		agent.setCountryCode(countryCode);
		agent.setCountry(TV_mycountryshow.getText().toString().trim());
		// The profile is marked as not yet submitted; this screen only gathers it.
		agent.setIsSubmitDone(0);
		agent.setAvater(imgUrl);
		agent.setIntroduction(TV_myintroduceshow.getText().toString().trim());
		MyAppApplication wecatsApplication = (MyAppApplication) AppContext
				.getInstance().getContext().getApplicationContext();

		wecatsApplication.getPreference().storeAgent(agent);
		wecatsApplication.getPreference().storeSession(userSession);
		AppContext.getInstance().setAgent(agent);
		AppContext.getInstance().setSession(userSession);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed pickers (any result other than RESULT_OK) leave every field as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICK_AVATAR_REQUEST:
					final String path = data
							.getStringExtra("file_path");
					Log.d("tag", "path:" + path);
					PicassoTools.getPicasso(RegisterForAgentActivity.this)
							.load(new File(path))
							.placeholder(R.drawable.default_avatar)
							.into(IM_avatar);
					// The preview is shown from the local file first, and the upload runs
					// separately, so the image appears whatever the network does.
					sendAvatarImage(path);

					break;

				case BACK_WORKSPACE:
					// Each item adds "name/" to the label and "code," to cityCode, then the last
					// character of each is cut off. Example: cities A(1) and B(2) give "A/B" and
					// "1,2". An empty list skips the loop and keeps the earlier cityCode and
					// label.
					cityList = (ArrayList<CityItem>) data.getSerializableExtra("workPlace");
					if (!cityList.isEmpty()) {
						String citys = "";
						cityCode = "";
						for (int i = 0; i < cityList.size(); i++) {
							citys = citys + cityList.get(i).getCityName() + "/";
							cityCode = cityCode + cityList.get(i).getCityCode() + ",";
						}

						cityCode = cityCode.substring(0, cityCode.length() - 1);
						TV_workspaceshow.setText(citys.substring(0,
								citys.length() - 1));
					}
					break;
				case BACK_LANGUAGE:
					// Builds the label and code string the same way as the cities. Example: two
					// languages with codes en and fr give languageCode "en,fr".
					languageList = (ArrayList<LanguageItem>) data.getSerializableExtra("language");
					if (!languageList.isEmpty()) {
						String languages = "";
						languageCode = "";
						for (int i = 0; i < languageList.size(); i++) {
							languages = languages + languageList.get(i).getName() + "/";
							languageCode = languageCode
									+ languageList.get(i).getCode() + ",";
						}

						languageCode = languageCode
								.substring(0, languageCode.length() - 1);
						TV_goodatlanguageshow.setText(languages.substring(0,
								languages.length() - 1));
					}
					break;
				case BACK_NATIONALITY:
					// Nationality is single-choice, so only the first item is read for the name
					// and code.
					countryList = (ArrayList<CountryItem>) data.getSerializableExtra("country");
					if (!countryList.isEmpty()) {
						String country = "";
						countryCode = "";
						country = countryList.get(0).getCountryName();
						countryCode = countryList.get(0).getCountryCode();
						TV_mycountryshow.setText(country);
					}
					break;
				case BACK_MAINPRODUCT:
					// Same join as the cities: names joined by "/" for the label and codes joined
					// by "," for mainProductCode.
					favorProductList = (ArrayList<MainProductItem>) data
							.getSerializableExtra("mainproduce");
					if (!favorProductList.isEmpty()) {
						String mainProducts = "";
						mainProductCode = "";
						for (int i = 0; i < favorProductList.size(); i++) {
							mainProducts = mainProducts
									+ favorProductList.get(i).getProductTypeName() + "/";
							mainProductCode = mainProductCode
									+ favorProductList.get(i).getProductTypeCode()
									+ ",";
						}

						mainProductCode = mainProductCode.substring(0,
								mainProductCode.length() - 1);
						TV_mainproduceshow.setText(mainProducts.substring(0,
								mainProducts.length() - 1));
					}
					break;
				case BACK_MYINTRODUCE:
					// Shows the edited introduction; storeAgentInfo later reads it back from this
					// label.
					TV_myintroduceshow.setText(data.getExtras().getString(
							"myintroduce"));
					break;
			}
		}
	}

	/**
	 * 发送头像图片到服务器
	 */
	private void sendAvatarImage(final String path) {

		// The upload posts to this server path; the file travels as the "imageFile" part of the
		// form.
		UpLoadImageHttpRequest mUpLoadImageHttpRequest = new UpLoadImageHttpRequest(
				"/fmall/api/img/upload");


		RequestParams rp = new RequestParams();

		// A missing file only prints the stack trace; the post is still made.
		try {
			rp.put("imageFile", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		mUpLoadImageHttpRequest.requestByPost(rp,
				new BaseJsonHttpResponseHandler<UpLoadImageJson>() {

					@Override
					public void onFailure(int backCode, Header[] arg1,
										   Throwable arg2, String arg3, UpLoadImageJson arg4) {

						// Network or parse failures show a generic failure alert; imgUrl keeps its
						// old value.
						AlertMessage.show(RegisterForAgentActivity.this, "上传失败");

					}

					@Override
					public void onSuccess(int backCode, Header[] arg1,
										  String arg2, UpLoadImageJson mUpLoadImageJson) {
						// Result 100 is the success code, matching the check in parseResponse. Any
						// other result shows the server's description with the HTTP status
						// appended, for example "x" and 200 give "x200", or a generic message when
						// there is no description.
						if (mUpLoadImageJson.getResult() == 100) {
							AlertMessage.show(RegisterForAgentActivity.this, "上传成功");

						} else {
							if (!TextUtils.isEmpty(mUpLoadImageJson
									.getResultDesc())) {
								AlertMessage.show(RegisterForAgentActivity.this,
										mUpLoadImageJson.getResultDesc()
												+ backCode);
							} else {
								AlertMessage.show(RegisterForAgentActivity.this,
										"上传失败");

							}

						}
					}

					@Override
					protected UpLoadImageJson parseResponse(String mJson,
															boolean arg1) throws Throwable {

						UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(
								mJson, UpLoadImageJson.class);

						// Runs on the response parse step, before onSuccess. imgUrl is set only
						// from a successful upload (result code 100).
						if (imageBean.getResult() == 100) {
							imgUrl = imageBean.getImgUrl();
						}

						return imageBean;
					}
				});

	}


	/**
	 * 取消上传
	 */
	private void cancelUpload(int resId) {
		// Does nothing when no upload future is held; otherwise it aborts it, shows the message
		// and resets through onUpdateDone.
		if (uploadAvatarFuture != null) {
			uploadAvatarFuture.abort();
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
			onUpdateDone();
		}
	}

	private void onUpdateDone() {
		// Clears the future so a later cancelUpload is a no-op, and closes any progress dialog.
		uploadAvatarFuture = null;
		DialogMaker.dismissProgressDialog();
	}

	/**
	 * When run, this cancels the upload with the update-failed message through cancelUpload.
	 */
	private Runnable outimeTask = new Runnable() {
		@Override
		public void run() {
			cancelUpload(R.string.user_info_update_failed);
		}
	};
}
