/*
 * Resets an account password from a phone number, an SMS verification code and a new password. One
 * shared text watcher copies the three input fields into cached strings on every edit and enables
 * the reset button once phone and password are non-empty. Those cached strings feed both the code
 * request and the reset request. Toggling the code button with an 11-character number sends a code
 * request and starts a 60-second countdown that keeps the button unclickable. Both requests report
 * to onAPPRequestCompleted, which either hands the phone number back to the caller or shows the
 * server's description.
 */
package com.dorlaza.wecats.login.activity;

import android.app.Activity;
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

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.DialogMaker;
import com.dorlaza.wecats.login.request.ResetPasswordRequest;
import com.dorlaza.wecats.login.request.VerificationCodeRequest;
import com.dorlaza.wecats.login.response.ResetPasswordResponse;
import com.dorlaza.wecats.login.response.VerificationCodeResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing APPRequestObserver lets both request types deliver their responses to the single
 * callback below, which tells them apart by response type.
 */
public class ResetPasswordActivity extends BaseActivity implements
		APPRequestObserver {

	private static final int RESETBACK = 1815;
	private Button btn_reset_passwd;
	private ToggleButton TV_getidentifycode;
	private EditText ET_phoneNum;
	private EditText ET_password;
	private EditText ET_filldientifycode;
	private ScrollView scrollView;
	private View statusBar;
	private ToggleButton showpassword;
	private LinearLayout title;
	/**
	 * These cached copies of the input fields are written only by textWatcher. The reset button
	 * starts disabled and only the watcher enables it, so resetPasswd always reads values the
	 * watcher has filled.
	 */
	private String phoneNum;
	private String password;
	private String filldientifycode;
	private TextView TV_title_name;
	private Button btn_title_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time exists only after the code button was toggled with an 11-character number, hence
		// the null check. Cancelling it stops later ticks from updating the button after the
		// activity is gone.
		if (time != null) {
			time.cancel();
		}
	}

	// 初始化视图
	public void initView() {
		btn_reset_passwd = (Button) findViewById(R.id.btn_reset_passwd);
		TV_getidentifycode = (ToggleButton) findViewById(R.id.TV_getidentifycode);
		ET_phoneNum = (EditText) findViewById(R.id.ET_phoneNum);
		ET_password = (EditText) findViewById(R.id.ET_password);
		ET_filldientifycode = (EditText) findViewById(R.id.ET_filldientifycode);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		showpassword = (ToggleButton) findViewById(R.id.showpassword);
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_name.setText(R.string.resetpassword);
		btn_title_return.setVisibility(View.VISIBLE);
		
		// It starts disabled so reset cannot run before textWatcher has populated the cached
		// fields.
		btn_reset_passwd.setEnabled(false);

		// All three fields share one watcher, so an edit to any of them recomputes every cached
		// value and the button state.
		ET_phoneNum.addTextChangedListener(textWatcher);
		ET_password.addTextChangedListener(textWatcher);
		ET_filldientifycode.addTextChangedListener(textWatcher);

		// Touching the scroll area hides the keyboard. When nothing has focus it returns false, so
		// the scroll view handles the touch normally.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}
		});
		btn_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the password shows as plain text; when unchecked, it is masked
				// again.
				if (isChecked) {
					ET_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					ET_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		btn_reset_passwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPasswd();
			}
		});
		TV_getidentifycode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the length of the cached phoneNum is checked here; the prefix rule
						// is applied at reset time. For example, "1381234567" (10 characters)
						// shows the toast and starts no request and no countdown.
						if (!TextUtils.isEmpty(phoneNum)
								&& phoneNum.length() == 11) {
							getMobileCode(phoneNum);
							// The countdown runs 60000 ms in total with a tick every 1000 ms, so
							// the button stays blocked for about a minute.
							time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
							time.start();
						}else{
							Toast.makeText(
									getApplicationContext(),
									"请输入11位正确的手机号", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * It asks for a code for this number with the purpose "password". The reply arrives in
	 * onAPPRequestCompleted as EVerificationCodeResponse.
	 */
	private void getMobileCode(String phoneNumber) {
		VerificationCodeRequest mVerificationCodeRequest = new VerificationCodeRequest();
		mVerificationCodeRequest.getVerificationCode(phoneNumber, "password");
		mVerificationCodeRequest.setObserver(this);
	}

	public void resetPasswd() {
		if (checkRegisterContentValid(true)) {
			// The progress dialog cannot be cancelled by the user; it is dismissed by either the
			// reset or the fallback branch of onAPPRequestCompleted.
			DialogMaker.showProgressDialog(this,
					getString(R.string.resetPassWord), false)
					.setCanceledOnTouchOutside(false);
			ResetPasswordRequest request = new ResetPasswordRequest();
			request.toResetPassword(phoneNum, filldientifycode, password);
			request.setObserver(this);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			phoneNum = ET_phoneNum.getText().toString();
			password = ET_password.getText().toString();
			filldientifycode = ET_filldientifycode.getText().toString();
			// The button state depends only on phone and password; whether a code was entered is
			// checked later in checkRegisterContentValid.
			if (!TextUtils.isEmpty(phoneNum)&&!TextUtils.isEmpty(password)) {
				btn_reset_passwd.setEnabled(true);
				btn_reset_passwd.setTextColor(btn_reset_passwd.getResources()
						.getColor(R.color.white));
			} else {
				btn_reset_passwd.setEnabled(false);
				btn_reset_passwd.setTextColor(btn_reset_passwd.getResources()
						.getColor(R.color.white_gray));
			}
		}
	};

	/**
	 * It checks in order: length 11, then the number pattern, then a non-empty code, then a
	 * password length of 6 to 12 inclusive. It stops at the first failure, shows a message for it,
	 * and returns false.
	 */
	private boolean checkRegisterContentValid(boolean tipError) {
		boolean result = true;
		if (phoneNum.length() != 11) {
			result = false;
			if (tipError) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
						ResetPasswordActivity.this);
				builder.setMessage(R.string.phonenumlengthtip);
				builder.setTitle(R.string.inputphonenumtip);
				builder.setPositiveButton("关    闭",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				builder.create().show();
			}
		} else {
			// 验证手机号
			Pattern p = Pattern.compile("[1][3578]\\d{9}");
			Matcher m = p.matcher(ET_phoneNum.getText().toString());
			boolean b = m.matches();
			if (!b) {
				result = false;
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
						ResetPasswordActivity.this);
				builder.setMessage(R.string.phonenumtip);
				builder.setTitle(R.string.inputphonenumtip);
				builder.setPositiveButton("关    闭",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				builder.create().show();
			} else {
				// The password length is only examined once a code is present; an empty code alone
				// makes the result false.
				if (!TextUtils.isEmpty(filldientifycode)) {
					// For example, a 5-character password fails, 6 and 12 characters pass, and 13
					// characters fail.
					if (password.length() < 6 || password.length() > 12) {
						result = false;
						if (tipError) {
							LinearLayout layout = (LinearLayout) getLayoutInflater()
									.inflate(
											R.layout.dialog_password_length,
											null);
							CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
									ResetPasswordActivity.this);
							builder.setMessage(R.string.passwordlengthtip);
							builder.setTitle(R.string.inputpasswordtip);
							builder.setPositiveButton("关    闭",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}

									});
							builder.create().show();
						}
					}
				} else {
					result = false;
					if (tipError) {
						Toast.makeText(ResetPasswordActivity.this, "请输入正确的验证码",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
		return result;
	}

	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// A successful code response shows nothing, because the countdown was already started when
		// the request was sent.
		if (response.getResponseType() == APPResponse.EVerificationCodeResponse) {
			VerificationCodeResponse mVerificationCodeResponse = (VerificationCodeResponse) response;
			if (!mVerificationCodeResponse.isSuccessful()) {
				AlertMessage.show(ResetPasswordActivity.this ,
						mVerificationCodeResponse.getResultDesc());
			}

		} else if (response.getResponseType() == APPResponse.EResetPasswordResponse) {
			// The progress dialog opened by resetPasswd is closed before the outcome is inspected,
			// whether the reset succeeded or failed.
			DialogMaker.dismissProgressDialog();
			ResetPasswordResponse meResponse = (ResetPasswordResponse) response;
			
			if (meResponse.isSuccessful()) {
				// On success the entered phone number is returned to the starting activity with
				// RESULT_OK.
				Intent intent = new Intent();
                intent.putExtra("phoneNum", phoneNum);
                
                setResult(Activity.RESULT_OK, intent);
                finish();
			} else {
				AlertMessage.show(ResetPasswordActivity.this ,
						meResponse.getResultDesc());
			}
		} else {
			// Any other response type shows its description and also closes the progress dialog,
			// so it does not stay open.
			AlertMessage.show(ResetPasswordActivity.this, response.getResultDesc());
			DialogMaker.dismissProgressDialog();
		}
	}

	/**
	 * A new timer replaces this one each time the code button sends a request.
	 */
	private TimeCount time;

	/**
	 * Inner class, so its callbacks update TV_getidentifycode directly on the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button shows the resend label and becomes clickable
			// again.
			TV_getidentifycode.setText("重发验证码");
			TV_getidentifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			TV_getidentifycode.setClickable(false);
			// Integer division truncates, so 42500 ms remaining displays as "42s". The leading
			// spaces pad the label.
			TV_getidentifycode.setText("       " + millisUntilFinished / 1000
					+ "s");
		}
	}
}
