/*
 * Signs the user in with phone number and password, then signs in to NIM through NIMClient, and
 * opens the main screen. A text watcher copies both inputs into fields and enables the login
 * button only when both are non-empty. login validates the inputs, shows a progress dialog and
 * sends a LoginRequest. onAPPRequestCompleted receives its reply, keeps the token, user id and
 * type, and sends a certification request; that reply fills and stores the session and starts
 * loginToYunXIn. The NIM callback then opens MainActivity or reports the failure.
 */
package com.dorlaza.wecats.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.NIM.cache.DataCacheManager;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.DialogMaker;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.login.bean.YunXinCertificationInfoItem;
import com.dorlaza.wecats.login.request.LoginRequest;
import com.dorlaza.wecats.login.request.YunXinCertificationInfoRequest;
import com.dorlaza.wecats.login.response.LoginResponse;
import com.dorlaza.wecats.login.response.YunXinCertificationInfoResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements APPRequestObserver,OnClickListener{

	/**重置密码页面请求码：1815*/
	private static final int RESETBACK = 1815;
	
	/**EditText:注册用户输入电话号码,绑定id*/
	private EditText ET_phoneNum;
	
	/**EditText:用户输入密码,绑定id*/
	private EditText ET_password;
	
	/**TextView:忘记密码,绑定id*/
	private TextView TV_forgetPW;
	
	/**Button：提交登录按钮,绑定id*/
	private Button btn_login;
	
	/**ImageView:用户头像,绑定id*/
	private ImageView IV_avator;
	
	/**Button：标题栏返回按钮,绑定id*/
	private Button btn_title_return;
	
	/**TextView：标题栏标题,绑定id*/
	private TextView TV_title_name;
	
	/**ScrollView:滚动视图，绑定id*/
	private ScrollView scrollView;
	
	/**EditText输入电话号码*/
	private String phoneNum;
	
	/**EditText输入密码*/
	private String passWord;
	
	/**登录返回的用户ID*/
	private String userId;
	
	/**登录返回的token*/
	private String token;
	
	/**网易云信登陆请求*/
	private AbortableFuture<LoginInfo> loginRequest;
	
	/**
	 * User type from the login response, held until the certification response arrives and then
	 * copied into the session.
	 */
	private int userType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}
	
	public void initView(){
		ET_phoneNum = (EditText) findViewById(R.id.ET_phoneNum);
		ET_password = (EditText) findViewById(R.id.ET_password);
		TV_forgetPW = (TextView) findViewById(R.id.TV_forgetPW);
		btn_login = (Button) findViewById(R.id.btn_login);
		IV_avator = (ImageView) findViewById(R.id.avatar);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The avatar and account of the stored session are shown, so a returning user sees their
		// picture and number filled in. An empty avatar URL falls back to the default image, which
		// also serves as the placeholder while the picture loads.
		if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getAvater())){
			PicassoTools.getPicasso(LoginActivity.this)
			.load(AppContext.getInstance().getSession().getAvater())
			.placeholder(R.drawable.default_avatar)
			.into(IV_avator);
		}else{
			IV_avator.setImageResource(R.drawable.default_avatar);
		}
		if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getAccount())){
			ET_phoneNum.setText(AppContext.getInstance().getSession().getAccount());
		}
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_name.setText(R.string.login);
		btn_title_return.setVisibility(View.VISIBLE);
		btn_title_return.setOnClickListener(LoginActivity.this);
		btn_login.setOnClickListener(LoginActivity.this);
		TV_forgetPW.setOnClickListener(LoginActivity.this);
		ET_phoneNum.addTextChangedListener(textWatcher);
		ET_password.addTextChangedListener(textWatcher);
		// The saved account is set before the watcher is added, so filling it in does not trigger
		// the watcher. The button stays disabled until the user edits a field and both fields are
		// non-empty.
		btn_login.setEnabled(false);
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				/**隐藏输入法*/
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// With no focused view there is nothing to hide, so the touch is passed on
				// unconsumed; otherwise the hide result decides whether the touch is consumed.
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focus.getWindowToken(),0);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_return:
			finish();
			break;
		case R.id.btn_login:
			// The button is enabled only after the watcher has stored both fields as non-empty, so
			// phoneNum and passWord hold the current text here.
			login(phoneNum,passWord);
			break;
		case R.id.TV_forgetPW:
			Intent intent = new Intent(LoginActivity.this,ResetPasswordActivity.class);
			// The reset screen is opened for result so that a returned phone number can be filled
			// in by onActivityResult.
			startActivityForResult(intent, RESETBACK);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			case RESETBACK:
				// The reset screen returns the phone number under the "phoneNum" extra. Results
				// with other request codes, or without RESULT_OK, are ignored.
				ET_phoneNum.setText(data.getStringExtra("phoneNum"));
				break;
			}
		}
	}
	
	/**
	 * 进入登录请求
	 * @param mobile
	 * 			手机号码
	 * @param password
	 * 			密码
	 */
	public void login(String mobile,String password){
		// A failed validation shows its own dialog and sends nothing. On success the request's
		// observer is this activity, so the reply arrives in onAPPRequestCompleted.
		if(checkRegisterContentValid(true)){
			DialogMaker.showProgressDialog(LoginActivity.this,
					getString(R.string.logining),false)
					.setCanceledOnTouchOutside(false);
			LoginRequest mLoginRequest = new LoginRequest();
			mLoginRequest.toLogin(mobile, password);
			mLoginRequest.setObserver(LoginActivity.this);
		}
	}
	
	/**
	 * 用户登录到网易云信
	 * @param xyId
	 * 			网易账号ID
	 * @param xyToken
	 * 			网易Token
	 */
	private void loginToYunXIn(final String xyId,final String xyToken){
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(xyId, xyToken));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {

			@Override
			public void onSuccess(LoginInfo param) {
				MyAppApplication mMyAppHelper = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
				// On success, notifications are turned on with the config saved in preferences,
				// the data cache is built asynchronously, and MainActivity is started. Finishing
				// this activity stops back from returning to the login screen.
				NIMClient.toggleNotification(true);
				NIMClient.updateStatusBarNotificationConfig(mMyAppHelper.getPreference().getNotificationConfig());
				DataCacheManager.buildDataCacheAsync();
				DialogMaker.dismissProgressDialog();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}

			@Override
			public void onFailed(int code) {
				DialogMaker.dismissProgressDialog();
				// A wrong password and an unknown account share one message. Any other code is
				// shown as a number after the failure text.
				if (code == ResponseCode.RES_EPASSWORD || code == ResponseCode.RES_ENONEXIST) {
					Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				DialogMaker.dismissProgressDialog();
				Toast.makeText(LoginActivity.this, "登录失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * 向服务器获取云信certification信息
	 */
	public void toYunXiUpdateInfo(){
		YunXinCertificationInfoRequest request = new YunXinCertificationInfoRequest();
		// Uses the token from the login response. This request is sent only when that token was
		// non-empty.
		request.toYunXinCertificationInfo(token, false);
		request.setObserver(LoginActivity.this);
	}

	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// Two response types are expected in order: the login response, then the certification
		// response. Any other type shows its result description and closes the progress dialog.
		if(response.getResponseType() == APPResponse.ELoginResponse){
			LoginResponse mLoginResponse = (LoginResponse) response;
			if(mLoginResponse.isSuccessful()){
				token = mLoginResponse.getToken();
				userId = mLoginResponse.getUserId();
				userType = mLoginResponse.getUserType();
				// After a successful login the next step needs a non-empty token. The token, user
				// id and type are kept in fields because the session is written only once the
				// certification reply arrives.
				if(!TextUtils.isEmpty(token)){
					toYunXiUpdateInfo();
				}
			}else{
				DialogMaker.dismissProgressDialog();
			}
		}else if(response.getResponseType() == APPResponse.EYunXinCertificationInfoResponse){
			YunXinCertificationInfoResponse mResponse = (YunXinCertificationInfoResponse) response;
			if(mResponse.isSuccessful()){
				YunXinCertificationInfoItem item = mResponse.getYxUrsInfo();
				if(item != null){
					// The session combines the entered phone number, the login reply's token, user
					// id and type, and the certification reply's NIM id and token. It is saved to
					// preferences and AppContext before the NIM login starts, so a failed NIM
					// login still leaves this session stored.
					UserSession session = AppContext.getInstance().getSession();
					session.setAccount(phoneNum);
					session.setToken(token);
					session.setUserId(userId);
					session.setUserType(userType);
					session.setState(1);
					session.setYxId(item.getYxId());
					session.setYxToken(item.getYxToken());
					MyAppApplication mMyAppHelper = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
					mMyAppHelper.getPreference().storeSession(session);
					AppContext.getInstance().setSession(session);
					loginToYunXIn(item.getYxId(),item.getYxToken());
				}
			}else{
				DialogMaker.dismissProgressDialog();
			}
		}else{
			AlertMessage.show(LoginActivity.this, response.getResultDesc());
			DialogMaker.dismissProgressDialog();
		}
	}
	
	/**TextWatcher：监听输入框内容,控制登录按钮是否可用*/
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read again on any change to either box, so phoneNum and passWord
			// always match the current text.
			phoneNum = ET_phoneNum.getText().toString();
			passWord = ET_password.getText().toString();
			if(TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(passWord)){
				btn_login.setEnabled(false);
				btn_login.setTextColor(btn_login.getResources().getColor(R.color.white_gray));
			}else{
				btn_login.setEnabled(true);
				btn_login.setTextColor(btn_login.getResources().getColor(R.color.red));
			}
		}
	};
	
	/**
	 * 用户登录界面输入内容正确性判断
	 * @return 输入内容是否有效
	 */
	private boolean checkRegisterContentValid(boolean isOnCheck) {
		// Checks run in order and stop at the first failure: phone length 11, then the pattern,
		// then password length 6 to 12 inclusive. isOnCheck only controls the dialogs for the two
		// length checks; login passes true.
		if(phoneNum.length() != 11){
			if(isOnCheck){
				final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);  
				builder.setMessage(R.string.phonenumlengthtip);  
				builder.setTitle(R.string.inputphonenumtip);  
				builder.setPositiveButton("关    闭", new android.content.DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						dialog.dismiss();  
					}  
				});  
			    builder.create().show();
			}
			return false;
		}
		// The pattern needs a 1, then one of 3, 5, 7 or 8, then nine digits. "13812345678"
		// matches, while "12812345678" fails on the second digit.
		Pattern p = Pattern.compile("[1][3578]\\d{9}");
		Matcher m = p.matcher(ET_phoneNum.getText().toString());
		boolean b = m.matches();
		if(!b){
			final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);  
			builder.setMessage(R.string.phonenumtip);  
			builder.setTitle(R.string.inputphonenumtip);  
			builder.setPositiveButton("关    闭", new android.content.DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();  
				}  
			});  
		    builder.create().show();
			return false;
		}
		
		// For example, a 5-character password fails and shows the length dialog, while a
		// 12-character one passes.
		if(passWord.length() < 6 || passWord.length() > 12){
			if(isOnCheck){
				final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);  
				builder.setMessage(R.string.passwordlengthtip);  
				builder.setTitle(R.string.inputpasswordtip);  
				builder.setPositiveButton("关    闭", new android.content.DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						dialog.dismiss();  
					}  
				});  
			    builder.create().show();
			}
			return false;
		}
		return true;
	}
	
	
}
