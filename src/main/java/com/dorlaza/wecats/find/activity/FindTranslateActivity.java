/*
 * Shows a form for posting a translation job request: contact name, an 11-character phone number,
 * one work city, one language, start and end dates, and a description of at most 150 characters.
 * City and language are picked in TagLayoutActivity and come back through onActivityResult, which
 * keeps the first chosen item's code in cityCode or languageCode and shows its name. Both dates
 * come from one shared TimePickerView, and isStart decides which text view the picked date fills.
 * Tapping publish runs checkAgentInfoValid; if it passes, toFindTranslateRequest sends the form
 * with the session token, and onAPPRequestCompleted closes the screen on success or shows the
 * server message.
 */
package com.dorlaza.wecats.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.pickerview.TimePickerView;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.find.request.FindTranslateRequest;
import com.dorlaza.wecats.find.response.FindTranslateResponse;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own clicks and receives the reply to the publish request.
 */
public class FindTranslateActivity extends BaseActivity implements View.OnClickListener,APPRequestObserver {

    /**
     * 获取工作地点
     */
    public static final int BACK_WORKSPACE = 17;
    /**
     * 获取语言
     */
    public static final int BACK_LANGUAGE = 18;

   /**
    * 返回键
    */
    private Button btn_title_return;

    /**
     * 标题
     */
    private TextView TV_title_name;

    /**
     * 联系人
     */
    private EditText ET_contact;
    /**
     * 电话号码
     */
    private EditText ET_phoneNum;
    /**
     * 工作地点
     */
    private RelativeLayout RL_workplace;
    /**
     * 展示工作地点
     */
    private TextView TV_workplaceshow;

    /**
     * 语言
     */

    private RelativeLayout RL_language;
    /**
     *展示语言
     */
    private TextView TV_languageshow;

    /**
     * 开始工作时间
     */
    private RelativeLayout RL_starttime;

    /**
     * Holds the picked start date as text; checkAgentInfoValid reads it, and an empty value blocks
     * publishing.
     */
    private TextView TV_startTime;
    /**
     * 截止日期
     */
    private RelativeLayout RL_endtime;

    /**
     * Holds the picked end date, filled by the same picker when isStart is 0.
     */
    private TextView TV_endTime;

    /**
     * 工作描述
     */
    private EditText ET_description;
    /**
     * 电话
     */
    private TextView TV_phoneNum;

    /**
     * 发布按钮
     */
    private Button btn_publish;

    /**
     * 语言国家
     */
    private String languageCode="";

    /**
     * 工作地址
     */
    private String cityCode="";
    /**
     * 选择数量
     */
    private String chooseCount="only";

    /**
     * One picker serves both date rows; the row that opens it sets isStart first, so the callback
     * knows which field to fill.
     */
    private TimePickerView pvTime;
    /**
     * 1 means the start-date row opened the picker and 0 means the end-date row; any other value
     * makes the callback write nothing.
     */
    private int isStart = 1;

    /**
     * 限制发布内容
     */
    private static final int MAX_INPUT_TEXT_LEN = 150;

    /**
     * Runs after every edit of the description. It first removes one disallowed character before
     * the cursor, then cuts the text to MAX_INPUT_TEXT_LEN.
     */
    private TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String inputText=s.toString();
            // The character just before the cursor is normally the one just typed; with the cursor
            // at the start this is -1 and the check is skipped.
            int index=ET_description.getSelectionStart() - 1;

            // isEmojiCharacter returns true for allowed characters, so this branch runs for a
            // character outside its ranges, such as either half of a surrogate pair; only that
            // single char is deleted.
            if (index >= 0 && ! isEmojiCharacter(s.charAt(index))) {
                Editable edit = ET_description.getText();
                // Changing the Editable from inside afterTextChanged calls this watcher again with
                // the shortened text.
                edit.delete(index, index + 1);
                inputText=s.toString();
                Toast.makeText(FindTranslateActivity.this, "编辑内容不能包含表情", Toast.LENGTH_SHORT).show();
            }

