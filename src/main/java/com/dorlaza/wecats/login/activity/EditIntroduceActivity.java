/*
 * Lets the user edit a personal or company introduction and returns the edited text to the calling
 * activity. A caller opens it with start, which passes user type, title type and current content
 * as extras. onParseIntent reads those extras, initView fills the editor and hint, and setTitle
 * sets the title and wires the title buttons. A text watcher removes disallowed characters as they
 * are typed. The help view in the title bar acts as save: it writes the text into the stored
 * Agent, Purchaser or Factory, updates AppContext, and finishes with RESULT_OK carrying the text
 * under the title-type key.
 */
package com.dorlaza.wecats.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;

public class EditIntroduceActivity extends BaseActivity {

	/**传递用户类型KEY：USERTYPE_KEY*/
	public static final String USERTYPE_KEY = "userType";
	/**用户类型：代理商*/
	public static final String USERTYPE_AGENT = "agent";
	/**用户类型：工厂*/
	public static final String USERTYPE_FACTORY = "factory";
	/**用户类型：采购商*/
	public static final String USERTYPE_PURCHASER = "purchaser";

	/**传递标题类型KEY：EXTRATYPE_KEY*/
	public static final String EXTRATYPE_KEY = "extraType";
	/**标题类型：个人介绍*/
	public static final String EXTRATYPE_MYINTRODUCE = "myintroduce";
	/**标题类型：公司介绍*/
	public static final String EXTRATYPE_COMPANYINTRODUCE = "companyintroduce";
	
	/**TextView:编辑提示绑定id*/
	private TextView TV_edithint;
	
	/**EditText:用户编辑内容,绑定id*/
	private EditText ET_introduce_editer;
	
	/**Button：标题栏返回按钮,绑定id*/
	private Button btn_title_return;
	
	/**TextView：标题栏帮助按钮,绑定id*/
	private TextView TV_title_help;
	
	/**TextView：标题栏标题,绑定id*/
	private TextView TV_title_name;
	
	/**用户类型*/
	private String userType;
	
	/**标题类型*/
	private String extraType = "";
	
	/**显示内容*/
	private String content = "";
	
	/**传递内容KEY：CONTENT*/
	public static final String CONTENT = "content";
	
	/**
	 * 携带Activity跳转,设置requestCode值
	 * @param activity
	 * 			源Activity
	 * @param requestCode
	 * 			请求码
	 */
	public static void start(Activity activity, int requestCode) {
		// Passes null for user type, title and content, so onParseIntent leaves extraType "": the
		// screen opens with no title or hint, and save stores and returns nothing.
		start(activity, requestCode, null, null,null);
	}
	
