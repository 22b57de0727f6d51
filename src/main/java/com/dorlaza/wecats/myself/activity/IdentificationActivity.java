/*
 * Shows the signed-in user's identity verification screen: the user picks and crops an ID photo,
 * the photo is uploaded, and the returned image address is then submitted with the session token
 * for review. The verification status is fetched on every resume, and the reply arrives in
 * onAPPRequestCompleted, which stores it and swaps the badge image. The photo upload does not go
 * through the request observer; it uses its own HTTP handler, whose parseResponse saves the image
 * address into imageUrl and whose onSuccess then reveals the submit button. userStatus is shared
 * state: it both gates the photo picker and selects the badge.
 */
package com.dorlaza.wecats.myself.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.MyAppApplication;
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
import com.dorlaza.wecats.common.utils.file.AttachmentStore;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.request.GetIdentificationStatusRequest;
import com.dorlaza.wecats.myself.request.UserIdentificationRequest;
import com.dorlaza.wecats.myself.response.GetIdentificationStatusResponse;
import com.dorlaza.wecats.myself.response.UserIdentificationResponse;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 身份认证
 */
public class IdentificationActivity extends BaseActivity
        implements View.OnClickListener, APPRequestObserver {

    /**
     * Intent extra key read by onParseIntent; any value other than the three types below leaves
     * userType at 0.
     */
    public static final String USERTYPE_KEY = "userType";
    public static final int USERTYPE_AGENT = 1;//经销商
    public static final int USERTYPE_FACTORY = 2;//厂家
    public static final int USERTYPE_PURCHASER = 3;//采购品（个人专属经销商）


    /**
     * Request code passed to PickImageHelper and matched again in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Dealer and factory sections; initView makes at most one of them visible, depending on
     * userType.
     */
    private LinearLayout llFactory, llAgent;

    private Button btn_title_return;
    private TextView TV_title_name;
    private ImageView IV_avatar;//用户头像
    private ImageView IV_authorize;//认证标识
    private ImageView iv_identification;//身份证照片
    private Button btn_complete; //立即提交
    private View title_divide_line;//标题栏下方辅助线
    /**
     * Local path of the picked, cropped photo; parseResponse deletes this file once an upload
     * reply has been parsed.
     */
    private String tempImagePath = "";
    /**
     * Image address from the last upload whose result was 100; toIdentify submits it, so it stays
     * empty until such an upload.
     */
    private String imageUrl = "";
    /**
     * Starts at 0, so tapping the ID photo opens the picker even before the first status reply
     * arrives.
     */
    private int userStatus;
    private int userType;

    /**
     * Passes type 0, which matches none of the user types, so initView leaves both sections as the
     * layout defines them.
     */
    public static void start(Activity activity) {
        start(activity, 0);
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, IdentificationActivity.class);
        // If an instance is already on the back stack, it is brought to the front and reused
        // rather than a second one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(USERTYPE_KEY, type);
        activity.startActivity(intent);
    }

    private void onParseIntent() {
        // Accepts only 1, 2 or 3; for example, an extra of 5 leaves userType at 0, so the switch
        // in initView changes nothing.
        if (getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_AGENT
                || getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_FACTORY
                || getIntent().getIntExtra(USERTYPE_KEY, 0) == USERTYPE_PURCHASER) {
            userType = getIntent().getIntExtra(USERTYPE_KEY, 0);
        }
    }

    /**
     * Status is fetched on every resume, not only on create, so the badge and the picker gate
     * follow the server after returning from the picker or another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求认证状态
        toGetUserStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myidentification);
        // The type must be parsed before initView, because initView chooses the visible section
        // from it.
        onParseIntent();
        initView(userType);
    }

    private void initView(int userType) {
        llAgent = (LinearLayout) findViewById(R.id.llAgent);
        llFactory = (LinearLayout) findViewById(R.id.llFactory);
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        title_divide_line = findViewById(R.id.title_divider_line);
        title_divide_line.setVisibility(View.GONE);
        btn_title_return.setVisibility(View.VISIBLE);
        IV_avatar = (ImageView) findViewById(R.id.avatar);
        iv_identification = (ImageView) findViewById(R.id.iv_identification);
        IV_authorize = (ImageView) findViewById(R.id.IV_authorize);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        TV_title_name.setText("身份认证");

        // The avatar URL comes from the session held in the application's preferences; the default
        // avatar is shown when the URL is empty and while the image loads.
        MyAppApplication appApplication = (MyAppApplication)AppContext.getInstance().getContext().getApplicationContext();
        if (!TextUtils.isEmpty(appApplication.getPreference().getSession().getAvater())) {
            PicassoTools.getPicasso(this).load(appApplication.getPreference().getSession().getAvater()).placeholder(R.drawable.default_avatar).into(IV_avatar);
        } else {
            IV_avatar.setImageResource(R.drawable.default_avatar);
        }


        iv_identification.setOnClickListener(this);
        btn_title_return.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        // Submit stays hidden until an upload reports result 100; onSuccess in sendImage shows it,
        // and a successful submission hides it again.
        btn_complete.setVisibility(View.GONE);

        // Dealer and purchaser both show the dealer section; any other type, including 0, keeps
        // the layout's own visibility.
        switch (userType) {
            case USERTYPE_AGENT:
                llFactory.setVisibility(View.GONE);
                llAgent.setVisibility(View.VISIBLE);
                break;
            case USERTYPE_FACTORY:
                llAgent.setVisibility(View.GONE);
                llFactory.setVisibility(View.VISIBLE);
                break;
            case USERTYPE_PURCHASER:
                llFactory.setVisibility(View.GONE);
                llAgent.setVisibility(View.VISIBLE);
                break;
        }
    }

    //0未认证，1已认证，2认证中
    private void setUserStatus() {
        // A status outside 0–2 leaves the badge image unchanged.
        if (userStatus == 0) {
            IV_authorize.setImageResource(R.drawable.icon_unauthentication);
        } else if (userStatus == 1) {
            IV_authorize.setImageResource(R.drawable.icon_authorized);
        } else if (userStatus == 2) {
            IV_authorize.setImageResource(R.drawable.icon_authenticating);
        }
    }

    /**
     * A photo can be picked only while userStatus is neither 1 nor 2, so it cannot be replaced
     * once verified or while under review.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_return:
                finish();
                break;
            case R.id.iv_identification://身份证

                if (userStatus == 2) {
                    Toast.makeText(IdentificationActivity.this, "正在认证中，请您耐心等待", Toast.LENGTH_SHORT).show();
                } else if (userStatus == 1) {
                    Toast.makeText(IdentificationActivity.this, "您已通过认证，请不要重复认证", Toast.LENGTH_SHORT).show();
                } else {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.upload_image;
                    option.crop = true;
                    // The crop output is fixed at 1080 by 720 pixels, a 3:2 landscape frame.
                    option.cropOutputImageWidth = 1080;
                    option.cropOutputImageHeight = 720;
                    option.multiSelect = false;
                    PickImageHelper.pickImage(this, PICK_IMAGE_REQUEST, option);
                }
                break;
            case R.id.btn_complete:
                // Reachable only after a successful upload, since the button is hidden otherwise.
                toIdentify();
                break;
        }
    }

    /**
     * 上传身份证信息
     */
    private void toIdentify() {

        UserIdentificationRequest mUserIdentificationRequest = new UserIdentificationRequest();
        // Without a session token nothing is sent: the app logs out to the login screen, this
        // screen closes and the NIM session is signed out.
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mUserIdentificationRequest.toUserIdentificationRequest(AppContext.getInstance().getSession().getToken(), imageUrl);
            // Replies are delivered to onAPPRequestCompleted, in its EUserIdentificationResponse
            // branch.
            mUserIdentificationRequest.setObserver(this);
        } else {
            //退到登录界面
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    //获取认证状态信息
    private void toGetUserStatus() {

        // Uses the same token check as toIdentify; the reply is handled in the
        // EGetIdentificationStatusResponse branch of onAPPRequestCompleted.
        GetIdentificationStatusRequest mGetIdentificationStatusRequest = new GetIdentificationStatusRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mGetIdentificationStatusRequest.toGetIdentificationStatusRequest(AppContext.getInstance().getSession().getToken());
            mGetIdentificationStatusRequest.setObserver(this);
        } else {
            //退到登录界面
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, leaving the previous preview, tempImagePath and imageUrl
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                // The picker returns the cropped file's path under the "file_path" extra; keeping
                // it lets parseResponse delete the file later.
                String path = data.getStringExtra("file_path");
                tempImagePath = path;


                // The preview shows the local file at once, before the upload finishes.
                PicassoTools.getPicasso(this).load(new File(path)).placeholder(R.drawable.default_avatar).into(iv_identification);
                sendImage(path);
                break;

        }
    }

    //上传身份证照片
    private void sendImage(String path) {

        // Posts the photo under the "imageFile" field to the upload endpoint; the handler below
        // parses the reply and updates the screen.
        UpLoadImageHttpRequest sendImageRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        File file = null;
        try {
            file = new File(path);
            params.put("imageFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendImageRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {

            @Override
            public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString, UpLoadImageJson errorResponse) {

            }

            @Override
            public void onSuccess(int backCode, Header[] headers, String responseString, UpLoadImageJson mUpLoadImageJson) {
                // Only result 100 reveals submit; any other result leaves it hidden, so toIdentify
                // cannot be reached with that upload.
                if (mUpLoadImageJson.getResult() == 100) {
                    btn_complete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {

                // 反序列化成相应的bean对象
                UpLoadImageJson mUpLoadImageJson = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
                // parseResponse runs before onSuccess, so imageUrl is already set by the time the
                // submit button appears. Only an upload with result 100 replaces it.
                if (mUpLoadImageJson.getResult() == 100) {
                    imageUrl = mUpLoadImageJson.getImgUrl();
                }
                // The local crop file is deleted after any reply that parses, whatever its result,
                // so another attempt needs a new pick.
                if (!TextUtils.isEmpty(tempImagePath)) {
                    AttachmentStore.delete(tempImagePath);
                }
                return mUpLoadImageJson;
            }

        });
    }


    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // The identity submission reply and the status reply are handled; other types show their
        // result description.
        if (response.getResponseType() == APPResponse.EUserIdentificationResponse) {//上传身份证
            UserIdentificationResponse mUserIdentificationResponse = (UserIdentificationResponse) response;
            if (mUserIdentificationResponse.isSuccessful()) {//上传成功
                Toast.makeText(IdentificationActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                btn_complete.setVisibility(View.GONE);
                // The badge switches to under review at once, and the status fetch that follows
                // then sets userStatus from the server.
                IV_authorize.setImageResource(R.drawable.icon_authenticating);
                toGetUserStatus();
            } else {
                AlertMessage.show(this, mUserIdentificationResponse.getResultDesc());
            }


        } else if (response.getResponseType() == APPResponse.EGetIdentificationStatusResponse) {//获取身份认证信息
            GetIdentificationStatusResponse mGetIdentificationStatusResponse = (GetIdentificationStatusResponse) response;
            if (mGetIdentificationStatusResponse.isSuccessful()) {
                // Storing the status also changes what a tap on the ID photo does.
                userStatus = mGetIdentificationStatusResponse.getUserStatus();
                setUserStatus();
            } else {
                AlertMessage.show(this, mGetIdentificationStatusResponse.getResultDesc());
            }
        } else {
            AlertMessage.show(this, response.getResultDesc());
        }
    }
}
