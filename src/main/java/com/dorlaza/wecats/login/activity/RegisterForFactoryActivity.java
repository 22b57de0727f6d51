/*
 * Collects a factory user's personal and company details before the account step. Text fields are
 * read directly. Nationality, business scope and company introduction come back from other screens
 * through onActivityResult, keyed by the BACK_* request codes. The avatar is picked, cropped and
 * uploaded at once, and its server URL is left in imgUrl. The Next button runs
 * checkFactoryInfoValid, then storeFactoryInfo writes everything into the shared Factory and
 * UserSession, and only then does RegisterActivity open. If the avatar upload has not succeeded by
 * then, imgUrl is still empty, and that empty value is what gets stored.
 */
package com.dorlaza.wecats.login.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.login.bean.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 供应商(工厂)注册：填写个人及公司信息，下一步进入手机号、验证码、密码的注册页面
 */
public class RegisterForFactoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the three pick screens, matched in onActivityResult. They must stay
	 * distinct from each other and from PICK_AVATAR_REQUEST, which is 14.
	 */
	public static final int BACK_NATIONALITY = 19;
	public static final int BACK_MAINPRODUCT = 20;
	public static final int BACK_COMPANYINTRODUCE = 21;

	/**
	 * Request code under which the cropped avatar's file path comes back.
	 */
	private static final int PICK_AVATAR_REQUEST = 0x0E;

	/**
	 * 国籍地区
	 */
	private RelativeLayout nationalityRL;
	/**
	 * 经营范围
	 */
	private RelativeLayout runfieldRL;
	/**
	 * 公司简介
	 */
	private RelativeLayout companyIntroRL;

	private ImageView IM_avatar;
	private EditText ET_name;
	private EditText ET_careerTitle;
	private EditText ET_companyName;
	private EditText ET_companyAddress;
	private EditText ET_email;
	/**
	 * Label beside the email field; it is turned red_orange when the address fails the format
	 * check.
	 */
	private TextView TV_email;
	private TextView TV_mycountryshow;
	private TextView TV_runfieldshow;
	private TextView TV_companyIntroshow;
	private Button btn_next;

	private Button btn_title_return;
	private TextView TV_title_name;
	private LinearLayout title;
	private View title_divider_line;
	private ScrollView scrollView;

	/**
	 * 选中主营产品
	 */
	private List<MainProductItem> favorProductList = new ArrayList<MainProductItem>();
	/**
	 * 选中国家
	 */
	private List<CountryItem> countryList = new ArrayList<CountryItem>();

	/**
	 * mainProductCode holds the picked product type codes joined by commas, such as "3,7", and
	 * countryCode holds the first picked country's code. Both stay empty until a pick returns, and
	 * validation rejects empty values.
	 */
	private String mainProductCode = "";
	private String countryCode = "";

	/**
	 * 头像链接
	 */
	private String imgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_count_info_factory);
		initView();
	}

	private void initView() {
		IM_avatar = (ImageView) findViewById(R.id.avatar);
		nationalityRL = (RelativeLayout) findViewById(R.id.nationalityRL);
		runfieldRL = (RelativeLayout) findViewById(R.id.runfieldRL);
		companyIntroRL = (RelativeLayout) findViewById(R.id.companyIntroRL);
		ET_name = (EditText) findViewById(R.id.ET_name);
		ET_careerTitle = (EditText) findViewById(R.id.ET_careerTitle);
		ET_companyName = (EditText) findViewById(R.id.ET_companyName);
		ET_companyAddress = (EditText) findViewById(R.id.ET_companyAddress);
		ET_email = (EditText) findViewById(R.id.ET_email);
		TV_email = (TextView) findViewById(R.id.TV_email);
		TV_mycountryshow = (TextView) findViewById(R.id.TV_mycountryshow);
		TV_runfieldshow = (TextView) findViewById(R.id.TV_runfieldshow);
		TV_companyIntroshow = (TextView) findViewById(R.id.TV_companyIntroshow);
		btn_next = (Button) findViewById(R.id.btn_next);

		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		title = (LinearLayout) findViewById(R.id.title_view_new);
		title_divider_line = findViewById(R.id.title_divider_line);
		// The title bar and its divider take the page colour register_bg, and on API 19 and above
		// the status bar is tinted to match.
		title_divider_line.setBackgroundColor(getResources().getColor(R.color.register_bg));
		title.setBackgroundColor(getResources().getColor(R.color.register_bg));
		TV_title_name.setText(R.string.registernewcount);
		btn_title_return.setVisibility(View.VISIBLE);

		btn_title_return.setOnClickListener(this);
		IM_avatar.setOnClickListener(this);
		nationalityRL.setOnClickListener(this);
		runfieldRL.setOnClickListener(this);
		companyIntroRL.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTintColor(R.color.register_bg);
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Any touch on the scroll view hides the keyboard of the focused view. With nothing
		// focused it returns false, so the touch is handled normally. Otherwise it returns what
		// hideSoftInputFromWindow reports, and a true result consumes that touch, so the scroll
		// view does not act on it.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_return:
				finish();
				break;
			case R.id.avatar:
				// Asks for a single image cropped to 480 by 480; the chosen file's path comes back
				// under PICK_AVATAR_REQUEST as the "file_path" extra.
				PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
				option.titleResId = R.string.set_head_image;
				option.crop = true;
				option.multiSelect = false;
				option.cropOutputImageWidth = 480;
				option.cropOutputImageHeight = 480;
				PickImageHelper.pickImage(RegisterForFactoryActivity.this,
						PICK_AVATAR_REQUEST, option);
				break;
			case R.id.nationalityRL:
				// The result comes back under BACK_NATIONALITY with the picked list in the
				// "country" extra. The business scope below comes back under BACK_MAINPRODUCT in
				// the "mainproduce" extra.
				TagLayoutActivity.start(RegisterForFactoryActivity.this,
						BACK_NATIONALITY, "factory", "country", "only");
				break;
			case R.id.runfieldRL:// 经营范围
				TagLayoutActivity.start(RegisterForFactoryActivity.this,
						BACK_MAINPRODUCT, "factory", "mainproduce", "more");
				break;
			case R.id.companyIntroRL:
				// The current introduction text is passed in so that editing starts from it; the
				// edited text comes back as the "companyintroduce" extra.
				EditIntroduceActivity.start(RegisterForFactoryActivity.this,
						BACK_COMPANYINTRODUCE, "factory", "companyintroduce",
						TV_companyIntroshow.getText().toString().trim());
				break;
			case R.id.btn_next:
				// Storing happens before RegisterActivity starts, and this activity is not
				// finished, so the filled form stays beneath the new screen.
				if (checkFactoryInfoValid()) {
					storeFactoryInfo();
					RegisterActivity.start(this, RegisterActivity.USERTYPE_FACTORY);
				}
				break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first one missing: name, career title, company
	 * name, company address, nationality, email, email format, business scope.
	 */
	private boolean checkFactoryInfoValid() {
		if (TextUtils.isEmpty(ET_name.getText().toString())) {
			Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(ET_careerTitle.getText().toString())) {
			Toast.makeText(this, "请填写您的职业头衔", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(ET_companyName.getText().toString())) {
			Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(ET_companyAddress.getText().toString())) {
			Toast.makeText(this, "请填写公司地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Checked through the code rather than the label text, so only a returned nationality pick
		// satisfies it.
		if (TextUtils.isEmpty(countryCode)) {
			Toast.makeText(this, "请选择您的国籍", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(ET_email.getText().toString())) {
			Toast.makeText(this, "请填写您的电子邮件", Toast.LENGTH_SHORT).show();
			return false;
		}
		Pattern p = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher m = p.matcher(ET_email.getText().toString());
		if (!m.matches()) {
			TV_email.setTextColor(getResources().getColor(R.color.red_orange));
			Toast.makeText(this, "请填写正确格式的电子邮件", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Checked through mainProductCode, which only a returned business-scope pick fills.
		if (TextUtils.isEmpty(mainProductCode)) {
			Toast.makeText(this, "请选择您的经营范围", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Writes the form into the stored factory and session, as the agent and purchaser screens do
	 * for theirs; RegisterActivity reads the factory from AppContext.
	 */
	private void storeFactoryInfo() {
		// The session and factory held by AppContext are changed in place, persisted through the
		// app's preference store, and then set back on AppContext.
		UserSession userSession = AppContext.getInstance().getSession();
		userSession.setAvater(imgUrl);
		userSession.setUserType(RegisterActivity.USERTYPE_FACTORY);
		Factory factory = AppContext.getInstance().getFactory();
		factory.setUserName(ET_name.getText().toString().trim());
		factory.setCareerTitle(ET_careerTitle.getText().toString().trim());
		factory.setCompanyName(ET_companyName.getText().toString().trim());
		factory.setCompanyAddress(ET_companyAddress.getText().toString().trim());
		factory.setEmail(ET_email.getText().toString().trim());
		factory.setCountryCode(countryCode);
		// The country name and the introduction are read from their labels, which onActivityResult
		// filled from the returned picks.
		factory.setCountry(TV_mycountryshow.getText().toString().trim());
		factory.setFavorProductTypes(mainProductCode);
		factory.setFavorProductList(favorProductList);
		factory.setCompanyIntroduction(TV_companyIntroshow.getText().toString().trim());
		factory.setAvater(imgUrl);
		factory.setIsSubmitDone(0);
		// The application context is cast to MyAppApplication to reach getPreference.
		MyAppApplication wecatsApplication = (MyAppApplication) AppContext
				.getInstance().getContext().getApplicationContext();
		wecatsApplication.getPreference().storeFactory(factory);
		wecatsApplication.getPreference().storeSession(userSession);
		AppContext.getInstance().setFactory(factory);
		AppContext.getInstance().setSession(userSession);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave all earlier values as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICK_AVATAR_REQUEST:
					// With RESULT_OK, the data intent is read without a null check.
					String path = data.getStringExtra("file_path");
					PicassoTools.getPicasso(RegisterForFactoryActivity.this)
							.load(new File(path))
							.placeholder(R.drawable.default_avatar)
							.into(IM_avatar);
					// The local file is shown at once with the default avatar as placeholder;
					// imgUrl changes only when the upload reply reports success.
					sendAvatarImage(path);
					break;
				case BACK_NATIONALITY:
					countryList = (ArrayList<CountryItem>) data.getSerializableExtra("country");
					// Only the first country is used. An empty list replaces countryList but
					// leaves countryCode and the label unchanged.
					if (!countryList.isEmpty()) {
						countryCode = countryList.get(0).getCountryCode();
						TV_mycountryshow.setText(countryList.get(0).getCountryName());
					}
					break;
				case BACK_MAINPRODUCT:
					favorProductList = (ArrayList<MainProductItem>) data.getSerializableExtra("mainproduce");
					// An empty list replaces favorProductList but leaves mainProductCode and the
					// label unchanged.
					if (!favorProductList.isEmpty()) {
						String mainProducts = "";
						// Cleared first so that a new pick replaces the old codes. For names A and
						// B with codes 3 and 7, the loop builds "A/B/" and "3,7,", and the
						// substrings below drop the trailing separator to give the label "A/B" and
						// the code "3,7".
						mainProductCode = "";
						for (int i = 0; i < favorProductList.size(); i++) {
							mainProducts = mainProducts + favorProductList.get(i).getProductTypeName() + "/";
							mainProductCode = mainProductCode + favorProductList.get(i).getProductTypeCode() + ",";
						}
						// Cutting one character is valid here because a non-empty list always
						// leaves a trailing separator.
						mainProductCode = mainProductCode.substring(0, mainProductCode.length() - 1);
						TV_runfieldshow.setText(mainProducts.substring(0, mainProducts.length() - 1));
					}
					break;
				case BACK_COMPANYINTRODUCE:
					TV_companyIntroshow.setText(data.getExtras().getString("companyintroduce"));
					break;
			}
		}
	}

	/**
	 * 发送头像图片到服务器
	 */
	private void sendAvatarImage(String path) {
		UpLoadImageHttpRequest mUpLoadImageHttpRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
		RequestParams rp = new RequestParams();
		try {
			// The file is sent as the multipart field "imageFile" of the post.
			rp.put("imageFile", new File(path));
		} catch (FileNotFoundException e) {
			// A missing file is only printed here, and the request below is still sent without the
			// image.
			e.printStackTrace();
		}
		mUpLoadImageHttpRequest.requestByPost(rp, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {

			@Override
			public void onFailure(int backCode, Header[] headers, Throwable throwable, String rawJson,
								  UpLoadImageJson errorResponse) {
				AlertMessage.show(RegisterForFactoryActivity.this, "上传失败");
			}

			@Override
			public void onSuccess(int backCode, Header[] headers, String rawJson, UpLoadImageJson mUpLoadImageJson) {
				// Only a result of 100 counts as success and stores the returned URL in imgUrl.
				// Otherwise the server's description is shown when present, or else a generic
				// failure alert.
				if (mUpLoadImageJson.getResult() == 100) {
					imgUrl = mUpLoadImageJson.getImgUrl();
					AlertMessage.show(RegisterForFactoryActivity.this, "上传成功");
				} else if (!TextUtils.isEmpty(mUpLoadImageJson.getResultDesc())) {
					AlertMessage.show(RegisterForFactoryActivity.this, mUpLoadImageJson.getResultDesc());
				} else {
					AlertMessage.show(RegisterForFactoryActivity.this, "上传失败");
				}
			}

			@Override
			protected UpLoadImageJson parseResponse(String rawJson, boolean isFailure) throws Throwable {
				return JsonSerializer.getInstance().deserialize(rawJson, UpLoadImageJson.class);
			}
		});
	}
}
