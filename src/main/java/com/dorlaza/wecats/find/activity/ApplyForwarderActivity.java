/*
 * Collects a freight forwarder application (company text fields, a city, an introduction and three
 * uploaded images) and submits it to the server. Taps on the form rows launch pickers or editor
 * activities whose results come back through onActivityResult, where cities and the introduction
 * fill text views and each picked image is previewed and then uploaded. Upload callbacks write the
 * returned URLs into three string fields, which the submit path reads after checkAgentInfoValid
 * passes. The server's answer arrives in onAPPRequestCompleted, and both the title return button
 * and the hardware back key go through a confirmation dialog before the screen closes.
 */
package com.dorlaza.wecats.find.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.image.UpLoadImageJson;
import com.dorlaza.wecats.common.media.picker.PickImageHelper;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.request.UpLoadImageHttpRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.find.request.ApplyForwarderRequest;
import com.dorlaza.wecats.find.response.ApplyForwarderResponse;
import com.dorlaza.wecats.login.activity.EditIntroduceActivity;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ApplyForwarderActivity extends BaseActivity implements View.OnClickListener, APPRequestObserver {
	
	private RelativeLayout RL_head_layout,RL_companyAddress;
	private LinearLayout ll_myIntro;
	private ImageView IV_logo,IV_identityCard,IV_businessLicence;
	private EditText ET_companyName, ET_DetailAddress, ET_CompanyPhone, ET_CompanyEmail, ET_mainCareer, ET_CompanyRegisteNum, ET_corporationNum;
	private Button btn_title_return,btn_submitte;
	private TextView TV_title_name,TV_title_help, TV_myintroduce, TV_companyAddress, TV_companyPhone, TV_companyEmail;
	/**
	 * Request codes for the three image pickers; onActivityResult uses them to decide which
	 * ImageView shows the preview and which imageFlag value the upload receives.
	 */
	private static final int PICK_AVATAR_REQUEST = 1;
	private static final int PICK_ID_CARD_REQUEST = 2;
	private static final int PICK_BUSINESS_CARD_REQUEST = 3;
	/**
	 * Request codes handed to TagLayoutActivity and EditIntroduceActivity, whose results are
	 * routed back by the same switch in onActivityResult.
	 */
	public static final int BACK_COMPANYCITY = 34;
	public static final int BACK_COMPANYINTRODUCE = 35;
	
	/**
	 * Marks which image slot the next upload belongs to: 1 is the logo, 2 the ID card, 3 the
	 * business licence; it stays 0 until the first pick returns.
	 */
	private int imageFlag = 0;
	private List<CityItem> cityList = new ArrayList<CityItem>();
	/**
	 * Code of the chosen city, sent with the application; it stays empty until a non-empty city
	 * list comes back from the city picker.
	 */
	private String cityCode="";
	/**
	 * Passed to TagLayoutActivity as the selection-count argument; onActivityResult reads only the
	 * first city in any case.
	 */
	private String chooseCount = "only";
	/**
	 * Each URL stays empty until its upload reports success. Validation requires the licence and
	 * ID card URLs but never checks the logo URL, so the logo is optional.
	 */
	private String imgLogoUrl = "";
	private String imgIDCardUrl = "";
	private String imgBusinessCardUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_forwarder);
		initView();
	}

	private void initView() {
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_help = (TextView) findViewById(R.id.title_help);
		btn_title_return.setVisibility(View.VISIBLE);
		TV_title_help.setVisibility(View.VISIBLE);
		TV_title_name.setText("申请货代");
		btn_title_return.setOnClickListener(this);
		TV_title_help.setOnClickListener(this);
		ET_companyName = (EditText) findViewById(R.id.ET_companyName);
		ET_DetailAddress = (EditText) findViewById(R.id.ET_DetailAddress);
		ET_CompanyPhone = (EditText) findViewById(R.id.ET_CompanyPhone);
		ET_CompanyEmail = (EditText) findViewById(R.id.ET_CompanyEmail);
		ET_mainCareer = (EditText) findViewById(R.id.ET_mainCareer);
		ET_CompanyRegisteNum = (EditText) findViewById(R.id.ET_CompanyRegisteNum);
		ET_corporationNum = (EditText) findViewById(R.id.ET_corporationNum);
		RL_head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		TV_companyAddress = (TextView) findViewById(R.id.TV_companyAddress);
		RL_companyAddress = (RelativeLayout) findViewById(R.id.RL_companyAddress);
		ll_myIntro = (LinearLayout) findViewById(R.id.ll_myIntro);
		IV_logo = (ImageView) findViewById(R.id.IV_logo);
		IV_identityCard = (ImageView) findViewById(R.id.IV_identityCard);
		IV_businessLicence = (ImageView) findViewById(R.id.IV_businessLicence);
		TV_myintroduce = (TextView) findViewById(R.id.TV_myintroduce);
		btn_submitte = (Button) findViewById(R.id.btn_submitte);
		TV_companyPhone = (TextView) findViewById(R.id.TV_companyPhone);
		TV_companyEmail = (TextView) findViewById(R.id.TV_companyEmail);
		IV_identityCard.setOnClickListener(this);
		IV_businessLicence.setOnClickListener(this);
		RL_companyAddress.setOnClickListener(this);
		RL_head_layout.setOnClickListener(this);
		ll_myIntro.setOnClickListener(this);
		btn_submitte.setOnClickListener(this);
	}
	
	/**
	 * Sends every form value plus the three image URLs with the session token, trimming the text
	 * fields; the result comes back through onAPPRequestCompleted.
	 */
	private void toApplyForwarderRequest() {
		ApplyForwarderRequest mApplyForwarderRequest = new ApplyForwarderRequest();
		// With no token the user is logged out of the app and of the NIM client and the form
		// closes, so nothing is submitted.
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mApplyForwarderRequest.toApplyForwarderRequest(
					AppContext.getInstance().getSession().getToken(), ET_companyName.getText().toString().trim(),
					ET_DetailAddress.getText().toString().trim(), cityCode,
					ET_CompanyPhone.getText().toString().trim(), ET_mainCareer.getText().toString().trim(),
					TV_myintroduce.getText().toString().trim(), ET_CompanyEmail.getText().toString().trim(),
					ET_CompanyRegisteNum.getText().toString().trim(), ET_corporationNum.getText().toString().trim(),
					imgBusinessCardUrl, imgIDCardUrl, imgLogoUrl);
			mApplyForwarderRequest.setObserver(this);
		} else {
			MainActivity.logout(this, true);
			finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}

	/**
	 * On success a toast is shown and the activity finishes; a failed apply response or any other
	 * response type only shows the server's description, keeping the form open for another try.
	 */
	public void onAPPRequestCompleted(APPResponse response) {
		if (response.getResponseType() == APPResponse.EApplyForwarderResponse) {
			ApplyForwarderResponse mApplyForwarderResponse = (ApplyForwarderResponse) response;
			if (mApplyForwarderResponse.isSuccessful()) {
				Toast.makeText(this, "提交成功,等待审核", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				AlertMessage.show(this, mApplyForwarderResponse.getResultDesc());
			}
		} else {
			AlertMessage.show(this, response.getResultDesc());
		}
	}

	/**
	 * Routes taps on the form rows; all three image rows use the same picker with cropping and
	 * single selection, differing only in title, request code and crop size.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			createDialog();
			break;
		case R.id.head_layout:
			PickImageHelper.PickImageOption option1 = new PickImageHelper.PickImageOption();
			option1.titleResId = R.string.set_head_image;
			option1.crop = true;
			option1.multiSelect = false;
			// The logo is cropped to a 720 by 720 square.
			option1.cropOutputImageWidth = 720;
			option1.cropOutputImageHeight = 720;
			PickImageHelper.pickImage(this, PICK_AVATAR_REQUEST,option1);
			break;
		case R.id.IV_identityCard:
			PickImageHelper.PickImageOption option2 = new PickImageHelper.PickImageOption();
			option2.titleResId = R.string.set_idcard_image;
			option2.crop = true;
			option2.multiSelect = false;
			// ID card and licence are cropped to 1080 by 720, a 3:2 landscape shape.
			option2.cropOutputImageWidth = 1080;
			option2.cropOutputImageHeight = 720;
			PickImageHelper.pickImage(this, PICK_ID_CARD_REQUEST,option2);
			break;
		case R.id.IV_businessLicence:
			PickImageHelper.PickImageOption option3 = new PickImageHelper.PickImageOption();
			option3.titleResId = R.string.set_bussiness_image;
			option3.crop = true;
			option3.multiSelect = false;
			option3.cropOutputImageWidth = 1080;
			option3.cropOutputImageHeight = 720;
			PickImageHelper.pickImage(this, PICK_BUSINESS_CARD_REQUEST,option3);
			break;
		case R.id.RL_companyAddress:// 公司所在地
			// Opens the city picker; its result arrives under BACK_COMPANYCITY with the cities
			// stored in the workPlace extra.
			TagLayoutActivity.start(this, BACK_COMPANYCITY, "agent", "workPlace",chooseCount);
			break;
		case R.id.ll_myIntro:// 企业简介
			// The current introduction text is passed in, so the editor receives the text already
			// entered, and the edited text returns under the myintroduce extra.
			EditIntroduceActivity.start(this, BACK_COMPANYINTRODUCE, "factory", "myintroduce",TV_myintroduce.getText().toString().trim());
			break;
		case R.id.btn_submitte:
			// Validation shows a toast for the first problem it finds; the request is sent only
			// when every check passes.
			if (checkAgentInfoValid(true)) {
				toApplyForwarderRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick leaves the previous
		// preview, URL and city as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_AVATAR_REQUEST:// 相册返回图片
				String path1 = data.getStringExtra("file_path");
				Log.d("tag", "path1:" + path1);
				// The local file is previewed at once, before the upload finishes, so a picture
				// can be showing while its URL is still empty after a failed upload.
				PicassoTools.getPicasso(ApplyForwarderActivity.this).load(new File(path1)).placeholder(R.drawable.default_avatar).into(IV_logo);
				// The flag is set before the upload starts so that the upload can tell which
				// URL field to fill.
				imageFlag = 1;
				sendAvatarImage(path1);
				break;
			case PICK_ID_CARD_REQUEST:
				String path2 = data.getStringExtra("file_path");
				Log.d("tag", "path2:"+path2);
				PicassoTools.getPicasso(ApplyForwarderActivity.this).load(new File(path2)).placeholder(R.drawable.default_avatar).into(IV_identityCard);
				imageFlag = 2;
				sendAvatarImage(path2);
				break;
			case PICK_BUSINESS_CARD_REQUEST:
				String path3 = data.getStringExtra("file_path");
				Log.d("tag", "path3:"+path3);
				PicassoTools.getPicasso(ApplyForwarderActivity.this).load(new File(path3)).placeholder(R.drawable.default_avatar).into(IV_businessLicence);
				imageFlag = 3;
				sendAvatarImage(path3);
				break;
			case BACK_COMPANYCITY:// 公司所在地
				// Only the first city in the returned list is used. An empty list keeps the
				// previous address text and cityCode.
				cityList = (ArrayList<CityItem>) data.getSerializableExtra("workPlace");
				if (!cityList.isEmpty()){
					String city = "";
					// cityCode is cleared before appending, so it holds exactly one city's code
					// instead of growing with each pick.
					cityCode="";
					city+=cityList.get(0).getCityName();
					cityCode+=cityList.get(0).getCityCode();
					TV_companyAddress.setText(city);
				}
				break;
			case BACK_COMPANYINTRODUCE:
				TV_myintroduce.setText(data.getExtras().getString("myintroduce"));
				break;
			default:
				break;
			}
		}
	}

	private void sendAvatarImage(String filePath) {
		// Shared image upload for all three slots; the slot is chosen by imageFlag at the time the
		// request is made, so a later pick does not move this upload's URL to its own slot.
		final int flag = imageFlag;
		// One endpoint serves all three images; the file is posted under the imageFile parameter.
		UpLoadImageHttpRequest sendAvatarRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
		RequestParams params = new RequestParams();
		try {
			params.put("imageFile", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		sendAvatarRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
			@Override
			public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString,
					UpLoadImageJson mUpLoadImageJson) {
				// 失败，调用
				AlertMessage.show(ApplyForwarderActivity.this, "上传失败");
			}

			@Override
			protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {
				// Parsing runs off the UI thread; the URL is stored in onSuccess, on the UI thread,
				// and only for a successful result code.
				UpLoadImageJson bean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
				return bean;
			}

			@Override
			public void onSuccess(int backCode, Header[] headers, String responseString,
					UpLoadImageJson mUpLoadImageJson) {
				// 成功，调用
				if (mUpLoadImageJson.getResult() == 100) {
					if (flag == 1) {
						imgLogoUrl = mUpLoadImageJson.getImgUrl();
					} else if (flag == 2) {
						imgIDCardUrl = mUpLoadImageJson.getImgUrl();
					} else if (flag == 3) {
						imgBusinessCardUrl = mUpLoadImageJson.getImgUrl();
					}
				} else {
					AlertMessage.show(ApplyForwarderActivity.this, "上传失败");
				}
			}

		});
	}

	/**
	 * Checks fields in screen order and stops at the first empty one, showing a toast for it. Each
	 * emptiness check also requires tipError; with false they are all skipped and only the email
	 * format can fail. The only caller passes true.
	 */
	private boolean checkAgentInfoValid(boolean tipError) {
		boolean valid = false;
		if (TextUtils.isEmpty(ET_companyName.getText().toString().trim()) && tipError) {
			Toast.makeText(this, "请填写您的公司名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(TV_companyAddress.getText().toString().trim()) && tipError) {
			Toast.makeText(this, "请填写您的公司所在地", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ET_DetailAddress.getText().toString().trim()) && tipError) {
			Toast.makeText(this, "请填写您的公司详细地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ET_CompanyPhone.getText().toString().trim()) && tipError) {
			Toast.makeText(this, "请填写您的企业电话", Toast.LENGTH_SHORT).show();
		} else {
			// Email is optional: an empty field skips the check. The untrimmed text is matched,
			// and the pattern allows surrounding whitespace, so " a.b@x-y.com " passes while "a@b"
			// fails for lack of a dot suffix after the domain.
			if (!TextUtils.isEmpty(ET_CompanyEmail.getText().toString())) {
				Pattern p = Pattern
						.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");// 正则表达式
				Matcher m = p.matcher(ET_CompanyEmail.getText().toString());
				boolean b = m.matches();
				if (!b) {
					// A bad email turns the email label red and returns false at once, before the
					// remaining fields are checked.
					TV_companyEmail.setTextColor(getResources().getColor(R.color.red_orange));
					Toast.makeText(this, "请填写正确格式的邮箱地址", Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
			if (TextUtils.isEmpty(ET_mainCareer.getText().toString().trim()) && tipError) {
				Toast.makeText(this, "请填写贵公司的主营业务", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(TV_myintroduce.getText().toString().trim()) && tipError) {
				Toast.makeText(this, "请填写您的简介", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(ET_CompanyRegisteNum.getText().toString().trim()) && tipError) {
				Toast.makeText(this, "请填写您的公司注册号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(ET_corporationNum.getText().toString().trim()) && tipError) {
				Toast.makeText(this, "请填写您公司的法人身份证号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(imgBusinessCardUrl) && tipError) {
				Toast.makeText(this, "请上传您的营业执照", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(imgIDCardUrl) && tipError) {
				Toast.makeText(this, "请上传公司的法人身份证照片", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed; the dialog then decides whether to leave, and
		// every other key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 拦截返回按钮事件
			createDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Confirmation shared by the title return button and the back key. The positive button only
	 * dismisses the dialog, keeping the form, while the negative button finishes the activity
	 * without submitting.
	 */
	private void createDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setMessage(R.string.cancle_apply_forwarder_tip);
		builder.setTitle(R.string.back_hint);
		builder.setPositiveButton("取    消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确    定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

}
