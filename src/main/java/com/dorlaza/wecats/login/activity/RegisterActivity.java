/*
 * Runs the registration screen, where a phone number, verification code and password are entered
 * and a user of type 1, 2 or 3 is registered, then logged into the NIM messaging SDK. A shared
 * TextWatcher copies the three inputs into string fields and enables the register button. The code
 * toggle requests an SMS code and starts a 60-second countdown. On register, the profile for
 * userType is loaded from AppContext, validated and sent. Every response comes back to
 * onAPPRequestCompleted, which chains the steps: register, then IM credential request, then
 * session storage, then NIM login, then MainActivity.
 */
package com.dorlaza.wecats.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.DialogMaker;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.login.bean.YunXinCertificationInfoItem;
import com.dorlaza.wecats.login.request.AgentRegisterRequest;
import com.dorlaza.wecats.login.request.FactoryRegisterRequest;
import com.dorlaza.wecats.login.request.PurchaserRegisterRequest;
import com.dorlaza.wecats.login.request.VerificationCodeRequest;
import com.dorlaza.wecats.login.request.YunXinCertificationInfoRequest;
import com.dorlaza.wecats.login.response.AgentRegisterResponse;
import com.dorlaza.wecats.login.response.FactoryRegisterResponse;
import com.dorlaza.wecats.login.response.PurchaserRegisterResponse;
import com.dorlaza.wecats.login.response.VerificationCodeResponse;
import com.dorlaza.wecats.login.response.YunXinCertificationInfoResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements APPRequestObserver  {
	private EditText ET_phoneNum, ET_password, ET_filldientifycode;
	private Button btn_register,btn_title_return;
	private ToggleButton TV_getidentifycode, showpassword;
	/**
	 * Copies of the input text, written only by textWatcher.afterTextChanged and null until the
	 * first edit; validation and the code request read these rather than the views.
	 */
	private String phoneNum, password, filldientifycode;
	private ScrollView scrollView;
	/**
	 * Countdown for the resend label; null until the first code request, and cancelled in
	 * onDestroy so no tick touches the views after the activity is destroyed.
	 */
	private TimeCount time;
	private LinearLayout title;
	
	private TextView TV_title_name;

	/**
	 * Stays 0 unless the launching intent carries 1, 2 or 3; 0 makes toRegister take its default
	 * branch and show the choose-type message.
	 */
	private int userType;
	public static final String USERTYPE_KEY = "userType";
	public static final int USERTYPE_AGENT = 1;
	public static final int USERTYPE_FACTORY = 2;
	public static final int USERTYPE_PURCHASER = 3;
	/**
	 * Set from a successful register response; token is sent in the IM credential request, and
	 * both token and userId are written into the session.
	 */
	private String token;
	private String userId;
	private Agent mAgent;
	private Factory mFactory;
	private Purchaser purchaser;
	
	

	/**
	 * Launches with type 0, so registering from this entry only shows the choose-type message
	 * until a type is supplied.
	 */
	public static void start(Context context) {
		start(context, 0);
	}

	public static void start(Context context, int userType) {
		Intent intent = new Intent(context, RegisterActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing instance in the task and
		// hands the intent to that instance instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(USERTYPE_KEY, userType);
		context.startActivity(intent);
	}

	private void onParseIntent() {
		// Only the three known types are accepted; for example an extra of 5 leaves userType at 0.
		if (getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_AGENT || getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_FACTORY
				|| getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_PURCHASER) {
			this.userType = getIntent().getIntExtra(USERTYPE_KEY, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Runs before initView so userType is set before any listener can fire.
		onParseIntent();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
	}

	public void initView() {
		btn_register = (Button) findViewById(R.id.btn_reset_passwd);
		TV_getidentifycode = (ToggleButton) findViewById(R.id.TV_getidentifycode);
		ET_phoneNum = (EditText) findViewById(R.id.ET_phoneNum);
		ET_password = (EditText) findViewById(R.id.ET_password);
		ET_filldientifycode = (EditText) findViewById(R.id.ET_filldientifycode);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		showpassword = (ToggleButton) findViewById(R.id.showpassword);
		btn_title_return=(Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_name.setText(R.string.regiset);
		btn_title_return.setVisibility(View.VISIBLE);
		
		// Kept disabled until textWatcher sees a non-empty phone number and password.
		btn_register.setEnabled(false);
		ET_phoneNum.addTextChangedListener(textWatcher);
		ET_password.addTextChangedListener(textWatcher);
		ET_filldientifycode.addTextChangedListener(textWatcher);
		
		btn_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Whatever hideSoftInputFromWindow returns is used as the consumed flag, so a true result
		// keeps that touch from reaching the ScrollView.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}

		});
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the password as plain text;
					// PasswordTransformationMethod masks it again.
					ET_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					ET_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile must be loaded first, because toRegister reads mAgent, mFactory or
				// purchaser directly.
				getAcountInfo();
				checkRegister();
			}
		});

		TV_getidentifycode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs on every change of the toggle, checked or unchecked, and tests the phoneNum
				// copy; for example 10 digits shows the toast and starts neither a request nor a
				// timer.
				if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
					Toast.makeText(getApplicationContext(), "请输入11位正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					getMobileCode(phoneNum);
					// 60000 ms total with a 1000 ms tick, so the label counts down about once a
					// second and is relabelled after one minute.
					time = new TimeCount(60000, 1000);
					time.start();
				}
			}
		});

	}

	/**
	 * 获取帐户信息
	 * 
	 */
	public void getAcountInfo() {
		// Fetches only the profile matching userType from AppContext; the other two fields keep
		// their earlier values, and type 0 fetches nothing.
		switch (userType) {
		case USERTYPE_AGENT:
			mAgent=AppContext.getInstance().getAgent();
			break;
		case USERTYPE_FACTORY:
			mFactory=AppContext.getInstance().getFactory();
			break;
		case USERTYPE_PURCHASER:
			purchaser=AppContext.getInstance().getPurchaser();
			break;

		default:
			break;
		}
	}

	public void toRegister() {
		// The progress dialog cannot be dismissed by the user; it is closed by the default branch
		// below, by the failure branches in onAPPRequestCompleted, or by the NIM login callbacks.
		DialogMaker.showProgressDialog(this, getString(R.string.registing), false).setCanceledOnTouchOutside(false);
		
		switch(userType) {
		case USERTYPE_AGENT: {
			AgentRegisterRequest agentRegisterRequest = new AgentRegisterRequest();
			// Phone, code and password are trimmed here, although validation measured the
			// untrimmed text; the result arrives in onAPPRequestCompleted as
			// EAgentRegisterResponse.
			agentRegisterRequest.toAgientRegister(ET_phoneNum.getText().toString().trim(),
					ET_filldientifycode.getText().toString().trim(), ET_password.getText().toString().trim(),
					mAgent.getAvater(), mAgent.getUserName(), mAgent.getSex(), mAgent.getCity(),
					mAgent.getLanguage(), mAgent.getBirthday(), mAgent.getFavorProductTypes(),
					mAgent.getEmail(), mAgent.getCountryCode(), mAgent.getIntroduction());
			agentRegisterRequest.setObserver(this);
		}
			break;
		case USERTYPE_FACTORY: {
			FactoryRegisterRequest factoryRegisterRequest=new FactoryRegisterRequest();
			factoryRegisterRequest.toFactoryRegister(ET_phoneNum.getText().toString().trim(),
					ET_filldientifycode.getText().toString().trim(), ET_password.getText().toString().trim(),
					mFactory.getAvater(), mFactory.getUserName(), mFactory.getCompanyName(),
					mFactory.getCompanyAddress(), mFactory.getFavorProductTypes(), mFactory.getEmail(),
					mFactory.getCountryCode(), mFactory.getCompanyIntroduction(), mFactory.getCareerTitle());
			factoryRegisterRequest.setObserver(this);
		}
			break;
		case USERTYPE_PURCHASER: {
			PurchaserRegisterRequest purchaserRegisterRequest=new PurchaserRegisterRequest();
				purchaserRegisterRequest.toPurchaserRegister(ET_phoneNum.getText().toString().trim(),
						ET_filldientifycode.getText().toString().trim(), ET_password.getText().toString().trim(),
						purchaser.getAvater(), purchaser.getUserName(), purchaser.getSex(), purchaser.getCity(),
						purchaser.getLanguage(), purchaser.getBirthday(), purchaser.getFavorProductTypes(),
						purchaser.getEmail(), purchaser.getCountryCode(), purchaser.getIntroduction(), purchaser.getCareerTitle());
				purchaserRegisterRequest.setObserver(this);
			}
			break;
		// Reached when userType is still 0.
		default:
			DialogMaker.dismissProgressDialog();
			AlertMessage.show(this, R.string.choosecounttype);
			break;
		}
	}
	
	
	/*
	 * 获取手机验证码
	 * 
	 */
	private void getMobileCode(String phoneNum) {
		VerificationCodeRequest mVerificationCodeRequest=new VerificationCodeRequest();
		// The literal "register" is passed along with the number; only a failed response is
		// reported to the user.
		mVerificationCodeRequest.getVerificationCode(phoneNum, "register");
		mVerificationCodeRequest.setObserver(this);
	}
	
	/* 
	 * 获取云信账号信息
	 * 
	 */
	
	public void toYunXinCreateInfo() {
		YunXinCertificationInfoRequest request=new YunXinCertificationInfoRequest();
		// Relies on this.token from a successful register response, so it is called only from the
		// register success branches.
		request.toYunXinCertificationInfo(this.token, true);
		request.setObserver(this);
	}
	
	/**
	 * 
	 * 检验注册信息
	 */
	public void checkRegister() {
		// tip=true makes checkRegisterContentValid show a message for the first check that fails.
		if (checkRegisterContentValid(true)) {
			toRegister();
		}
	}

	/**
	 * 验证注册输入信息
	 */
	private boolean checkRegisterContentValid(boolean tip) {
		// Checks run in order: phone length, phone pattern, code not empty, password length; the
		// first failure shows its message, skips the rest and leaves false.
		boolean isValid = false;
		// Length counts the raw text, spaces included.
		if (phoneNum.length() != 11) {
			if (tip) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RegisterActivity.this);
				builder.setMessage(R.string.phonenumlengthtip);
				builder.setTitle(R.string.inputphonenumtip);
				builder.setPositiveButton("关    闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		} else {
			/*
			 * 验证手机号段：以1开头，第二位为3、5、7或8，共11位数字
			 */
			Pattern pattern = Pattern.compile("[1][3578]\\d{9}");
			// Reads the EditText directly, which holds the same text textWatcher copied into
			// phoneNum.
			Matcher matcher = pattern.matcher(ET_phoneNum.getText().toString());
			boolean flag = matcher.matches();
			if (!flag) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RegisterActivity.this);
				builder.setMessage(R.string.phonenumtip);
				builder.setTitle(R.string.inputphonenumtip);
				builder.setPositiveButton("关    闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				// Only emptiness is checked here; whether the code is correct is decided by the
				// server's register response.
				if (TextUtils.isEmpty(filldientifycode)) {
					if (tip) {
						Toast.makeText(RegisterActivity.this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Accepts 6 to 12 characters inclusive; for example 5 characters fail and 12
					// pass.
					if (password.length() < 6 || password.length() > 12) {
						if (tip) {
							LinearLayout layout = (LinearLayout) getLayoutInflater()
									.inflate(R.layout.dialog_password_length, null);
							CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RegisterActivity.this);
							builder.setMessage(R.string.passwordlengthtip);
							builder.setTitle(R.string.inputpasswordtip);
							builder.setPositiveButton("关    闭", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					} else {
						isValid = true;
					}
				}
			}
		}
		return isValid;
	}
	/*
	 * Request 回调
	 * 
	 */
	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// Responses are dispatched by type; a successful verification-code response needs no
		// action because the countdown already started when the toggle changed.
		if(response.getResponseType()==APPResponse.EVerificationCodeResponse) {
			VerificationCodeResponse mVerificationCodeResponse=(VerificationCodeResponse) response;
			if(!mVerificationCodeResponse.isSuccessful()) {
				AlertMessage.show(this, mVerificationCodeResponse.getResultDesc());
			}
		}else if(response.getResponseType()==APPResponse.EAgentRegisterResponse) {
			AgentRegisterResponse mResponse=(AgentRegisterResponse) response;
			// On success the dialog stays open while the flow continues to the IM credential
			// request.
			if(mResponse.isSuccessful()) {
				
				this.token=mResponse.getToken();
				this.userId=mResponse.getUserId();
				MyAppApplication application = (MyAppApplication) AppContext
						.getInstance().getContext().getApplicationContext();
				// The Agent is re-read from stored preferences rather than taken from mAgent, then
				// marked submitted and written back to both preferences and AppContext.
				Agent agent = application.getPreference().getAgent();
				agent.setIsSubmitDone(1);
				application.getPreference().storeAgent(agent);
				AppContext.getInstance().setAgent(agent);
				
				
				toYunXinCreateInfo();
			}else {
				DialogMaker.dismissProgressDialog();
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		}else if(response.getResponseType()==APPResponse.EFactoryRegisterResponse) {
			// Same sequence as the agent branch, for the factory profile.
			FactoryRegisterResponse mResponse=(FactoryRegisterResponse) response;
			if(mResponse.isSuccessful()) {
				
				this.token=mResponse.getToken();
				this.userId=mResponse.getUserId();
				MyAppApplication application = (MyAppApplication) AppContext
						.getInstance().getContext().getApplicationContext();
				Factory factory = application.getPreference().getFactory();
				factory.setIsSubmitDone(1);
				application.getPreference().storeFactory(factory);
				AppContext.getInstance().setFactory(factory);
				
				
				toYunXinCreateInfo();
			}else {
				DialogMaker.dismissProgressDialog();
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		}else if(response.getResponseType()==APPResponse.EPurchaserRegisterResponse) {
			// Same sequence as the agent branch, for the purchaser profile.
			PurchaserRegisterResponse mResponse=(PurchaserRegisterResponse) response;
			if(mResponse.isSuccessful()) {
				
				this.token=mResponse.getToken();
				this.userId=mResponse.getUserId();
				MyAppApplication application = (MyAppApplication) AppContext
						.getInstance().getContext().getApplicationContext();
				Purchaser purchaser = application.getPreference().getPurchaser();
				purchaser.setIsSubmitDone(1);
				application.getPreference().storePurchaser(purchaser);
				AppContext.getInstance().setPurchaser(purchaser);
				
				
				toYunXinCreateInfo();
			}else {
				DialogMaker.dismissProgressDialog();
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		}else if(response.getResponseType()==APPResponse.EYunXinCertificationInfoResponse) {
			
			YunXinCertificationInfoResponse mResponse=(YunXinCertificationInfoResponse) response;
			// When the item is null, no session is written and no login is attempted.
			if(mResponse.isSuccessful()) {
				YunXinCertificationInfoItem item=mResponse.getYxUrsInfo();
				if(item!=null) {
					UserSession session = AppContext.getInstance().getSession();
					// The account is the untrimmed phoneNum copy, and state 1 is set before the
					// session is stored in preferences and AppContext.
					session.setAccount(phoneNum);
					session.setToken(this.token);
					session.setUserId(this.userId);
					session.setState(1);
					session.setYxId(item.getYxId());
					session.setYxToken(item.getYxToken());
					
					MyAppApplication application = (MyAppApplication) AppContext
							.getInstance().getContext().getApplicationContext();
					application.getPreference().storeSession(session);
					AppContext.getInstance().setSession(session);
					loginToYunXIn( item.getYxId(), item.getYxToken());
				}
			}else {
				DialogMaker.dismissProgressDialog();
			}
		}else {
			DialogMaker.dismissProgressDialog();
			AlertMessage.show(this, response.getResultDesc());
		}
	}
	
	private void loginToYunXIn(String xyId,
			String xyToken) {
		// Logs into NIM with the IM id and token just stored in the session; the result arrives in
		// the callback below.
		AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(xyId, xyToken));
		// 设置登录回调
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				MyAppApplication application = (MyAppApplication) AppContext
						.getInstance().getContext().getApplicationContext();
				// Enables notifications with the stored status-bar settings and starts building
				// the data cache before leaving the screen.
				NIMClient.toggleNotification(true);
				NIMClient.updateStatusBarNotificationConfig(application.getPreference().getNotificationConfig());
				DataCacheManager.buildDataCacheAsync();
				DialogMaker.dismissProgressDialog();
				startActivity(new Intent(RegisterActivity.this, MainActivity.class));
				// Finishing removes this screen, so Back from MainActivity does not return to
				// registration.
				finish();
			}

			@Override
			public void onFailed(int code) {
				DialogMaker.dismissProgressDialog();
				// A wrong password or nonexistent account shows the generic login-failed string;
				// any other code is appended to the message, for example "登录失败: 408".
				if (code == ResponseCode.RES_EPASSWORD || code == ResponseCode.RES_ENONEXIST) {
					Toast.makeText(RegisterActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				DialogMaker.dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, "登录失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 输入框监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to any of the three inputs refreshes all three copies, so the fields always
			// match the views after each change.
			phoneNum = ET_phoneNum.getText().toString();
			password = ET_password.getText().toString();
			filldientifycode = ET_filldientifycode.getText().toString();
			// The code field is not needed to enable the button; it is checked only when register
			// is pressed.
			if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
				btn_register.setEnabled(false);
				btn_register.setTextColor(btn_register.getResources().getColor(R.color.white_gray));
			} else {
				btn_register.setEnabled(true);
				btn_register.setTextColor(btn_register.getResources().getColor(R.color.white));
			}
		}
	};

	/**
	 * 发送验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Holds the total length and tick interval, both in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长(毫秒)和计时的时间间隔(毫秒)
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the code toggle after the countdown so a new code can be requested.
			TV_getidentifycode.setText("重发验证码");
			TV_getidentifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			TV_getidentifycode.setClickable(false);
			// Integer division truncates the seconds; for example 58999 ms remaining shows "58s"
			// after the leading spaces.
			TV_getidentifycode.setText("       " + millisUntilFinished / 1000 + "s");
		}
	}

}