	/**
	 * 三值携带Activity跳转,设置requestCode值
	 * @param activity
	 * 			源Activity
	 * @param requestCode
	 * 			请求码
	 * @param userType
	 * 			用户类型 USERTYPE_KEY
	 * @param title
	 * 			界面标题 EXTRATYPE_KEY
	 * @param content
	 * 			显示内容 CONTENT
	 */
	public static void start(Activity activity, int requestCode,String userType,String title,String content) {
		Intent intent = new Intent(activity, EditIntroduceActivity.class);
		// With both flags, an instance already in the task has the activities above it cleared and
		// is reused rather than created again. Because the screen is opened for result, the caller
		// gets the edited text in onActivityResult under requestCode.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(USERTYPE_KEY, userType);
		intent.putExtra(EXTRATYPE_KEY, title);
		intent.putExtra(CONTENT, content);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void onParseIntent() {
		// Extras are read only when the user type is non-empty; otherwise content and extraType
		// stay "".
		if(!TextUtils.isEmpty(getIntent().getStringExtra(USERTYPE_KEY))) {
			userType = getIntent().getStringExtra(USERTYPE_KEY);
			extraType = getIntent().getStringExtra(EXTRATYPE_KEY);
			content = getIntent().getStringExtra(CONTENT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_editer);
		// onParseIntent must run before initView and setTitle, because both of them read the
		// content and extraType that it sets.
		onParseIntent();
		initView();
		setTitle();	
	}
	
	private void initView(){
		TV_edithint = (TextView) findViewById(R.id.TV_edithint);
		ET_introduce_editer = (EditText) findViewById(R.id.ET_introduce_editer);
		if(!TextUtils.isEmpty(content)){
			ET_introduce_editer.setText(content);
		}		
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_help = (TextView) findViewById(R.id.title_help);
		btn_title_return.setVisibility(View.VISIBLE);
		TV_title_help.setVisibility(View.VISIBLE);
		// A value of extraType other than the two known types leaves the hint text unchanged.
		if(extraType.equals(EXTRATYPE_MYINTRODUCE)){
			TV_edithint.setText("请编辑您的个人简介");
		}else if(extraType.equals(EXTRATYPE_COMPANYINTRODUCE)){
			TV_edithint.setText("请编辑您的公司简介");
		}
		// The watcher is added after the initial setText, so prefilled content is not checked for
		// disallowed characters.
		ET_introduce_editer.addTextChangedListener(contentWatcher);
	}
	
	private TextWatcher contentWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			/** 新输入字符的位置在光标之前,不允许的字符直接删除 */
			int selectionStart = ET_introduce_editer.getSelectionStart() - 1;
			if(selectionStart >= 0 && !isEmojiCharacter(s.charAt(selectionStart))){
				Editable edit = ET_introduce_editer.getText();
				// Deleting inside afterTextChanged calls this watcher again. For a character
				// stored as a surrogate pair, the first pass removes the low half; the next pass
				// finds the high half before the cursor and removes it too, showing the toast each
				// time.
				edit.delete(selectionStart,selectionStart + 1);
				Toast.makeText(EditIntroduceActivity.this,
							"编辑内容不能包含表情", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	/**
	 * 判断字符是否为允许输入的普通字符(返回false即视为表情)
	 */
	private static boolean isEmojiCharacter(char codePoint) { 
	    // Returns true for characters that may stay and false for those to delete. Surrogate
	    // halves (0xD800 to 0xDFFF), control characters other than 0x0, tab, newline and carriage
	    // return, and 0xFFFE and 0xFFFF fall outside every range. For example, 'A' (0x41) lies in
	    // 0x20 to 0xD7FF and is kept, while each half of a character above 0xFFFF lies in the
	    // surrogate range and is rejected.
	    return (codePoint == 0x0) ||  
	        (codePoint == 0x9) ||                            
	        (codePoint == 0xA) || 
	        (codePoint == 0xD) ||  
	        ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
	        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||  
	        ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	/**
	 * 设置标题
	 */
	protected void setTitle() {
		// An unknown extraType leaves the title unset.
		if(extraType.equals(EXTRATYPE_MYINTRODUCE)) {
			TV_title_name.setText(R.string.myintroduce);
		}else if(extraType.equals(EXTRATYPE_COMPANYINTRODUCE)) {
			TV_title_name.setText(R.string.companyintroduce);
		}
		btn_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The help view acts as the save action. extraType is non-empty only when onParseIntent
		// found a non-empty user type, so userType is set whenever one of the branches below runs.
		// When neither title type matches, nothing is saved and the screen stays open.
		TV_title_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(extraType.equals(EXTRATYPE_MYINTRODUCE)){
					// A factory user editing the personal introduction matches neither branch
					// here, so nothing is stored, but the text is still returned below.
					if(userType.equals(USERTYPE_AGENT)){
						MyAppApplication mMyAppHelper = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
						// The Agent is read from the preference store, changed and written back,
						// then set in AppContext, so the stored copy and the in-memory copy hold
						// the same introduction.
						Agent agent = mMyAppHelper.getPreference().getAgent();
						agent.setIntroduction(ET_introduce_editer.getText().toString());
						mMyAppHelper.getPreference().storeAgent(agent);
						AppContext.getInstance().setAgent(agent);
					}else if(userType.equals(USERTYPE_PURCHASER)){
						MyAppApplication mMyAppHelper = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
						Purchaser purchaser = mMyAppHelper.getPreference().getPurchaser();
						purchaser.setIntroduction(ET_introduce_editer.getText().toString());
						mMyAppHelper.getPreference().storePurchaser(purchaser);
						AppContext.getInstance().setPurchaser(purchaser);
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The result key is the title type itself, so the caller reads the text with
					// EXTRATYPE_MYINTRODUCE. The company branch uses EXTRATYPE_COMPANYINTRODUCE in
					// the same way.
					bundle.putString(EXTRATYPE_MYINTRODUCE, ET_introduce_editer.getText().toString());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}else if(extraType.equals(EXTRATYPE_COMPANYINTRODUCE)) {
					// For company intro the edited text is written into the factory from AppContext,
					// stored, and returned in the result.
					Factory factory = AppContext.getInstance().getFactory();
					factory.setCompanyIntroduction(ET_introduce_editer.getText().toString());
					MyAppApplication mMyAppHelper = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
					mMyAppHelper.getPreference().storeFactory(factory);
					AppContext.getInstance().setFactory(factory);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(EXTRATYPE_COMPANYINTRODUCE, ET_introduce_editer.getText().toString());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				/**隐藏输入法*/
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() may return null once finish() has run or when no view has
				// focus; then there is nothing to hide.
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				}
			}
		});
	}
}