            // inputText is read again after a deletion above, so it is the current text. Anything
            // over 150 chars is cut to the first 150, and the cursor is moved to the end.
            if (inputText.length() > MAX_INPUT_TEXT_LEN) {
                // setText replaces the whole content and calls this watcher again; that second
                // pass sees exactly 150 characters and cuts nothing more.
                ET_description.setText(inputText.substring(0, MAX_INPUT_TEXT_LEN));
                AlertMessage.show(FindTranslateActivity.this, R.string.input_post_comment_too_long);
                ET_description.setSelection(MAX_INPUT_TEXT_LEN);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_translate);
        // Views and listeners must exist before the user can interact, so setup happens right
        // after the layout is set.
        initView();
    }

    /**
     * Looks up the views, wires click listeners and configures the date picker. The two date rows
     * get their own listeners at the end, which replace the listeners set to this activity a few
     * lines earlier.
     */
    private void initView() {

        btn_title_return=(Button)findViewById(R.id.title_return);
        TV_title_name=(TextView)findViewById(R.id.title_name);

        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_name.setText("发布需求");
        btn_title_return.setOnClickListener(this);

        ET_contact=(EditText)findViewById(R.id.ET_contact);
        ET_phoneNum=(EditText)findViewById(R.id.ET_phoneNum);
        RL_workplace=(RelativeLayout)findViewById(R.id.RL_workplace);
        RL_language=(RelativeLayout)findViewById(R.id.RL_language);
        RL_starttime=(RelativeLayout)findViewById(R.id.RL_starttime);
        RL_endtime=(RelativeLayout)findViewById(R.id.RL_endtime);
        TV_languageshow=(TextView)findViewById(R.id.TV_languageshow);
        TV_workplaceshow=(TextView)findViewById(R.id.TV_workplaceshow);
        TV_startTime=(TextView)findViewById(R.id.TV_starttimeshow);
        TV_endTime=(TextView)findViewById(R.id.TV_endtimeshow);
        ET_description=(EditText)findViewById(R.id.ET_description);
        TV_phoneNum=(TextView)findViewById(R.id.TV_phoneNum);

        // The watcher is attached before any text is entered, so every character typed passes
        // through it.
        ET_description.addTextChangedListener(descriptionWatcher);
        btn_publish=(Button)findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);
        RL_workplace.setOnClickListener(this);
        RL_language.setOnClickListener(this);
        RL_starttime.setOnClickListener(this);
        RL_endtime.setOnClickListener(this);


        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // The year wheel runs from the current year to ten years later; for a current year Y, the
        // choices are Y through Y+10.
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR)+10);//设置年份范围
        pvTime.setTime(new Date());//默认为当前时间
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener()
        {

            @Override
            public void onTimeSelect(Date date) {
                // Fills whichever field belongs to the row tapped last, using getTime's format.
                if (isStart==1){
                    TV_startTime.setText(getTime(date));
                }else if (isStart==0){
                    TV_endTime.setText(getTime(date));
                }
            }
        });

        // Replaces this activity as the row's listener, so these taps never reach onClick.
        RL_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = 1;
                pvTime.show();
            }
        });

        RL_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = 0;
                pvTime.show();
            }
        });

    }


    /**
     * Formats as a four-digit year, two-digit month and two-digit day joined by dashes; this is
     * the text shown and later sent as the start and end dates.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Returns true when the char is NUL, tab, line feed, carriage return, or in 0x20–0xD7FF or
     * 0xE000–0xFFFD, and false otherwise. The watcher deletes characters for which this returns
     * false.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Sends the form only while the session holds a token. The arguments are, in order:
     * description, contact, phone, end date, start date, language code and city code, with every
     * field's text trimmed. With no token, the user is logged out of the app and of NIM and this
     * screen closes.
     */
    private void toFindTranslateRequest() {
        FindTranslateRequest mrequest=new FindTranslateRequest();

        if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
           mrequest.toFindTranslateRequest(AppContext.getInstance().getSession().getToken(), ET_description.getText().toString().trim(), ET_contact.getText().toString().trim(), ET_phoneNum.getText().toString().trim(), TV_endTime.getText().toString().trim(), TV_startTime.getText().toString().trim(), languageCode, cityCode);
           // Registers this activity so the reply arrives in onAPPRequestCompleted.
           mrequest.setObserver(this);
        }
        else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // A reply of any other type is shown as an error message and leaves the screen open.
        if(response.getResponseType() == APPResponse.EFindTranslateResponse){
            FindTranslateResponse mFindTranslateResponse=(FindTranslateResponse)response;
           if (mFindTranslateResponse.isSuccessful()){
               Toast.makeText(this,"发布成功",Toast.LENGTH_SHORT).show();
               finish();
            }else {
               // On failure the form keeps its contents, so the user can correct it and publish
               // again.
               AlertMessage.show(this, mFindTranslateResponse.getResultDesc());
           }
    }else {
            AlertMessage.show(this, response.getResultDesc());
        }
}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.RL_workplace:
                // Opens the picker with chooseCount "only"; the chosen city list returns under
                // request code BACK_WORKSPACE.
                TagLayoutActivity.start(this,BACK_WORKSPACE,"agent","workPlace",chooseCount);
                break;
            case R.id.RL_language:
                TagLayoutActivity.start(this,BACK_LANGUAGE,"agent","language",chooseCount);
                break;
            case R.id.btn_publish:
                // The request is started and the screen stays open until onAPPRequestCompleted,
                // which finishes it on success.
                if (checkAgentInfoValid(true)){
                    toFindTranslateRequest();
                }
                break;
            case R.id.title_return:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous choice and code in place.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case BACK_WORKSPACE:
                    List<CityItem>   cityList = (ArrayList<CityItem>) data.getSerializableExtra("workPlace");
                    // Only the first item is used; an empty list keeps the earlier city and its
                    // code.
                    if (!cityList.isEmpty()){
                        String citys="";
                        cityCode="";
                        citys+=cityList.get(0).getCityName();
                        cityCode=cityList.get(0).getCityCode();
                        TV_workplaceshow.setText(citys);
                    }
                    break;
                case BACK_LANGUAGE:
                    List<LanguageItem> languageList = (ArrayList<LanguageItem>) data.getSerializableExtra("language");

                    // As with cities, only the first language counts, and an empty list changes
                    // nothing.
                    if (!languageList.isEmpty()){
                        String languages = "";
                        languageCode = "";
                        languages+=languageList.get(0).getName();
                        // languageCode was reset just above, so += stores only this item's code.
                        languageCode+=languageList.get(0).getCode();
                        TV_languageshow.setText(languages);
                    }
                    break;
                default:
                    break;
            }

        }



    }


    /**
     * Checks fields in screen order and stops at the first failure. When tipError is true, that
     * failure is shown as a toast. The phone must be 11 chars and match 1 followed by 3, 5, 7 or 8
     * and nine digits, for example 13812345678. Both the length check and the regex use the
     * trimmed text, which is also what is sent.
     */
    private boolean checkAgentInfoValid(boolean tipError) {

        boolean result = false;
        if (TextUtils.isEmpty(ET_contact.getText().toString().trim())) {
            if (tipError) {
                Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
            }
        } else {

            // When tipError is false, a wrong length does not stop the method; the later checks
            // still run.
            if (ET_phoneNum.getText().toString().trim().length()!=11){
                if (tipError) {
                    // The phone label turns red_orange and keeps that colour, since nothing here
                    // resets it.
                    TV_phoneNum.setTextColor(this.getResources().getColor(R.color.red_orange));
                    Toast.makeText(this, R.string.phonenumlengthtip, Toast.LENGTH_SHORT).show();
                    return result;
                }
            }else {
                Pattern p = Pattern.compile("[1][3578]\\d{9}");
                Matcher m = p.matcher(ET_phoneNum.getText().toString().trim());
                boolean b = m.matches();
                // This branch returns false whether or not tipError is set.
                if (!b) {
                    TV_phoneNum.setTextColor(this.getResources().getColor(R.color.red_orange));
                    Toast.makeText(this, R.string.phonenumtip, Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            // The city and language fields are non-empty only after a successful pick in
            // onActivityResult.
            if (TextUtils.isEmpty(TV_workplaceshow.getText().toString().trim())) {
                if (tipError) {
                    Toast.makeText(this, "请选择工作地点", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(TV_languageshow.getText().toString().trim())) {
                if (tipError) {
                    Toast.makeText(this, "请选择工作语言", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(TV_startTime.getText().toString().trim())) {
                if (tipError) {
                    Toast.makeText(this, "请选择工作开始时间", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(TV_endTime.getText().toString().trim())) {
                if (tipError) {
                    Toast.makeText(this, "请选择工作结束时间", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.isEmpty(ET_description.getText().toString().trim())) {
                if (tipError) {
                    Toast.makeText(this, "请填写您对工作需求的描述", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the contact, city, language, both dates and description are all
                // non-empty and no phone check has returned early.
                result = true;
            }
            }
        return result;
        }

}
